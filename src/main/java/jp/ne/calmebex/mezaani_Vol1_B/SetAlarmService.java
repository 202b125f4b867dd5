/*
 * Background service that books the next snooze when it is started with an alarm id and that
 * alarm's current snooze count, only if snooze is enabled; it refuses binding.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SetAlarmService extends Service
{
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		try
		{
			super.onStart(intent, startId);
			/** スヌーズIDと既存のスヌーズ回数を取得する */
			int alarm_id = intent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
			// A missing extra gives -1, which the increment below turns into 0.
			int snooze_num = intent.getIntExtra(DefineGirlsAlarm.SNOOZE_NUM, -1);

			AlarmSettings alarmSetting = new AlarmSettings(this, alarm_id, 0);
			boolean snooze_flg = alarmSetting.getAlarmSnoozeOn();
			if (snooze_flg)
			{
				// A ring numbered 0 leads to booking snooze 1.
				snooze_num++;
				SetAlarm.setSnooze(this, alarm_id, snooze_num);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
