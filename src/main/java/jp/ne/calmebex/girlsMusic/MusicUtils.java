/*
 * Holds shared command id constants and a query helper that wraps ContentResolver.query, so
 * callers get null instead of an exception when the content provider rejects the query.
 */
package jp.ne.calmebex.girlsMusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MusicUtils {

    /**
     * Ids run from 0 to 12 without gaps, and CHILD_MENU_BASE takes the next value, 13.
     */
    public interface Defs {
        public final static int OPEN_URL = 0;
        public final static int ADD_TO_PLAYLIST = 1;
        public final static int USE_AS_RINGTONE = 2;
        public final static int PLAYLIST_SELECTED = 3;
        public final static int NEW_PLAYLIST = 4;
        public final static int PLAY_SELECTION = 5;
        public final static int GOTO_START = 6;
        public final static int GOTO_PLAYBACK = 7;
        public final static int PARTY_SHUFFLE = 8;
        public final static int SHUFFLE_ALL = 9;
        public final static int DELETE_ITEM = 10;
        public final static int SCAN_DONE = 11;
        public final static int QUEUE = 12;
        
        public final static int CHILD_MENU_BASE = 13; // this should be the last item
        
    }

    /**
     * Returns null both when the context has no resolver and when the provider throws
     * UnsupportedOperationException, so callers must null-check the result; a non-null cursor is
     * theirs to close.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
        
    }

}
