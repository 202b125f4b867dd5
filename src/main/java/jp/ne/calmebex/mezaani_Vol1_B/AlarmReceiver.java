/*
 * Receives the timer's alarm broadcast and drops a normal alarm that arrives too late. Otherwise
 * it passes the alarm id and snooze count to SetAlarmService, takes a CPU wake lock through
 * GirlsAlarmWakeLock, and opens AlarmNotifActivity with the same extras. Any exception is printed
 * and swallowed.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * タイマーからブロードキャストされたアラームを受信します。
 */
public class AlarmReceiver extends BroadcastReceiver {
	
	// ALARMを許可する経過時間(ミリ秒)	ex)10秒->10000
	private static final int STALE_WINDOW = 30000;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			
			int alarmId = intent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
			int snoozeNum = intent.getIntExtra(DefineGirlsAlarm.SNOOZE_NUM, -1);
			long setAlarmTime = intent.getLongExtra(DefineGirlsAlarm.ALARM_TIME, 0);

			//通常アラームの取得時刻チェック
			//取得時刻 - 設定時刻 > ALARMでの許容時間 なら、何もしない
			if(snoozeNum == 0){
				long now = System.currentTimeMillis();
				// With a set time of 1,000,000 ms, a normal alarm (snoozeNum 0) handled after
				// 1,030,000 ms is dropped. Snooze deliveries and a missing snooze extra (-1) skip
				// this check, and a missing time extra (0) makes any normal alarm stale.
				if(now > (setAlarmTime + STALE_WINDOW)){
					return;
				}
			}
			
			
			// サービスへ遷移
			Intent serviceIntent = new Intent(
					context, SetAlarmService.class);
			serviceIntent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
			serviceIntent.putExtra(DefineGirlsAlarm.SNOOZE_NUM, snoozeNum);
			context.startService(serviceIntent);
			
			// CPUのWakeLockを取得する
			GirlsAlarmWakeLock.acquireCpuWakeLock(context);
			
			// アラーム画面を起動
			Intent alarmIntent = new Intent(
					context, AlarmNotifActivity.class);
			alarmIntent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
			alarmIntent.putExtra(DefineGirlsAlarm.SNOOZE_NUM, snoozeNum);
			
			// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP brings
			// an already running alarm screen forward instead of stacking another.
			alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(alarmIntent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
