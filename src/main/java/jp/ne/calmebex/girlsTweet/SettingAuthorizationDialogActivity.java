/*
 * Drives the first half of a Twitter OAuth sign-in from a settings dialog screen. onCreate labels
 * the screen from the launching intent and the stored authorization state. A button click starts
 * RequestTokenAsync, which checks the network, runs DataTwitterGeneralInfo.setOAuth off the main
 * thread and reports progress as toast messages through mHandler. On success, onPostExecute asks
 * mHandler to open CustomWebViewActivity at the stored authorization URL. When a later intent
 * carrying KEY_INTENT_EXTERNAL_DATA arrives, onNewIntent routes through run and mHandler to
 * compleateToken, which relabels the screen or closes it.
 */
package jp.ne.calmebex.girlsTweet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import jp.ne.calmebex.mezaani_Vol1_B.R;

import twitter4j.TwitterException;

public class SettingAuthorizationDialogActivity extends Activity implements Runnable, View.OnClickListener{
	/**
	 * Created by the RequestTokenAsync constructor, shown in onPreExecute and dismissed in
	 * onPostExecute or onPause; being static, one reference is shared by every instance of the
	 * activity.
	 */
	public static ProgressDialog mDialog;
	private RequestTokenAsync mAsync;
	/**
	 * True only when the launching intent carries the edit-screen key; onClick does nothing while
	 * it is false.
	 */
	private boolean mCheckoauthAccessBoolean = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.setting_authorization_dialog_activity);
			Button tempButton = (Button)findViewById(R.id.setting_authorization_dialog_activityButton01);
			tempButton.setOnClickListener(this);
			TextView tempTextView = (TextView)findViewById(R.id.setting_authorization_dialog_activityTextView01);
			try{
				// If the intent has no extras, getExtras() returns null and this call throws. The
				// catch below only logs it, so the flag stays false and the label stays as laid
				// out.
				mCheckoauthAccessBoolean = getIntent().getExtras().containsKey(DataTwitterGeneralInfo.KEY_INTENT_EXTERNAL_DATA_FROM_EDIT_ACTIVITY_TO_SETTING_ACTIVITY);
				if(mCheckoauthAccessBoolean){
					// The label asks the user to request a token when no OAuth access is stored,
					// and reports completion otherwise.
					if(!DataTwitterGeneralInfo.checkOAuthAccess(getApplicationContext())){
						tempTextView.setText(getString(R.string.text_view_request_token_name_string));
					}else{
						tempTextView.setText(getString(R.string.text_view_access_token_compleate_name_string));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
	}
	
	/**
	 * Reached from onNewIntent through run and mHandler after the browser step. If access is still
	 * missing the screen closes; otherwise it shows the completed label, so the next click
	 * finishes it.
	 */
	private void compleateToken(){
		try{
			if(!DataTwitterGeneralInfo.checkOAuthAccess(getApplicationContext())){
				this.finish();
			}else{ 
				TextView tempTextView = (TextView)findViewById(R.id.setting_authorization_dialog_activityTextView01);
				tempTextView.setText(getString(R.string.text_view_access_token_compleate_name_string));	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setToastMessage(String tempString){
		DataTwitterGeneralInfo.toastMessage(tempString, getApplicationContext());
	}
	
	/**
	 * Runs on the main thread through FLAGE_BROWSER_START_MESSAGE and reads the URL saved under
	 * REQUEST_TOKEN_AUTHORIZATION_URL, passing an empty string if none is stored.
	 * FLAG_ACTIVITY_NO_HISTORY keeps the web view out of the back stack once the user leaves it.
	 */
	private void startBrowserMessage(){
		try{
			SharedPreferences pref = getApplicationContext().getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
			String tokenAuthorizationURL = pref.getString(DataTwitterGeneralInfo.REQUEST_TOKEN_AUTHORIZATION_URL, "");
			this.startActivity(new Intent(this,  CustomWebViewActivity.class).putExtra("KEY_BROWSER_URL", tokenAuthorizationURL).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		try{
			// WaittingTwitterActivity.deleteBrowser sends such an intent after its access-token
			// task returns. Posting this Runnable defers the work to a later turn of the main
			// looper, and an intent without extras throws here and is only logged.
			if(intent.getExtras().containsKey(DataTwitterGeneralInfo.KEY_INTENT_EXTERNAL_DATA)){
				mHandler.post(SettingAuthorizationDialogActivity.this);
			}		
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	protected void onPause(){
		super.onPause();
		// mDialog is static and shared with RequestTokenAsync; it is nulled only when it was showing, so a
		// hidden dialog reference survives.
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}	
		}
		// Cancelling the task means onPostExecute is not called, so a pause mid-request neither
		// finishes the activity nor opens the browser.
		if(mAsync != null){
			if(!mAsync.isCancelled()){
				mAsync.cancel(true);
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Button tempButton = (Button)findViewById(R.id.setting_authorization_dialog_activityButton01);
		TextView tempTextView = (TextView)findViewById(R.id.setting_authorization_dialog_activityTextView01);
		if(tempButton != null){
			tempButton.destroyDrawingCache();
		}
		if(tempTextView != null){
			tempTextView.destroyDrawingCache();
		}	
	}

	/**
	 * Posted by onNewIntent; it only forwards to mHandler, which calls compleateToken.
	 */
	public void run() {
		mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAGE_BROWSER_COMPLEATE_MESSAGE);
	}
	
	public void onClick(View v){
		if(v.getId() == R.id.setting_authorization_dialog_activityButton01){
			try{
				if(mCheckoauthAccessBoolean){
					TextView tempTextView = (TextView)findViewById(R.id.setting_authorization_dialog_activityTextView01);
					// A completed label means the token was already obtained, so the click just
					// closes the dialog.
					if(tempTextView.getText().equals(getString(R.string.text_view_access_token_compleate_name_string))){
						this.finish();
					}else{
						if(!DataTwitterGeneralInfo.checkOAuthAccess(getApplicationContext())){
							// Preference flags are written before the task starts; if access is
							// already stored, the dialog just closes instead.
							DataTwitterGeneralInfo.setSharedPrefarenceFlageInfo(getApplicationContext());
							mAsync = new RequestTokenAsync();
							mAsync.execute();
						}else{
							this.finish();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}
	
    /**
     * Created with the activity on the main thread, so each case runs on the UI thread; the
     * background task sends its toasts here because it cannot touch views itself.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case DataTwitterGeneralInfo.FLAGE_BROWSER_COMPLEATE_MESSAGE:
            	compleateToken();
                break;
           case DataTwitterGeneralInfo.FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE:
          	   setToastMessage((String) msg.obj);
          	   break;
           case DataTwitterGeneralInfo.FLAGE_BROWSER_START_MESSAGE:
        	   startBrowserMessage();
        	   break;
            }
        }
    };
	
	/**
	 * Constructed and executed on the main thread from onClick. Its result string selects the next
	 * step: null for no network, OAUTH_ACCESS_NG for a caught failure, and an empty string for
	 * success.
	 */
	public class RequestTokenAsync extends AsyncTask<Void, String, String> {
		public RequestTokenAsync() {
			// The dialog is created here so that onPreExecute can configure and show it.
			mDialog = new ProgressDialog(SettingAuthorizationDialogActivity.this);
		}

		@Override
		/**************************************************************
		 * 非同期で実施したい処理内容をここへ記述する
		 **************************************************************/
		protected String doInBackground(Void... params) {
			boolean networkChk = false;
			ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
			// Only an active network that is connected or connecting counts; otherwise null is
			// returned without contacting Twitter.
			if( netInfo != null && netInfo.isConnectedOrConnecting()){
				networkChk =true;
			}
			if (networkChk) {
				try{
					Message msg = new Message();
					msg.obj = getString(R.string.twitter_select_on_oauth_start_message);
				    msg.what = DataTwitterGeneralInfo.FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE;
				    // The start toast is queued before setOAuth, and the second toast only after
				    // setOAuth returns without throwing.
				    mHandler.sendMessage(msg);
					DataTwitterGeneralInfo.setOAuth(SettingAuthorizationDialogActivity.this);
					Message msg2 = new Message();
					msg2.obj = getString(R.string.get_end_user_request_token);
				    msg2.what = DataTwitterGeneralInfo.FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE;
				    mHandler.sendMessage(msg2);
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}catch(TwitterException e) {
			        // A 401 clears the stored Twitter info and toasts the auth-failure text with
			        // the code appended. Any other code gets the generic error text plus that
			        // code, e.g. a 500 status appends 500.
			        if(401 == e.getStatusCode()) {
			        	DataTwitterGeneralInfo.clearSharedPrefarenceTwitterInfo(getApplicationContext());
			        	Message msg = new Message();
			        	msg.obj = getString(R.string.text_view_ng_oauth_string) + e.getStatusCode();
			        	msg.what = DataTwitterGeneralInfo.FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE;
			        	mHandler.sendMessage(msg);
			        } else {
			        	Message msg = new Message();
			        	msg.obj = getString(R.string.tweet_error_message_code) + e.getStatusCode();
			        	msg.what = DataTwitterGeneralInfo.FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE;
				    	mHandler.sendMessage(msg);
			        }
			        e.printStackTrace();
			        return DataTwitterGeneralInfo.OAUTH_ACCESS_NG;  
			    }catch (IOException e){
					e.printStackTrace();
					return DataTwitterGeneralInfo.OAUTH_ACCESS_NG;
				}catch(Exception e){
					e.printStackTrace();			
					return DataTwitterGeneralInfo.OAUTH_ACCESS_NG;
				}
				// "" makes onPostExecute send message 4 and open the browser; IOException and other
				// failures return OAUTH_ACCESS_NG above and close the dialog.
				return "";	
			}else {
				return null;
			}
		}

		@Override
		/**************************************************************
		 * doInBackgroundの処理が終わったあとの処理をここに記述する
		 **************************************************************/
		protected void onPostExecute(String output) {
			super.onPostExecute(output);
			try{
				if(mDialog!=null){
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
				}
				// Both failure results close the activity. Only the no-network case toasts here,
				// because a TwitterException failure already queued its toast from doInBackground.
				if(output == null) {
					DataTwitterGeneralInfo.toastMessage(getString(R.string.devices_network_ng_message_code),getApplicationContext());
					SettingAuthorizationDialogActivity.this.finish();
				}else if(output.equals(DataTwitterGeneralInfo.OAUTH_ACCESS_NG)){
					SettingAuthorizationDialogActivity.this.finish();
				}else{
					// Success goes through mHandler rather than calling startBrowserMessage
					// directly, so the browser opens on a later message turn.
					SettingAuthorizationDialogActivity.this.mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAGE_BROWSER_START_MESSAGE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		/**************************************************************
		 * doInBackgroundの処理前に呼び出される
		 **************************************************************/
		protected void onPreExecute() {
			super.onPreExecute();		
			// Not cancellable and indeterminate, so the user cannot dismiss it while the request
			// runs.
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setMessage(getString(R.string.get_request_token));
			mDialog.show();
		}
	}
}
