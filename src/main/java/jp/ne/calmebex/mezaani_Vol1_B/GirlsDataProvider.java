/*
 * Serves a SQLite database, built from CSV assets on first open, through a content provider. query
 * maps four URI patterns to the imagedata or voicedata table and optionally filters on the id in
 * the path. update writes only the imagedata collection, and insert and delete change nothing.
 * DatabaseHelper creates the imagedata, voicedata and relation tables and fills them from the
 * first two names listed in the csv asset folder and from one fixed relation file. Public helpers
 * open their own DatabaseHelper to list type values or to pick voice files linked to a picture
 * name. The loaders read the asset manager that the provider's onCreate stores in a static field.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GirlsDataProvider extends ContentProvider{
	static protected final String DEFUALT_DAY = "2000/01/01";

	/***************************************************************************
	 * マルチURL用についての定義
	 **************************************************************************/
	private static final String DEFURL = "http://www.calmebex.ne.jp/";

	/**
	 * URIs not registered below return NO_MATCH and fall into the default branches, which throw.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	private static final int IMAGEDATA = 1;

	private static final int IMAGEDATA_ID = 2;

	private static final int VOICEDATA = 3;

	private static final int VOICEDATA_ID = 4;

	// 静的 initialization
	static {
		sURLMatcher.addURI("jp.ne.calmebex.mezaani_Vol1_B", "girlsalarm",
				IMAGEDATA);
		// "#" matches only a numeric segment, so in query the path segment at index 1 is always
		// digits for the _ID codes.
		sURLMatcher.addURI("jp.ne.calmebex.mezaani_Vol1_B", "girlsalarm/#",
				IMAGEDATA_ID);
		sURLMatcher.addURI("jp.ne.calmebex.mezaani_Vol1_B", "girlsalarmvoice",
				VOICEDATA);
		sURLMatcher.addURI("jp.ne.calmebex.mezaani_Vol1_B", "girlsalarmvoice/#",
				VOICEDATA_ID);
	}

	private SQLiteOpenHelper mOpenHelper;
	/**
	 * Static because the static nested DatabaseHelper reads assets through this field; it stays
	 * null until the provider's onCreate runs.
	 */
	private static AssetManager m_assets;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Never removes rows and always reports 0 affected.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		String  returnVal = null;
		try{

		// Only the two imagedata codes yield a MIME type. Voicedata and unknown URIs reach the
		// default branch, whose exception is caught, so null is returned for them.
		switch (sURLMatcher.match(uri)) {
		case IMAGEDATA:
			returnVal = "vnd.android.cursor.dir/girlsalarm";
			break;

		case IMAGEDATA_ID:
			returnVal = "vnd.android.cursor.item/girlsalarm";
			break;

		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			returnVal = null;
		}
		return returnVal;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored; callers always get null back.
		return null;
	}

	@Override
	public boolean onCreate() {

		try {
			m_assets = getContext().getAssets();
			mOpenHelper = new DatabaseHelper(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports success even if setup threw. mOpenHelper then stays null, and query and update
		// fail inside their own catch blocks, returning null and 0.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;
		try{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int keyword;

		keyword = sURLMatcher.match(uri);
		switch (keyword) {
		case IMAGEDATA:
			qb.setTables("imagedata");
			break;
		case IMAGEDATA_ID:
			qb.setTables("imagedata");
			// Two appendWhere calls build "_id=<segment>". For example, girlsalarm/3 gives _id=3,
			// ANDed with any selection the caller passes.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));

			break;

		case VOICEDATA:
			qb.setTables("voicedata");
			break;
		case VOICEDATA_ID:
			qb.setTables("voicedata");
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));

			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		ret = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		if (ret != null) {
			// Ties the cursor to this URI; update's notifyChange on the same URI tells observers
			// to re-query.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		int keyword = 0;
		// Only IMAGEDATA is writable. Any other code throws UnsupportedOperationException, which
		// the catch below turns into a count of 0.
		keyword = sURLMatcher.match(uri);
		try{

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (keyword) {
		case IMAGEDATA:
			// where and whereArgs pass straight through, so a null where updates every imagedata
			// row.
			count = db.update("imagedata", values, where, whereArgs);

			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "girlsalarm.db";

		/**
		 * Raising this makes the framework call onUpgrade on existing databases.
		 */
		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {

				/*********************************************************
				 * 女キャラ情報↓
				 ********************************************************/
				db.execSQL("CREATE TABLE " + "imagedata" + "("
						+ GirlsData.Columns._ID + " INTEGER PRIMARY KEY,"
						// 00:00~01:00
						+ GirlsData.Columns.NAME0 + " TEXT,"
						// 01:00~02:00
						+ GirlsData.Columns.NAME1 + " TEXT,"
						// 02:00~05:00
						+ GirlsData.Columns.NAME2 + " TEXT,"
						// 05:00~11:00
						+ GirlsData.Columns.NAME3 + " TEXT,"
						// 11:00~17:00
						+ GirlsData.Columns.NAME4 + " TEXT,"
						// 17:00~20:00
						+ GirlsData.Columns.NAME5 + " TEXT,"
						// 20:00~00:00
						+ GirlsData.Columns.NAME6 + " TEXT,"
						// メッセージ用接頭句
						+ GirlsData.Columns.MESSAGE4 + " TEXT,"
						// 音声ファイル
						+ GirlsData.Columns.WVOICE0 + " TEXT,"
						// 音声ファイル
						+ GirlsData.Columns.WVOICE1 + " TEXT,"
						// 音声ファイル
						+ GirlsData.Columns.WVOICE2 + " TEXT,"
						// URL
						+ GirlsData.Columns.URL + " TEXT,"
						// COUNT
						+ GirlsData.Columns.COUNT + " INTEGER,"
						// TYPE
						+ GirlsData.Columns.TYPE + " TEXT" + ");");
				// インデックス作成
				db
						.execSQL("CREATE INDEX imagedata_idx ON imagedata (count ASC)");

				// Groups the many single-row inserts. setTransactionSuccessful marks the work for
				// commit, and endTransaction in finally ends it whether or not loading threw.
				db.beginTransaction();

				// デフォルトの読み込み
				insertDefualtData(db);
				
				/*********************************************************
				 * ボイス情報↓
				 ********************************************************/
				db.execSQL("CREATE TABLE " + "voicedata" + "("
						+ "_id" + " INTEGER PRIMARY KEY,"
						+ "voice00" + " TEXT,"
						+ "voice01" + " TEXT,"
						+ "voice02" + " TEXT,"
						+ "voice10" + " TEXT,"
						+ "voice11" + " TEXT,"
						+ "voice12" + " TEXT,"
						+ "voice20" + " TEXT,"
						+ "voice21" + " TEXT,"
						+ "voice22" + " TEXT,"
						+ "voice30" + " TEXT,"
						+ "voice31" + " TEXT,"
						+ "voice32" + " TEXT,"
						+ "voice40" + " TEXT,"
						+ "voice41" + " TEXT,"
						+ "voice42" + " TEXT,"
						+ "voice50" + " TEXT,"
						+ "voice51" + " TEXT,"
						+ "voice52" + " TEXT,"
						+ "voice60" + " TEXT,"
						+ "voice61" + " TEXT,"
						+ "voice62" + " TEXT,"
						// TYPE
						+ "type" + " TEXT" + ");");
				// インデックス作成
				db
						.execSQL("CREATE INDEX voicedata_idx ON imagedata (count ASC)");

				// デフォルトの読み込み
				insertDefualtDataVoice(db);
				// If a caught SQLException, NotFoundException or IOException occurs before this
				// line, the transaction ends unmarked and the inserted rows roll back. Exceptions
				// of other types propagate after the finally block runs.
				db.setTransactionSuccessful();

				// 音声テーブル関連情報
				db.execSQL("CREATE TABLE " + "relation" + "("
						// 音声画像識別情報
						+ "picture TEXT,"
						// 音声1
						+ "voice1 TEXT," + "voice2 TEXT," + "voice3 TEXT"
						+ ");");
				// デフォルトの読み込み
				insertRelationData(db);

			} catch (SQLException e) {

				e.printStackTrace();
			} catch (Resources.NotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int currentVersion) {
			db.execSQL("DROP TABLE IF EXISTS imagedata");
			onCreate(db);
		}

		/*************************************************************
		 * 引数のSQLiteDatabaseのデフォルトデータ↓
		 *************************************************************/
		private void insertDefualtData(SQLiteDatabase db) throws Resources.NotFoundException, IOException
		{
			SQLiteStatement stmt;
			int nIndex;

			// インサート文
			String insertMe = "INSERT INTO " + "imagedata"
			+ " (" + GirlsData.Columns.NAME0 + ", "
			+ GirlsData.Columns.NAME1 + ", " 
			+ GirlsData.Columns.NAME2 + ", " 
			+ GirlsData.Columns.NAME3 + ", " 
			+ GirlsData.Columns.NAME4 + ", " 
			+ GirlsData.Columns.NAME5 + ", " 
			+ GirlsData.Columns.NAME6 + ", " 
			+ GirlsData.Columns.MESSAGE4 + ", " 
			+ GirlsData.Columns.WVOICE0 + ", " 
			+ GirlsData.Columns.WVOICE1 + ", " 
			+ GirlsData.Columns.WVOICE2 + ", " 
			+ GirlsData.Columns.URL + ", " 
			+ GirlsData.Columns.COUNT + ", " 
			+ GirlsData.Columns.TYPE
			+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// CSVファイル名の一覧を取得
			String[] csvFilename = m_assets.list("csv");
			// CSVファイルの内容の読み出し
			try {
				// Uses whichever name AssetManager.list returns first for imagedata, while the
				// voice loader takes the second, so the listing order decides which file feeds
				// which table. At least two files must be listed.
				String strCsvFilename = "csv" + "/" +csvFilename[0];
				// アセットをストリームで開く
				InputStream csvInputStream = m_assets.open(strCsvFilename, AssetManager.ACCESS_BUFFER);
				// インプットストリームのバイトサイズを取得
				byte buffer[] = new byte[csvInputStream.available()];
				// InputStreamから読み込む
				SetApplicationData.getDataBuffer(csvInputStream, buffer);
				// The buffer is sized from available(), and its bytes are decoded with the
				// platform default charset. Records are then split on "\r\n" only, so a file with
				// bare "\n" endings becomes one record.
				String  content = new String(buffer);
				// CSVの列の取得
				String strrec[] = content.split("\r\n");
				// ストリームを閉じる
				csvInputStream.close();

				// CSV取得ループ
				for(int n = 0;n < strrec.length;n++)
				{
					// Statement parameters are 1-based, so binding runs from 1 to 14, matching the
					// 14 placeholders.
					nIndex = 1;

					// A new statement is compiled for each row and closed right after its insert.
					stmt = db.compileStatement(insertMe);

					// カンマの取得
					String strCsvData[] = strrec[n].split(",");
					// Each line needs at least 12 comma fields, indexes 0 to 11. String.split
					// drops trailing empty strings, so a line ending in an empty TYPE field yields
					// only 11 elements and throws ArrayIndexOutOfBoundsException, which no catch
					// here or in onCreate handles.
					stmt.bindString(nIndex++,strCsvData[0]);		// NAME0
					stmt.bindString(nIndex++,strCsvData[1]);		// NAME1
					stmt.bindString(nIndex++,strCsvData[2]);		// NAME2
					stmt.bindString(nIndex++,strCsvData[3]);		// NAME3
					stmt.bindString(nIndex++,strCsvData[4]);		// NAME4
					stmt.bindString(nIndex++,strCsvData[5]);		// NAME5
					stmt.bindString(nIndex++,strCsvData[6]);		// NAME6
					stmt.bindString(nIndex++,strCsvData[7]);		// MESSAGE4
					stmt.bindString(nIndex++,strCsvData[8]);		// WVOICE0
					stmt.bindString(nIndex++,strCsvData[9]);		// WVOICE1
					stmt.bindString(nIndex++,strCsvData[10]);		// WVOICE2
					// URL and COUNT do not come from the CSV: every row gets the fixed default
					// site and a count of 0, and CSV field 11 goes to TYPE.
					stmt.bindString(nIndex++,DEFURL);		// URL
					stmt.bindLong(nIndex++,0);				// COUNT
					stmt.bindString(nIndex++,strCsvData[11]);		// TYPE

					// 挿入
					stmt.executeInsert();
					stmt.close();

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// csvデータからのボイス
		private void insertDefualtDataVoice(SQLiteDatabase db) throws Resources.NotFoundException, IOException
		{
			SQLiteStatement stmt;
			int nIndex;

			// インサート文
			String insertMe = "INSERT INTO " + "voicedata"
			+ " (" + "voice00" + ", "
			+ "voice01" + ", " 
			+ "voice02" + ", " 
			+ "voice10" + ", " 
			+ "voice11" + ", " 
			+ "voice12" + ", " 
			+ "voice20" + ", " 
			+ "voice21" + ", " 
			+ "voice22" + ", " 
			+ "voice30" + ", " 
			+ "voice31" + ", " 
			+ "voice32" + ", " 
			+ "voice40" + ", " 
			+ "voice41" + ", " 
			+ "voice42" + ", " 
			+ "voice50" + ", " 
			+ "voice51" + ", " 
			+ "voice52" + ", " 
			+ "voice60" + ", " 
			+ "voice61" + ", " 
			+ "voice62" + ", "
			+ "type"
			+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// CSVファイル名の一覧を取得
			String[] csvFilename = m_assets.list("csv");
			// CSVファイルの内容の読み出し
			try {
				// Second name from the same asset listing as the imagedata loader.
				String strCsvFilename = "csv" + "/" +csvFilename[1];
				// アセットをストリームで開く
				InputStream csvInputStream = m_assets.open(strCsvFilename, AssetManager.ACCESS_BUFFER);
				// インプットストリームのバイトサイズを取得
				byte buffer[] = new byte[csvInputStream.available()];
				// InputStreamから読み込む
				SetApplicationData.getDataBuffer(csvInputStream, buffer);
				String  content = new String(buffer);
				// CSVの列の取得
				String strrec[] = content.split("\r\n");
				// ストリームを閉じる
				csvInputStream.close();

				// CSV取得ループ
				for(int n = 0;n < strrec.length;n++)
				{
					// Binding runs from 1 to 22 for the 21 voice columns plus type, so each line
					// needs fields 0 to 21. As above, trailing empty fields shorten the split
					// result.
					nIndex = 1;

					stmt = db.compileStatement(insertMe);

					// カンマの取得
					String strCsvData[] = strrec[n].split(",");
					stmt.bindString(nIndex++,strCsvData[0]);		// VOICE00
					stmt.bindString(nIndex++,strCsvData[1]);		// VOICE01
					stmt.bindString(nIndex++,strCsvData[2]);		// VOICE02
					stmt.bindString(nIndex++,strCsvData[3]);		// VOICE10
					stmt.bindString(nIndex++,strCsvData[4]);		// VOICE11
					stmt.bindString(nIndex++,strCsvData[5]);		// VOICE12
					stmt.bindString(nIndex++,strCsvData[6]);		// VOICE20
					stmt.bindString(nIndex++,strCsvData[7]);		// VOICE21
					stmt.bindString(nIndex++,strCsvData[8]);		// VOICE22
					stmt.bindString(nIndex++,strCsvData[9]);		// VOICE30
					stmt.bindString(nIndex++,strCsvData[10]);		// VOICE31
					stmt.bindString(nIndex++,strCsvData[11]);		// VOICE32
					stmt.bindString(nIndex++,strCsvData[12]);		// VOICE40
					stmt.bindString(nIndex++,strCsvData[13]);		// VOICE41
					stmt.bindString(nIndex++,strCsvData[14]);		// VOICE42
					stmt.bindString(nIndex++,strCsvData[15]);		// VOICE50
					stmt.bindString(nIndex++,strCsvData[16]);		// VOICE51
					stmt.bindString(nIndex++,strCsvData[17]);		// VOICE52
					stmt.bindString(nIndex++,strCsvData[18]);		// VOICE60
					stmt.bindString(nIndex++,strCsvData[19]);		// VOICE61
					stmt.bindString(nIndex++,strCsvData[20]);		// VOICE62
					stmt.bindString(nIndex++,strCsvData[21]);		// TYPE

					// 挿入
					stmt.executeInsert();
					stmt.close();

				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// 画像とボイス識別情報
		private void insertRelationData(SQLiteDatabase db){
			try {
				// The relation file has a fixed name rather than a position in the listing.
				String strCsvFilename = "csv" + "/" +"voicerelation_data.csv";
				// アセットをストリームで開く
				InputStream csvInputStream = m_assets.open(strCsvFilename, AssetManager.ACCESS_BUFFER);
				// インプットストリームからリード
				BufferedReader br = new BufferedReader(new InputStreamReader(csvInputStream));
				// CSV取得ループ
				String line;
				// BufferedReader.readLine accepts "\n", "\r" or "\r\n" endings, unlike the split
				// used by the other loaders. Bytes are decoded with the default charset.
				while ((line = br.readLine()) != null) {
					// カンマ区切りで取得
					String strrec[] = line.split(",");
					// テーブルにインサート用
					ContentValues values = new ContentValues();

					// Each line needs four fields: picture, then three voice names. A failed
					// db.insert returns -1 rather than throwing, so such rows are skipped
					// silently.
					int nIndex = 0;
					values.put("picture", strrec[nIndex++]);
					values.put("voice1", strrec[nIndex++]);
					values.put("voice2", strrec[nIndex++]);
					values.put("voice3", strrec[nIndex++]);
					db.insert("relation",null,values);
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns the type value of every imagedata row in the order SQLite yields them, with
	 * duplicates kept. TEXT in the SQL is a column alias, so the value is read at index 0.
	 */
	public List<String> getDispType(Context context) {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT");
		sql.append(" type TEXT");
		sql.append(" FROM imagedata;");
		// Opens a separate helper and closes the cursor and the database afterward.
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> arylst = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				arylst.add(cursor.getString(0));
			}
			// The cursor is closed only after iteration completes; the finally block always closes
			// the database.
			cursor.close();
		} finally {
			db.close();
		}
		return arylst;
	}
	
	/**
	 * Same as getDispType but reads the type column of voicedata.
	 */
	public List<String> getVoiceType(Context context) {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT");
		sql.append(" type TEXT");
		sql.append(" FROM voicedata;");
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> arylst = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				arylst.add(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return arylst;
	}
	// 音声ファイルの取得
	public static String getVoiceFileName(Context context,String fileName){
		StringBuilder sql = new StringBuilder();
		// LIKE treats the name as a pattern: SQLite compares ASCII letters case-insensitively, and
		// % or _ in the name act as wildcards.
		sql.append("SELECT VOICE1, VOICE2, VOICE3 FROM relation WHERE picture LIKE ?");
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> arylst = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(fileName) });
			// Each matching row adds three entries, so two matching rows give six candidates. A
			// NULL column adds a null entry.
			while (cursor.moveToNext()) {
				int column = 0;
				arylst.add(cursor.getString(column++));	// voice1
				arylst.add(cursor.getString(column++));	// voice2
				arylst.add(cursor.getString(column++));	// voice3
			}
			
			cursor.close();
			// A file name that matches no row has no voice.
			if (arylst.isEmpty()) {
				return null;
			}
			// 設定されたサイズ内で乱数を発生させる
			String voiceFile = arylst.get((int)(Math.random()*arylst.size()));
			return voiceFile;
		} finally {
			db.close();
		}
	}
	
	// 音声ファイルの取得
	public static List<String> getVoiceFileNameList(Context context,String fileName){
		// Runs the same query as getVoiceFileName but returns every candidate in row order, and an
		// empty list rather than null when nothing matches.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT VOICE1, VOICE2, VOICE3 FROM relation WHERE picture LIKE ?");
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> fileList = new ArrayList<String>();
		try {
			Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(fileName) });
			while (cursor.moveToNext()) {
				int column = 0;
				fileList.add(cursor.getString(column++));	// voice1
				fileList.add(cursor.getString(column++));	// voice2
				fileList.add(cursor.getString(column++));	// voice3
			}
			cursor.close();
			
			return fileList;
		} finally {
			db.close();
		}
	}

}
