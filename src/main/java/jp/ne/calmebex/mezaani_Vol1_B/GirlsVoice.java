/*
 * Holds one row of the voice content provider: an id, 21 voice-name strings in seven groups of
 * three, and a type string. Columns names the provider URI, the projection and the fixed position
 * of each column within it, and the cursor constructor reads every field by those positions, so
 * its cursor must come from a query with VOICEDATA_QUERY_COLUMNS and already sit on a row.
 * Instances can also travel in a Parcel, where writeToParcel and the Parcel constructor must keep
 * one field order.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public final class GirlsVoice implements Parcelable {

    /**
    *
    * GirlsVoicesが利用するカラムの定数を定義するクラスです。
    *
    */
   public static class Columns implements BaseColumns {

       /**
        * ContentProviderのURIを定義
        */
       public static final Uri CONTENT_URI = Uri
               .parse("content://jp.ne.calmebex.mezaani_Vol1_B/girlsalarmvoice");

       /**
        * 音声名
        */
       public static final String VOICE00 = "voice00";
       /**
        * Every voice column must appear in VOICEDATA_QUERY_COLUMNS at the position its index
        * constant gives.
        */
       public static final String VOICE01 = "voice01";
       public static final String VOICE02 = "voice02";
       public static final String VOICE10 = "voice10";
       public static final String VOICE11 = "voice11";
       public static final String VOICE12 = "voice12";
       public static final String VOICE20 = "voice20";
       public static final String VOICE21 = "voice21";
       public static final String VOICE22 = "voice22";
       public static final String VOICE30 = "voice30";
       public static final String VOICE31 = "voice31";
       public static final String VOICE32 = "voice32";
       public static final String VOICE40 = "voice40";
       public static final String VOICE41 = "voice41";
       public static final String VOICE42 = "voice42";
       public static final String VOICE50 = "voice50";
       public static final String VOICE51 = "voice51";
       public static final String VOICE52 = "voice52";
       public static final String VOICE60 = "voice60";
       public static final String VOICE61 = "voice61";
       public static final String VOICE62 = "voice62";
       /**
        * TYPE comes last in the projection, after all 21 voice columns.
        */
       public static final String TYPE = "type";

       /**
        * リソースの取得用クエリカラム一覧
        */
       static final String[] VOICEDATA_QUERY_COLUMNS = new String[] { _ID, VOICE00, VOICE01, VOICE02, VOICE10, VOICE11, VOICE12, VOICE20, VOICE21, VOICE22,
          VOICE30, VOICE31, VOICE32, VOICE40, VOICE41, VOICE42, VOICE50, VOICE51, VOICE52, VOICE60, VOICE61, VOICE62, TYPE };

       /**
        * リソースのカラムインデックス
        */
       public static final int GIRLVOICE_ID_INDEX = 0;
       /**
        * Each index is the column's position in VOICEDATA_QUERY_COLUMNS, with _ID at 0, the voices
        * at 1 to 21 in declaration order and TYPE at 22; adding, removing or reordering a
        * projection entry means renumbering these, or the constructor reads the wrong column.
        */
       public static final int GIRLVOICE_NAME00_INDEX = 1;
       public static final int GIRLVOICE_NAME01_INDEX = 2;
       public static final int GIRLVOICE_NAME02_INDEX = 3;
       public static final int GIRLVOICE_NAME10_INDEX = 4;
       public static final int GIRLVOICE_NAME11_INDEX = 5;
       public static final int GIRLVOICE_NAME12_INDEX = 6;
       public static final int GIRLVOICE_NAME20_INDEX = 7;
       public static final int GIRLVOICE_NAME21_INDEX = 8;
       public static final int GIRLVOICE_NAME22_INDEX = 9;
       public static final int GIRLVOICE_NAME30_INDEX = 10;
       public static final int GIRLVOICE_NAME31_INDEX = 11;
       public static final int GIRLVOICE_NAME32_INDEX = 12;
       public static final int GIRLVOICE_NAME40_INDEX = 13;
       public static final int GIRLVOICE_NAME41_INDEX = 14;
       public static final int GIRLVOICE_NAME42_INDEX = 15;
       public static final int GIRLVOICE_NAME50_INDEX = 16;
       public static final int GIRLVOICE_NAME51_INDEX = 17;
       public static final int GIRLVOICE_NAME52_INDEX = 18;
       public static final int GIRLVOICE_NAME60_INDEX = 19;
       public static final int GIRLVOICE_NAME61_INDEX = 20;
       public static final int GIRLVOICE_NAME62_INDEX = 21;
       public static final int GIRLVOICE_TYPE_INDEX = 22;

       /**
        * GirlsVoices.getGirlsVoiceCursor passes this so rows come back in ascending id order.
        */
       public static final String DEFAULT_SORT_ORDER = "_id ASC";
   }

   @Override
   public int describeContents() {
       // 0 means the parcel carries no file descriptors or other special objects.
       return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
       // The write order is id, voice00 through voice62, then type; GirlsVoice(Parcel) reads in
       // exactly this order, so both lists must change together.
       dest.writeInt(id);
       dest.writeString(voice00);
       dest.writeString(voice01);
       dest.writeString(voice02);
       dest.writeString(voice10);
       dest.writeString(voice11);
       dest.writeString(voice12);
       dest.writeString(voice20);
       dest.writeString(voice21);
       dest.writeString(voice22);
       dest.writeString(voice30);
       dest.writeString(voice31);
       dest.writeString(voice32);
       dest.writeString(voice40);
       dest.writeString(voice41);
       dest.writeString(voice42);
       dest.writeString(voice50);
       dest.writeString(voice51);
       dest.writeString(voice52);
       dest.writeString(voice60);
       dest.writeString(voice61);
       dest.writeString(voice62);
       dest.writeString(type);
   }

   /**
    * Android's Parcelable contract looks up this public static CREATOR field to rebuild instances,
    * which it does here through the Parcel constructor.
    */
   public static final Parcelable.Creator<GirlsVoice> CREATOR
           = new Parcelable.Creator<GirlsVoice>() {
       @Override
       public GirlsVoice createFromParcel(Parcel parcel) {
           return new GirlsVoice(parcel);
       }

       @Override
       public GirlsVoice[] newArray(int size) {
           // Returns a typed array of the requested size with every slot null.
           return new GirlsVoice[size];
       }
   };

   /**
    * フィールドIDの定義
    */
   public int id;

   /**
    * 音声名
    */
   public String voice00;
   /**
    * The remaining voice names follow the column order; any of them is null when its column holds
    * NULL.
    */
   public String voice01;
   public String voice02;
   public String voice10;
   public String voice11;
   public String voice12;
   public String voice20;
   public String voice21;
   public String voice22;
   public String voice30;
   public String voice31;
   public String voice32;
   public String voice40;
   public String voice41;
   public String voice42;
   public String voice50;
   public String voice51;
   public String voice52;
   public String voice60;
   public String voice61;
   public String voice62;
   public String type;

   /**
    * コンストラクタで前もってcursorからフィールドを取得する
    */
   public GirlsVoice(Cursor cursor) {
       // Reads the cursor's current row without moving it, getInt for the id and getString for
       // everything else, so the caller positions the cursor first and closes it afterwards.
       id = cursor.getInt(Columns.GIRLVOICE_ID_INDEX);

       voice00 = cursor.getString(Columns.GIRLVOICE_NAME00_INDEX);
       voice01 = cursor.getString(Columns.GIRLVOICE_NAME01_INDEX);
       voice02 = cursor.getString(Columns.GIRLVOICE_NAME02_INDEX);
       voice10 = cursor.getString(Columns.GIRLVOICE_NAME10_INDEX);
       voice11 = cursor.getString(Columns.GIRLVOICE_NAME11_INDEX);
       voice12 = cursor.getString(Columns.GIRLVOICE_NAME12_INDEX);
       voice20 = cursor.getString(Columns.GIRLVOICE_NAME20_INDEX);
       voice21 = cursor.getString(Columns.GIRLVOICE_NAME21_INDEX);
       voice22 = cursor.getString(Columns.GIRLVOICE_NAME22_INDEX);
       voice30 = cursor.getString(Columns.GIRLVOICE_NAME30_INDEX);
       voice31 = cursor.getString(Columns.GIRLVOICE_NAME31_INDEX);
       voice32 = cursor.getString(Columns.GIRLVOICE_NAME32_INDEX);
       voice40 = cursor.getString(Columns.GIRLVOICE_NAME40_INDEX);
       voice41 = cursor.getString(Columns.GIRLVOICE_NAME41_INDEX);
       voice42 = cursor.getString(Columns.GIRLVOICE_NAME42_INDEX);
       voice50 = cursor.getString(Columns.GIRLVOICE_NAME50_INDEX);
       voice51 = cursor.getString(Columns.GIRLVOICE_NAME51_INDEX);
       voice52 = cursor.getString(Columns.GIRLVOICE_NAME52_INDEX);
       voice60 = cursor.getString(Columns.GIRLVOICE_NAME60_INDEX);
       voice61 = cursor.getString(Columns.GIRLVOICE_NAME61_INDEX);
       voice62 = cursor.getString(Columns.GIRLVOICE_NAME62_INDEX);
       type = cursor.getString(Columns.GIRLVOICE_TYPE_INDEX);
   }

   /**
    * コンストラクタでパッケージングされたparcelからフィールドを設定します
    */
   public GirlsVoice(Parcel parcel) {
       // Mirrors writeToParcel: one readInt for the id, then 22 readString calls in write order.
       id = parcel.readInt();
       voice00 = parcel.readString();
       voice01 = parcel.readString();
       voice02 = parcel.readString();
       voice10 = parcel.readString();
       voice11 = parcel.readString();
       voice12 = parcel.readString();
       voice20 = parcel.readString();
       voice21 = parcel.readString();
       voice22 = parcel.readString();
       voice30 = parcel.readString();
       voice31 = parcel.readString();
       voice32 = parcel.readString();
       voice40 = parcel.readString();
       voice41 = parcel.readString();
       voice42 = parcel.readString();
       voice50 = parcel.readString();
       voice51 = parcel.readString();
       voice52 = parcel.readString();
       voice60 = parcel.readString();
       voice61 = parcel.readString();
       voice62 = parcel.readString();
       type = parcel.readString();
   }

}
