/*
 * Adapter for a mixed list of Row objects that picks each row's layout from getRowLayout and binds
 * it by casting to the matching Row subtype. Click handlers on alarm and checkbox rows write
 * through AlarmSettings, commit, and reschedule with SetAlarm; turning an alarm on is accepted
 * only when GirlsAlarm.timeSettingCheck passes. Display-mode rows act as a radio group tracked by
 * modepos and defpos, and choosing the user-select position opens DisplaySetListActivity.
 * Exceptions while binding are printed, and whatever view exists at that point is still returned.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.ne.calmebex.girlsTweet.DataTwitterGeneralInfo;

/**
 * リストに可変の項目を設置するためのアダプター
 */
public class AlarmRowAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;
	/**
	 * The caller's list is held by reference, and click handlers change row state in it directly,
	 * so those changes are visible to the caller.
	 */
	private List<Row> listDtoInflater = null;
	private int modepos;
	/**
	 * Position drawn as selected when its own row flag is off; each mode click overwrites it with
	 * the clicked position.
	 */
	private int defpos;
	/**
	 * Alarm whose settings the checkbox rows edit, also passed to DisplaySetListActivity.
	 */
	private int alarmId;
	private Context context;
	
	/**
	 * Overwritten on each alarm-row bind; the listeners reread rows from the list by position
	 * instead of using this field.
	 */
	RowAlarm aRow;

	/**
	 * The context must be an Activity for intent_start and an EditActivity for the Twitter-refusal
	 * path, because both casts are made on it.
	 */
	public AlarmRowAdapter(Context context, List<Row> _listDtoInflater, int alarmId, int defpos) {
		try{
			this.context = context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.alarmId = alarmId;
			this.defpos = defpos;
			this.modepos = defpos;
			listDtoInflater = _listDtoInflater;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return listDtoInflater.size();
	}

	@Override
	public Object getItem(int position) {
		return listDtoInflater.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	/**
	 * Last position clicked in the display-mode list; until a mode row is clicked it is the
	 * default position.
	 */
	public int getModePos() {
		return modepos;
	}

	/**
	 * Opens the display-set list for this adapter's alarm; the cast throws unless the adapter's
	 * context is an Activity.
	 */
	private void intent_start() {

		Intent intent = new Intent();
		intent.setClass(context, DisplaySetListActivity.class);
		intent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) context).startActivity(intent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Read outside the try, so an out-of-range position throws to the caller instead of being
		// printed.
		Row row = listDtoInflater.get(position);
		View view = convertView;

		try{
			int layoutId = row.getRowLayout();
			// A fresh view is inflated on every call and convertView is not reused, so each
			// listener is bound to the current position.
			view = layoutInflater.inflate(layoutId, parent, false);
	
			// Layout IDs not matched below get an inflated but unbound view.
			switch (layoutId) {
	//******************************************************************************************		
			// アラーム一覧
			case R.layout.alarm_row:
	
				TextView inflaterMainLabel = (TextView) view.findViewById(R.id.Label);
				TextView inflaterSubLabel = (TextView) view.findViewById(R.id.DaysOfWeek);
				TextView inflaterTimeDisplay = (TextView)view.findViewById(R.id.TimeDisplay);
				CheckBox inflaterCheckBox = (CheckBox) view.findViewById(R.id.CheckBox);
	
				aRow = (RowAlarm) listDtoInflater.get(position);
	
				boolean isChecked = aRow.getCheckBox();
				inflaterMainLabel.setText(aRow.getLabel());
				inflaterSubLabel.setText(aRow.getDaysOfWeek());
				inflaterTimeDisplay.setText(aRow.getTimeDisplay());
	
				// ONOFFでフォントカラーを変える
				if(isChecked){
					inflaterMainLabel.setTextColor(view.getResources().getColor(R.color.ListOn));
					inflaterSubLabel.setTextColor(view.getResources().getColor(R.color.ListOn));
					inflaterTimeDisplay.setTextColor(view.getResources().getColor(R.color.ListOn));
				}else{
					inflaterMainLabel.setTextColor(view.getResources().getColor(R.color.ListOff));
					inflaterSubLabel.setTextColor(view.getResources().getColor(R.color.ListOff));
					inflaterTimeDisplay.setTextColor(view.getResources().getColor(R.color.ListOff));
				}
				
				inflaterCheckBox.setChecked(isChecked);
				inflaterCheckBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// In the alarm list, the row position doubles as the alarm id for
						// AlarmSettings, timeSettingCheck and cancelAlarm.
						AlarmSettings alarmSettings = new AlarmSettings(context, position, 0);
						boolean isChecked = ((CheckBox) v).isChecked();
						// Turning off always passes; turning on needs timeSettingCheck, and on
						// refusal the else branch unticks the box without storing anything.
						if (!isChecked || GirlsAlarm.timeSettingCheck(context, position)) {
							alarmSettings.setAlarmOn(isChecked);
							alarmSettings.commit();
							
							((RowAlarm) listDtoInflater.get(position)).setCheckBox(isChecked);
	
							// The checkbox's parent is taken to be the row's RelativeLayout, so
							// the labels are recoloured in place without a rebind.
							RelativeLayout parent = (RelativeLayout) v.getParent();
	
							TextView mainLabel = (TextView) parent.findViewById(R.id.Label);
							TextView subLabel = (TextView) parent.findViewById(R.id.DaysOfWeek);
							TextView timeDisplay = (TextView)parent.findViewById(R.id.TimeDisplay);
							
							if(isChecked){
								mainLabel.setTextColor(parent.getResources().getColor(R.color.ListOn));
								subLabel.setTextColor(parent.getResources().getColor(R.color.ListOn));
								timeDisplay.setTextColor(parent.getResources().getColor(R.color.ListOn));
							}else{
								mainLabel.setTextColor(parent.getResources().getColor(R.color.ListOff));
								subLabel.setTextColor(parent.getResources().getColor(R.color.ListOff));
								timeDisplay.setTextColor(parent.getResources().getColor(R.color.ListOff));
								
								// Only the off path cancels the pending alarm; both paths then
								// recompute the next alarm time.
								SetAlarm.cancelAlarm(context, position);
							}
	
							
	
							// アラーム設定時間更新
							SetAlarm.updateAlarmTime(context);
						} else
							((CheckBox) v).setChecked(false);
					}
	
				});
				break;
	//**********************************************************************************
			// チェックボックス
			case R.layout.checkbox_row:
	
				TextView inflaterMainLabel2 = (TextView) view.findViewById(R.id.MainLabel);
				TextView inflaterSubLabel2 = (TextView) view.findViewById(R.id.SubLabel);
				final CheckBox inflaterCheckBox2 = (CheckBox) view.findViewById(R.id.CheckBox);
	
				final RowCheckBox cbRow = (RowCheckBox) listDtoInflater.get(position);
	
				inflaterMainLabel2.setText(cbRow.getTextMainLabel());
				inflaterSubLabel2.setText(cbRow.getTextSubLabel());
				inflaterCheckBox2.setChecked(cbRow.getCheckBox());
				
	
				inflaterCheckBox2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// All settings rows edit the one alarm given by alarmId; the row position
						// picks which setting through the DefineGirlsAlarm index constants.
						AlarmSettings alarmSettings = new AlarmSettings(context, alarmId, 0);
						boolean isChecked = ((CheckBox) v).isChecked();
						
						RowCheckBox cbRow = (RowCheckBox) listDtoInflater.get(position);
						// The row model is updated before validation, so the on/off and Twitter
						// branches below must roll it back when they refuse.
						cbRow.setCheckBox(isChecked);
						
						switch (position) {
							case DefineGirlsAlarm.ALARM_ONOFF_INDEX:
	
								// Same rule as the alarm list: switching off always goes through,
								// and switching on needs a valid time setting.
								if (!isChecked||GirlsAlarm.timeSettingCheck(context, alarmId)) {
									alarmSettings.setAlarmOn(isChecked);
									alarmSettings.commit();
									
									//チェックがOFFなら、設定アラームをキャンセル
									if(!isChecked){
										SetAlarm.cancelAlarm(context, alarmId);
									}
									// アラーム設定時間更新
									SetAlarm.updateAlarmTime(context);
								} else {
									// Refused: both the model and the widget go back to unchecked,
									// and the stored setting is left unchanged.
									cbRow.setCheckBox(false);
									((CheckBox) v).setChecked(false);
								}
								break;
	
							case DefineGirlsAlarm.ALARM_SNOOZE_INDEX:
								alarmSettings.setAlarmSnoozeOn(isChecked);
								alarmSettings.commit();
	
								// アラーム設定時間更新(アラームONの場合のみ)
								if(alarmSettings.getAlarmOn()){
									SetAlarm.updateAlarmTime(context);
								}
								break;
	
							case DefineGirlsAlarm.ALARM_VIBE_INDEX:
								// Vibration and manner only store the flag; they do not affect
								// scheduling.
								alarmSettings.setAlarmVibeOn(isChecked);
								alarmSettings.commit();
								break;
	
							case DefineGirlsAlarm.ALARM_MANNER_INDEX:
								alarmSettings.setAlarmManner(isChecked);
								alarmSettings.commit();
								break;
	
							case DefineGirlsAlarm.ALARM_TWITTER_INDEX:
								alarmSettings.setAlarmTwitterOn(isChecked);
								alarmSettings.commit();
								
								// Enabling Twitter without OAuth access is undone. The setting is
								// committed on and then off again, the model and box are cleared,
								// and EditActivity's handler is sent the OAuth-setup message.
								if (isChecked&& !DataTwitterGeneralInfo.checkOAuthAccess(context)) {
	
									RowCheckBox tempCbRow = (RowCheckBox) listDtoInflater.get(position);
									tempCbRow.setCheckBox(!isChecked);
									alarmSettings.setAlarmTwitterOn(!isChecked);
									alarmSettings.commit();
	
									((CheckBox) v).setChecked(false);
	
									((EditActivity) context).mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAGE_OAUTH_SETTING_MESSAGE);
									break;
								}
								break;
						}
					}
	
				});
	
				break;
				
	//***************************************************************************************************************
			case R.layout.display_mode_row:
	
				TextView inflaterModeLabel = (TextView) view.findViewById(R.id.Label);
				final RadioButton inflaterRadioButton = (RadioButton) view.findViewById(R.id.RadioButton01);
				final RowDisplayMode mRow = (RowDisplayMode) listDtoInflater.get(position);
				inflaterModeLabel.setTag(mRow.getLabel());
				final LinearLayout inflaterLinerLayout = (LinearLayout) view.findViewById(R.id.ModeRow);
	
				final ImageView inflaterModeIcon = (ImageView) view.findViewById(R.id.ImageView01);
	
				inflaterModeIcon.setImageResource(mRow.getIconID());
				inflaterModeLabel.setText(mRow.getLabel());
	
				// The row is drawn as on when its own flag is set, or failing that when it sits at
				// defpos.
				final boolean isCheck = mRow.getRadioButton();
	
				if (isCheck) {
					inflaterModeLabel.setTextColor(view.getResources().getColor(R.color.black));
					inflaterRadioButton.setButtonDrawable(R.drawable.btn_radio_on);
				} else if (defpos == position) {
					inflaterModeLabel.setTextColor(view.getResources().getColor(R.color.black));
					inflaterRadioButton.setButtonDrawable(R.drawable.btn_radio_on);
				} else {
					inflaterModeLabel.setTextColor(view.getResources().getColor(R.color.gray_skel));
					inflaterRadioButton.setButtonDrawable(R.drawable.btn_radio_off);
				}
	
				inflaterLinerLayout.setFocusable(isCheck);
				inflaterLinerLayout.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						
						RowDisplayMode mRow = (RowDisplayMode) listDtoInflater.get(position);
						
						boolean isChecked = mRow.getRadioButton();

						// Every row is cleared first, so after a click at most the clicked row is
						// set; each list item must be a RowDisplayMode, or the cast throws.
						for (int i = 0; i < listDtoInflater.size(); i++) {
							RowDisplayMode tempRow = (RowDisplayMode) listDtoInflater.get(i);
							tempRow.setRadioButton(false);
						}
	
						// Clicking the selected row clears its flag. Because defpos is then set to
						// that position, notifyDataSetChanged redraws it as on through the defpos
						// branch. For example, clicking row 2 twice leaves no flag set but row 2
						// still shown on.
						if (isChecked) {
							inflaterModeLabel.setTextColor(v.getResources().getColor(R.color.gray_skel));
							inflaterRadioButton.setButtonDrawable(R.drawable.btn_radio_off);
							mRow.setRadioButton(false);
						} else {
							inflaterModeLabel.setTextColor(v.getResources().getColor(R.color.black));
							inflaterRadioButton.setButtonDrawable(R.drawable.btn_radio_on);
							mRow.setRadioButton(true);
						}
	
						// Both positions follow the click, and notifyDataSetChanged rebinds every
						// row so the previously selected row is drawn off.
						modepos = position;
						defpos = modepos;
						notifyDataSetChanged();
						// Only the user-select position opens the list where the display set is
						// chosen.
						if (DefineGirlsAlarm.DISP_MODE_USER_SELECT == position) intent_start();
					}
	
				});
				break;
	
			case R.layout.display_set_row:
	
				TextView inflaterDispLabel = (TextView) view.findViewById(R.id.Label);
				RowDisplaySet dRow = (RowDisplaySet) listDtoInflater.get(position);
				inflaterDispLabel.setText(dRow.getLabel());
	
				ImageView inflaterDispIcon = (ImageView) view.findViewById(R.id.ImageView01);
	
				inflaterDispIcon.setImageResource(dRow.getIconID());
				// Rows whose icon is anything but the platform placeholder image get black text;
				// placeholder rows keep the layout's default colour.
				if (dRow.getIconID() != android.R.drawable.ic_menu_report_image) {
					inflaterDispLabel.setTextColor(view.getResources().getColor(R.color.black));
				}
	
				break;
	
			case R.layout.label_row:
	
				TextView inflaterMainLabel3 = (TextView) view.findViewById(R.id.MainLabel);
				TextView inflaterSubLabel3 = (TextView) view.findViewById(R.id.SubLabel);
	
				// Label rows only show text and get no click handling here.
				RowLabel lRow = (RowLabel) listDtoInflater.get(position);
	
				inflaterMainLabel3.setText(lRow.getTextMainLabel());
				inflaterSubLabel3.setText(lRow.getTextSubLabel());
	
				break;
				
			}
		
		}catch(Exception e){
			// Failures are only printed, so the view returned may be partly bound, or convertView
			// if inflation itself failed.
			e.printStackTrace();
		}

		return view;
	}

}
