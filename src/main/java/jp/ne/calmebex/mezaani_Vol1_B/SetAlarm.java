/*
 * Schedules the app's alarms with AlarmManager and keeps each alarm's stored times and on/off
 * state in AlarmSettings. updateAlarmTime recomputes every enabled alarm, moves clashing times
 * apart, stores them and books each one. setSnooze books repeat number num of one alarm, but hands
 * over to setNextAlarm once the repeat limit is passed or another enabled alarm is due first.
 * Every booking in this class goes through setAlarm, and cancelAlarm finds it again by building an
 * Intent with the same action, receiver class and per-alarm type. A status bar notification is
 * kept while any alarm is on.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class SetAlarm
{
	/**
	 * Snooze setting of the last alarm booked with snooze number 0; it is written and read only
	 * inside setAlarm.
	 */
	private static boolean
		snooze_flg = false;

	public static void setSnooze(Context context, int alarm_id, int num)
	{
		try
		{
			/** 現在スヌーズ回数より最大回数が小さいかどうか */
			AlarmSettings alarmSetting = new AlarmSettings(context, alarm_id, 0);
			// num is the repeat about to be booked, so with a repeat limit of 3 the values 1 to 3
			// are snoozed and 4 ends the run.
			if (num > alarmSetting.getAlarmSnoozeRepeat())
			{
				SetAlarm.setNextAlarm(context, alarm_id);
				return;
			}

			/** 直後にアラーム予定があるかどうか */
			if (!checkNextSnooze(context, alarm_id, num))
			{
				// Another enabled alarm is due at or before this snooze, so the snooze is dropped
				// in favour of the regular schedule.
				SetAlarm.setNextAlarm(context, alarm_id);
				return;
			}

			/** スヌーズ値にならすスヌーズ間隔を加える */
			long nextAlarmTime = 0;
			// Snoozes are counted from the stored first ring time, not from now, so with a 5
			// minute interval num 2 lands 10 minutes after that ring.
			if (num > 0)
			{
				Calendar calendar_snooze = Calendar.getInstance();
				nextAlarmTime = alarmSetting.getNextAlarmTime();
				calendar_snooze.setTimeInMillis(nextAlarmTime);
				calendar_snooze.add(Calendar.MINUTE, (alarmSetting.getAlarmSnoozeInterval()*num));
				nextAlarmTime = calendar_snooze.getTimeInMillis();
			}
			else
			{
				// Snooze number 0 is the first ring, so its time is computed fresh from the
				// alarm's hour, minutes and weekdays and stored as the base for later snoozes.
				Calendar calendar = AlarmSettings.calculateAlarm(alarmSetting.getHour(), alarmSetting.getMinutes(), alarmSetting.getDaysOfWeek());
				nextAlarmTime = calendar.getTimeInMillis();
				alarmSetting.setNextAlarmTime(nextAlarmTime);
			}

			/** セット */
			setAlarm(context, alarm_id, num, nextAlarmTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * アラームのキャンセル
	 * @param context
	 * @param alarm_id
	 */
	public static void cancelAlarm(Context context, int alarm_id)
	{
		try
		{
			Intent alarmReceiver = new Intent(DefineGirlsAlarm.ALARM_ALERT_ACTION);
			alarmReceiver.setClass(context, AlarmReceiver.class);
			alarmReceiver.setType(DefineGirlsAlarm.ALARM_PREFERENCES[alarm_id]);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent sender;
			// PendingIntent matching ignores extras, so request code 0 plus the per-alarm type
			// picks out the intent booked by setAlarm for this id.
			sender = PendingIntent.getBroadcast(context, 0, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 当該アラームを次回に再セットする
	 * @param context
	 * @param alarm_id
	 */
	public static void setNextAlarm(Context context, int alarm_id)
	{
		try
		{
			AlarmSettings alarmSetting = new AlarmSettings(context, alarm_id, 0);
			// A weekday value of 0 means no repeat days, so a one-shot alarm is switched off
			// rather than rebooked.
			if (alarmSetting.getDaysOfWeekInt() == 0)
			{
				/** OFFにしてalarmsテーブルに更新する */
				alarmSetting.setAlarmOn(false);
				alarmSetting.commit();

				// The icon is hidden only when no alarm at all is still on.
				if (checkDispStatusBarIcon(context) == false)
				{
					SetAlarm.setStatusBarIcon(context, false);
				}
			}
			else
			{
				/** 次のアラーム時間をセットする */
				SetAlarm.updateAlarmTime(context);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean checkNextSnooze(Context context, int alarm_id, int snooze_num)
	{
		/**
		 * 別のアラームとの兼ね合いをチェックする
		 * */
		try
		{
			AlarmSettings alarmSetting = new AlarmSettings(context, alarm_id, 0);
			// The first ring cannot clash with other alarms, so it is always allowed.
			if (snooze_num == 0)
			{
				return true;
			}

			Calendar calendar_snooze = Calendar.getInstance();
			long nextAlarmTime = alarmSetting.getNextAlarmTime();
			calendar_snooze.setTimeInMillis(nextAlarmTime);
			calendar_snooze.add(Calendar.MINUTE, (alarmSetting.getAlarmSnoozeInterval()*snooze_num));
			nextAlarmTime = calendar_snooze.getTimeInMillis();

			for (int alarm_counter = 0; alarm_counter < DefineGirlsAlarm.ALARM_PREF_SIZE; alarm_counter++)
			{
				if (alarm_id != alarm_counter)
				{
					AlarmSettings sub_alarmSetting = new AlarmSettings(context, alarm_counter, 0);
					if (sub_alarmSetting.getAlarmOn())
					{
						long timeSetting = sub_alarmSetting.getNextAlarmTime();
						// Any other enabled alarm whose stored time is at or before the snooze
						// time blocks it; if an exception occurs the method falls through and
						// allows the snooze.
						if (timeSetting <= nextAlarmTime)
						{
							return false;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * 次のアラームセット時刻に更新してアラームをセットする
	 * @param context
	 */
	public static void updateAlarmTime(Context context)
	{
		/**
		 * 各アラーム設定をチェックし、nextAlarmTimeを取得して**アラームセットする
		 * この中でオフの判定はするが、オフにしたりはしない
		 * */
		try
		{
			int totalOnAlarm = 0;
			// Alarms are handled in id order, so each lower-id alarm checked in the inner loop has
			// already been given and committed its new time during this pass.
			for (int alarm_counter = 0; alarm_counter < DefineGirlsAlarm.ALARM_PREF_SIZE; alarm_counter++)
			{
				AlarmSettings alarmSetting = new AlarmSettings(context, alarm_counter, 0);
				if (alarmSetting.getAlarmOn())
				{
					totalOnAlarm++;

					/** 設定チェック */
					Calendar calendar = AlarmSettings.calculateAlarm(alarmSetting.getHour(), alarmSetting.getMinutes(), alarmSetting.getDaysOfWeek());

					long timeSetting = calendar.getTimeInMillis();
					long timeNoneSetting;

					/** 同時刻チェック */
					/* 前方向Doチェック */
					for (int alarm_counterBefore = alarm_counter - 1; alarm_counterBefore >= 0; alarm_counterBefore--)
					{
						AlarmSettings alarmSettingBefore = new AlarmSettings(context, alarm_counterBefore, 0);
						if (alarmSettingBefore.getAlarmOn())
						{
							timeNoneSetting = alarmSettingBefore.getNextAlarmTime();
							// When a lower-id alarm rings at the exact same millisecond, this
							// alarm moves to its following occurrence and checks every lower id
							// again, so two alarms never share one time.
							if (timeNoneSetting == timeSetting)
							{
								timeSetting = AlarmSettings.calculateNextAlarm(alarmSetting.getHour(), alarmSetting.getMinutes(), alarmSetting.getDaysOfWeek(), timeSetting).getTimeInMillis();
								alarm_counterBefore = alarm_counter;
							}
						}
					}
					alarmSetting.setNextAlarmTime(timeSetting);
					alarmSetting.commit();

					// The old booking is cancelled before a new one with snooze number 0 is made,
					// which also restarts any snooze run.
					SetAlarm.cancelAlarm(context, alarm_counter);
					SetAlarm.setAlarm(context, alarm_counter, 0, timeSetting);
				}
			}

			// totalOnAlarm is never negative, so exactly one of these branches runs.
			if (totalOnAlarm > 0)
			{
				setStatusBarIcon(context, true);
			}
			else if (totalOnAlarm == 0)
			{
				setStatusBarIcon(context, false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * アラームセット
	 * @param context
	 * @param alarm_id
	 * @param snooze_num
	 * @param alarmTime
	 */
	public static void setAlarm(Context context, int alarm_id, int snooze_num, long alarmTime)
	{
		try
		{
			/** アラームをセットする */
			Intent alarmReceiver = new Intent(DefineGirlsAlarm.ALARM_ALERT_ACTION);
			alarmReceiver.setClass(context, AlarmReceiver.class);
			alarmReceiver.putExtra(DefineGirlsAlarm.ALARM_ID, alarm_id);
			alarmReceiver.putExtra(DefineGirlsAlarm.SNOOZE_NUM, snooze_num);
			alarmReceiver.putExtra(DefineGirlsAlarm.ALARM_TIME, alarmTime);
			alarmReceiver.setType(DefineGirlsAlarm.ALARM_PREFERENCES[alarm_id]);
			// FLAG_UPDATE_CURRENT makes a later call for the same id replace the extras of the
			// pending booking instead of keeping the old ones.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP takes a wall-clock time and wakes the device when it is reached.
			am.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);

			/** 最後のスヌーズを変数alarmEndTimeに格納する */
			AlarmSettings alarmSetting = new AlarmSettings(context, alarm_id, 0);
			// Start and end times are recorded only for the first ring; snooze bookings keep the
			// values set then.
			if (snooze_num == 0)
			{
				/** 0回目のアラーム時刻を保存する */
				alarmSetting.setAlarmStertTime(alarmTime);

				snooze_flg = alarmSetting.getAlarmSnoozeOn();
				if (snooze_flg == true)
				{
					// With a 5 minute interval and 3 repeats this gives 300000 × 3 = 900000 ms, so
					// the end time is 15 minutes after the first ring.
					int interval_msec = 60000 * alarmSetting.getAlarmSnoozeInterval();
					int totalSnooze = alarmSetting.getAlarmSnoozeRepeat();
					long endTime_msec = interval_msec*totalSnooze;
					alarmSetting.setAlarmEndTime(alarmTime+endTime_msec);
				}
				else
				{
					// With snooze off, a fixed 5 minute interval and 5 repeats give an end time
					// 1500000 ms (25 minutes) after the first ring.
					int intervalDefault_msec = 300000;
					int totalSnooze = 5;
					long endTime_msec = intervalDefault_msec*totalSnooze;
					alarmSetting.setAlarmEndTime(alarmTime+endTime_msec);
				}
			}
			alarmSetting.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * （ステータスバーのアイコンON・OFFを切り替える）
	 * */
	private static void setStatusBarIcon(Context context, boolean set_flg)
	{
		/** もし有効なアラームがある場合、アイコンをOnにするタスク */
		try
		{
			NotificationManager nm;
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (set_flg)
			{
				Notification n = new Notification(R.drawable.icon, context.getResources().getString(R.string.notify_message), 0);
				Intent i = new Intent(context, GirlsAlarm.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
				n.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.notify_info), pi);
				// R.string.app_name serves as the notification id, so showing it again replaces
				// the same entry and cancel removes it.
				nm.notify(R.string.app_name, n);
			}
			else
			{
				nm.cancel(R.string.app_name);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * （ステータスバーのアイコンON・OFFを判定する）
	 * */
	private static boolean checkDispStatusBarIcon(Context context)
	{
		for (int alarm_id = 0; alarm_id < DefineGirlsAlarm.ALARM_PREF_SIZE; alarm_id++)
		{
			try
			{
				AlarmSettings alarmSetting = new AlarmSettings(context, alarm_id, 0);
				boolean alarmOn = alarmSetting.getAlarmOn();
				if (alarmOn)
				{
					/** １つでもonがあるとアイコンを出しておくよ */
					return true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// An error while reading a setting counts as no alarm being on.
				return false;
			}
		}

		return false;
	}
}
