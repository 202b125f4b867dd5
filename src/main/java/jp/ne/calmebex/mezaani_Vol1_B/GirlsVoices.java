/*
 * Static lookups for the voice content provider, the counterpart of GirlsDatas for GirlsVoice
 * rows. One method returns a cursor over every row, two return a single row as a GirlsVoice,
 * defaulting to _id=1, and the update method changes nothing.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

public class GirlsVoices {
	/**
     * 全ての音声データのカーソルを取得する。
     */
    public static Cursor getGirlsVoiceCursor(ContentResolver resolver) {
        // Not wrapped in a try; the caller owns the returned cursor and must close it.
        Cursor cursor = resolver.query(
        		GirlsVoice.Columns.CONTENT_URI,
        		GirlsVoice.Columns.VOICEDATA_QUERY_COLUMNS,
                null,
                null,
                GirlsVoice.Columns.DEFAULT_SORT_ORDER);

        return cursor;
    }

    /**
     * 指定したIDの音声データを取得する
     */
    public static GirlsVoice getGirlsVoice(ContentResolver resolver, String selection) {
        GirlsVoice girlVoice = null;

        try {
            // Only a null selection falls back to the default row, and unlike the image lookup a
            // missing row is not retried: it just gives null.
            if (selection == null) {
                selection = "_id=1";
            }

            Cursor cursor = resolver.query(
            		GirlsVoice.Columns.CONTENT_URI,
            		GirlsVoice.Columns.VOICEDATA_QUERY_COLUMNS,
                    selection,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    girlVoice = new GirlsVoice(cursor);
                }

                // Closed whether or not a row was found; a null cursor or any exception leaves the
                // result null.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            girlVoice = null;
        }

        return girlVoice;
    }

    /**
     * デフォルト(ID=1)の音声データを取得する
     */
    public static GirlsVoice getDefaultGirlsVoice(ContentResolver resolver) {
        GirlsVoice girlVoice = null;
        String selection = "_id=1";

        try {

        	Cursor cursor = resolver.query(
        			GirlsVoice.Columns.CONTENT_URI,
        			GirlsVoice.Columns.VOICEDATA_QUERY_COLUMNS,
                    selection,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                	girlVoice = new GirlsVoice(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            girlVoice = null;
        }

        return girlVoice;
    }

    /**
     * 音声データの更新は行わず、常に0を返す
     */
    public static int updateGirlsVoice(Context context, int count, String selection) {
        return 0;
    }
}
