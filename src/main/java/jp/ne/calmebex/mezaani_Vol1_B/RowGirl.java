package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 * 項目データクラス。<br>
 * このクラスはリスト内に配置する項目とし、Rowを継承。<br>
 * 【詳細】<br>
 * リスト内アイテムのデータクラス。
 * @see Row
 */
public class RowGirl extends Row {

	/**
	 * コンストラクタ
	 */
	RowGirl(){
		// This row carries no data. Only its layout sets it apart from other rows.
		setRowLayout(R.layout.girl_row);
	}

}
