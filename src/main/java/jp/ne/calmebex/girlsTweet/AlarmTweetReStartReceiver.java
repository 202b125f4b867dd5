/*
 * Handles the tweet-restart alarm broadcast: on its first firing it starts SetAlarmTweetService
 * with the alarm's message and a count raised by one, then cancels the matching pending alarm
 * whether or not the service was started. Any exception is printed and ignored.
 */
package jp.ne.calmebex.girlsTweet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmTweetReStartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			// A missing count defaults to 0; with RE_TWEET_SETTING_VALUE at 1, count 0 starts the
			// service with count 1, while a count of 1 or more skips straight to the cancel.
			int tempInteger = intent.getIntExtra(DataTwitterGeneralInfo.KEY_INTEGER_TWEET_RESTART_COUNT, 0);
			
			if(tempInteger < DataTwitterGeneralInfo.RE_TWEET_SETTING_VALUE){

				Intent myServiceIntent = new Intent(context, SetAlarmTweetService.class);
				myServiceIntent.putExtra(DataTwitterGeneralInfo.KEY_STRING_FROM_ALRM_TO_SERVICES_TWEET_RESTART, intent.getStringExtra(DataTwitterGeneralInfo.KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE));
				myServiceIntent.putExtra(DataTwitterGeneralInfo.KEY_INTEGER_FROM_SERVICES_TO_ALRM_TWEET_RESTART_COUNT,(tempInteger + 1));
				myServiceIntent.setType(intent.getType());
				context.startService(myServiceIntent);
			}			
			
			 cancelAlarm(context,intent.getStringExtra(DataTwitterGeneralInfo.KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE),tempInteger,intent.getType());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the intent with the same action, receiver class, MIME type and request code 0 as
	 * the alarm's. PendingIntent matching ignores extras, so those fields decide which alarm
	 * AlarmManager cancels.
	 */
	public void cancelAlarm(Context context,String tempTweetString,int tweetCount,String tempTypeString) {

		try {

			Intent intent = new Intent(DataTwitterGeneralInfo.ALARM_ALERT_TWEET_RESTART_MESSAGE_ACTION);
			intent.setClass(context,AlarmTweetReStartReceiver.class);
			intent.putExtra(DataTwitterGeneralInfo.KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE, tempTweetString);
			intent.putExtra(DataTwitterGeneralInfo.KEY_INTEGER_TWEET_RESTART_COUNT, tweetCount);
			intent.setType(tempTypeString);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
	
}
