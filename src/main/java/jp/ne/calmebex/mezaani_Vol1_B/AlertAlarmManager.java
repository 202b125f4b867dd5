/*
 * Plays and stops one alarm's sound and vibration according to the settings saved for that alarm
 * ID. The constructor reads the volume multiplier, vibration pattern, melody URI and manner and
 * vibration flags once. Each play method builds a new MediaPlayer in the shared mediaPlayer field
 * and drops it when the ringer mode forbids sound. It then saves the music stream level, raises
 * the stream to its maximum and scales the player's own volume. alertStop releases the player and
 * vibrator left in the fields by the most recent play method and restores the saved level;
 * alertAlarm schedules that call itself on a Timer thread, while the other play methods leave it
 * to the caller.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AlertAlarmManager {

	private AlarmSettings alarmSettings;

	private MediaPlayer mediaPlayer = null; // プレイヤー
	/**
	 * Multiplier used instead of the alarm's own volume while a call is not idle; with a stream
	 * maximum of 15 the player volume becomes 15 * 0.002 = 0.03.
	 */
	private static final float IN_CALL_VOLUME = 0.002f;
	/**
	 * Multiplier taken from ALARM_VOLUMES by the alarm's saved volume index; it is multiplied by
	 * the music stream maximum to get the player volume.
	 */
	private float volume;

	private Context context;

	private String melodyUriStr;
	private long[] vibePattern;
	/**
	 * When true, the play methods skip the ringer-mode check and sound plays even in silent or
	 * vibrate mode.
	 */
	private boolean mannerModeFlg;
	private boolean vibeFlg;
	private int mAlarmId;


	private Vibrator vibrator = null; // バイブ

	// Stream volume saved before playback, restored on stop.
	private AudioManager mAudioManager = null;
	/**
	 * -1 until a play method reads the current level; alertStop writes it back only when
	 * mAudioManager is set.
	 */
	private int mMusicStreamVolume = -1;


	/**
	 * If AlarmSettings or an array lookup throws, the exception is printed and the remaining
	 * fields keep their Java defaults: volume 0, no pattern and no URI. vibeFlg is set before the
	 * try, so it stays true when loading fails early.
	 */
	AlertAlarmManager(Context context, int alarmId) {

		vibeFlg = true;

		try{

			alarmSettings = new AlarmSettings(context, alarmId, 0);

			this.context = context;
			// Both saved indexes pick a row of the constant tables; an index outside a table
			// throws and is handled by the catch below.
			volume = DefineGirlsAlarm.ALARM_VOLUMES[alarmSettings.getAlarmVolume()];
			vibePattern = DefineGirlsAlarm.VIBE_PATTERN[alarmSettings.getAlarmVibePattern()];
			melodyUriStr = alarmSettings.getAlarmMelodyUri();
			mannerModeFlg = alarmSettings.getAlarmMannerOn();
			vibeFlg = alarmSettings.getAlarmVibeOn();
			mAlarmId = alarmId;
		}catch(Exception e){

			e.printStackTrace();
		}

	}

	/**
	 * Starts sound and vibration, then stops both after alertLength milliseconds on a Timer
	 * thread.
	 */
	public void alertAlarm(long alertLength) {

		try{

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// The vibrator is only stored here; it starts after the sound logic, and a null field
			// is how later steps and alertStop know vibration is off.
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

			if(!vibeFlg){
				vibrator = null;
			}

			if (mediaPlayer != null) {

				try {
					// With the voice flag off the melody URI is played; with it on, the shared
					// asset descriptor is read by offset and length and then closed once the
					// player holds the data source.
					if (alarmSettings.getAlarmVoiceFlg() == false) {
						mediaPlayer.setDataSource(context, Uri.parse(melodyUriStr));
						mediaPlayer.prepare();
					} else {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(SetApplicationData.assetFileDescritor1.getFileDescriptor(),
								SetApplicationData.assetFileDescritor1.getStartOffset(),
								SetApplicationData.assetFileDescritor1.getLength());
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						SetApplicationData.assetFileDescritor1.close();
						mediaPlayer.prepare();
					}


				} catch (Exception e) {
					Log.e(DefineGirlsAlarm.GIRLS_ALARM, "Failed to get audioFile", e);
					// Something bad happened. Clean up.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			//マナーモード設定によるサウンド制御
			if (mannerModeFlg == false) {

				// マナーモード設定取得
				AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
				// Only silent and vibrate modes drop the player; any other ringer value keeps it.
				// In silent mode vibration is also dropped when the vibe setting is off.
				switch (audio.getRingerMode()) {
				case AudioManager.RINGER_MODE_NORMAL:
					break;
				case AudioManager.RINGER_MODE_SILENT://マナーモード・アラートOFFの場合
					// The prepared player is released here, as alertStop no longer sees it.
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					if(alarmSettings.getAlarmVibeOn() != true){
						vibrator = null;
					}
					break;
				case AudioManager.RINGER_MODE_VIBRATE://マナーモードの場合
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					break;
				}
			}

			// Looping is enabled here, so the sound only ends through alertStop, which the Timer
			// below calls.
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);

				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				// The level is saved before the stream is forced to its maximum, so alertStop can
				// put it back.
				mMusicStreamVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				TelephonyManager telephonyManager = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// If we are in a call, play the alert at a very low volume.
				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);

				float fVolume;
				// Any non-idle call state, ringing or off-hook, uses IN_CALL_VOLUME. Otherwise,
				// with a maximum of 15 and volume index 3 the player gets 15 * 0.02 = 0.3.
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					fVolume = maxVolume * AlertAlarmManager.IN_CALL_VOLUME;
				} else {
					fVolume = maxVolume * volume;
				}
				mediaPlayer.setVolume(fVolume, fVolume);

				mediaPlayer.start();
			}

			if (vibrator != null) {
				// Repeat index 0 makes the pattern loop from its start until cancel is called in
				// alertStop.
				vibrator.vibrate(vibePattern, 0);
			}

			// A new Timer is made for each call and runs alertStop once after alertLength
			// milliseconds, on its own thread.
			Timer stopAlert = new Timer();
			stopAlert.schedule(new AlertTimer(), alertLength);

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as alertAlarm but with the second shared asset descriptor for voice, no looping,
	 * no vibration and no stop timer; the caller must call alertStop to restore the stream level.
	 */
	public void wakeUpAlarm() {

		try{

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			if (mediaPlayer != null) {

				try {
					if (alarmSettings.getAlarmVoiceFlg() == false) {
						mediaPlayer.setDataSource(context, Uri.parse(melodyUriStr));
						mediaPlayer.prepare();
					} else {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(SetApplicationData.assetFileDescritor2.getFileDescriptor(),
								SetApplicationData.assetFileDescritor2.getStartOffset(),
								SetApplicationData.assetFileDescritor2.getLength());
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						SetApplicationData.assetFileDescritor2.close();
						mediaPlayer.prepare();
					}


				} catch (Exception e) {
					Log.e(DefineGirlsAlarm.GIRLS_ALARM, "Failed to get audioFile", e);
					// Something bad happened. Clean up.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			//マナーモード設定によるサウンド制御
			if (mannerModeFlg == false) {

				// マナーモード設定取得
				AudioManager audio = (AudioManager) this.context
						.getSystemService(Context.AUDIO_SERVICE);
				switch (audio.getRingerMode()) {
				case AudioManager.RINGER_MODE_NORMAL:
					break;
				case AudioManager.RINGER_MODE_SILENT://マナーモード・アラートOFFの場合
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE://マナーモードの場合
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					break;
				}
			}

			if (mediaPlayer != null) {
				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				mMusicStreamVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				TelephonyManager telephonyManager = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// If we are in a call, play the alert at a very low volume.
				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);

				float fVolume;
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					fVolume = maxVolume * AlertAlarmManager.IN_CALL_VOLUME;
				} else {
					fVolume = maxVolume * volume;
				}
				mediaPlayer.setVolume(fVolume, fVolume);

				mediaPlayer.start();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Plays the given descriptor regardless of the voice flag and leaves closing it to the caller;
	 * the manner setting and call-state volume still apply, and nothing stops it automatically.
	 */
	public void wakeUpAlarmTest(AssetFileDescriptor assetFileDescriptor) {

		try{

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			if (mediaPlayer != null) {

				try {
					// Reset returns the new player to the idle state before the descriptor is set;
					// the same reset-then-set order is used on the voice paths above.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
							assetFileDescriptor.getStartOffset(),
							assetFileDescriptor.getLength());
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();

				} catch (Exception e) {
					Log.e(DefineGirlsAlarm.GIRLS_ALARM, "Failed to get audioFile", e);
					// Something bad happened. Clean up.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			//マナーモード設定によるサウンド制御
			if (mannerModeFlg == false) {

				// マナーモード設定取得
				AudioManager audio = (AudioManager) this.context
						.getSystemService(Context.AUDIO_SERVICE);
				switch (audio.getRingerMode()) {
				case AudioManager.RINGER_MODE_NORMAL:
					break;
				case AudioManager.RINGER_MODE_SILENT://マナーモード・アラートOFFの場合
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					break;
				case AudioManager.RINGER_MODE_VIBRATE://マナーモードの場合
					if (mediaPlayer != null) mediaPlayer.release();
					mediaPlayer = null;
					break;
				}
			}

			if (mediaPlayer != null) {
				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);

				mMusicStreamVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				TelephonyManager telephonyManager = (TelephonyManager) this.context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// If we are in a call, play the alert at a very low volume.
				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);

				float fVolume;
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					fVolume = maxVolume * AlertAlarmManager.IN_CALL_VOLUME;
				} else {
					fVolume = maxVolume * volume;
				}
				mediaPlayer.setVolume(fVolume, fVolume);

				mediaPlayer.start();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Plays the melody URI on a loop without checking the manner setting or the call state and
	 * without vibration.
	 */
	public void alertAlarmPlay() {


		try{

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			mMusicStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// Unlike the other play methods, this check runs even when mannerModeFlg is true: any
			// ringer mode other than normal gives no sound at all.
			if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

			if (mediaPlayer != null) {

				try {

					mediaPlayer.setDataSource(this.context,
							Uri.parse(melodyUriStr));
					mediaPlayer.prepare();

				} catch (Exception e) {
					Log.e(DefineGirlsAlarm.GIRLS_ALARM, "Failed to get audioFile", e);
					// Something bad happened. Clean up.
					mediaPlayer.release();
					mediaPlayer = null;

				}
			}

			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);

				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);

				// For example, a maximum of 15 and volume index 5 gives 15 * 0.05 = 0.75.
				float fVolume = maxVolume * volume;

				mediaPlayer.setVolume(fVolume, fVolume);

				mediaPlayer.start();
			}

		}catch(Exception e){

			e.printStackTrace();

		}
	}


	/**
	 * volumeIndex is an index into ALARM_VOLUMES; it only takes effect once a play method has set
	 * mAudioManager.
	 */
	public void setVolume(int volumeIndex){

		try{

			// Nothing happens before a play method has started a player, or after alertStop has
			// cleared it; an index outside ALARM_VOLUMES throws and is printed.
			if (mediaPlayer != null && mAudioManager != null) {

				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				float fVolume = maxVolume * DefineGirlsAlarm.ALARM_VOLUMES[volumeIndex];

				mediaPlayer.setVolume(fVolume, fVolume);
			}

		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the Timer's thread, so alertStop may run there while the other methods run on the
	 * caller's thread.
	 */
	private class AlertTimer extends TimerTask {
		@Override
		public void run() {
			alertStop();
		}
	}

	public void alertStop(){

		try{

			// Stop, release and null are done in that order so a second alertStop call finds no
			// player and does nothing.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;

				// The saved stream level is restored only on this branch, so it is only written
				// back when a player was still held.
				if (mAudioManager != null) {
					mAudioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							mMusicStreamVolume, 0);
				}
			}

			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}

		}catch(Exception e){

			e.printStackTrace();
		}

	}

}
