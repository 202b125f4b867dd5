/*
 * Collects constants shared across the Twitter feature (intent and preference keys, handler
 * message ids, the OAuth callback URL) along with static helpers for toasts and for the OAuth
 * state kept in the save_token_info SharedPreferences file. setOAuth writes the request token
 * there. The access token and secret are read from the same file under ACCESS_TOKEN and
 * ACCESS_TOKEN_SECRET, and checkOAuthAccess treats a non-empty secret as signed in.
 * clearSharedPrefarenceTwitterInfo blanks all of these, and checkFlageInfo combines the stored
 * check-box flag with checkOAuthAccess.
 */
package jp.ne.calmebex.girlsTweet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;

import jp.ne.calmebex.mezaani_Vol1_B.DefineGirlsAlarm;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.RequestToken;

/**
 * 
 * Twitterの基本的な情報をDefine
 */
public class DataTwitterGeneralInfo {
	
	public static long LONG_TIME_DELAY_FIRST_TWEET_MESSAGE_VALUE = 10500;
	
	static public  String ERROR_CATCH = "ERROR CATCH";
	
	/**
	 * Tag used by the log calls in CustomWebViewActivity.
	 */
	static public final String LOG_TAG = "TESTTEST";
	
	/**
	 * 本アプリのCallBackURL
	 */
	static public final String CALLBACKURL = "myapp://jp.ne.calmebex.mezaani_Vol1_B";
	
	/**
	 *GirlsアラームアプリのAcyion Name Message 
	 */
	static public final String ALARM_ALERT_TWEET_RESTART_MESSAGE_ACTION = "jp.ne.calmebex.mezaani_Vol1_B.ALARM_ALERT_TWEET_RESTART_MESSAGE_ACTION";

	/**
	 * AlarmTweetReStartReceiverからserviceへ渡す値(tweetの回数)
	 */
    public static final String KEY_INTEGER_TWEET_RESTART_COUNT = "KEY_INTEGER_TWEET_RESTART_COUNT";
    
    /**
     * alarmへのtweetのsetting値
     */
    public static final int RE_TWEET_SETTING_VALUE = 1;
	
    /**
     * AlarmTweetReStartReceiver(AlarmRecever->★serviceへの送信)からのmessage内容をserviceへ伝えるKEY
     */
    public static final String KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE = "KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE";

    
	/**
	 * serviceへのtweet用文字列
	 */
    public static final String KEY_STRING_FROM_ALRM_TO_SERVICES_TWEET_RESTART = "KEY_STRING_FROM_ALRM_TO_SERVICES_TWEET_RESTART";
    
    /**
     * serviceからAlerrReciverへの回数情報
     */
    public static final String KEY_INTEGER_FROM_SERVICES_TO_ALRM_TWEET_RESTART_COUNT = "KEY_INTEGER_FROM_SERVICES_TO_ALRM_TWEET_RESTART_COUNT";
    
    /**
     * tweet message max value
     */
    static public final int TWEET_MAX_STRING_LENGTH = 30;
    
    /**
     * 予約文字列(一部)
     */
    public static final String KEY_STRING_TWEET_RESTART_MESSAGE = "KEY_STRING_TWEET_RESTART_MESSAGE";
    
    /**
	 * RequestTokenの保存先
	 */
	static public final String REQUEST_TOKEN = "request_token";
	
	/**
	 * RequestTokenのSecretの保存先
	 */
	static public final String REQUEST_TOKEN_SECRET = "request_tokenSecret";
	
	/**
	 * AuthorizationURL
	 */
	static public final String REQUEST_TOKEN_AUTHORIZATION_URL = "AuthorizationURL";
	
	/* アプリケーションとしてTwitterにアクセスするためのキー認証情報（「【与件】Consumer Keyとsecret」が該当）　*/
	 static public final String consumerKey = "YOUR_CONSUMER_KEY";
	 static public final String consumerSecret = "YOUR_CONSUMER_SECRET";
	
	/*アプリケーションの認証情報を保存するための保存先の名前*/
	public static final String SHARED_PREFERENCE_NAME = "save_token_info";
	/*アクセストークンの保存先*/
	public static final String ACCESS_TOKEN= "token";
	/*アクセストークンシークレットの保存先*/
	public static final String ACCESS_TOKEN_SECRET = "tokenSecret";
	
	/*アクセストークンユーザーIDの保存先*/
	public static final String ACCESS_TOKEN_USE_ID = "useId";
	
	/*アクセスに失敗した時に保存する文字列*/
	public static final String OAUTH_ACCESS_NG = "OAUTH_ACCESS_NG";
	
	
	
    /**
     * TwitterにWebView経由でアクセスしたときに帰ってくる数字を持ったURLがこのアプリのmyAPPにアクセスできるようにするためのキー値
     */
    public static final String INTENT_EXTERNAL_DATA = "Authorization_data_from_Browser";  

    public static final String KEY_INTENT_EXTERNAL_DATA = "key_Authorization_data";  
    
    public static final String INTENT_EXTERNAL_DATA_FROM_EDIT_ACTIVITY_TO_SETTING_ACTIVITY = "from_EditActivity_to_SettingAuthorizationDialogActiviy_data";  
    
    public static final String KEY_INTENT_EXTERNAL_DATA_FROM_EDIT_ACTIVITY_TO_SETTING_ACTIVITY = "key_from_EditActivity_to_SettingAuthorizationDialogActiviy_data";  
    
    /**
     * 認証中のメッセージフラグ
     */
    static public final int FLAGE_BROWSER_START_MESSAGE = 4;

    /**
     * 認証完了のメッセージフラグ
     */
    static public final int FLAGE_BROWSER_COMPLEATE_MESSAGE = 5;
    
    /**
     * OAuth認証画面
     */
    static public final int FLAGE_OAUTH_SETTING_MESSAGE = 6;
    
    /**
     * OAuth認証完了画面
     */
    static public final int FLAGE_OAUTH_SETTING_COMPLEATE_MESSAGE = 7;
    

    /**
     * messageフレグ
     */
    static public final int FLAGE_FROM_SERVICE_TOAST_MESSAGE = 2;
    
    /**
     * messageフレグ
     */
    static public final int FLAGE_TOAST_MESSAGE = 3;
    
    /**
     * messageフレグ
     */
    static public final int FLAGE_RAINBOW_MESSAGE = 9;
    
    /**
     * messageフレグ
     */
    static public final int FLAGE_TWEET_RESTART_MESSAGE = 10;
    
    
    /**
     * messageフレグ
     */
    static public final int FLAG_MESSAGE_CALLBACK_URL_VM_DELETE = 1;
    
    /**
     * messageフレグ
     */
    static public final int FLAG_MESSAGE_CALLBACK_URL_TOAST_MESSAGE = 13;
    
    
    /**
     * messageフレグ
     */
    static public final int FLAG_MESSAGE_ALARM_NOTIF_ACTIVITY_SCREEN_OFF_SNOZE_ZERO_INTENT_MESSAGE = 14;
    
    /**
     * messageフレグ
     */
    static public final int FLAGE_FROM_SETTING_AUTHORIZATION_TOAST_MESSAGE = 12;
    
    /**
     * messageフレグ
     */
    static public final int FLAGE_TWEET_TRIGER_MESSAGE = 8;
    
    
    /**
     * ImageSamplyEditActivityのオブションメニュー「ツイートする」場合に作成されるIntentにImageSamplyActivity画面でスヌーズ処理をするか否かを判断するためのキー値
     */
    static public final String KEY_SNOZE_OFF_SCREEN_OFF_FROM_ALARM_NOTIF_ACTIVITY_TO_PICTURE_ACTIVITY = 
    	"SCREEN_OFF";
	
    /**
     * Preference key for the check-box flag. setSharedPrefarenceFlageInfo stores true,
     * clearSharedPrefarenceFlageInfo and clearSharedPrefarenceTwitterInfo store false, and
     * checkFlageInfo reads it with false as the default.
     */
    static public final String FLAGE_START_ACTIVITY_FOR_CHECK_BOX_ON = 
    	"floge_start_activity_for_check_box_on";
    
	/**
	 * 文字列がアラーム設定のキーと一致すればIntentに付与する
	 */
	public static void returnIntRequestForAlermTweetIntent(Intent tempIntent,String tempString){
			// Compares by equals against every entry of DefineGirlsAlarm.ALARM_PREFERENCES; on a
			// match the entry is stored as an extra whose key and value are both that string. No
			// match leaves the intent unchanged, and a null tempString throws NullPointerException
			// on the first pass if the array is not empty.
			for (int i = 0; i < DefineGirlsAlarm.ALARM_PREFERENCES.length; i++) {
				if(tempString.equals(DefineGirlsAlarm.ALARM_PREFERENCES[i])){
					tempIntent.putExtra(DefineGirlsAlarm.ALARM_PREFERENCES[i], DefineGirlsAlarm.ALARM_PREFERENCES[i]);
				}
			}
	}
	
	/**
	 * Toastメッセージを表示させるメソッド(ContextはApplicationContext!)
	 * @param tempString
	 * @param tempContext
	 */
	public static void toastMessage(String tempString,Context tempContext){
		// Any failure while building or showing the toast is printed and swallowed, so callers
		// never see an exception; the other toast helpers below do the same.
		try {
			Toast.makeText(tempContext, tempString, Toast.LENGTH_LONG).show();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toastメッセージを表示させるメソッド
	 * @param tempString
	 * @param tempContext
	 */
	public static void toastLongMessage(String tempString,Context tempContext){
		try {
			Toast.makeText(tempContext, tempString, Toast.LENGTH_LONG).show();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toastメッセージを表示させるメソッド
	 * @param tempString
	 * @param tempContext
	 */
	public static void toastButtomMessage(String tempString,Context tempContext){
		// Gravity.BOTTOM with zero x and y offsets anchors the toast to the bottom edge instead of
		// the default position.
		try {
			Toast tempToast = Toast.makeText(tempContext, tempString, Toast.LENGTH_LONG);
			tempToast.setGravity(Gravity.BOTTOM, 0, 0);
			tempToast.show();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toastメッセージを表示させるメソッド
	 * @param tempString
	 * @param tempContext
	 */
	public static void toastTOPMessage(String tempString,Context tempContext){
		// Same as toastButtomMessage but pinned to the top edge; SetAlarmTweetService uses this
		// one for its handler toasts.
		try {
			Toast tempToast = Toast.makeText(tempContext, tempString, Toast.LENGTH_LONG);
			tempToast.setGravity(Gravity.TOP, 0, 0);
			tempToast.show();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * OAuth認証を実行する(RequestTokenを取得してSharedPreferenceに情報を残す)
	 * @param tempContext
	 */
	public static  void setOAuth(Context tempContext)  throws TwitterException, IOException,ActivityNotFoundException{
		
		// twitter4jの取得
		Twitter twitter = new TwitterFactory().getInstance();
		
		//ComsumerKeyと、ComsumerSecretの設定
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		
		/*
		ComsumerKeyとComsumerSecretをリクエストしてRequestToken(トークン、シークレット、認証URl)を取得する
		*/
		
		RequestToken tempRequestToken = twitter.getOAuthRequestToken(DataTwitterGeneralInfo.CALLBACKURL);
		
		/*
		RequestTokenをSharedPreferenceに保存
		*/
		SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Nothing is written if getOAuthRequestToken threw, since its exceptions propagate out of
		// this method before the editor is opened.
		SharedPreferences.Editor editor = pref.edit();
		
		// The request token was obtained for CALLBACKURL, the same prefix CustomWebViewActivity
		// intercepts, so the authorization redirect comes back into this app.
		editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN, tempRequestToken.getToken());
		editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN_SECRET, tempRequestToken.getTokenSecret());
		editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN_AUTHORIZATION_URL, tempRequestToken.getAuthorizationURL());
		// commit writes synchronously and returns after the three values are stored, so a read
		// right after this call sees them.
		editor.commit();
		
	}
	
	
	
	/**
	 * 認証を既にを取っているたらtrue
	 * @param tempContext
	 * @return
	 */
	public static boolean checkOAuthAccess(Context tempContext){
		
		try {
			SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			// Only ACCESS_TOKEN_SECRET is checked. A missing key falls back to the same default
			// that clearSharedPrefarenceTwitterInfo writes, and both give false; any other stored
			// secret counts as authorized without asking the server.
			String token = pref.getString(DataTwitterGeneralInfo.ACCESS_TOKEN_SECRET, "");
			return !token.equals("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * SharedPreferenceに保存されたTwitterの認証情報、設定を削除する
	 * @param tempContext
	 */
	public static void clearSharedPrefarenceTwitterInfo(Context tempContext){
		
		// Blanks both token pairs, resets the user id to 0 and turns the check-box flag off in one
		// commit, after which checkOAuthAccess and checkFlageInfo return false.
		try {
			SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			
			editor.putString(DataTwitterGeneralInfo.ACCESS_TOKEN, "");
			editor.putString(DataTwitterGeneralInfo.ACCESS_TOKEN_SECRET, "");
			editor.putInt(DataTwitterGeneralInfo.ACCESS_TOKEN_USE_ID, 0);
			
			editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN, "");
			editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN_SECRET, "");
			editor.putString(DataTwitterGeneralInfo.REQUEST_TOKEN_AUTHORIZATION_URL, "");
			editor.putBoolean(DataTwitterGeneralInfo.FLAGE_START_ACTIVITY_FOR_CHECK_BOX_ON,false);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * SharedPreferenceのTwitterの情報のCheckBoxフラグチェック情報を保存
	 */
	public static void setSharedPrefarenceFlageInfo(Context tempContext){
		// Writes only the flag; checkFlageInfo still returns false until an access token secret is
		// stored as well.
		try {
			SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(DataTwitterGeneralInfo.FLAGE_START_ACTIVITY_FOR_CHECK_BOX_ON,true);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * SharedPreferenceのTwitterの情報のCheckBoxフラグチェック情報を削除
	 * @param tempContext
	 */
	public static void clearSharedPrefarenceFlageInfo(Context tempContext){
		
		// Leaves the stored tokens untouched, unlike clearSharedPrefarenceTwitterInfo.
		try {
			SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(DataTwitterGeneralInfo.FLAGE_START_ACTIVITY_FOR_CHECK_BOX_ON,false);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SharedPreferenceからCheckBoxフラグを調べる
	 * true前提条件
	 * １．フラグがあること
	 * ２．Twitterの情報があること
	 */
	public static boolean checkFlageInfo(Context tempContext){
		try {
			SharedPreferences pref = tempContext.getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			boolean tempBoolean = pref.getBoolean(DataTwitterGeneralInfo.FLAGE_START_ACTIVITY_FOR_CHECK_BOX_ON,false);
			// True needs both the stored flag and checkOAuthAccess; for example, a flag of true
			// with a blank secret gives false.
			tempBoolean = (tempBoolean && checkOAuthAccess(tempContext));	
			if(tempBoolean){return true;}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// Reached when either condition fails or reading the preferences throws.
		return false;
	}
	
}
