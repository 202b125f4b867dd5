/*
 * Completes a Twitter OAuth sign-in when opened with the callback URI. onCreate hands the intent
 * data to AccessTokenAsync, whose doInBackground checks the network and the URI prefix and takes
 * the oauth_verifier parameter. It then calls operateCallBackURL to exchange the stored request
 * token for an access token, verify the user, and save the token, secret and user id to shared
 * preferences. Errors are reported as toasts through mHandler. When the task returns its non-null
 * result, mHandler's deleteBrowser reopens SettingAuthorizationDialogActivity with
 * KEY_INTENT_EXTERNAL_DATA and finishes this screen.
 */
package jp.ne.calmebex.girlsTweet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jp.ne.calmebex.mezaani_Vol1_B.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class WaittingTwitterActivity extends Activity {
	public static ProgressDialog mDialog;
	private AccessTokenAsync mAsync;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waitting_twitter_activity);
		// The intent data is the callback URI; a null URI makes doInBackground return null, which
		// toasts and finishes.
		mAsync = new AccessTokenAsync(1,this.getIntent().getData());
		mAsync.execute();
		
	}
	
	private void setToastMessage(String tempString){
		DataTwitterGeneralInfo.toastMessage(tempString, getApplicationContext());
	}
	
	private void deleteBrowser(){
		try{
			this.startActivity(new Intent(this, SettingAuthorizationDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(DataTwitterGeneralInfo.KEY_INTENT_EXTERNAL_DATA, DataTwitterGeneralInfo.INTENT_EXTERNAL_DATA));
			finish();
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Runs on the background thread inside doInBackground and catches every Exception, reporting
	 * outcomes only through mHandler. doInBackground therefore returns the empty string whether or
	 * not a token was saved.
	 */
	private void operateCallBackURL(String tempVerifier){
		/** Twitter へのコネクションを確立 */
		Twitter twitter = new TwitterFactory().getInstance();	
		twitter.setOAuthConsumer(DataTwitterGeneralInfo.consumerKey, DataTwitterGeneralInfo.consumerSecret);
		try{
			AccessToken accessToken = null;
			// A null verifier throws NullPointerException here; the generic catch then shows the
			// tweet error toast and no token is stored.
			if(tempVerifier.length() > 0){
				// A non-empty verifier rebuilds the request token from the saved token and secret,
				// which are empty strings if absent, and exchanges it. An empty verifier calls the
				// no-argument exchange on this fresh instance.
				SharedPreferences pref = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, MODE_PRIVATE); 		
   	            String tempToken = pref.getString(DataTwitterGeneralInfo.REQUEST_TOKEN, "");
    	        String tempTokenSecret = pref.getString(DataTwitterGeneralInfo.REQUEST_TOKEN_SECRET, "");
        	    RequestToken tempRequestToken = new RequestToken(tempToken, tempTokenSecret); 
        	    /** アクセストークンを取得 */
        		accessToken = twitter.getOAuthAccessToken(tempRequestToken, tempVerifier);
			}else{
				/** アクセストークンを取得 */
        		accessToken = twitter.getOAuthAccessToken();
			}
			/** ユーザー情報を取得 */
			User user = twitter.verifyCredentials();
			// The id comes from verifyCredentials, and the token is stored only after both the
			// exchange and this check succeed.
			int useId = user.getId();
			// アクセストークン情報を保存 
			storeAccessToken(useId, accessToken);
		}catch(TwitterException e){		
			// A 401 clears the stored Twitter info before the auth-failure toast. Any other status
			// toasts the generic error text followed by the code, e.g. 503 appended.
			if(401 == e.getStatusCode()) {
				DataTwitterGeneralInfo.clearSharedPrefarenceTwitterInfo(getApplicationContext());
				Message msg = new Message(); 
       			msg.obj = getString(R.string.text_view_ng_oauth_string) + e.getStatusCode();
        		msg.what = DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_TOAST_MESSAGE;
        		mHandler.sendMessage(msg);
        	} else {
       			e.printStackTrace();
       			Message msg = new Message();
       			msg.obj = getString(R.string.tweet_error_message_code) + e.getStatusCode();
            	msg.what = DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_TOAST_MESSAGE;
	    		mHandler.sendMessage(msg);
        	}
		}catch(Exception e){
			// Non-Twitter failures toast the generic error text without a status code.
			e.printStackTrace();
			Message msg = new Message();
			msg.obj = getString(R.string.tweet_error_message_code);
			msg.what = DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_TOAST_MESSAGE;
			mHandler.sendMessage(msg);
		}
	}	
	
	/**
	 * commit writes the three keys synchronously on the calling background thread, before the task
	 * returns.
	 */
	private void storeAccessToken(int useId, AccessToken at){
		SharedPreferences pref = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor=pref.edit();
		editor.putString(DataTwitterGeneralInfo.ACCESS_TOKEN, at.getToken());
		editor.putString(DataTwitterGeneralInfo.ACCESS_TOKEN_SECRET, at.getTokenSecret());
		editor.putInt(DataTwitterGeneralInfo.ACCESS_TOKEN_USE_ID, useId);
		editor.commit();  
	}

	@Override
	public void onPause(){
		// Dismissing and cancelling here means a pause before the task ends skips onPostExecute,
		// so no return to the settings screen is sent; onCancelled runs instead.
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
		}
		if(mAsync != null){
			if(!mAsync.isCancelled()){
				mAsync.cancel(true);
			}
		}	
		super.onPause();
		
	}
	
    /**
     * Bound to the main thread because it is created with the activity; background code sends
     * toasts and the finish step through it.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_VM_DELETE:
            	deleteBrowser();
                break;
           case DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_TOAST_MESSAGE:
          	   setToastMessage((String) msg.obj);
          	   break;
            }
        }
    };
	
	/**
	 * Its result is null when there is no network, no URI, or a URI outside CALLBACKURL, and an
	 * empty string once operateCallBackURL has run.
	 */
	class AccessTokenAsync extends AsyncTask<Void, Void, String> {
		
		private Uri mUri= null;
		
	     public AccessTokenAsync(int tempInt, Uri tempUri){
	    	 // The shared dialog is created here so that onPreExecute can configure and show it.
	    	 mDialog = new ProgressDialog(WaittingTwitterActivity.this);
	    	 mUri = tempUri;
	     }
		
		@Override
		/**************************************************************
		 * 非同期で実施したい処理内容をここへ記述する
		 **************************************************************/
		protected String doInBackground(Void... params) {
			boolean networkChk = false;
			ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
			if( netInfo != null && netInfo.isConnectedOrConnecting()){
				networkChk =true;
			}
			if (networkChk) {
				if(mUri != null){
					// Only URIs beginning with CALLBACKURL are handled; anything else is treated
					// like a network failure in onPostExecute.
					if(mUri.toString().startsWith(DataTwitterGeneralInfo.CALLBACKURL)){
						/** COULBACK_URLのパラメータを取得 */
						String verifier = mUri.getQueryParameter("oauth_verifier");
						operateCallBackURL(verifier);
						return "";
						
					}else{
						return null;
					}
				}else{
					return null;
				}
			}else {
				return null;
			}
		}
		
		@Override
		protected void onCancelled(){
			// Reached instead of onPostExecute after onPause cancels the task.
			if(mDialog != null){
	              if(mDialog.isShowing()){
    		          mDialog.dismiss(); 
    		          mDialog = null;
    	          }
			}
			super.onCancelled();
		}

		@Override
		/**************************************************************
		 * doInBackgroundの処理が終わったあとの処理をここに記述する
		 **************************************************************/
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			
			// On null the error toast shows, the dialog closes and the activity finishes.
			if(output == null) {
				DataTwitterGeneralInfo.toastMessage(getString(R.string.devices_network_ng_message_code),getApplicationContext());
				if(mDialog != null){
					mDialog.dismiss();
					mDialog = null;
				}
				finish();
			}else{
				 // The return to the settings screen is sent only if the dialog is still showing;
				 // otherwise nothing further happens here.
				 if(mDialog != null){
		              if(mDialog.isShowing()){
	    		          mDialog.dismiss(); 
	    		          mDialog = null;
	    		          mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAG_MESSAGE_CALLBACK_URL_VM_DELETE);
	    	          }
				 }
			}		
		}

		@Override
		/**************************************************************
		 * doInBackgroundの処理前に呼び出される
		 **************************************************************/
		protected void onPreExecute() {
			super.onPreExecute();		
			// Non-cancellable, so the user cannot dismiss the wait screen while the exchange runs.
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setMessage(getString(R.string.get_access_token));
			mDialog.show();
		}
	}
}
