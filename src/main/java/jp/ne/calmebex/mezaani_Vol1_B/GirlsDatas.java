/*
 * Reads and updates rows of the image-data content provider and supplies the date helpers those
 * updates rely on. Single-row lookups query by a selection string, defaulting to _id=1, and wrap
 * the row in a GirlsData. When that default row is absent, getGirlsData first writes today's date
 * into the row chosen by a day-count rotation and then queries again. The rotation maps the number
 * of days since a fixed reference day onto a 1-based id modulo the row count, and the weekly
 * variant does the same for each of the next seven days. Most methods catch exceptions, print them
 * and fall back to null, an empty string or 0 where they return a value.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class GirlsDatas {

    /**
     * 全ての画像データのカーソルを取得する。
     */
    public static Cursor getGirlsDataCursor(ContentResolver resolver) {
        // Returns the provider's cursor over every row in DEFAULT_SORT_ORDER, with no exception
        // handling; the callers in this class close it as soon as they have the count.
        Cursor cursor = resolver.query(
                GirlsData.Columns.CONTENT_URI,
                GirlsData.Columns.IMAGEDATA_QUERY_COLUMNS,
                null,
                null,
                GirlsData.Columns.DEFAULT_SORT_ORDER);

        return cursor;
    }

    /**
     * 指定したIDの画像データを取得する
     */
    public static GirlsData getGirlsData(ContentResolver resolver, String selection) {
        GirlsData girldata = null;
        boolean bFlg = false;

        try {
            // Only a null selection means the default row, and the flag records this so that only
            // the default lookup falls back to refreshing the dates when no row matches.
            if (selection == null) {
                selection = "_id=1";
                bFlg = true;
            }

            Cursor cursor = resolver.query(
                    GirlsData.Columns.CONTENT_URI,
                    GirlsData.Columns.IMAGEDATA_QUERY_COLUMNS,
                    selection, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    girldata = new GirlsData(cursor);
                } else if (bFlg) {
                    // An explicit selection with no match returns null; the default lookup instead
                    // writes today's date into the rotation's row and queries the same selection
                    // again.
                    girldata = getGirlsDateInternal(resolver, selection);
                }
                // The close sits inside the null check, so a null cursor from the provider simply
                // leaves the result null.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one while building GirlsData from the row, returns null
            // rather than a partly filled object.
            girldata = null;
        }

        return girldata;
    }

    /**
     * デフォルト(ID=1)の画像データを取得する
     */
    public static GirlsData getDefaultGirlsData(ContentResolver resolver) {
        GirlsData girldata = null;
        // Unlike getGirlsData there is no date-refresh fallback here: if no row has _id=1 the
        // result is null.
        String selection = "_id=1";

        try {

            Cursor cursor = resolver.query(
                    GirlsData.Columns.CONTENT_URI,
                    GirlsData.Columns.IMAGEDATA_QUERY_COLUMNS,
                    selection, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    girldata = new GirlsData(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            girldata = null;
        }

        return girldata;
    }

    /**
     * 画像データのデータ件数を更新する
     */
    public static int updateGirlsDate(Context context, int count, String selection) {
        int updatecount = 0;

        ContentResolver resolver = null;
        ContentValues values = null;

        try {
            // A null selection targets the default row, the same default the lookups use.
            if (selection == null) {
                selection = "_id=1";
            }

            values = new ContentValues(1);
            resolver = context.getContentResolver();
            values.put(GirlsData.Columns.COUNT, count);

            // Only the COUNT column is written; the result is the provider's count of changed
            // rows, and it stays 0 if anything throws, for example a null context.
            updatecount = resolver.update(GirlsData.Columns.CONTENT_URI,
                    values, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatecount;
    }

    /**
     * 今日の日付を設定してから画像データを取得する。
     */
    private static GirlsData getGirlsDateInternal(ContentResolver resolver, String selection) {
        GirlsData girldata = null;
        boolean bFlg = true;

        // Refreshes the dates and queries once more; a row that is still missing gives null.
        while(bFlg) {

            try {
                // 全データ数を取得し、日付を更新する
                updateDateGirlsDateInternal1day(resolver, selection);

                // 画像データの再取得
                Cursor cursor = resolver.query(
                        GirlsData.Columns.CONTENT_URI,
                    GirlsData.Columns.IMAGEDATA_QUERY_COLUMNS,
                    selection, null, null);

                if (cursor.moveToFirst()) {
                    girldata = new GirlsData(cursor);
                }
                // The flag is cleared on the first pass whatever the query found, so the body runs
                // at most once, and an exception leaves through the break.
                bFlg = false;
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return girldata;
    }

    /*
     * 今日の分の日付を設定する
     */
    private static void updateDateGirlsDateInternal1day(ContentResolver resolver, String selection) {

        try {
            Cursor cugirl = getGirlsDataCursor(resolver);

            // recordCount must be non-zero; with an empty table the modulo below throws and the
            // catch skips the update. The cursor is only needed for the count.
            int recordCount = cugirl.getCount();
            cugirl.close();

            String today = getToday();
            String defualtDay = "2000/01/01";
            int diffday = differenceDays(today, defualtDay);
            // Cycles through ids one per day: with 9000 days since the reference day and 7 rows,
            // 9000 % 7 = 5 so id 6 gets today's date; the next day 9001 % 7 = 6 gives id 7, and
            // the day after wraps to id 1.
            int today_rec = (diffday % recordCount);
            int id = today_rec + 1;
            String strId = "_id='"+ id +"'";

            // The date string goes into the TYPE column of the single row whose id matches.
            updateGirlsDateInternal(resolver, today, strId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 1週間分の日付を設定する
     */
    public static void updateDateGirlsDateInternalWeek(Context context) {

        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor cugirl = getGirlsDataCursor(resolver);

            String strId = null;

            int recordCount = cugirl.getCount();
            cugirl.close();

            // Covers the seven days after today, not today itself. With fewer than seven rows two
            // days map to one id and the later day's date overwrites the earlier, e.g. with 5 rows
            // days 1 and 6 hit the same row; an empty table throws on the modulo and the catch
            // skips every update.
            for (int i = 1; i < 8; i++) {
                String today1 = getAddToday(i);
                String defualtDay = "2000/01/01";
                int diffday = differenceDays(today1, defualtDay);
                int today_rec = (diffday % recordCount);
                int id = today_rec + 1;
                strId = "_id='"+ id +"'";

                updateGirlsDateInternal(resolver, today1, strId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画像データを更新する。
     */
    private static int updateGirlsDateInternal(
            ContentResolver resolver,
            String type,
            String selection) {
        int updatecount = 0;

        try {
            // Both callers pass a yyyy/MM/dd date string as type; the result is the number of rows
            // changed, or 0 if the update throws.
            ContentValues values = new ContentValues(1);
            values.put(GirlsData.Columns.TYPE, type);

            updatecount = resolver.update(GirlsData.Columns.CONTENT_URI,
                    values, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatecount;
    }

    /**
     * 今日の日付を取得する
     */
    public static String getToday() {

        String strToday = null;

        try {
            Calendar cal = Calendar.getInstance();
            // The zero-padded yyyy/MM/dd form makes these strings sort chronologically under plain
            // string comparison, which calcDefualtDay relies on; the default time zone decides
            // which day it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            strToday = sdf.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strToday;
    }

    /**
     * 今日の日付を取得する(1日前)
     */
    public static String getLateDayFromToday() {

        String strToday = null;

        try {
            Calendar cal = Calendar.getInstance();
            // Calendar.add rolls over months and years, so on the first of a month this gives the
            // last day of the previous month.
            cal.add(Calendar.DATE ,-1);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            strToday = sdf.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strToday;
    }

    /**
     * 今日の日付を取得する(指定した日付後)
     */
    public static String getAddToday(int addDate) {

        String strToday = null;

        try {
            Calendar cal = Calendar.getInstance();
            // A negative addDate moves backwards and zero gives the same string as getToday.
            cal.add(Calendar.DATE, addDate);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            strToday = sdf.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strToday;
    }

    /**
     * 対象日からN日後の日付を取得
     */
    public static String getAfterDay(String strDay, int day) {

        String afterDay = "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        try {
            // A string that does not parse leaves afterDay as the empty string rather than null.
            Date dSet = sdf.parse(strDay);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dSet);
            cal.add(Calendar.DATE, day);

            afterDay = sdf.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return afterDay;
    }

    /**
     * count日周期で、今日以前の直近の切り替え日を算出する
     */
    public static String calcDefualtDay(String day, int count) {

        String tmpData = null;

        try {
            String today = getToday();
            String defualtDay = "2000/01/01";

            // 日付が未来になっている場合、初期日付に設定する
            if (day.compareTo(today) > 0) {
                day = defualtDay;
            }

            tmpData = getAfterDay(day, count);

            // Steps forward one whole period at a time until reaching or passing today: with count
            // 7 and day ten days ago, the first step gives three days ago, still earlier, so the
            // loop steps again to four days ahead and stops.
            while (tmpData.compareTo(today) < 0) {

                tmpData = getAfterDay(tmpData, count);

            }

            // Overshooting means the last step passed today, so one period back gives the latest
            // switch day on or before today, three days ago in the example; landing exactly on
            // today keeps today, which is also the result when day itself is today.
            if (tmpData.compareTo(today) != 0) {
                tmpData = getAfterDay(tmpData, -count);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null day, makes the result null.
            tmpData = null;
        }

        return tmpData;
    }

    /**
     * 引数の数分、シャッフル配列取得
     */
    public static int[] createRandomIntArray(final int numbers, long seed) {

        // Zero or negative sizes return null rather than an empty array.
        if(numbers <= 0){

            return null;
        }

        int[] intArray = null;

        try {
            intArray = new int[numbers];

            for(int i = 0; i < numbers; i++) {
                intArray[i] = i;
            }

            // A fixed seed makes the order repeatable: the same numbers and seed always give the
            // same array.
            Random rand = new Random(seed);

            // Each position swaps with one drawn from the whole range, and since only swaps happen
            // the array stays a permutation of 0 to numbers-1; numbers 3 starts from 0, 1, 2.
            for(int i = 0; i < numbers; i++) {
                int j = rand.nextInt(numbers);

                int tmp = intArray[i];
                intArray[i] = intArray[j];
                intArray[j] = tmp;
            }

        } catch (Exception e) {
            e.printStackTrace();
            intArray = null;
        }

        return intArray;
    }

    /**
     * 2つの日付の日数の差を調べる
     */
    public static int differenceDays(String strDate1, String strDate2)
    {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.clear();
        c2.clear();

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        Date dSet1 = null;
        try {
            dSet1 = sdf1.parse(strDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c1.setTime(dSet1);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        Date dSet2 = null;
        try {
            dSet2 = sdf2.parse(strDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c2.setTime(dSet2);

        Date t1 = c1.getTime();
        Date t2 = c2.getTime();
        // The result is date1 minus date2 in days, positive when strDate1 is the later date.
        long l1 = t1.getTime();
        long l2 = t2.getTime();
        // Rounded to whole days, so a daylight-saving hour short of a full day still counts as one.
        return (int) Math.round((l1 - l2) / 1000.0 / 60/ 60/ 24);
    }

    /**
     * 2つの日付の日数の差を調べる。
     *
     * @param date_1 : 比較対象の日付A
     * @param date_2 : 比較対象の日付B
     * @return (日付A - 日付B)の日数を返す
     */
    public static int differenceDays(Date date_1, Date date_2) {

        long datetime1 = date_1.getTime();
        long datetime2 = date_2.getTime();
        // 86,400,000 milliseconds per day fits in an int before it is widened to long.
        long one_date_time = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero, unlike the rounding string version: one day and
        // 23 hours gives 1, and minus 36 hours gives -1.
        long diffDays = (datetime1 - datetime2) / one_date_time;

        return (int) diffDays;
    }

}
