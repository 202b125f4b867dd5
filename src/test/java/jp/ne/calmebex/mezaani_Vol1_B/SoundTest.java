/*
 * Tests how SetResouceService loads an alarm's pictures and voices into SetApplicationData, and
 * how AlertAlarmManager plays sound and vibrates under each ringer mode. setUp gives every media
 * source a 30-second length with no preparation delay and records each MediaPlayer created. It
 * also sets the music stream to 3, the level that a stop must restore. The helpers store manner,
 * vibration, voice and volume in AlarmSettings before a manager is built, and judge playback by
 * the latest player and vibration by the Vibrator shadow.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 15 and 16: the alarm resources service, and sound and vibration under each ringer mode. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Filled by the create listener in setUp. The last entry is the player the latest alert made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The returned type is discarded; the call only reaches the provider behind GirlsData's
        // content URI before the test starts.
        context.getContentResolver().getType(GirlsData.Columns.CONTENT_URI);
        // MediaInfo(30000, 0) means a 30000 ms duration and no preparation delay, so players are
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Volume 3 is the baseline that alertStop must put back on the music stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    }

    private void loadResources(int id, int snoozeNum) {
        Robolectric.buildService(SetResouceService.class,
                new Intent().putExtra("alarm_id", id).putExtra("SNOOZE_NUM", snoozeNum)).startCommand(0, 1);
    }

    /** The voice file an asset descriptor opened, told by where it starts in the package. */
    private String voice(AssetFileDescriptor descriptor) throws Exception {
        // An AssetFileDescriptor carries no file name. The voice is matched by the start offset
        // its asset has inside the package, and null comes back when no file under voice/ matches.
        for (String name : context.getAssets().list("voice")) {
            if (context.getAssets().openFd("voice/" + name).getStartOffset() == descriptor.getStartOffset()) {
                return name;
            }
        }
        return null;
    }

    private AlertAlarmManager alarm(int id, boolean manner, boolean vibe, boolean voice) {
        AlarmSettings settings = new AlarmSettings(context, id, 0);
        settings.setAlarmManner(manner);
        settings.setAlarmVibeOn(vibe);
        settings.setAlarmVoiceFlg(voice);
        settings.setAlarmVolume(3);
        // Committed before the manager is constructed so that the manager reads these values.
        settings.commit();
        return new AlertAlarmManager(context, id);
    }

    private boolean playing() {
        // Only the newest player is checked; with no player created yet the answer is false.
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void theServiceLoadsTheStagePicturesAndTheVoicesOfThatAlarm() throws Exception {
        AlarmSettings settings = new AlarmSettings(context, 2, 0);
        settings.setAlarmVoiceFlg(true);
        settings.commit();
        // a voice of the picture shown, and a wake-up voice of the display type (the voices are drawn at random)
        Set<String> voices = new HashSet<>();
        Set<String> wakeUpVoices = new HashSet<>();
        // Voices are drawn at random, so twelve loads collect the names seen and the test can only
        // check which names never appear.
        for (int load = 0; load < 12; load++) {
            loadResources(2, 1);
            voices.add(voice(SetApplicationData.assetFileDescritor1));
            wakeUpVoices.add(voice(SetApplicationData.assetFileDescritor2));
        }
        assertArrayEquals(DisplayTypeTest.asset("data/mikoto_a_02.png"), SetApplicationData.buffer1);
        assertArrayEquals(DisplayTypeTest.asset("data/mikoto_a_35.png"), SetApplicationData.buffer2);
        assertFalse(voices.toString(), voices.contains("voice01.wav"));
        assertFalse(wakeUpVoices.toString(), wakeUpVoices.contains("voice04.wav"));

        // a voice type of its own: one of that stage's three voices
        settings.setAlarmVoiceType("ボイスおまかせモード");
        settings.commit();
        voices.clear();
        for (int load = 0; load < 12; load++) {
            loadResources(2, 5);
            voices.add(voice(SetApplicationData.assetFileDescritor1));
        }
        // Snooze number 5 selects a different stage picture from the earlier loads at snooze 1.
        assertArrayEquals(DisplayTypeTest.asset("data/mikoto_a_06.png"), SetApplicationData.buffer1);
        assertFalse(voices.toString(), voices.contains("voice03.wav"));

        // with voice off only the pictures change
        settings.setAlarmVoiceFlg(false);
        settings.commit();
        AssetFileDescriptor before = SetApplicationData.assetFileDescritor1;
        loadResources(2, 0);
        assertArrayEquals(DisplayTypeTest.asset("data/mikoto_a_01.png"), SetApplicationData.buffer1);
        // Reference identity: with voice off the service leaves the earlier descriptor object
        // untouched.
        assertTrue(before == SetApplicationData.assetFileDescritor1);
    }

    @Test
    public void alertPlaysLoudAndVibratesInNormalModeAndStopPutsTheVolumeBack() {
        // Alarm 0 with manner off, vibration on and voice off.
        AlertAlarmManager manager = alarm(0, false, true, false);
        manager.alertAlarm(30000L);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The alert raises the music stream to its maximum, and the player volume is that maximum
        // times ALARM_VOLUMES at the stored index 3.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max * DefineGirlsAlarm.ALARM_VOLUMES[3], shadowOf(player).getLeftVolume(), 0.001f);
        assertTrue(vibrating());
        assertArrayEquals(DefineGirlsAlarm.VIBE_PATTERN[0], shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        manager.setVolume(6);
        assertEquals(max * DefineGirlsAlarm.ALARM_VOLUMES[6], shadowOf(player).getLeftVolume(), 0.001f);

        manager.alertStop();
        assertFalse(vibrating());
        // END is the state of a released player; the stream returns to the 3 set in setUp.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // a second alert of the same manager, as a snooze, plays at the same level
        manager.alertAlarm(30000L);
        assertEquals(max * DefineGirlsAlarm.ALARM_VOLUMES[3], shadowOf(players.get(players.size() - 1)).getLeftVolume(), 0.001f);
        manager.alertStop();
        // A second stop in a row must not throw.
        manager.alertStop();
    }

    @Test
    public void vibrateAndSilentModesSilenceTheAlertUnlessMannerModeIsIgnored() {
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        AlertAlarmManager manager = alarm(1, false, true, false);
        manager.alertAlarm(30000L);
        assertFalse(playing());
        // In vibrate mode nothing plays, the stream stays at 3 and the vibrator still runs.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(vibrating());
        manager.alertStop();

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        manager = alarm(1, false, false, false);
        manager.alertAlarm(30000L);
        assertFalse(playing());
        assertFalse(vibrating());

        // the melody preview plays only in normal mode, whatever the manner setting
        manager = alarm(1, true, false, false);
        manager.alertAlarmPlay();
        assertFalse(playing());

        // with the manner setting on the ringer mode is not asked
        manager.alertAlarm(30000L);
        assertTrue(playing());
        manager.alertStop();
        assertFalse(playing());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        manager.alertAlarmPlay();
        assertTrue(playing());
        manager.alertStop();
    }

    @Test
    public void theWakeUpVoiceAndTheVoicePreviewPlayOnce() throws Exception {
        AlarmSettings settings = new AlarmSettings(context, 3, 0);
        settings.setAlarmVoiceFlg(true);
        settings.commit();
        loadResources(3, 0);
        AlertAlarmManager manager = alarm(3, false, false, true);
        // Plays the wake-up voice loaded by loadResources above, once and without looping.
        manager.wakeUpAlarm();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertFalse(player.isLooping());
        manager.alertStop();
        assertFalse(player.isPlaying());

        manager.wakeUpAlarmTest(context.getAssets().openFd("voice/voice04.wav"));
        assertTrue(playing());
        manager.alertStop();

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The voice preview is silent when the ringer mode is vibrate.
        manager.wakeUpAlarmTest(context.getAssets().openFd("voice/voice04.wav"));
        assertFalse(playing());
    }
}
