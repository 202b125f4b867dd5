/*
 * Shows the alarm list, one row per alarm id from 0 to ALARM_PREF_SIZE - 1. Each row is built from
 * that alarm's saved name, repeat days, formatted time and on flag, and tapping a row opens the
 * edit screen for it. The list is rebuilt on every resume, so edits appear on return.
 * timeSettingCheck is a static helper that reports whether another alarm that is on already uses
 * this alarm's time.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.ne.calmebex.girlsTweet.DataTwitterGeneralInfo;

/**
 * 目覚まし一覧画面
 * アラームID 0～4 の5件を表示し、行をタップすると設定編集画面を開きます
 */
public class GirlsAlarm extends ListActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 編集画面から戻るたびに一覧を作り直す
		createList();
	}

	//　リストの作成
	private void createList() {
		List<Row> listDtoInflater = new ArrayList<Row>();
		for (int i = 0; i < DefineGirlsAlarm.ALARM_PREF_SIZE; i++) {
			// Each row reloads its alarm from storage, so the list reflects what the edit screen
			// saved.
			AlarmSettings alarmSettings = new AlarmSettings(this, i, 0);
			DefineGirlsAlarm.DaysOfWeek daysOfWeek = alarmSettings.getDaysOfWeek();
			RowAlarm aRow = new RowAlarm();
			aRow.setLabel(alarmSettings.getAlarmName());
			aRow.setDaysOfWeek(daysOfWeek.toString(this, true));
			aRow.setTimeDisplay(AlarmSettings.formatTime(this, alarmSettings.getHour(), alarmSettings.getMinutes(), daysOfWeek));
			aRow.setCheckBox(alarmSettings.getAlarmOn());
			listDtoInflater.add(aRow);
		}
		ListView alarmsList = (ListView) findViewById(android.R.id.list);
		// Row position equals alarm id, and onItemClick depends on that.
		alarmsList.setAdapter(new AlarmRowAdapter(this, listDtoInflater, 0, 0));
		alarmsList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, EditActivity.class);
		// The tapped position is sent as the alarm id to edit.
		intent.putExtra(DefineGirlsAlarm.ALARM_ID, position);
		startActivity(intent);
	}

	/**
	 * 他のONのアラームが同じ時・分に設定されていればトーストを出してfalseを返す
	 */
	public static boolean timeSettingCheck(Context context, int alarmId) {
		AlarmSettings alarmSettings = new AlarmSettings(context, alarmId, 0);
		for (int i = 0; i < DefineGirlsAlarm.ALARM_PREF_SIZE; i++) {
			if (i == alarmId) {
				continue;
			}
			AlarmSettings other = new AlarmSettings(context, i, 0);
			if (other.getAlarmOn() && other.getHour() == alarmSettings.getHour()
					&& other.getMinutes() == alarmSettings.getMinutes()) {
				DataTwitterGeneralInfo.toastButtomMessage(context.getString(R.string.time_alarm_setting), context.getApplicationContext());
				return false;
			}
		}
		return true;
	}
}
