package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 *  項目データクラス。<br>
 * リスト内に配置する項目は継承する。<br>
 * 【詳細】<br>
 * リスト内のアイテムとして記述・表示するデータの運び屋。
 * <br>
 */
public class Row {
	/**
	 * XMLレイアウトファイルのID
	 */
	private int rowLayout = 0;
	
	/**
	 * XMLレイアウトファイルのIDを取得する
	 */
	public int getRowLayout(){
		// Returns 0 until a subclass constructor or a caller sets an ID. Every generated layout ID
		// is nonzero.
		return rowLayout;
	}

	/**
	 * レイアウトのIDを変更する
	 */
	public void setRowLayout(int ID){
		rowLayout = ID;
	}

}
