/*
 * End-to-end tests of an alarm going off. alarmInAnHour seeds and schedules an alarm, and ring()
 * delivers its broadcast to AlarmReceiver, checks what it starts, runs SetAlarmService and builds
 * the ringing screen. Tests then press the screen's buttons and check sound, vibration, the wake
 * lock, snooze scheduling, the stored on flag and the PictureActivity that follows. Sound counts
 * as on while the music stream sits at its maximum volume. Pictures are compared by centre-pixel
 * colour with the decoded asset, which needs NATIVE graphics so bitmaps hold real pixels.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;

/** Jobs 6, 7 and 9: an alarm rings, is stopped or snoozed and released, and the picture screen follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingingTest {

    /**
     * Typed as Application so shadowOf gives the shadow that records started services and
     * activities.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        context.getContentResolver().getType(GirlsData.Columns.CONTENT_URI);
        // the host's part: every melody and voice can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * Shared with GirlsAlarmTest for reading the scheduled alarms.
     */
    static ShadowAlarmManager alarmManager(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Sets a one-time alarm an hour from now, turns it on as the list does and returns the broadcast AlarmManager holds. */
    static Intent alarmInAnHour(Context context, int id, boolean snooze) {
        // Seconds are dropped when hour and minute are taken, so the alarm falls within the coming
        // hour. At 23:30 it wraps to 0:30, which next-time calculation puts on the next day
        // because 0:30 today has passed.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, 1);
        GirlsAlarmTest.setAlarm(context, id, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
        AlarmSettings settings = new AlarmSettings(context, id, 0);
        // setAlarm does not touch the snooze flag, so it is set here. updateAlarmTime then
        // schedules from the stored settings, and the assertion confirms the earliest alarm is
        // this one.
        settings.setAlarmSnoozeOn(snooze);
        settings.commit();
        SetAlarm.updateAlarmTime(context);
        // peek leaves the alarm queued, so later checks can still see it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager(context).peekNextScheduledAlarm();
        assertEquals(new AlarmSettings(context, id, 0).getNextAlarmTime(), alarm.getTriggerAtMs());
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /** Delivers the broadcast, runs the service it starts and opens the screen it starts. */
    static ActivityController<AlarmNotifActivity> ring(Application context, Intent broadcast) {
        // The receiver is called directly. The screen intent must carry the broadcast's alarm_id;
        // its default of -2 differs from the broadcast's -1 so that two missing extras cannot
        // match.
        new AlarmReceiver().onReceive(context, broadcast);
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(SetAlarmService.class.getName(), service.getComponent().getClassName());
        Intent screen = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmNotifActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(broadcast.getIntExtra("alarm_id", -1), screen.getIntExtra("alarm_id", -2));
        // The service runs before the screen is built, so the snooze it schedules is already in
        // AlarmManager when the screen sets up.
        Robolectric.buildService(SetAlarmService.class, service).startCommand(0, 1);
        return Robolectric.buildActivity(AlarmNotifActivity.class, screen).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean ringing() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void theBroadcastOpensTheRingingScreenWithPictureMessageGaugeSoundAndVibration() throws Exception {
        Intent broadcast = alarmInAnHour(context, 1, true);
        // Read before ringing, because the first snooze is timed from this base.
        long base = new AlarmSettings(context, 1, 0).getNextAlarmTime();
        AlarmNotifActivity screen = ring(context, broadcast).get();
        // Runs work posted to the main thread, so the picture and gauge are set before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // buffer1 holds the raw asset bytes, and the shown picture's centre colour matches the
        // decoded asset.
        assertArrayEquals(DisplayTypeTest.asset("data/mikoto_a_01.png"), SetApplicationData.buffer1);
        assertEquals(colour("data/mikoto_a_01.png"), shown(screen, R.id.Picture));
        assertNotNull(((ImageView) screen.findViewById(R.id.ImageView02)).getDrawable());
        assertEquals("おはよう！朝だよ♪", text(screen, R.id.TextViewQuestion));
        assertEquals(context.getString(R.string.stop_alarm), text(screen, R.id.Button01));
        // While ringing, only the stop button is offered.
        assertEquals(View.GONE, screen.findViewById(R.id.Button02).getVisibility());
        assertTrue(ringing());
        assertTrue(vibrating());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the service has put the first snooze in AlarmManager: base time + 5 minutes
        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager(context).peekNextScheduledAlarm();
        // The first snooze is base plus 5 minutes and carries SNOOZE_NUM 1.
        assertEquals(base + 5 * 60000L, snooze.getTriggerAtMs());
        assertEquals(1, shadowOf(snooze.operation).getSavedIntent().getIntExtra("SNOOZE_NUM", -1));
        Screens.shot(screen.getWindow().getDecorView(), "ringing");

        // Stopping ends both the sound and the vibration.
        screen.findViewById(R.id.Button01).performClick();
        assertFalse(ringing());
        assertFalse(vibrating());
    }

    @Test
    public void aFirstRingBroadcastOlderThanThirtySecondsIsDropped() {
        // The broadcast's ALARM_TIME is 31 seconds old and SNOOZE_NUM is 0, so the receiver starts
        // neither the screen nor the service.
        Intent stale = new Intent(context, AlarmReceiver.class).putExtra("alarm_id", 0).putExtra("SNOOZE_NUM", 0)
                .putExtra("ALARM_TIME", System.currentTimeMillis() - 31000);
        new AlarmReceiver().onReceive(context, stale);
        assertNull(shadowOf(context).getNextStartedActivity());
        assertNull(shadowOf(context).getNextStartedService());

        // a snooze ring of the same age still rings
        new AlarmReceiver().onReceive(context, stale.putExtra("SNOOZE_NUM", 2));
        // putExtra changed the same intent in place, so only SNOOZE_NUM differs, and this ring
        // goes ahead.
        assertEquals(AlarmNotifActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notReleaseSnoozesAndReleaseSwitchesTheOneTimeAlarmOffAndShowsThePictures() throws Exception {
        // the picture screen opened without extras before any rate is stored sets up nothing, and still closes
        Robolectric.buildActivity(PictureActivity.class).setup().pause().stop().destroy();
        // Alarm 2 rings with snooze on, so stopping it leads to the release question.
        ActivityController<AlarmNotifActivity> controller = ring(context, alarmInAnHour(context, 2, true));
        AlarmNotifActivity screen = controller.get();

        // Back stops the ring as the stop button does
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After Back, the screen asks whether to release the snooze: Button01 releases it and
        // Button02 keeps it.
        assertFalse(ringing());
        assertEquals(context.getString(R.string.snooze_cancel), text(screen, R.id.TextViewQuestion));
        assertEquals(context.getString(R.string.release), text(screen, R.id.Button01));
        assertEquals(context.getString(R.string.not_release), text(screen, R.id.Button02));

        // Keeping the snooze shows the snoozing text, turns Button01 into snooze stop and leaves
        // the snooze scheduled.
        screen.findViewById(R.id.Button02).performClick();
        assertEquals(context.getString(R.string.snoozing), text(screen, R.id.TextViewQuestion));
        assertEquals(context.getString(R.string.snooze_stop), text(screen, R.id.Button01));
        assertNotNull(alarmManager(context).peekNextScheduledAlarm());

        // Snooze stop releases the alarm. Nothing stays scheduled, the one-time alarm is switched
        // off, its notification is gone, and PictureActivity is started with the wake-up rate in
        // SuguOki.
        screen.findViewById(R.id.Button01).performClick();
        assertNull(alarmManager(context).peekNextScheduledAlarm());
        assertFalse(new AlarmSettings(context, 2, 0).getAlarmOn());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        Intent pictures = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), pictures.getComponent().getClassName());
        // the ring is an hour away, so the wake-up rate is 0
        assertEquals(context.getString(R.string.pic_index_previ) + 0 + context.getString(R.string.pic_index_later),
                pictures.getStringExtra("SuguOki"));
        // The ringing screen is torn down before the picture screen is built from its intent.
        controller.pause().stop().destroy();

        Activity picture = Robolectric.buildActivity(PictureActivity.class, pictures).setup().get();
        assertEquals(pictures.getStringExtra("SuguOki"), text(picture, R.id.TextViewOhaa));
        // picture1 shows the later image, mikoto_a_35, and picture2 shows the first, mikoto_a_01,
        // with the rate text from the extra.
        assertEquals(colour("data/mikoto_a_35.png"), shown(picture, R.id.picture1));
        assertEquals(colour("data/mikoto_a_01.png"), shown(picture, R.id.picture2));
        Screens.shot(picture.getWindow().getDecorView(), "picture");

        // opened again without extras, it shows the same pictures with the stored rate, the pop-up hidden, and flips
        PictureActivity again = Robolectric.buildActivity(PictureActivity.class).setup().get();
        assertEquals(colour("data/mikoto_a_35.png"), shown(again, R.id.picture1));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.FrameLayoutPopUp_pic).getVisibility());
        // A negative x velocity counts as a fling and starts a Rotate3dAnimation on the container.
        again.onFling(null, null, -1000, 0);
        assertTrue(again.findViewById(R.id.container).getAnimation() instanceof Rotate3dAnimation);
    }

    @Test
    public void aSnoozeRingShowsThePictureAndGaugeOfItsStage() throws Exception {
        alarmInAnHour(context, 0, true);
        long base = new AlarmSettings(context, 0, 0).getNextAlarmTime();
        // what SetAlarmService does when snooze 1 rings
        SetAlarm.setSnooze(context, 0, 2);
        // setSnooze(context, 0, 2) queues snooze 2 directly, and its saved broadcast is rung.
        Intent secondSnooze = shadowOf(alarmManager(context).peekNextScheduledAlarm().operation).getSavedIntent();
        AlarmNotifActivity screen = ring(context, secondSnooze).get();
        // Ringing snooze 2 makes the service queue snooze 3 at the default 5-minute step: base
        // plus 15 minutes. Snooze 2 shows mikoto_a_03.
        assertEquals(base + 15 * 60000L, alarmManager(context).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(colour("data/mikoto_a_03.png"), shown(screen, R.id.Picture));
        // 10 of the 25 snooze minutes have passed: stage 5 of the gauge, bar10_04
        Bitmap gauge = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ImageView02)).getDrawable()).getBitmap();
        // Gauges are compared by the share of full-coloured rows within 0.03, not pixel by pixel.
        assertEquals(filled(BitmapFactory.decodeResource(context.getResources(), R.drawable.bar10_04)), filled(gauge), 0.03);
        screen.findViewById(R.id.Button01).performClick();

        // the interval changed to 7 minutes during the chain: snooze 4 comes 28 of the 25 minutes in, and the gauge is full
        AlarmSettings settings = new AlarmSettings(context, 0, 0);
        settings.setAlarmSnoozeInterval(7);
        settings.commit();
        // Snooze 4 is queued after the interval changed to 7 minutes, and its broadcast is rung.
        SetAlarm.setSnooze(context, 0, 4);
        screen = ring(context, shadowOf(alarmManager(context).peekNextScheduledAlarm().operation).getSavedIntent()).get();
        gauge = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ImageView02)).getDrawable()).getBitmap();
        // A full gauge: every row of the centre column has the full-bar colour.
        assertEquals(1.0, filled(gauge), 0.03);
        screen.findViewById(R.id.Button01).performClick();
    }

    /** The share of the bar's height that has the colour of a full bar. */
    private double filled(Bitmap bar) {
        // The full colour is the centre pixel of bar10_10. Rows of the middle column with that
        // colour are counted and divided by the height, giving a value from 0 to 1.
        int full = centre(BitmapFactory.decodeResource(context.getResources(), R.drawable.bar10_10));
        int rows = 0;
        for (int y = 0; y < bar.getHeight(); y++) {
            rows += bar.getPixel(bar.getWidth() / 2, y) == full ? 1 : 0;
        }
        return rows / (double) bar.getHeight();
    }

    @Test
    public void stopWithSnoozeOffGoesStraightToThePicturesWithTheWakeUpRate() {
        // With snooze off, stopping skips the release question. The window is moved after ringing
        // so that the rate read at stop is 80.
        ActivityController<AlarmNotifActivity> controller = ring(context, alarmInAnHour(context, 3, false));
        // one minute into a five-minute ring window: 100 - 1/5 of 100 = 80 (the rate goes by time of day,
        // so a window that starts before midnight would give 0)
        AlarmSettings settings = new AlarmSettings(context, 3, 0);
        long now = System.currentTimeMillis();
        settings.setAlarmStertTime(now - 60000L);
        settings.setAlarmEndTime(now + 4 * 60000L);
        settings.commit();

        // Stopping goes straight to the pictures and switches the one-time alarm off.
        controller.get().findViewById(R.id.Button01).performClick();
        Intent pictures = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(context.getString(R.string.pic_index_previ) + "80" + context.getString(R.string.pic_index_later),
                pictures.getStringExtra("SuguOki"));
        assertFalse(new AlarmSettings(context, 3, 0).getAlarmOn());
    }

    @Test
    public void thePictureScreenFlipsPlaysTheVoiceCachesTheImagesAndTheAlarmRingsAgain() throws Exception {
        // Voice on and every day repeat are set before alarmInAnHour. setAlarm leaves both
        // untouched, so the alarm repeats.
        AlarmSettings settings = new AlarmSettings(context, 4, 0);
        settings.setAlarmVoiceFlg(true);
        settings.setDaysOfWeek(DefineGirlsAlarm.EVERYDAY_VALUE);
        settings.commit();
        Intent broadcast = alarmInAnHour(context, 4, false);
        // Two rounds: the second rings with the broadcast that was rescheduled after the first,
        // which shows the repeat is rescheduled.
        for (int ring = 0; ring < 2; ring++) {
            ActivityController<AlarmNotifActivity> controller = ring(context, broadcast);
            assertEquals("おはよう！朝だよ♪", text(controller.get(), R.id.TextViewQuestion));
            assertTrue(ringing());
            controller.get().findViewById(R.id.Button01).performClick();
            Intent pictures = shadowOf(controller.get()).getNextStartedActivity();
            controller.pause().stop().destroy();
            // an alarm that repeats is back in AlarmManager for its next time
            ShadowAlarmManager.ScheduledAlarm next = alarmManager(context).peekNextScheduledAlarm();
            assertEquals(new AlarmSettings(context, 4, 0).getNextAlarmTime(), next.getTriggerAtMs());
            broadcast = shadowOf(next.operation).getSavedIntent();

            ActivityController<PictureActivity> pictureController = Robolectric.buildActivity(PictureActivity.class, pictures).setup();
            PictureActivity picture = pictureController.get();
            // The picture screen plays the voice, seen as the music stream at maximum volume.
            assertTrue("the wake-up voice plays", ringing());
            Intent service = shadowOf(context).getNextStartedService();
            assertEquals(WeekHerImageService.class.getName(), service.getComponent().getClassName());
            // IMAGE1 is first set to a blank 1×1 bitmap, so the colour check below shows that the
            // service wrote both cache entries.
            ImageCache.setBitMap(ImageCache.IMAGE1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            Robolectric.buildService(WeekHerImageService.class, service).startCommand(0, 1);
            assertEquals(colour("data/mikoto_a_01.png"), centre(ImageCache.getBitMap(ImageCache.IMAGE1)));
            assertEquals(colour("data/mikoto_a_35.png"), centre(ImageCache.getBitMap(ImageCache.IMAGE2)));

            // The pop-up button hides the pop-up.
            picture.findViewById(R.id.Button_pic).performClick();
            assertEquals(View.INVISIBLE, picture.findViewById(R.id.FrameLayoutPopUp_pic).getVisibility());

            picture.onFling(null, null, -1000, 0);
            View container = picture.findViewById(R.id.container);
            Animation turn = container.getAnimation();
            assertTrue(turn instanceof Rotate3dAnimation);
            // what View.draw does with a new animation, then its last frame (the host's Camera draws no turn)
            turn.initialize(container.getWidth(), container.getHeight(), container.getWidth(), container.getHeight());
            Transformation half = new Transformation();
            turn.getTransformation(0, half);
            turn.getTransformation(1000, half);
            // Running posted work lets the end of the turn swap the pictures: picture1 is gone,
            // picture2 shows, and a new animation replaces the finished one.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, picture.findViewById(R.id.picture1).getVisibility());
            assertEquals(View.VISIBLE, picture.findViewById(R.id.picture2).getVisibility());
            assertTrue(container.getAnimation() != turn);

            // Pausing finishes the picture screen and stops the voice.
            pictureController.pause();
            assertTrue(picture.isFinishing());
            assertFalse(ringing());
        }
    }

    /**
     * Middle pixel, rounding down, for example (2, 2) in a 4×4 bitmap.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour in the middle of the picture an ImageView shows; the placeholders are solid. */
    static int shown(Activity activity, int id) {
        // The ImageView must hold a BitmapDrawable, or the cast fails.
        return centre(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap());
    }

    static int colour(String asset) throws Exception {
        // Decodes the asset's bytes and returns the centre colour, comparable with shown().
        byte[] bytes = DisplayTypeTest.asset(asset);
        return centre(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
