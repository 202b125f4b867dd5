/*
 * Robolectric tests that drive the alarm list screen through its ListView rows. Each test seeds
 * alarms with setAlarm, builds GirlsAlarm, then clicks checkboxes or rows. It then checks the
 * stored AlarmSettings, the shadow AlarmManager queue, posted notifications, the latest toast and
 * the started intent. Settings are written before the activity is built so that the rows show
 * them. setAlarm is static and package-visible so that RingingTest can seed alarms the same way.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the alarm list. */
@RunWith(RobolectricTestRunner.class)
public class GirlsAlarmTest {

    /**
     * The Robolectric application context, used for settings, system services and string
     * resources, so every read and write in a test goes to the same stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes hour, minutes and the on flag for one alarm id and commits. The second constructor
     * argument is always 0 here. Commit is what makes the values visible to a new AlarmSettings,
     * which every later read relies on.
     */
    static void setAlarm(Context context, int id, int hour, int minutes, boolean on) {
        AlarmSettings settings = new AlarmSettings(context, id, 0);
        settings.setHour(hour);
        settings.setMinutes(minutes);
        settings.setAlarmOn(on);
        settings.commit();
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so this matches a row index only
     * while the list is unscrolled and all five rows are on screen, as they are after setup.
     */
    private static View row(Activity activity, int position) {
        return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void tickingARowSchedulesTheAlarmAndUntickingCancelsIt() {
        // Alarm 2 starts off at 6:30, so the first click below turns it on and the second turns it
        // off again.
        setAlarm(context, 2, 6, 30, false);
        Activity activity = Robolectric.buildActivity(GirlsAlarm.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // One row per entry of DEFAULT_ALARM_NAME, labelled in that order. Row 2 shows the never
        // text for its days and 6:30 in 12-hour form with AM.
        assertEquals(5, list.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(AlarmSettings.DEFAULT_ALARM_NAME[i], ((TextView) row(activity, i).findViewById(R.id.Label)).getText().toString());
        }
        assertEquals(context.getString(R.string.never), ((TextView) row(activity, 2).findViewById(R.id.DaysOfWeek)).getText().toString());
        assertEquals("6:30 AM", ((TextView) row(activity, 2).findViewById(R.id.TimeDisplay)).getText().toString());

        CheckBox box = (CheckBox) row(activity, 2).findViewById(R.id.CheckBox);
        // Ticking saves the on flag and schedules one alarm at getNextAlarmTime. Its broadcast
        // carries alarm_id 2 and SNOOZE_NUM 0, and one notification is posted.
        box.performClick();
        assertTrue(new AlarmSettings(context, 2, 0).getAlarmOn());
        ShadowAlarmManager.ScheduledAlarm alarm = RingingTest.alarmManager(context).getNextScheduledAlarm();
        assertEquals(new AlarmSettings(context, 2, 0).getNextAlarmTime(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(2, fired.getIntExtra("alarm_id", -1));
        assertEquals(0, fired.getIntExtra("SNOOZE_NUM", -1));
        assertEquals(1, shadowOf(notifications()).size());

        // Unticking undoes every effect: the flag is off, AlarmManager holds nothing and the
        // notification is gone.
        box.performClick();
        assertFalse(new AlarmSettings(context, 2, 0).getAlarmOn());
        assertNull(RingingTest.alarmManager(context).peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tickingIsRefusedWhenAnotherAlarmThatIsOnHasTheSameTime() {
        // Alarm 0 is on at 7:00, so ticking alarm 1 at the same time is refused. Alarm 3 also has
        // 7:00 but is off and plays no part in the refusal.
        setAlarm(context, 0, 7, 0, true);
        setAlarm(context, 1, 7, 0, false);
        setAlarm(context, 3, 7, 0, false);
        Activity activity = Robolectric.buildActivity(GirlsAlarm.class).setup().get();

        CheckBox box = (CheckBox) row(activity, 1).findViewById(R.id.CheckBox);
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(new AlarmSettings(context, 1, 0).getAlarmOn());
        assertEquals(context.getString(R.string.time_alarm_setting), ShadowToast.getTextOfLatestToast());

        // an alarm that is off does not block: with alarm 0 off, alarms 1 and 3 may share 7:00
        setAlarm(context, 0, 7, 0, false);
        // timeSettingCheck(context, id) is called directly, without the UI. It returns true once
        // no alarm that is on shares alarm 1's time. A five-minute difference (alarm 3 on at 7:05)
        // is not a clash either.
        assertTrue(GirlsAlarm.timeSettingCheck(context, 1));
        setAlarm(context, 3, 7, 5, true);
        assertTrue(GirlsAlarm.timeSettingCheck(context, 1));
    }

    @Test
    public void tappingARowOpensItsEditScreen() {
        Activity activity = Robolectric.buildActivity(GirlsAlarm.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The view, position and id are all 3, and the edit screen receives the position as
        // alarm_id.
        list.performItemClick(row(activity, 3), 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("alarm_id", -1));
    }
}
