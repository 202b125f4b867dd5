/*
 * Posts one status update to Twitter in the background when started with a message extra, using
 * the access token and secret saved in the save_token_info preferences. onStart copies the message
 * into mTweet and runs mRunService on a new thread. That runnable checks connectivity, posts the
 * tweet, and reports failures as toasts through mHandler, which is created when the service object
 * is built on the main thread.
 */
package jp.ne.calmebex.girlsTweet;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import jp.ne.calmebex.mezaani_Vol1_B.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class SetAlarmTweetService extends Service  {

	
	/**
	 * tweetする文字列
	 */
	private  String mTweet = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
			
			// new String(...) throws NullPointerException when the extra is missing; the catch
			// below then prints it and no thread is started.
			mTweet = new String(intent.getStringExtra(DataTwitterGeneralInfo.KEY_STRING_FROM_ALRM_TO_SERVICES_TWEET_RESTART));
			
			// The tweet is posted on its own thread, off the main thread, and the service stops
			// itself when it is done.
			new Thread(mRunService).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * ネットワーク接続を確認してtweetを送信する処理
	 */
	private Runnable mRunService = new Runnable() {
		@Override
		public void run() {
			// myString stays null only when there is no active connection or a non-Twitter
			// exception was caught. Every other outcome sets it, so null triggers the network
			// toast at the end.
			String myString = null;
			try {
				
				// 接続チェックオンラインチェック
				ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = cMgr.getActiveNetworkInfo();
				
			    if(netInfo != null && netInfo.isConnectedOrConnecting()){
			    	accessTweetSite(mTweet);
			    	myString = "";
			    	
			    }
			} catch (TwitterException e) {
				// A 401 means the stored access token was rejected, so the saved tokens and the
				// flag are cleared, making checkOAuthAccess false, before the toast with the
				// status code is queued.
				if (401 == e.getStatusCode()) {
					//認証エラー
					
					DataTwitterGeneralInfo.clearSharedPrefarenceTwitterInfo(getApplicationContext());
					
					Message msg = new Message();
					msg.obj = new StringBuilder(getString(R.string.text_view_ng_oauth_string)).append(e.getStatusCode()).toString();
					msg.what = DataTwitterGeneralInfo.FLAGE_FROM_SERVICE_TOAST_MESSAGE;
					mHandler.sendMessage(msg);
					myString = "";
				} else {
					//TwitterException
					e.printStackTrace();
					// Other Twitter errors show the tweet error toast with the status code.
					Message msg = new Message();
					msg.obj = getString(R.string.tweet_error_message_code) + e.getStatusCode();
					msg.what = DataTwitterGeneralInfo.FLAGE_FROM_SERVICE_TOAST_MESSAGE;
					mHandler.sendMessage(msg);
					myString = "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(myString == null){
				try {
					// A toast needs the main thread, so it is posted to the handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							DataTwitterGeneralInfo.toastMessage(getString(R.string.devices_network_ng_message_code),getApplicationContext());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			stopSelf();
		
		}
	};
		
	
	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		// Only FLAGE_FROM_SERVICE_TOAST_MESSAGE is handled, and its msg.obj must be a String;
		// other ids are ignored.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				case DataTwitterGeneralInfo.FLAGE_FROM_SERVICE_TOAST_MESSAGE:
					setToastMessage((String) msg.obj);
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * TwitterSiteへこれから送信する文字列をPostする
	 */
	private  void accessTweetSite(String tempString) throws TwitterException{
		
		// A new Twitter instance is made on each call and configured with the consumer key pair
		// and then the stored access token, so no state carries over between tweets.
		TwitterFactory factory = new TwitterFactory();
		Twitter twitter = factory.getInstance(); 
		//ComsumerKeyと、ComsumerSecretの設定
		twitter.setOAuthConsumer(DataTwitterGeneralInfo.consumerKey, DataTwitterGeneralInfo.consumerSecret);
		
		SharedPreferences tempSharedPreferences = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		
		// useId is read and passed but loadAccessToken does not use it.
		int useId =  tempSharedPreferences.getInt(DataTwitterGeneralInfo.ACCESS_TOKEN_USE_ID, 0);
		
		AccessToken accessToken = loadAccessToken(useId);
		twitter.setOAuthAccessToken(accessToken);
		
		//TwitteSiteへ書き込みメソッド
		 twitter.updateStatus(tempString);
	}
	
	
	/**
	 * Reads the token pair from the same preference file that checkOAuthAccess inspects.
	 */
	private AccessToken loadAccessToken(int useId) {
		
		SharedPreferences pref = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		String token = pref.getString(DataTwitterGeneralInfo.ACCESS_TOKEN, "");
		String tokenSecret = pref.getString(DataTwitterGeneralInfo.ACCESS_TOKEN_SECRET, "");
		return new AccessToken(token, tokenSecret);
	}
	
	
	private void setToastMessage(String tempString){
		DataTwitterGeneralInfo.toastTOPMessage(tempString,getApplicationContext());
	}
	
}
