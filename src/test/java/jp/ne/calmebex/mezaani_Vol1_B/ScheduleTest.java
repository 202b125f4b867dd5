/*
 * Tests how snoozes chain off an alarm's regular time and how that time comes back once they are
 * used up, and that boot and clock-change broadcasts reschedule every alarm that is on. Each test
 * sets alarms through GirlsAlarmTest.setAlarm and AlarmSettings and recomputes them with
 * SetAlarm.updateAlarmTime. It then runs SetAlarmService as a ring of a given snooze number would.
 * Results are read back from Robolectric's AlarmManager shadow, whose pending intents carry
 * alarm_id and SNOOZE_NUM extras, and from the notification count and the stored on flag.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 8 and 10: the snooze chain, and rescheduling after a reboot or a clock change. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Alarm id on an hour from now, with the given repeat days and snooze interval and count. */
    private long alarmInAnHour(int id, int days, int interval, int repeat) {
        Calendar time = Calendar.getInstance();
        // Adding one hour keeps the alarm in the future. At 23:30 it rolls to 00:30 the next day,
        // so HOUR_OF_DAY reads 0 and setAlarm still gets a valid hour.
        time.add(Calendar.HOUR_OF_DAY, 1);
        GirlsAlarmTest.setAlarm(context, id, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
        AlarmSettings settings = new AlarmSettings(context, id, 0);
        settings.setDaysOfWeek(days);
        settings.setAlarmSnoozeInterval(interval);
        settings.setAlarmSnoozeRepeat(repeat);
        // The settings are committed before updateAlarmTime so that the recalculation reads the
        // new days, interval and repeat count.
        settings.commit();
        SetAlarm.updateAlarmTime(context);
        // A fresh AlarmSettings reads the stored next time as updateAlarmTime left it. That time
        // is the base every snooze offset in the tests is measured from.
        return new AlarmSettings(context, id, 0).getNextAlarmTime();
    }

    /** Runs SetAlarmService as AlarmReceiver starts it for a ring of that snooze number. */
    private void ring(int id, int snoozeNum) {
        // startCommand(0, 1) runs onStartCommand once with flags 0 and start id 1.
        Robolectric.buildService(SetAlarmService.class,
                new Intent(context, SetAlarmService.class).putExtra("alarm_id", id).putExtra("SNOOZE_NUM", snoozeNum)).startCommand(0, 1);
    }

    /** The rings AlarmManager holds for an alarm, as {time, snooze number}. */
    private List<long[]> scheduled(int id) {
        List<long[]> rings = new ArrayList<>();
        // Scheduled alarms whose intent has no alarm_id read as -1 and are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : RingingTest.alarmManager(context).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("alarm_id", -1) == id) {
                // Index 0 is the trigger time in ms; index 1 is SNOOZE_NUM, or -1 when the intent
                // lacks it.
                rings.add(new long[] {alarm.getTriggerAtMs(), intent.getIntExtra("SNOOZE_NUM", -1)});
            }
        }
        return rings;
    }

    private int icons() {
        // Counts the notifications the NotificationManager shadow holds, which the tests use as
        // the number of status-bar icons.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void snoozesRingAtBasePlusIntervalTimesNThenTheRegularScheduleReturns() {
        // Interval 7 and repeat 2 put snooze n at base + 7·n minutes, so snooze 1 is at base +
        // 420000 ms and snooze 2 at base + 840000 ms.
        long base = alarmInAnHour(1, DefineGirlsAlarm.EVERYDAY_VALUE, 7, 2);
        ring(1, 0);
        // A single entry shows that the snooze replaced the pending regular ring instead of being
        // added beside it.
        assertEquals(1, scheduled(1).size());
        assertEquals(base + 7 * 60000L, scheduled(1).get(0)[0]);
        assertEquals(1, scheduled(1).get(0)[1]);
        ring(1, 1);
        assertEquals(base + 14 * 60000L, scheduled(1).get(0)[0]);
        assertEquals(2, scheduled(1).get(0)[1]);
        // after the second snooze the repeat count is used up: the next regular ring
        ring(1, 2);
        assertEquals(base, scheduled(1).get(0)[0]);
        assertEquals(0, scheduled(1).get(0)[1]);
        assertTrue(new AlarmSettings(context, 1, 0).getAlarmOn());
    }

    @Test
    public void aOneTimeAlarmSwitchesItselfOffAfterItsLastSnooze() {
        // NEVER_VALUE makes the alarm one-time, and repeat 1 allows exactly one snooze.
        alarmInAnHour(2, DefineGirlsAlarm.NEVER_VALUE, 5, 1);
        ring(2, 0);
        assertEquals(1, scheduled(2).get(0)[1]);
        assertEquals(1, icons());
        ring(2, 1);
        assertFalse(new AlarmSettings(context, 2, 0).getAlarmOn());
        assertEquals(0, icons());
    }

    @Test
    public void aSnoozeGivesWayToAnotherAlarmDueEarlier() {
        // Alarm 3 snoozes every 10 minutes; alarm 0 is then set 5 minutes after alarm 3's base,
        // between base and its first snooze.
        long base = alarmInAnHour(3, DefineGirlsAlarm.NEVER_VALUE, 10, 5);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(base + 5 * 60000L);
        GirlsAlarmTest.setAlarm(context, 0, other.get(Calendar.HOUR_OF_DAY), other.get(Calendar.MINUTE), true);
        SetAlarm.updateAlarmTime(context);
        assertEquals(base + 5 * 60000L, new AlarmSettings(context, 0, 0).getNextAlarmTime());

        // snooze 1 would ring at base + 10 minutes, after alarm 0: alarm 3 rings no more
        ring(3, 0);
        assertFalse(new AlarmSettings(context, 3, 0).getAlarmOn());
        assertEquals(0, scheduled(3).get(0)[1]);
        assertEquals(1, icons());

        // with a snooze that comes first, it is kept
        GirlsAlarmTest.setAlarm(context, 3, other.get(Calendar.HOUR_OF_DAY), other.get(Calendar.MINUTE), true);
        // Moves alarm 0 an hour later, with hour 23 wrapping to 0. Alarm 3 now sits at base + 5
        // min, so its snooze at base + 15 min comes before alarm 0 at base + 65 min.
        GirlsAlarmTest.setAlarm(context, 0, other.get(Calendar.HOUR_OF_DAY) + 1 == 24 ? 0 : other.get(Calendar.HOUR_OF_DAY) + 1,
                other.get(Calendar.MINUTE), true);
        SetAlarm.updateAlarmTime(context);
        ring(3, 0);
        assertEquals(1, scheduled(3).get(0)[1]);
    }

    @Test
    public void bootOrAClockChangeReschedulesEveryAlarmThatIsOn() {
        GirlsAlarmTest.setAlarm(context, 0, 6, 0, true);
        GirlsAlarmTest.setAlarm(context, 3, 21, 30, true);
        GirlsAlarmTest.setAlarm(context, 4, 9, 0, false);
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Every scheduled intent is cancelled first, so anything found afterwards was set by
            // the broadcast alone.
            for (ShadowAlarmManager.ScheduledAlarm alarm : RingingTest.alarmManager(context).getScheduledAlarms()) {
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
            }
            context.sendBroadcast(new Intent(action));
            // Runs the receivers the broadcast queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // The action string is the assertion message, so a failure names the broadcast that
            // failed.
            assertEquals(action, AlarmSettings.calculateAlarm(6, 0, new DefineGirlsAlarm.DaysOfWeek(0)).getTimeInMillis(), scheduled(0).get(0)[0]);
            assertEquals(action, AlarmSettings.calculateAlarm(21, 30, new DefineGirlsAlarm.DaysOfWeek(0)).getTimeInMillis(), scheduled(3).get(0)[0]);
            // Alarm 4 was stored with its on flag false, so none of the broadcasts may schedule
            // it.
            assertTrue(action, scheduled(4).isEmpty());
        }
    }
}
