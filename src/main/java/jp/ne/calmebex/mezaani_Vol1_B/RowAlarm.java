/*
 * Holds the four values one alarm-list row shows, which the list screen fills from AlarmSettings.
 * The constructor ties each instance to the alarm_row layout through the Row base.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

/**
 * 【クラス概要】<br>
 *  ＜ラベル＋曜日＋時刻＋チェックボックス＞の項目データクラス。<br>
 * 
 * 【詳細】<br>
 * アラーム一覧の1行分（アラーム名、繰返し曜日、時刻、ON/OFF）を保持する。<br>
 * @see Row
 */
public class RowAlarm extends Row {
	private String label = null;			// アラーム名
	private String daysOfWeek = null;		// 繰返し曜日
	private String timeDisplay = null;		// 時刻
	/**
	 * Starts false; the list screen sets it from the alarm's saved on flag.
	 */
	private boolean checkBox = false;		// ON/OFF

	/**
	 * コンストラクタ
	 */
	RowAlarm(){
		// The layout id is fixed here, before any field is set.
		setRowLayout(R.layout.alarm_row);
	}

	public String getLabel(){
		return label;
	}
	public void setLabel(String label){
		this.label = label;
	}

	public String getDaysOfWeek(){
		return daysOfWeek;
	}
	public void setDaysOfWeek(String daysOfWeek){
		this.daysOfWeek = daysOfWeek;
	}

	public String getTimeDisplay(){
		return timeDisplay;
	}
	public void setTimeDisplay(String timeDisplay){
		this.timeDisplay = timeDisplay;
	}

	public boolean getCheckBox(){
		return checkBox;
	}
	public void setCheckBox(boolean flag){
		checkBox = flag;
	}
}
