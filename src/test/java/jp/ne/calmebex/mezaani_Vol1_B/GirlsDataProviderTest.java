/*
 * Tests the content provider that fills the imagedata and voice tables of girlsalarm.db from CSV
 * assets on first use, together with the GirlsDatas and GirlsVoices helpers that read and update
 * through a ContentResolver. Robolectric gives each test a new application, so the first query in
 * each test triggers the load. The tests cover selection by raw SQL string, lookup by table URI
 * with an appended id, MIME types, and which URIs accept updates.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Job 13: character data loaded from the CSV assets and served by content URI. */
@RunWith(RobolectricTestRunner.class)
public class GirlsDataProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void firstUseLoadsTheCsvAssetsIntoItsTables() {
        // The image asset yields three rows. The default lookup returns _id 1 with its image file
        // names, type and a count of 0.
        Cursor all = GirlsDatas.getGirlsDataCursor(resolver);
        assertEquals(3, all.getCount());
        all.close();

        GirlsData first = GirlsDatas.getDefaultGirlsData(resolver);
        assertEquals(1, first.id);
        assertEquals("mikoto_a_01.png", first.name0);
        assertEquals("mikoto_a_35.png", first.name6);
        assertEquals("通常モード", first.type);
        assertEquals(0, first.count);

        // The selection is a raw SQL where-clause, not a URI id; matching on the type column finds
        // row 2.
        GirlsData random = GirlsDatas.getGirlsData(resolver, "type='ランダムモード'");
        assertEquals(2, random.id);

        GirlsVoice voice = GirlsVoices.getGirlsVoice(resolver, null);
        assertEquals("画像一致モード", voice.type);
        assertEquals("voice01.wav", voice.voice00);

        GirlsDataProvider provider = new GirlsDataProvider();
        // getDispType and getVoiceType list the type column in row order: _id 1, 2, 3 give the
        // three display types.
        assertEquals(Arrays.asList("通常モード", "ランダムモード", "画像選択モード"), provider.getDispType(context));
        assertEquals(Arrays.asList("画像一致モード", "ボイスおまかせモード"), provider.getVoiceType(context));

        // The list maps one image file to its voice files, three for this image, and
        // getVoiceFileName picks one of them. An image with no voices gives an empty list and a
        // null name.
        List<String> voices = GirlsDataProvider.getVoiceFileNameList(context, "mikoto_a_35.png");
        assertEquals(3, voices.size());
        assertTrue(voices.contains(GirlsDataProvider.getVoiceFileName(context, "mikoto_a_35.png")));
        assertTrue(GirlsDataProvider.getVoiceFileNameList(context, "nothing.png").isEmpty());
        assertNull(GirlsDataProvider.getVoiceFileName(context, "nothing.png"));
    }

    @Test
    public void withoutTheDefaultRowTheDefaultLookupGivesNull() throws Exception {
        // Closing a cursor first forces the provider to create and fill the database file. Only
        // then does the raw delete of _id 1 below act on loaded data.
        GirlsDatas.getGirlsDataCursor(resolver).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("girlsalarm.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("imagedata", "_id=?", new String[] {"1"});
        db.close();
        // starts as a row that exists, so only the lookup's own answer can make it null
        GirlsData[] found = {GirlsDatas.getGirlsData(resolver, "_id=2")};
        // The lookup runs on a daemon thread with a ten-second join, so a lookup that never
        // returns fails the isAlive check instead of hanging the test run.
        Thread lookup = new Thread(() -> found[0] = GirlsDatas.getGirlsData(resolver, null));
        lookup.setDaemon(true);
        lookup.start();
        lookup.join(10000);
        assertFalse(lookup.isAlive());
        assertNull(found[0]);
    }

    @Test
    public void urisMatchByTableAndId() {
        // A numeric path segment after either table URI selects that row by _id. A path the
        // provider does not match gives a null cursor.
        Cursor byId = resolver.query(Uri.withAppendedPath(GirlsData.Columns.CONTENT_URI, "3"),
                GirlsData.Columns.IMAGEDATA_QUERY_COLUMNS, null, null, null);
        assertTrue(byId.moveToFirst());
        assertEquals("画像選択モード", new GirlsData(byId).type);
        byId.close();

        Cursor voiceById = resolver.query(Uri.withAppendedPath(GirlsVoice.Columns.CONTENT_URI, "2"),
                GirlsVoice.Columns.VOICEDATA_QUERY_COLUMNS, null, null, null);
        assertTrue(voiceById.moveToFirst());
        assertEquals("ボイスおまかせモード", new GirlsVoice(voiceById).type);
        voiceById.close();

        assertNull(resolver.query(Uri.parse("content://jp.ne.calmebex.mezaani_Vol1_B/unknown"), null, null, null, null));

        // The image table URI has the dir type and an id URI has the item type. The voice table
        // URI has no type at all.
        assertEquals("vnd.android.cursor.dir/girlsalarm", resolver.getType(GirlsData.Columns.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/girlsalarm", resolver.getType(Uri.withAppendedPath(GirlsData.Columns.CONTENT_URI, "1")));
        assertNull(resolver.getType(GirlsVoice.Columns.CONTENT_URI));
    }

    @Test
    public void onlyTheWholeImageTableCanBeUpdated() {
        // updateGirlsDate(context, count, selection) sets count on the matching image rows and
        // returns how many changed. With a null selection it also changes one row, and the default
        // row then reads 4.
        assertEquals(1, GirlsDatas.updateGirlsDate(context, 7, "_id=2"));
        assertEquals(7, GirlsDatas.getGirlsData(resolver, "_id=2").count);
        assertEquals(1, GirlsDatas.updateGirlsDate(context, 4, null));
        assertEquals(4, GirlsDatas.getDefaultGirlsData(resolver).count);

        ContentValues values = new ContentValues();
        values.put("count", 9);
        // Updates through an image id URI or the voice table URI change nothing and return 0, so
        // the default row keeps 4; updateGirlsVoice also returns 0.
        assertEquals(0, resolver.update(Uri.withAppendedPath(GirlsData.Columns.CONTENT_URI, "1"), values, null, null));
        assertEquals(0, resolver.update(GirlsVoice.Columns.CONTENT_URI, values, null, null));
        assertEquals(4, GirlsDatas.getDefaultGirlsData(resolver).count);
        assertEquals(0, GirlsVoices.updateGirlsVoice(context, 9, null));
    }
}
