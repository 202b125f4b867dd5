/*
 * Carries a list item's main and sub label text; the constructor sets the inherited row layout ID,
 * and both labels stay null until their setters run.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 *  ＜ラベル＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * リスト内アイテムの各データを保持する。
 * テキスト2つ（メイン、サブ）をアイテムとして
 * 呼び出して描画させる。<br>
 * @see Row;
 * 
 */
public class RowLabel extends Row {
	private String mainLabel = null; 			// メインラベル
	private String subLabel = null;				// サブラベル
	
	/**
	 * コンストラクタ
	 */
	RowLabel(){
		setRowLayout(R.layout.label_row);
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
	
}
