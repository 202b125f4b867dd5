/*
 * Robolectric tests for the ten rows of the alarm edit screen. Each test taps a row, answers its
 * dialog, then checks the stored AlarmSettings and the row's sub-label; one test reopens the
 * screen to show the values reload. The helpers that act (tapRow, subLabel, choose, press) idle
 * the main looper afterwards, so posted work and list layout finish before assertions, and tapRow
 * and subLabel are also used by the display-type tests. Further tests cover the volume preview,
 * the three melody sources, a missing music plug-in, confirming without a tap, repeat masks, time
 * clashes, the tweet length cap and snooze saving. The tall screen qualifier gives the list room
 * to create all ten row views.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 3: the ten rows of the edit screen and their dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class EditActivityTest {

    /**
     * The same application context the activities use, so AlarmSettings built here read what the
     * screen saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds and fully starts the edit screen for one alarm id, passed under the key alarm_id.
     */
    static EditActivity open(int alarmId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("alarm_id", alarmId);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /**
     * Clicks a row through the ListView's item-click path, as a user tap would, then idles so any
     * dialog or started activity is in place.
     */
    static void tapRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row shows its current value in its SubLabel view.
     */
    static String subLabel(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(position).findViewById(R.id.SubLabel)).getText().toString();
    }

    /**
     * The most recently shown dialog, cast to AlertDialog; call it only after a row has opened
     * such a dialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Taps a dialog list item by position; the click listener does not need a real view.
     */
    static void choose(AlertDialog dialog, int item) {
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowChangesItsSettingAndTheScreenShowsItAgain() {
        EditActivity edit = open(1);
        // Row positions tapped below: 0 on/off, 1 time, 2 display type, 3 volume, 4 melody, 5
        // repeat, 6 snooze, 7 vibration, 8 manner mode, 9 tweet.
        assertEquals(10, ((ListView) edit.findViewById(android.R.id.list)).getCount());

        // 1 time
        tapRow(edit, 1);
        // Row 1 opens a time picker, and the test calls onTimeSet itself instead of turning its
        // wheels.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        edit.onTimeSet(null, 6, 45);
        // The time shows in 12-hour form with an AM marker.
        assertEquals("6:45 AM", subLabel(edit, 1));
        // 0 on/off
        tapRow(edit, 0);
        AlarmSettings saved = new AlarmSettings(context, 1, 0);
        // Tapping row 0 switched the alarm on and scheduled it, and the scheduled trigger must
        // equal the saved next alarm time.
        assertTrue(saved.getAlarmOn());
        assertEquals(saved.getNextAlarmTime(), shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
        // 5 repeat: weekdays
        tapRow(edit, 5);
        // Choosing weekdays and pressing OK shows the five day characters from Monday to Friday.
        choose(dialog(), DefineGirlsAlarm.REPEAT_WEEKDAY_INDEX);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("月火水木金", subLabel(edit, 5));
        // 6 snooze interval 5 -> 7
        tapRow(edit, 6);
        SnoozePicker picker = (SnoozePicker) dialog().findViewById(R.id.interval);
        picker.findViewById(R.id.increment).performClick();
        picker.findViewById(R.id.increment).performClick();
        // The picker label is the full-width digit from SNOOZE_SETTING_VALUE, while the row's
        // sub-label uses an ordinary digit followed by the interval string.
        assertEquals("７", ((TextView) picker.findViewById(R.id.timepicker_input)).getText().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("7" + context.getString(R.string.interval), subLabel(edit, 6));
        // 7 vibration pattern 3, previewed while chosen
        tapRow(edit, 7);
        choose(dialog(), 2);
        // Choosing a pattern plays it right away as a preview, before OK.
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The sub-label counts patterns from 1, so item 2 reads as pattern 3.
        assertEquals(context.getString(R.string.pattern) + "3", subLabel(edit, 7));
        // 8 manner mode
        tapRow(edit, 8);
        // 9 tweet text
        tapRow(edit, 9);
        ((EditText) dialog().findViewById(R.id.dialog_tweet_setting_EditText01)).setText("起きた！");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("起きた！", subLabel(edit, 9));

        // leaving and reopening shows the saved values
        EditActivity again = open(1);
        // The second screen loads from storage, which shows the values were saved and not only
        // held by the first screen.
        assertEquals("6:45 AM", subLabel(again, 1));
        assertEquals("月火水木金", subLabel(again, 5));
        assertEquals("7" + context.getString(R.string.interval), subLabel(again, 6));
        assertEquals(context.getString(R.string.pattern) + "3", subLabel(again, 7));
        assertEquals("起きた！", subLabel(again, 9));
        saved = new AlarmSettings(context, 1, 0);
        assertTrue(saved.getAlarmOn());
        // After the single tap on row 8, manner mode reads off and vibration reads on.
        assertFalse(saved.getAlarmMannerOn());
        assertTrue(saved.getAlarmVibeOn());
    }

    @Test
    public void volumeDialogPreviewsAndSavesTheLevel() {
        AlarmSettings settings = new AlarmSettings(context, 0, 0);
        // Registers the saved melody with the media shadow so the preview can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(settings.getAlarmMelodyUri())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 3 is the level the dialog must restore once it closes.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        EditActivity edit = open(0);
        tapRow(edit, 3);
        AlertDialog dialog = dialog();
        ImageView picture = (ImageView) dialog.findViewById(R.id.VolumePicture);
        // The dialog opens on the picture for the stored level, volume04 here.
        assertEquals(R.drawable.volume04, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // the preview plays: the music stream is raised to its maximum while it runs
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // all six stars show whole, and a touch on the second sets level 2
        RatingBar bar = (RatingBar) dialog.findViewById(R.id.VolumeBar);
        // Star width comes from the progress drawable; the bar must be at least six stars wide so
        // that a touch at 1.5 star widths lands in the second star.
        int star = bar.getProgressDrawable().getIntrinsicWidth();
        assertTrue(bar.getWidth() >= 6 * star);
        long now = SystemClock.uptimeMillis();
        // Down and up at x = 1.5 star widths, mid height, rate the bar 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, star * 1.5f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, star * 1.5f, bar.getHeight() / 2f, 0));
        // The picture follows the rating while the dialog is open.
        assertEquals(R.drawable.volume02, shadowOf(picture.getDrawable()).getCreatedFromResId());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, new AlarmSettings(context, 0, 0).getAlarmVolume());
        assertEquals(context.getString(R.string.volume_level) + " 2", subLabel(edit, 3));
        // After OK the music stream is back at the 3 set before the dialog.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void melodyComesFromThePickerThePlugInOrAVoiceType() {
        EditActivity edit = open(0);
        // system ringtone picker
        tapRow(edit, 4);
        // Item 0 starts the system ringtone picker, and its result is delivered back through
        // receiveResult.
        choose(dialog(), 0);
        Intent picker = shadowOf(edit).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Any URI the screen may play has to be registered with the media shadow first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked ringtone URI is stored as its string form.
        assertEquals(tone.toString(), new AlarmSettings(context, 0, 0).getAlarmMelodyUri());

        // music plug-in answering with a content URI
        tapRow(edit, 4);
        // Item 1 starts the music plug-in activity by its explicit class name.
        choose(dialog(), 1);
        Intent music = shadowOf(edit).getNextStartedActivity();
        assertEquals("jp.ne.calmebex.girlsMusic.MusicPicker", music.getComponent().getClassName());
        Uri song = Uri.parse("content://media/external/audio/media/3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The plug-in returns the song URI as the intent data, not as an extra.
        shadowOf(edit).receiveResult(music, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals(song.toString(), new AlarmSettings(context, 0, 0).getAlarmMelodyUri());
        // A music pick clears the voice flag.
        assertFalse(new AlarmSettings(context, 0, 0).getAlarmVoiceFlg());

        // voice type from the database
        tapRow(edit, 4);
        // Item 2 opens a second list of voice types; its item 1 is saved as the voice type, with
        // the voice flag set, and shown as the row label.
        choose(dialog(), 2);
        choose(dialog(), 1);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlarmSettings settings = new AlarmSettings(context, 0, 0);
        assertEquals("ボイスおまかせモード", settings.getAlarmVoiceType());
        assertTrue(settings.getAlarmVoiceFlg());
        assertEquals("ボイスおまかせモード", subLabel(edit, 4));
    }

    @Test
    public void missingMusicPlugInShowsTheToastAndLeavesTheRingVolume() {
        // checkActivities(true) makes Robolectric reject an activity no app resolves, so starting
        // the plug-in fails as it would if the plug-in were not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume 1 must still be 1 after the failed attempt.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        EditActivity edit = open(0);
        tapRow(edit, 4);
        choose(dialog(), 1);
        assertEquals(context.getString(R.string.edit_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void setWithoutATapKeepsTheMarkedChoice() {
        AlarmSettings settings = new AlarmSettings(context, 1, 0);
        // Weekdays, pattern index 2 and a voice type are stored first, so each dialog opens with
        // them marked.
        settings.setAlarmRepeat(DefineGirlsAlarm.REPEAT_WEEKDAY_INDEX);
        settings.setDaysOfWeek(DefineGirlsAlarm.WEEKDAY_VALUE);
        settings.setAlarmVibePattern(2);
        settings.setAlarmVoiceType("ボイスおまかせモード");
        settings.commit();
        EditActivity edit = open(1);
        tapRow(edit, 5);
        // OK with no item tapped must keep the marked value, not reset it.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tapRow(edit, 7);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        tapRow(edit, 4);
        // The voice list opened and confirmed without a choice keeps the saved voice type.
        choose(dialog(), 2);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        settings = new AlarmSettings(context, 1, 0);
        assertEquals(DefineGirlsAlarm.REPEAT_WEEKDAY_INDEX, settings.getAlarmRepeat());
        assertEquals(DefineGirlsAlarm.WEEKDAY_VALUE, settings.getDaysOfWeekInt());
        assertEquals("月火水木金", subLabel(edit, 5));
        assertEquals(2, settings.getAlarmVibePattern());
        assertEquals("ボイスおまかせモード", settings.getAlarmVoiceType());
    }

    @Test
    public void repeatChoicesSetTheirDayMasks() {
        EditActivity edit = open(2);
        // Choices 0 to 2 map to the everyday, weekday and holiday masks in that order.
        int[] masks = {DefineGirlsAlarm.EVERYDAY_VALUE, DefineGirlsAlarm.WEEKDAY_VALUE, DefineGirlsAlarm.HOLIDAY_VALUE};
        for (int choice = 0; choice < masks.length; choice++) {
            tapRow(edit, 5);
            choose(dialog(), choice);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(masks[choice], new AlarmSettings(context, 2, 0).getDaysOfWeekInt());
        }
        tapRow(edit, 5);
        // The never choice stores NEVER_VALUE and shows the never string.
        choose(dialog(), DefineGirlsAlarm.REPEAT_NEVER_INDEX);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(DefineGirlsAlarm.NEVER_VALUE, new AlarmSettings(context, 2, 0).getDaysOfWeekInt());
        assertEquals(context.getString(R.string.never), subLabel(edit, 5));

        // chosen days: Tuesday and Sunday
        tapRow(edit, 5);
        AlertDialog repeat = dialog();
        // The day-of-week choice opens a second, multi-choice dialog on top of the first.
        choose(repeat, DefineGirlsAlarm.REPEAT_DAY_OF_THE_WEEK_INDEX);
        AlertDialog days = dialog();
        // Days are numbered from Monday at 0, so items 1 and 6 are Tuesday and Sunday and set bits
        // 1 and 6, mask 2 + 64 = 66.
        choose(days, 1);
        choose(days, 6);
        press(days, DialogInterface.BUTTON_POSITIVE);
        // OK on the days dialog also closes the repeat dialog beneath it.
        assertFalse(repeat.isShowing());
        assertEquals((1 << 1) | (1 << 6), new AlarmSettings(context, 2, 0).getDaysOfWeekInt());
        assertEquals("火日", subLabel(edit, 5));
    }

    @Test
    public void aTimeAlreadyUsedByAnAlarmThatIsOnIsRefused() {
        // Alarm 0 is on at 7:00; alarm 3 is off at 8:00.
        GirlsAlarmTest.setAlarm(context, 0, 7, 0, true);
        GirlsAlarmTest.setAlarm(context, 3, 8, 0, false);
        EditActivity edit = open(3);
        // Setting alarm 3 to 7:00 is refused with the clash toast, and its hour stays 8.
        edit.onTimeSet(null, 7, 0);
        assertEquals(context.getString(R.string.time_alarm_setting), ShadowToast.getTextOfLatestToast());
        assertEquals(8, new AlarmSettings(context, 3, 0).getHour());

        // With alarm 3 stored directly at 7:00, the row 0 tap must not switch it on while alarm 0
        // holds that time.
        GirlsAlarmTest.setAlarm(context, 3, 7, 0, false);
        tapRow(edit, 0);
        assertFalse(new AlarmSettings(context, 3, 0).getAlarmOn());

        // ticking the on/off box is refused too, and the redrawn row shows off
        ListView list = (ListView) edit.findViewById(android.R.id.list);
        // The check box takes its own path, separate from the row tap, but is refused the same
        // way; redrawing the list shows the row as off.
        list.getChildAt(0).findViewById(R.id.CheckBox).performClick();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.CheckBox)).isChecked());
        assertFalse(new AlarmSettings(context, 3, 0).getAlarmOn());
        // once the time is free, one tap on the row switches the alarm on
        GirlsAlarmTest.setAlarm(context, 0, 7, 0, false);
        tapRow(edit, 0);
        // With alarm 0 now off, the same single tap switches alarm 3 on.
        assertTrue(new AlarmSettings(context, 3, 0).getAlarmOn());
    }

    @Test
    public void tweetTextIsCutAtThirtyCharacters() {
        EditActivity edit = open(0);
        tapRow(edit, 9);
        ((EditText) dialog().findViewById(R.id.dialog_tweet_setting_EditText01)).setText("1234567890123456789012345678901234");
        // 34 characters go in and only the first 30 are kept.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("123456789012345678901234567890", new AlarmSettings(context, 0, 0).getAlarmTwitterTweet());
    }

    @Test
    public void snoozeSavingSwitchesSnoozeOnWithFiveRepeats() {
        AlarmSettings settings = new AlarmSettings(context, 4, 0);
        settings.setAlarmSnoozeOn(false);
        // Snooze starts off with 2 repeats, so the save below must change both.
        settings.setAlarmSnoozeRepeat(2);
        settings.commit();
        EditActivity edit = open(4);
        tapRow(edit, 6);
        SnoozePicker picker = (SnoozePicker) dialog().findViewById(R.id.interval);
        // Twelve minus presses from the starting value reach the lower clamp of 1.
        for (int i = 0; i < 12; i++) {
            picker.findViewById(R.id.decrement).performClick();
        }
        assertEquals(1, picker.getTextValue());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        settings = new AlarmSettings(context, 4, 0);
        // Saving the interval stores 1 and also turns snooze on with 5 repeats, whatever was
        // stored before.
        assertEquals(1, settings.getAlarmSnoozeInterval());
        assertEquals(5, settings.getAlarmSnoozeRepeat());
        assertTrue(settings.getAlarmSnoozeOn());
    }
}
