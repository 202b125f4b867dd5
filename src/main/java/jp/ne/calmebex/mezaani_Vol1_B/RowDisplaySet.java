/*
 * Holds the label and icon resource id for one image-slot row, tied to the display_set_row layout.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 * ＜ラベル＋アイコン＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * 画像選択モードの画像枠1つ分（ラベルと画像アイコン）を保持する。<br>
 * @see Row
 */
public class RowDisplaySet extends Row {
	/**
	 * 0 until set; the slot screen stores either a found drawable or a platform icon.
	 */
	private int iconID = 0; // アイコンのID
	private String text = null; //　テキスト

	/**
	 * コンストラクタ
	 */
	RowDisplaySet(){
		setRowLayout(R.layout.display_set_row);
	}

	public int getIconID(){
		return iconID;
	}
	public void setIconID(int iconID){
		this.iconID = iconID;
	}

	public String getLabel(){
		return text;
	}
	public void setLabel(String label){
		text = label;
	}
}
