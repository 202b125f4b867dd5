/*
 * Carries a list item's icon ID, label and radio state; the constructor sets the inherited row
 * layout ID.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 * ＜アイコン＋ラベル＋ラジオボタン＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * リスト内アイテムのデータクラス。
 * ラベルの他に、アイコンとラジオボタンがある。<br>
 * @see Row
 */
public class RowDisplayMode extends Row {
	private int iconID = 0; // アイコンのID
	private String text = null; //　テキスト
	/**
	 * Boxed, but it starts false and is only set from a primitive, so the unboxing in
	 * getRadioButton never meets null.
	 */
	private Boolean radioButton = false; // ラジオボタン
	
	/**
	 * コンストラクタ
	 */
	RowDisplayMode(){
		setRowLayout(R.layout.display_mode_row);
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
	
	public boolean getRadioButton(){
		return radioButton;
	}
	
	public void setRadioButton(boolean radio){
		radioButton = radio;
	}

}
