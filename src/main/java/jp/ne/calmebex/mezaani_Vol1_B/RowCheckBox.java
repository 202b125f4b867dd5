/*
 * Carries a list item's main label, sub label and check state. The package-private constructor
 * sets the inherited row layout ID, and plain accessors read and write the fields.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 *  ＜ラベル＋チェックボックス＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * リスト内アイテムの各データを保持する。
 * テキスト2つ（メイン、サブ）とチェックボックスをアイテムとして
 * 呼び出して描画させる。<br>
 * @see Row;
 * 
 */
public class RowCheckBox extends Row {
	private String mainLabel = null; 			// メインラベル
	private String subLabel = null;				// サブラベル
	private boolean checkBox = false; 			//　チェックボックス 状態1（ON）　or 状態2（OFF）
	/**
	 * コンストラクタ
	 */
	RowCheckBox(){
		setRowLayout(R.layout.checkbox_row);
	}
	
	/**
	 * Returns the same constant the constructor passes to setRowLayout, and stays fixed even if
	 * setRowLayout is called later.
	 */
	public int getLayoutType(){
		return R.layout.checkbox_row;
	}
	
	public String getTextMainLabel(){
		return mainLabel;
	}
	public void setTextMainLabel(String text){
		mainLabel = text;
	}
	
	public String getTextSubLabel(){
		return subLabel;
	}
	public void setTextSubLabel(String text){
		subLabel = text;
	}
	
	public boolean getCheckBox(){
		return checkBox;
	}
	
	public void setCheckBox(boolean flag){
		checkBox = flag;
	}
}
