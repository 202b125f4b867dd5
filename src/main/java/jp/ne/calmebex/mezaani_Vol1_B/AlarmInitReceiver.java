/*
 * Broadcast receiver that recomputes the scheduled alarm time through SetAlarm.updateAlarmTime
 * when a broadcast arrives, skipping the update when no content resolver is available.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public class AlarmInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		
		try{
			ContentResolver contentResolver = context.getContentResolver();
			
			if (contentResolver != null) {
	
				// アラーム設定時間更新
				SetAlarm.updateAlarmTime(context);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
