package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.Context;
import android.content.res.Resources;

import java.util.Calendar;

/**
 * 定数定義クラス
 */
public class DefineGirlsAlarm {

	//alarm id
	public static final String ALARM_ID = "alarm_id";
	//alerm time preference
	public static final String ALARM_TIME = "ALARM_TIME";
	//girls alarm tag
	public static final String GIRLS_ALARM = "GIRLS_ALARM";

	//alarm alert length
	public static final long DEFAULT_ALERT_LENGTH = 30000;

	//release cpu key
	public static final String RELEASE_CPU = "release_cpu";

	//alarm mode
	public static final String ALARM_MODE = "alarm_mode";

	//intent alerm action
	public static final String ALARM_ALERT_ACTION = "jp.ne.calmebex.mezaani_Vol1_B.ALARM_ALERT";

	//set data
	public static int DISP_MODE_USER_SELECT = 0;
	/**
	 * Filled in by DisplayModeDLGActivity with the last display type; null until that screen has
	 * run.
	 */
	public static String DISP_MODE_USER_SELECT_STRING = null;

	//preferences
	public static final String ALARM_PREFERENCE = "ALARM_PREFERENCE";

	//preferences1
	public final static String[] ALARM_PREFERENCES = {"ALARM_PREFERENCE1","ALARM_PREFERENCE2","ALARM_PREFERENCE3","ALARM_PREFERENCE4","ALARM_PREFERENCE5"};


	//girl userId
	public static final String GIRL_ID = "GIRL_ID";

	//girl userId default
	public static final String GIRL_ID_DEF = "GIRL_ID_DEF";

	//snooze time
	public static final String SNOOZE_NUM = "SNOOZE_NUM";

	//define temp  point string for gallary
	public static String GALLARY_ALARM0_TEMP;
	public static String GALLARY_ALARM1_TEMP;
	public static String GALLARY_ALARM2_TEMP;
	public static String GALLARY_ALARM3_TEMP;
	public static String GALLARY_ALARM4_TEMP;
	public static String GALLARY_ALARM5_TEMP;
	public static String GALLARY_ALARM6_TEMP;

	//Set Display Disp
	public static final int ALARM_DISP_SIZE = 7;
	//Set Display type
	public static final int ALARM_DISPLAY_TYPE_INDEX = 2;

	//alarm default melody path
	public static final String DEFAULT_ALARM_FILE_DIR = "/system/media/audio/alarms/";
	public static final String DEFAULT_URI = "content://settings/system/ringtone"; 

	//Set Preferences Size
	public static final int ALARM_PREF_SIZE = 5;
	//Set On/Off
	public static final int ALARM_ONOFF_INDEX = 0;
	//Set Time
	public static final int ALARM_TIME_INDEX = 1;
	//Set Repeat
	public static final int ALARM_REPEAT_INDEX = 5;
	//Set Melody Uri
	public static final int ALARM_MELODY_INDEX = 4;
	//Set Volume
	public static final int ALARM_VOLUME_INDEX = 3;
	//Set Snooze
	public static final int ALARM_SNOOZE_INDEX = 6;
	//Set Vibe Pattern
	public static final int ALARM_VIBE_INDEX = 7;
	//Set Manner On/Off
	public static final int ALARM_MANNER_INDEX = 8;
	//Set Twitter
	public static final int ALARM_TWITTER_INDEX = 9;

	//vibration patterns
	public static final long[][] VIBE_PATTERN = {
		{ 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000 },
		{ 200, 500, 200, 500, 200, 500, 200, 500, 200, 500 },
		{100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 100, 100, 100, 100, 100 } };

	/**
	 * Maps a preference name to 10 + its index (ALARM_PREFERENCE3 gives 12), or 10 if none match.
	 */
	public static int returnIntRequestForAlermTweet(String prefstr){

		int dbtype = 0;

		String[] prefs = DefineGirlsAlarm.ALARM_PREFERENCES;

		for(int i=0; i<prefs.length; i++){

			if(prefstr.equals(prefs[i])){

				//0origin>1origin
				dbtype = 10 + i;
				break;

			}else{
				//others
				dbtype = 10;
			}

		}

		return dbtype;

	}

	//音量段階ごとの倍率
	public static final float[] ALARM_VOLUMES = { 
		0.0f,      //0 OFF
		0.002f,    //1
		0.007f,    //2
		0.02f,     //3
		0.03f,     //4
		0.05f,     //5
		1.0f       //6 max
	};

	public static final String[] SNOOZE_SETTING_VALUE = {
		"１",
		"２",
		"３",
		"４",
		"５",
		"６",
		"７",
		"８",
		"９"
	};

	public final static int REPEAT_EVERY_DAY_INDEX = 0;
	public final static int REPEAT_WEEKDAY_INDEX = 1;
	public final static int REPEAT_HOLIDAY_INDEX = 2;
	public final static int REPEAT_DAY_OF_THE_WEEK_INDEX = 3;
	public final static int REPEAT_NEVER_INDEX = 4;

	/**
	 * Bit 0 is Monday through bit 6 Sunday, as used by getNextAlarm.
	 */
	public final static int WEEKDAY_VALUE = 0x1F; // 月曜日～金曜日が立っている
	public final static int HOLIDAY_VALUE = 0x60; // 土曜日と日曜日が立っている
	public final static int EVERYDAY_VALUE = 0x7F; // 全部立っている
	public final static int NEVER_VALUE = 0; // 全部たってない

	static final class DaysOfWeek {

		private int mDays;

		DaysOfWeek(int days) {
			mDays = days;
		}

		public String toString(Context context, boolean showNever) {
			StringBuilder ret = new StringBuilder();

			try{

				// Quick way of finding out "None"
				if (mDays == 0) {
					return showNever ? context.getText(R.string.never).toString() : "";
				}

				// Everyday
				if (mDays == EVERYDAY_VALUE) {
					return context.getText(R.string.every_day).toString();
				}

				// count the number of days
				int dayCount = 0, days = mDays;
				while (days > 0) {
					if ((days & 1) == 1) dayCount++;
					days >>= 1;
				}

				String[] dayList = context.getResources().getStringArray(R.array.days_of_the_week_array);

				// selected days
				for (int i = 0; i < 7; i++) {
					// Names are appended with no separator, in Monday-first order from the string
					// array.
					if ((mDays & (1 << i)) != 0) {
						ret.append(dayList[i]);
						dayCount -= 1;
					}
				}

			}catch(Resources.NotFoundException e){
				e.printStackTrace();
			}

			return ret.toString();
		}

		private boolean isSet(int day) {
			try{
				return ((mDays & (1 << day)) > 0);
			}catch(Exception e){
				e.printStackTrace();
			}

			return false;
		}

		public void set(int day, boolean set) {
			try{
				if (set) {
					mDays |= (1 << day);
				} else {
					mDays &= ~(1 << day);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		public void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		public int getCoded() {
			return mDays;
		}

		// Returns days of week encoded in an array of booleans.
		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			try{

				for (int i = 0; i < 7; i++) {
					ret[i] = isSet(i);
				}

				return ret;

			}catch(Exception e){
				e.printStackTrace();
			}

			return ret;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * 
		 * @param now
		 *            The base calendar time
		 * @return The number of days until the next scheduled day. -1 if
		 *         nothing is scheduled.
		 */
		public int getNextAlarm(Calendar now) {
			try{

				if (mDays == 0) return -1;

				// Monday-based index of today
				int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				for (int i = 0; i < 7; i++) {
					int day = (today + i) % 7;
					if (isSet(day)) {
						return i;
					}
				}
				// Not reachable when mDays has any of the low 7 bits set; bits above 6 alone lead
				// here.
				return 7;

			}catch(Exception e){
				e.printStackTrace();
			}
			return -1;
		}
	}
}
