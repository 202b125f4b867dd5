/*
 * Tests static helpers. These include yyyy/MM/dd date arithmetic and a repeating day cycle in
 * GirlsDatas, a seeded shuffle, and DaysOfWeek text and next-day counts. They also cover
 * AlarmSettings next-time calculation, defaults and check-flag packing, and small caches and
 * utilities. Pure calculations use fixed calendars from at(). Helpers that read today's date are
 * checked against another helper or Calendar rather than a fixed date.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import jp.ne.calmebex.girlsMusic.MusicUtils;

/** Job 14: data and date helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Month is 1-based, as in written dates. clear() zeroes seconds and milliseconds, so two calls
     * with the same arguments give equal millis, which the exact comparisons below need. For
     * example, at(2024, 1, 3, 7, 30) is 07:30:00.000 local time on 2024/01/03.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c;
    }

    @Test
    public void dateHelpersCountAndStepDays() {
        // differenceDays(a, b) is a minus b in whole days. From 2024/01/30 to 2024/03/01 is 1 day
        // to the 31st, 29 days of leap-year February and 1 more: 31. Across a year boundary the
        // result is -1, and the Date overload works the same.
        assertEquals(31, GirlsDatas.differenceDays("2024/03/01", "2024/01/30"));
        assertEquals(-1, GirlsDatas.differenceDays("2023/12/31", "2024/01/01"));
        assertEquals(2, GirlsDatas.differenceDays(at(2024, 1, 3, 0, 0).getTime(), at(2024, 1, 1, 0, 0).getTime()));
        // 2024/02/28 plus 2 days lands on 03/01 because 2024 has February 29. Input that does not
        // parse gives an empty string, not an exception.
        assertEquals("2024/03/01", GirlsDatas.getAfterDay("2024/02/28", 2));
        assertEquals("", GirlsDatas.getAfterDay("not a date", 2));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // getAddToday(1) must equal tomorrow formatted with the same pattern, and
        // getLateDayFromToday is today minus one day.
        assertEquals(sdf.format(tomorrow.getTime()), GirlsDatas.getAddToday(1));
        assertEquals(GirlsDatas.getAfterDay(GirlsDatas.getToday(), -1), GirlsDatas.getLateDayFromToday());

        // the latest switch day of a 7-day cycle from 2000/01/01 that is not after today
        String today = GirlsDatas.getToday();
        // The result is a whole number of 7-day cycles from the start and 0 to 6 days before
        // today. A start date in the future gives the same day, so the cycle is stepped backward
        // as well as forward. That equality holds only because both starts sit at the same point
        // of the cycle.
        String cycle = GirlsDatas.calcDefualtDay("2000/01/01", 7);
        int back = GirlsDatas.differenceDays(today, cycle);
        assertEquals(0, GirlsDatas.differenceDays(cycle, "2000/01/01") % 7);
        assertFalse(back < 0 || back >= 7);
        assertEquals(cycle, GirlsDatas.calcDefualtDay("2999/01/01", 7));
    }

    @Test
    public void shuffleIsAPermutationFixedBySeed() {
        // The same seed always gives the same order, and the sorted copy is exactly 0 to n-1, so
        // the result is a permutation. A size of 0 gives null rather than an empty array.
        int[] a = GirlsDatas.createRandomIntArray(10, 42L);
        assertArrayEquals(a, GirlsDatas.createRandomIntArray(10, 42L));
        int[] sorted = a.clone();
        Arrays.sort(sorted);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, sorted);
        assertNull(GirlsDatas.createRandomIntArray(0, 1L));
    }

    @Test
    public void daysOfWeekNamesAndNextDay() {
        // Weekdays are shown as single Japanese day names joined without separators, and all seven
        // days as the every_day string. An empty set is named never when the flag is true and is
        // an empty string when it is false.
        assertEquals("月火水木金", new DefineGirlsAlarm.DaysOfWeek(DefineGirlsAlarm.WEEKDAY_VALUE).toString(context, true));
        assertEquals(context.getString(R.string.every_day), new DefineGirlsAlarm.DaysOfWeek(DefineGirlsAlarm.EVERYDAY_VALUE).toString(context, true));
        assertEquals(context.getString(R.string.never), new DefineGirlsAlarm.DaysOfWeek(0).toString(context, true));
        assertEquals("", new DefineGirlsAlarm.DaysOfWeek(0).toString(context, false));

        DefineGirlsAlarm.DaysOfWeek holiday = new DefineGirlsAlarm.DaysOfWeek(DefineGirlsAlarm.HOLIDAY_VALUE);
        // 2024/01/03 is a Wednesday: Saturday is 3 days away
        assertEquals(3, holiday.getNextAlarm(at(2024, 1, 3, 9, 0)));
        // getNextAlarm counts days to the next set day and gives 0 when the calendar's own day is
        // set. Holiday covers Saturday and Sunday, the last two array slots, and 2024/01/07 is a
        // Sunday. An empty set gives -1.
        assertEquals(0, holiday.getNextAlarm(at(2024, 1, 7, 9, 0)));
        assertEquals(-1, new DefineGirlsAlarm.DaysOfWeek(0).getNextAlarm(at(2024, 1, 7, 9, 0)));
        // Slot 0 is Monday, so this adds Monday to the weekend days.
        holiday.set(0, true);
        assertArrayEquals(new boolean[] {true, false, false, false, false, true, true}, holiday.getBooleanArray());
    }

    @Test
    public void nextAlarmTimeRollsOverAndFollowsRepeatDays() {
        long wednesday0730 = at(2024, 1, 3, 7, 30).getTimeInMillis();
        DefineGirlsAlarm.DaysOfWeek none = new DefineGirlsAlarm.DaysOfWeek(0);
        // 8:00 is still ahead at 7:30, so it stays on the same Wednesday.
        assertEquals(at(2024, 1, 3, 8, 0).getTimeInMillis(), AlarmSettings.calculateNextAlarm(8, 0, none, wednesday0730).getTimeInMillis());
        // the current minute counts as passed
        assertEquals(at(2024, 1, 4, 7, 30).getTimeInMillis(), AlarmSettings.calculateNextAlarm(7, 30, none, wednesday0730).getTimeInMillis());
        // With weekend days only, 7:00 from Wednesday 7:30 moves to Saturday 2024/01/06.
        // formatTime uses 12-hour AM/PM and gives an empty string for a null calendar.
        assertEquals(at(2024, 1, 6, 7, 0).getTimeInMillis(),
                AlarmSettings.calculateNextAlarm(7, 0, new DefineGirlsAlarm.DaysOfWeek(DefineGirlsAlarm.HOLIDAY_VALUE), wednesday0730).getTimeInMillis());
        assertEquals("10:05 PM", AlarmSettings.formatTime(context, at(2024, 1, 3, 22, 5)));
        assertEquals("", AlarmSettings.formatTime(context, null));
    }

    @Test
    public void settingsKeepTheirDefaultsAndPackCheckFlags() {
        // A new settings object for id 4 shows the defaults. The name is the fifth default, since
        // ids count from 0.
        AlarmSettings settings = new AlarmSettings(context, 4, 0);
        assertEquals("アラーム５", settings.getAlarmName());
        assertEquals("通常モード", settings.getAlarmDisplayType());
        assertEquals("画像一致モード", settings.getAlarmVoiceType());
        assertEquals(context.getString(R.string.twitter_default_edit_tweet_text), settings.getAlarmTwitterTweet());
        // The boolean array packs with slot i as bit i: true at 0 and 2 gives 1 + 4 = 5.
        // getCheckFlagsInt reads the stored value, so it stays 0 until commit. An empty tweet is
        // kept and not replaced by the default.
        settings.setCheckFlag(new boolean[] {true, false, true, false, false, false, false});
        settings.setAlarmTwitterTweet("");
        assertEquals(0, settings.getCheckFlagsInt());
        settings.commit();
        assertEquals(5, settings.getCheckFlagsInt());
        assertEquals("", settings.getAlarmTwitterTweet());

        // A preference name maps to a request code: ALARM_PREFERENCE3 gives 12, and a name it does
        // not know gives 10.
        assertEquals(12, DefineGirlsAlarm.returnIntRequestForAlermTweet("ALARM_PREFERENCE3"));
        assertEquals(10, DefineGirlsAlarm.returnIntRequestForAlermTweet("OTHER"));
    }

    @Test
    public void cachesBuffersAndPackageInfo() throws Exception {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The cache keeps one bitmap per key and returns null for a key never set.
        ImageCache.setBitMap(ImageCache.IMAGE1, image);
        Bitmap cached = ImageCache.getBitMap(ImageCache.IMAGE1);
        assertNotNull(cached);
        assertEquals(4, cached.getWidth());
        assertNull(ImageCache.getBitMap("none"));

        // setBuf1 reads the stream into the static buffer1. setPictureVoice fills voicepicture
        // with eight entries, each an image file and a voice file joined by a comma.
        SetApplicationData.setBuf1(0, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, SetApplicationData.buffer1);
        SetApplicationData.setPictureVoice(context);
        assertEquals("mikoto_a_01.png,voice01.wav", SetApplicationData.voicepicture[0]);
        assertEquals(8, SetApplicationData.voicepicture.length);

        // The version name and the debuggable flag come from the package info of the app under
        // test.
        assertEquals("1.0", DeployUtil.getVersionName(context));
        assertFalse(DeployUtil.isDebuggable(context));

        // MusicUtils.query returns the provider's three image rows, and null for an authority that
        // has no provider.
        Cursor cursor = MusicUtils.query(context, GirlsData.Columns.CONTENT_URI, null, null, null, null);
        assertEquals(3, cursor.getCount());
        cursor.close();
        assertSame(null, MusicUtils.query(context, android.net.Uri.parse("content://nobody/x"), null, null, null, null));
    }
}
