/*
 * Inflates the number_picker layout into itself and keeps an integer from 1 up to the length of
 * SNOOZE_SETTING_VALUE. The plus and minus buttons step that integer by one and clamp it. The text
 * shows the array entry at value - 1, so the array supplies the label while getTextValue returns
 * the number.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * スヌーズ間隔（1～9分）を＋－ボタンで選ぶピッカー
 */
public class SnoozePicker extends LinearLayout implements View.OnClickListener {

	private static final int MIN_VALUE = 1;
	/**
	 * Tying the upper bound to the label array keeps index mCurrent - 1 in range.
	 */
	private static final int MAX_VALUE = DefineGirlsAlarm.SNOOZE_SETTING_VALUE.length;

	private int mCurrent = MIN_VALUE;
	private TextView mText;

	public SnoozePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		mText = (TextView) findViewById(R.id.timepicker_input);
		updateView();
	}

	/**
	 * Any view other than increment counts as decrement.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.increment) {
			setCurrentValue(mCurrent + 1);
		} else {
			setCurrentValue(mCurrent - 1);
		}
	}

	/**
	 * 範囲外の値は1～9に収める
	 */
	public void setCurrentValue(int current) {
		// For example, twelve minus presses from 5 stop at 1, and a plus press at the top leaves
		// the value there.
		mCurrent = Math.max(MIN_VALUE, Math.min(MAX_VALUE, current));
		updateView();
	}

	public int getTextValue() {
		return mCurrent;
	}

	private void updateView() {
		mText.setText(DefineGirlsAlarm.SNOOZE_SETTING_VALUE[mCurrent - 1]);
	}
}
