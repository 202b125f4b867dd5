package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 *  ＜ラベル＋チェックボックス＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * リスト内アイテムの各データを保持する。
 * テキスト1つ（メイン）とチェックボックスをアイテムとして
 * 呼び出して描画させる。<br>
 * @see Row;
 * 
 */
public class RowSLCheckBox extends Row {
	private String mainLabel = null; 			// メインラベル
	private boolean checkBox = false; 			//　チェックボックス 状態1（ON）　or 状態2（OFF）
	
	/**
	 * コンストラクタ
	 */
	RowSLCheckBox(){
		// Uses the single label layout, so getRowLayout returns that ID.
		setRowLayout(R.layout.single_label_row);
	}

	/**
	 * Returns the checkbox row ID, not the single label layout set in the constructor.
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
	
	public boolean getCheckBox(){
		return checkBox;
	}
	
	public void setCheckBox(boolean flag){
		checkBox = flag;
	}
}
