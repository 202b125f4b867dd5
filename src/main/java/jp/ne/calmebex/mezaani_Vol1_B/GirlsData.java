package jp.ne.calmebex.mezaani_Vol1_B;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

/**
 * One imagedata row. The Parcel write and read order and the cursor column indexes must stay in
 * step with each other.
 */
public final class GirlsData implements Parcelable{
	/**
	 * Column names and projection order. Each GIRLDATA_*_INDEX constant is the position of its
	 * column in IMAGEDATA_QUERY_COLUMNS, so changing that array means renumbering every index.
	 */
	public static class Columns implements BaseColumns{

		/**
		 * The authority must match the one registered in GirlsDataProvider's URI matcher, or every
		 * query on this URI fails to match.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + "jp.ne.calmebex.mezaani_Vol1_B"
				+ "/girlsalarm");

		/**
		 * ORDERBY CLAUSE INFORMATION
		 */

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		/**
		 * COLUMN NAME INFORMATION
		 */

		/**
		 * ニックネーム
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NICKNAME = "nickname";

		/**
		 * 0時～1時
		 * 
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME0 = "name0";

		/**
		 * 1時～2時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME1 = "name1";


		/**
		 * 3時～5時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME2 = "name2";


		/**
		 * 5時～11時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME3 = "name3";

		/**
		 * 11時～17時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME4 = "name4";
		

		/**
		 * 17時～20時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME5 = "name5";
		
		/**
		 * 20時～24時
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String NAME6 = "name6";
		
		/**
		 * アラーム接頭語
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String MESSAGE4 = "message4";
		
		/**
		 * NAME0用ボイスファイル所在
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String WVOICE0 = "wvoice0";
		
		/**
		 * NAME1用ボイスファイル所在
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String WVOICE1 = "wvoice1";
		
		/**
		 * NAME2用ボイスファイル所在
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String WVOICE2 = "wvoice2";
		
		/**
		 * Webサイト
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String URL = "url";
		
		/**
		 * カウント
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String COUNT = "count";
		
		/**
		 * TYPE(koi:koitenshi alarm:jissen)
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String TYPE = "type";

		/**
		 * A projection of all columns in the item table.
		 */
		static final String[] IMAGEDATA_QUERY_COLUMNS = {
			_ID,
			NAME0,
			NAME1,
			NAME2,
			NAME3,
			NAME4,
			NAME5,
			NAME6,
			MESSAGE4,
			WVOICE0,
			WVOICE1,
			WVOICE2,
			URL,
			COUNT,
			TYPE
		};

		/**
		 * The index for _ID
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final int GIRLDATA_ID_INDEX = 0;

		/**
		 * The index for NAME0
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME0_INDEX = 1;
		
		/**
		 * The index for NAME1
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME1_INDEX = 2;
		
		/**
		 * The index for NAME2
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME2_INDEX = 3;
		
		/**
		 * The index for NAME3
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME3_INDEX = 4;
		/**
		 * The index for NAME4
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME4_INDEX = 5;
		/**
		 * The index for NAME5
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME5_INDEX = 6;
		/**
		 * The index for NAME6
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_NAME6_INDEX = 7;
		
		/**
		 * The index for MESSAGE4
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_MESSAGE4_INDEX = 8;
		
		/**
		 * The index for WVOICE0
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_WVOICE0_INDEX = 9;
		
		/**
		 * The index for WVOICE1
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_WVOICE1_INDEX = 10;
		
		/**
		 * The index for WVOICE2
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_WVOICE2_INDEX = 11;
		
		/**
		 * The index for URL
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final int GIRLDATA_URL_INDEX = 12;
		
		/**
		 * The index for COUNT
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final int GIRLDATA_COUNT_INDEX = 13;
		
		/**
		 * The index for TYPE
		 * <P>
		 * Type: TEXT(koi:koitenshi alarm:jissen)
		 * </P>
		 */
		public static final int GIRLDATA_TYPE_INDEX = 14;
	}

	/**
	 * Expects a cursor already positioned on a row whose projection is IMAGEDATA_QUERY_COLUMNS, in
	 * that order. Any other column order puts values in the wrong fields. nickname is not read
	 * here, so it stays null.
	 */
	public GirlsData(Cursor cursor) {

		this.id = cursor.getInt(Columns.GIRLDATA_ID_INDEX);
		this.name0 = cursor.getString(Columns.GIRLDATA_NAME0_INDEX);
		this.name1 = cursor.getString(Columns.GIRLDATA_NAME1_INDEX);
		this.name2 = cursor.getString(Columns.GIRLDATA_NAME2_INDEX);
		this.name3 = cursor.getString(Columns.GIRLDATA_NAME3_INDEX);
		this.name4 = cursor.getString(Columns.GIRLDATA_NAME4_INDEX);
		this.name5 = cursor.getString(Columns.GIRLDATA_NAME5_INDEX);
		this.name6 = cursor.getString(Columns.GIRLDATA_NAME6_INDEX);
		this.message4 = cursor.getString(Columns.GIRLDATA_MESSAGE4_INDEX);
		this.wvoice0 = cursor.getString(Columns.GIRLDATA_WVOICE0_INDEX);
		this.wvoice1 = cursor.getString(Columns.GIRLDATA_WVOICE1_INDEX);
		this.wvoice2 = cursor.getString(Columns.GIRLDATA_WVOICE2_INDEX);
		this.url = cursor.getString(Columns.GIRLDATA_URL_INDEX);
		this.count = cursor.getInt(Columns.GIRLDATA_COUNT_INDEX);
		this.type = cursor.getString(Columns.GIRLDATA_TYPE_INDEX);
	}

	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor exactly, with ints and strings in the
	 * same slots. nickname is not written, so it comes back null after unparcelling.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name0);
		dest.writeString(name1);
		dest.writeString(name2);
		dest.writeString(name3);
		dest.writeString(name4);
		dest.writeString(name5);
		dest.writeString(name6);
		dest.writeString(message4);
		dest.writeString(wvoice0);
		dest.writeString(wvoice1);
		dest.writeString(wvoice2);
		dest.writeString(url);
		dest.writeInt(count);
		dest.writeString(type);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param dest
	 */
	public GirlsData(Parcel dest) {
		// Reads in the same order writeToParcel writes. Adding a field means changing both methods
		// together.
		id = dest.readInt();
		name0 = dest.readString();
		name1 = dest.readString();
		name2 = dest.readString();
		name3 = dest.readString();
		name4 = dest.readString();
		name5 = dest.readString();
		name6 = dest.readString();
		message4 = dest.readString();
		wvoice0 = dest.readString();
		wvoice1 = dest.readString();
		wvoice2 = dest.readString();
		url = dest.readString();
		count = dest.readInt();
		type = dest.readString();

	}

	public static final Parcelable.Creator<GirlsData> CREATOR = new Parcelable.Creator<GirlsData>() {
		/**
		 * Parcelから生成
		 */
		public GirlsData createFromParcel(Parcel in) {
			return new GirlsData(in);
		}

		/**
		 * 配列作成
		 */
		public GirlsData[] newArray(int size) {
			return new GirlsData[size];
		}
	};

	/**
	 * カウント
	 */
	public int count;

	/**
	 * ID
	 */
	public int id;

	/**
	 * 0時～1時のメッセージ
	 */
	public String name0;

	/**
	 * 1時～2時のメッセージ
	 */
	public String name1;

	/**
	 * 3時～5時のメッセージ
	 */
	public String name2;

	/**
	 * ニックネーム
	 */
	public String nickname;

	/**
	 * 5時～11時のメッセージ
	 */
	public String name3;

	/**
	 * 11時～17時のメッセージ
	 */
	public String name4;

	/**
	 * 17時～20時のメッセージ
	 */
	public String name5;

	/**
	 * 20時～0時のメッセージ
	 */
	public String name6;
	
	/**
	 * メッセージの前につくもの
	 */
	public String message4;
	
	/**
	 * 0時~1時用ボイスファイル
	 */
	public String wvoice0;
	
	/**
	 * 1時~2時用ボイスファイル
	 */
	public String wvoice1;
	
	/**
	 * 2時~6時用ボイスファイル
	 */
	public String wvoice2;
	
	/**
	 * Filled from the CSV load with the fixed default site, because the loader binds DEFURL
	 * instead of a CSV column.
	 */
	public String url;
	
	/**
	 * タイプ
	 */
	public String type;

}
