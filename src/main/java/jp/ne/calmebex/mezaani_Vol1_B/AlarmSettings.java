/*
 * Stores and reads the settings of one alarm in its own SharedPreferences file, chosen by the
 * alarm index, and works out and formats that alarm's next ring time. Each getter reads the stored
 * file and falls back to a fixed default. Melody defaults come from the device's alarm sounds, and
 * the tweet default comes from a string resource. Setters only stage values in one shared editor,
 * and nothing is written until commit() is called. The static helpers take the hour, minutes and
 * day-of-week selection, build a Calendar for the next ring, and format it in the device's 12- or
 * 24-hour style.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.DateFormat;

import java.util.Calendar;

public class AlarmSettings {
	/**
	 * These strings are the keys that saved values are stored under, so changing any of them makes
	 * the existing saved value unreachable and the getter returns its default instead.
	 */
	private final static String ALARM_ON = "ALARM_ON";
	private final static String NEXT_ALARM_TIME = "NEXT_ALARM_TIME";
	private final static String ALARM_HOUR = "ALARM_HOUR";
	private final static String ALARM_MINUTES = "ALARM_MINUTES";
	private final static String ALARM_NAME = "ALARM_NAME";
	private final static String ALARM_VOLUME = "ALARM_VOLUME";
	private final static String ALARM_MELODY_URI = "ALARM_MERODY_URI";
	private final static String ALARM_MELODY_NAME = "ALARM_MERODY_NAME";
	private final static String ALARM_DAYS_OF_WEEK = "ALARM_DAYS_OF_WEEK";
	private final static String ALARM_REPEAT = "ALARM_REPEAT";
	private final static String DAY_OF_THE_WEEK_CHECKED_FLAGS = "DAY_OF_THE_WEEK_CHECKED_FLAGS";
	private final static String ALARM_MANNER = "ALARM_MANNAER";
	private final static String ALARM_VIBE_ON = "ALARM_VIBE_ON";
	private final static String ALARM_VIBE_PATTERN = "ALARM_VIBE_PATTERN";
	private final static String ALARM_SNOOZE_ON = "ALARM_SNOOZE_ON";
	private final static String SNOOZE_INTERVAL = "SNOOZE_INTERVAL";
	private final static String SNOOZE_REPEAT = "SNOOZE_REPEAT";
	private final static String ALARM_IMAGE_WIDTH = "ALARM_IMAGE_WIDTH";
	private final static String ALARM_IMAGE_HEIGHT = "ALARM_IMAGE_HEIGHT";
	private final static String ALARM_START_TIME = "ALARM_START_TIME";
	private final static String ALARM_END_TIME = "ALARM_END_TIME";
	private final static String ALARM_TWITTER_ON = "ALARM_TWITTER_ON";
	private final static String TWITTER_TWEET = "TWITTER_TWEET";
	private final static String ALARM_DISPLAY_TYPE = "ALARM_DISPLAY_TYPE";
	private final static String ALARM_DISPLAY_A0 = "ALARM_DISPLAY_A0";
	private final static String ALARM_DISPLAY_A1 = "ALARM_DISPLAY_A1";
	private final static String ALARM_DISPLAY_A2 = "ALARM_DISPLAY_A2";
	private final static String ALARM_DISPLAY_A3 = "ALARM_DISPLAY_A3";
	private final static String ALARM_DISPLAY_A4 = "ALARM_DISPLAY_A4";
	private final static String ALARM_DISPLAY_A5 = "ALARM_DISPLAY_A5";
	private final static String ALARM_DISPLAY_A6 = "ALARM_DISPLAY_A6";
	private final static String ALARM_VOICE_TYPE = "ALARM_VOICE_TYPE";
	private final static String ALARM_VOICE_FLG = "ALARM_VOICE_FLG";

	private final static long DEFAULT_NEXT_ALARM_TIME = 0;
	private final static int DEFAULT_HOUR = 0;
	private final static int DEFAULT_MINUTES = 0;
	/**
	 * Indexed by alarmId in getAlarmName, so with five entries a default name exists only for ids
	 * 0 to 4.
	 */
	public final static String[] DEFAULT_ALARM_NAME = {"アラーム１","アラーム２","アラーム３","アラーム４","アラーム５"};
	private final static int DEFAULT_ALARM_VOLUME = 5;
	private final static int DEFAULT_DAYS_OF_WEEK = 0;
	/**
	 * Default index for the repeat pattern. Its meaning depends on the list that reads
	 * getAlarmRepeat.
	 */
	private final static int DEFAULT_ALARM_REPEAT = 4;
	private final static int DEFAULT_CHECK_FLAG = 0;
	private final static boolean DEFAULT_ALARM_MANNER = true;
	private final static boolean DEFAULT_ALARM_VIBE_ON = true;
	private final static int DEFAULT_ALARM_VIBE_PATTERN = 0;
	private final static boolean DEFAULT_ALARM_SNOOZE_ON = true;
	private final static int DEFAULT_SNOOZE_INTERVAL = 5;
	private final static int DEFAULT_SNOOZE_REPEAT = 5;
	private final static int DEFAULT_ALARM_IMAGE_WIDTH = 0;
	private final static int DEFAULT_ALARM_IMAGE_HEIGHT = 0;
	private final static String DEFAULT_ALARM_MELODY_NAME = "アラーム音が設定されていません。";
	private final static long DEFAULT_ALARM_START_TIME = 0;
	private final static long DEFAULT_ALARM_END_TIME = 0;
	private final static String DEFAULT_TWITTER_TWEET = null;
	private final static boolean DEFAULT_ALARM_TWITTER_ON = false;
	private final static String DEFAULT_ALARM_DISPLAY_TYPE = "通常モード";


	private final static String DEFAULT_ALARM_DISPLAY_A0 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A1 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A2 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A3 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A4 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A5 = null;
	private final static String DEFAULT_ALARM_DISPLAY_A6 = null;
	private final static String DEFAULT_ALARM_VOICE_TYPE = "画像一致モード";
	private final static boolean DEFAULT_ALARM_VOICE_FLG = false;
	/**
	 * Kept for the ringtone lookups and for the tweet fallback resource.
	 */
	private Context context;
    private SharedPreferences alarmPref;
    /**
     * One editor is shared by every setter, so several changes pile up and are written together by
     * one commit().
     */
    private SharedPreferences.Editor prefEditor;
    private int alarmId;

    static final String M12 ="h:mm aa";
    static final String M24 ="kk:mm";

	/**
	 * alarmId picks both the preferences file name from ALARM_PREFERENCES and the default name, so
	 * it must be a valid index into both arrays. If the lookup throws, the exception is only
	 * printed and the fields stay unset.
	 */
	AlarmSettings(Context context,int alarmId,int intPrivate) {
		try{
            this.context = context;
            this.alarmId = alarmId;
            alarmPref = this.context.getSharedPreferences(DefineGirlsAlarm.ALARM_PREFERENCES[alarmId], intPrivate);
            prefEditor = alarmPref.edit();
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	// アラームON/OFF
	public boolean getAlarmOn() {
		// With no stored value the alarm counts as off, so a fresh alarm never starts enabled.
		return alarmPref.getBoolean(ALARM_ON, false);
	}
	public void setAlarmOn(boolean isChecked) {
		// Staged only: getAlarmOn keeps returning the old value until commit() runs.
		prefEditor.putBoolean(ALARM_ON, isChecked);
	}
	// 次回アラーム時間
	public long getNextAlarmTime() {
		return alarmPref.getLong(NEXT_ALARM_TIME, DEFAULT_NEXT_ALARM_TIME);
	}
	public void setNextAlarmTime(long time) {
		prefEditor.putLong(NEXT_ALARM_TIME, time);
	}
	// 設定時
	public int getHour() {
		return alarmPref.getInt(ALARM_HOUR, DEFAULT_HOUR);
	}
	public void setHour(int hour) {
		prefEditor.putInt(ALARM_HOUR, hour);
	}
	// 設定分
	public int getMinutes() {
		return alarmPref.getInt(ALARM_MINUTES, DEFAULT_MINUTES);
	}
	public void setMinutes(int minutes) {
		prefEditor.putInt(ALARM_MINUTES, minutes);
	}
	// アラーム名
	public String getAlarmName() {
		// A missing name falls back to the fixed name at position alarmId, for example "アラーム３" for
		// id 2.
		return alarmPref.getString(ALARM_NAME,DEFAULT_ALARM_NAME[alarmId]);
	}
	public void setAlarmName(String alarmName) {
		prefEditor.putString(ALARM_NAME, alarmName);
	}
	// アラーム音量
	public int getAlarmVolume() {
		return alarmPref.getInt(ALARM_VOLUME, DEFAULT_ALARM_VOLUME);
	}
	public void setAlarmVolume(int volume) {
		prefEditor.putInt(ALARM_VOLUME, volume);
	}
	// アラーム音パス（URI）
	public String getAlarmMelodyUri() {
		// The default argument is evaluated before the lookup, so each call queries the device's
		// alarm sounds even when a URI is already stored.
		return alarmPref.getString(ALARM_MELODY_URI, getDefaultAlarm().toString());
	}
	public void setAlarmMelodyUri(String uri) {
		prefEditor.putString(ALARM_MELODY_URI, uri);
	}
	// アラーム音タイトル
	public String getAlarmMelodyName() {
		// As with the URI, the fallback title is resolved on every call by looking up the default
		// alarm sound's title.
		return alarmPref.getString(ALARM_MELODY_NAME, getRingtoneUriName(getDefaultAlarm()));
	}
	public void setAlarmMelodyName(String name) {
		prefEditor.putString(ALARM_MELODY_NAME, name);
	}
	// 選択中の曜日
	public DefineGirlsAlarm.DaysOfWeek getDaysOfWeek() {
		// Same stored integer as getDaysOfWeekInt, wrapped so that calculateNextAlarm can ask it
		// for the day offset.
		return new DefineGirlsAlarm.DaysOfWeek(alarmPref.getInt(ALARM_DAYS_OF_WEEK, DEFAULT_DAYS_OF_WEEK));
	}
	public int getDaysOfWeekInt() {
		return alarmPref.getInt(ALARM_DAYS_OF_WEEK, DEFAULT_DAYS_OF_WEEK);
	}
	public void setDaysOfWeek(int daysOfWeek) {
		prefEditor.putInt(ALARM_DAYS_OF_WEEK, daysOfWeek);
	}
	// アラーム繰り返しパターン選択
	public int getAlarmRepeat() {
		return alarmPref.getInt(ALARM_REPEAT, DEFAULT_ALARM_REPEAT);
	}
	public void setAlarmRepeat(int repeat_index) {
		prefEditor.putInt(ALARM_REPEAT, repeat_index);
	}
	// 「曜日を選択」画面で選択したフラグ状態保持（曜日）
	public boolean[] getCheckFlags() {
		// Reads the day checkboxes from their own key, separate from ALARM_DAYS_OF_WEEK, so a
		// selection can be kept without changing the active days.
		DefineGirlsAlarm.DaysOfWeek daysOfWeek = new DefineGirlsAlarm.DaysOfWeek(alarmPref.getInt(DAY_OF_THE_WEEK_CHECKED_FLAGS, DEFAULT_CHECK_FLAG));
		return daysOfWeek.getBooleanArray();
	}
	// 「曜日を選択」画面で選択したフラグ数値保持（曜日）
	public int getCheckFlagsInt() {
		return alarmPref.getInt(DAY_OF_THE_WEEK_CHECKED_FLAGS, DEFAULT_CHECK_FLAG);
	}
	/**
	 * Packs the first seven booleans into a bitmask with bit i set for checkFlag[i]. The array
	 * must hold at least seven entries. Example: true at index 0 and 2 gives 1 | 4 = 5.
	 */
	public void setCheckFlag(boolean[] checkFlag) {
		int checkFlagInt = 0;
		for (int i = 0; i < 7; i++) {
			if(checkFlag[i]){
				checkFlagInt |= (1 << i);
			}
		}
		prefEditor.putInt(DAY_OF_THE_WEEK_CHECKED_FLAGS, checkFlagInt);
	}
	// マナーモードに変更
	public boolean getAlarmMannerOn() {
		return alarmPref.getBoolean(ALARM_MANNER, DEFAULT_ALARM_MANNER);
	}
	public void setAlarmManner(Boolean isChecked) {
		// The Boolean is unboxed by putBoolean, so a null argument throws here. The same applies
		// to the other setters that take Boolean.
		prefEditor.putBoolean(ALARM_MANNER, isChecked);
	}
	// バイブON / OFF
	public boolean getAlarmVibeOn() {
		return alarmPref.getBoolean(ALARM_VIBE_ON, DEFAULT_ALARM_VIBE_ON);
	}
	public void setAlarmVibeOn(Boolean isChecked) {
		prefEditor.putBoolean(ALARM_VIBE_ON, isChecked);
	}
	// バイブパターン
	public int getAlarmVibePattern() {
		return alarmPref.getInt(ALARM_VIBE_PATTERN, DEFAULT_ALARM_VIBE_PATTERN);
	}
	public void setAlarmVibePattern(int pattern) {
		prefEditor.putInt(ALARM_VIBE_PATTERN, pattern);
	}
	// スヌーズON / OFF
	public boolean getAlarmSnoozeOn() {
		return alarmPref.getBoolean(ALARM_SNOOZE_ON, DEFAULT_ALARM_SNOOZE_ON);
	}
	public void setAlarmSnoozeOn(Boolean isChecked) {
		prefEditor.putBoolean(ALARM_SNOOZE_ON, isChecked);
	}
	// スヌーズ間隔
	public int getAlarmSnoozeInterval() {
		return alarmPref.getInt(SNOOZE_INTERVAL, DEFAULT_SNOOZE_INTERVAL);
	}
	public void setAlarmSnoozeInterval(int interval) {
		prefEditor.putInt(SNOOZE_INTERVAL, interval);
	}
	// スヌーズ回数
	public int getAlarmSnoozeRepeat() {
		return alarmPref.getInt(SNOOZE_REPEAT, DEFAULT_SNOOZE_REPEAT);
	}
	public void setAlarmSnoozeRepeat(int repeat) {
		prefEditor.putInt(SNOOZE_REPEAT, repeat);
	}
	// 表示画像サイズ（横）
	public int getImageWidth() {
		return alarmPref.getInt(ALARM_IMAGE_WIDTH, DEFAULT_ALARM_IMAGE_WIDTH);
	}
	public void setImageWidth(int imageLayoutWidth) {
		prefEditor.putInt(ALARM_IMAGE_WIDTH, imageLayoutWidth);
	}
	// 表示画像サイズ（縦）
	public int getImageHeight() {
		return alarmPref.getInt(ALARM_IMAGE_HEIGHT, DEFAULT_ALARM_IMAGE_HEIGHT);
	}
	public void setImageHeight(int imageLayoutHeight) {
		prefEditor.putInt(ALARM_IMAGE_HEIGHT, imageLayoutHeight);
	}

	public void commit(){
		// Writes every staged change at once and blocks until the write finishes. Until then,
		// getters on this object still return the earlier values.
		prefEditor.commit();
	}

	// アラーム開始日付・時間
	public long getAlarmStartTime() {
		return alarmPref.getLong(ALARM_START_TIME, DEFAULT_ALARM_START_TIME);
	}
	/**
	 * Staged like every other setter. It stores under ALARM_START_TIME, which getAlarmStartTime
	 * reads.
	 */
	public void setAlarmStertTime(long time) {
		prefEditor.putLong(ALARM_START_TIME, time);
	}

	// アラーム終了日付・時間
	public long getAlarmEndTime() {
		return alarmPref.getLong(ALARM_END_TIME, DEFAULT_ALARM_END_TIME);
	}
	public void setAlarmEndTime(long time) {
		prefEditor.putLong(ALARM_END_TIME, time);
	}

	//アラーム解除時にツイートするかの設定
	public boolean getAlarmTwitterOn() {
		return alarmPref.getBoolean(ALARM_TWITTER_ON, DEFAULT_ALARM_TWITTER_ON);
	}
	public void setAlarmTwitterOn(Boolean isChecked) {
		prefEditor.putBoolean(ALARM_TWITTER_ON, isChecked);
	}

	// アラーム解除時にツイートする内容
	public String getAlarmTwitterTweet() {
		// Reads the key twice. A stored null counts the same as a missing key, and both give the
		// default text from the string resource.
		return alarmPref.getString(TWITTER_TWEET, DEFAULT_TWITTER_TWEET) == null ? context.getString(R.string.twitter_default_edit_tweet_text): alarmPref.getString(TWITTER_TWEET, DEFAULT_TWITTER_TWEET);
	}
	public void setAlarmTwitterTweet(String tweet) {
		prefEditor.putString(TWITTER_TWEET, tweet);
	}

	//表示タイプ
		public String getAlarmDisplayType() {
			return alarmPref.getString(ALARM_DISPLAY_TYPE, DEFAULT_ALARM_DISPLAY_TYPE);
		}
		public void setAlarmDisplayType(String name) {
			prefEditor.putString(ALARM_DISPLAY_TYPE, name);
		}

	//キャラアイコン選択状態0
	public String getAlarmDisplayA0() {
		// The seven icon selection slots A0 to A6 each have a separate key and default to null, so
		// callers must handle null until a slot is set.
		return alarmPref.getString(ALARM_DISPLAY_A0, DEFAULT_ALARM_DISPLAY_A0);
	}
	public void setAlarmDisplayA0(String name) {
		prefEditor.putString(ALARM_DISPLAY_A0, name);
	}

	//キャラアイコン選択状態1
	public String getAlarmDisplayA1() {
		return alarmPref.getString(ALARM_DISPLAY_A1, DEFAULT_ALARM_DISPLAY_A1);
	}
	public void setAlarmDisplayA1(String name) {
		prefEditor.putString(ALARM_DISPLAY_A1, name);
	}

	//キャラアイコン選択状態2
	public String getAlarmDisplayA2() {
		return alarmPref.getString(ALARM_DISPLAY_A2, DEFAULT_ALARM_DISPLAY_A2);
	}
	public void setAlarmDisplayA2(String name) {
		prefEditor.putString(ALARM_DISPLAY_A2, name);
	}

	//キャラアイコン選択状態3
	public String getAlarmDisplayA3() {
		return alarmPref.getString(ALARM_DISPLAY_A3, DEFAULT_ALARM_DISPLAY_A3);
	}
	public void setAlarmDisplayA3(String name) {
		prefEditor.putString(ALARM_DISPLAY_A3, name);
	}

	//キャラアイコン選択状態4
	public String getAlarmDisplayA4() {
		return alarmPref.getString(ALARM_DISPLAY_A4, DEFAULT_ALARM_DISPLAY_A4);
	}
	public void setAlarmDisplayA4(String name) {
		prefEditor.putString(ALARM_DISPLAY_A4, name);
	}

	//キャラアイコン選択状態5
	public String getAlarmDisplayA5() {
		return alarmPref.getString(ALARM_DISPLAY_A5, DEFAULT_ALARM_DISPLAY_A5);
	}
	public void setAlarmDisplayA5(String name) {
		prefEditor.putString(ALARM_DISPLAY_A5, name);
	}

	//キャラアイコン選択状態6
	public String getAlarmDisplayA6() {
		return alarmPref.getString(ALARM_DISPLAY_A6, DEFAULT_ALARM_DISPLAY_A6);
	}
	public void setAlarmDisplayA6(String name) {
		prefEditor.putString(ALARM_DISPLAY_A6, name);
	}

	//ボイスタイプ
	public String getAlarmVoiceType() {
		return alarmPref.getString(ALARM_VOICE_TYPE, DEFAULT_ALARM_VOICE_TYPE);
	}
	public void setAlarmVoiceType(String name) {
		prefEditor.putString(ALARM_VOICE_TYPE, name);
	}

	//ボイスフラグ
	public boolean getAlarmVoiceFlg() {
		return alarmPref.getBoolean(ALARM_VOICE_FLG, DEFAULT_ALARM_VOICE_FLG);
	}
	public void setAlarmVoiceFlg(Boolean flg) {
		prefEditor.putBoolean(ALARM_VOICE_FLG, flg);
	}

	/**
	アラーム音取得　なければ着信音のURI
	*/
	private Uri getDefaultAlarm(){
        // Only the first entry of the alarm sounds list is used, as the default melody.
        RingtoneManager ringtoneManager = new RingtoneManager( context );
        ringtoneManager.setType( RingtoneManager.TYPE_ALARM );
        Uri ringtoneUri = ringtoneManager.getRingtoneUri( 0 );
        // The manager's media cursor is closed once the first URI is read.
        ringtoneManager.getCursor().close();
        // When the device has no alarm sound, the URI string from DefineGirlsAlarm is parsed
        // instead. Any parse failure is only printed, so null can still be returned.
        if ( ringtoneUri == null ) {
            try{
                ringtoneUri = Uri.parse( DefineGirlsAlarm.DEFAULT_URI );
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ringtoneUri;
    }

	/**
	アラーム音タイトル取得
	*/
	private String getRingtoneUriName(Uri ringtoneUri){
        // Gives the sound's display title. When no Ringtone can be built, or the lookup throws, it
        // returns the fixed message that no alarm sound is set.
        try{
            Ringtone ringtone = RingtoneManager.getRingtone( context, ringtoneUri );
            if ( ringtone != null ) {
                return ringtone.getTitle( context );
            }

        }catch(Exception e){
            e.printStackTrace();
        }
		return DEFAULT_ALARM_MELODY_NAME;
    }

	static Calendar calculateAlarm(int alarmHour,int alarmMinutes,DefineGirlsAlarm.DaysOfWeek daysOfWeek){
		// Shortcut that works from the current clock time.
		return calculateNextAlarm(alarmHour,alarmMinutes,daysOfWeek,System.currentTimeMillis());
	}

	/**
	次のアラームの時刻を算出して返す
	*/
	static Calendar calculateNextAlarm(int alarmHour,int alarmMinutes,DefineGirlsAlarm.DaysOfWeek daysOfWeek,long currentTime){
        // A currentTime of 0 means use the current clock time, so callers can pass a stored time
        // that was never set.
        long calcTime = currentTime == 0 ? System.currentTimeMillis() : currentTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calcTime);
        try{
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);

            // A time equal to the current minute counts as passed. Example: at 07:30 an alarm for
            // 07:30 or 06:00 moves to tomorrow, while one for 08:15 stays today.
            if(alarmHour < nowHour || ( alarmHour == nowHour && alarmMinutes <= nowMinute)){
                calendar.add(Calendar.DAY_OF_YEAR,1);
            }
            // Fields are set after the day shift, so the result is exactly hh:mm:00.000 on the
            // chosen day.
            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
            calendar.set(Calendar.MINUTE, alarmMinutes);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The day-of-week set gives how many further days to skip from the candidate day. Only
            // a positive result moves the date.
            int addDays = daysOfWeek.getNextAlarm(calendar);
            if(addDays > 0)
            calendar.add(Calendar.DAY_OF_WEEK, addDays);
        }catch(Exception e){
            // On failure the calendar is returned as far as it got, possibly still at the current
            // time or with only some fields set.
            e.printStackTrace();
        }
		return calendar;
    }

	/**
	　次のアラームの時刻をTextViewに表示する形式ので文字列で取得
	 * @return 文字列　例）10:00 AM
	 */
	static String formatTime(Context context,int alarmHour,int alarmMinutes,DefineGirlsAlarm.DaysOfWeek daysOfWeek){
		// Computes the next occurrence from now and then formats only its time of day, so the date
		// is not shown.
		Calendar calendar = calculateAlarm(alarmHour,alarmMinutes,daysOfWeek);
		return formatTime(context, calendar);
	}

	static String formatTime(Context context,Calendar calendar){
        String format;
		// The pattern follows the device's 12/24-hour system setting each time it is called.
		if (get24HourMode(context)){
			format = M24;
		}
		else {
			format = M12;
		}
		String strReturn = "";
        try{
            // A null calendar gives an empty string. A formatting exception also leaves the empty
            // string in place.
            strReturn = ( calendar == null ) ? "" : (String)DateFormat.format( format, calendar );
        }catch(Exception e){
            e.printStackTrace();
        }
		return strReturn;
	}
	/**
	　24hのフラグを返す
	*/
	static boolean get24HourMode(final Context context){
		// Reads the user's system time format setting through the given Context.
		return DateFormat.is24HourFormat(context);
	}
}
