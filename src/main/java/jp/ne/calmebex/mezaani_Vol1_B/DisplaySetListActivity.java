/*
 * Shows one row per image slot of an alarm's user-select display mode, opens the gallery screen to
 * replace a slot's image, and writes every slot back on OK. Pending choices live in static fields
 * of DefineGirlsAlarm. The gallery fills them through setTemp and this screen reads them through
 * pick, so they outlast the round trip to the gallery. onResume rebuilds the rows each time the
 * screen comes back, and both OK and cancel clear the pending fields before finishing, so a later
 * visit starts from the saved names.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 画像選択モードの7枠（スヌーズ0～5回目の画像と2枚目の画像）を選ぶ画面
 * 枠をタップするとギャラリーを開き、OKで選んだ画像をアラームに保存します
 */
public class DisplaySetListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Alarm whose slots are edited; -1 when the intent carries no id. It is handed on to the
	 * gallery intent and to the row adapter.
	 */
	private int alarmId;
	/**
	 * Loaded once in onCreate; it supplies the saved names for pick and receives the new ones on
	 * OK.
	 */
	private AlarmSettings alarmSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disp_list);

		alarmId = getIntent().getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
		alarmSettings = new AlarmSettings(this, alarmId, 0);

		ListView list = (ListView) findViewById(android.R.id.list);
		list.setOnItemClickListener(this);
		// OK and cancel share onClick, which tells them apart by view id.
		findViewById(R.id.OkButton).setOnClickListener(this);
		findViewById(R.id.NgButton).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ギャラリーから戻ったときに選んだ画像を表示する
		List<Row> listDtoInflater = new ArrayList<Row>();
		// A slot with neither a pending nor a saved name gets a null label and the generic image
		// icon.
		for (int i = 0; i < DefineGirlsAlarm.ALARM_DISP_SIZE; i++) {
			String name = pick(i);
			RowDisplaySet row = new RowDisplaySet();
			row.setLabel(name);
			int icon = 0;
			if (name != null) {
				// 画像 data/xxx.png の縮小版は drawable sxxx
				icon = getResources().getIdentifier("s" + name.replace(".png", ""), "drawable", getPackageName());
			}
			// getIdentifier returns 0 when no drawable matches, so an asset with no small version
			// also falls back to the platform image icon.
			row.setIconID(icon != 0 ? icon : android.R.drawable.ic_menu_report_image);
			listDtoInflater.add(row);
		}
		ListView list = (ListView) findViewById(android.R.id.list);
		// A new adapter on every resume is what makes a pick made in the gallery show up; alarmId
		// and 0 are passed through as they stand.
		list.setAdapter(new AlarmRowAdapter(this, listDtoInflater, alarmId, 0));
	}

	/**
	 * The row position is sent as ALARM_MODE, which the gallery reads as the slot to fill; this
	 * screen stays open so that onResume shows the pick.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GallaryActivity.class);
		intent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
		intent.putExtra(DefineGirlsAlarm.ALARM_MODE, position);
		startActivity(intent);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.OkButton) {
			// Pending choices override saved names slot by slot, so slots the user did not touch
			// are rewritten with their saved value, null included.
			String[] names = new String[DefineGirlsAlarm.ALARM_DISP_SIZE];
			for (int i = 0; i < names.length; i++) {
				names[i] = pick(i);
			}
			alarmSettings.setAlarmDisplayA0(names[0]);
			alarmSettings.setAlarmDisplayA1(names[1]);
			alarmSettings.setAlarmDisplayA2(names[2]);
			alarmSettings.setAlarmDisplayA3(names[3]);
			alarmSettings.setAlarmDisplayA4(names[4]);
			alarmSettings.setAlarmDisplayA5(names[5]);
			alarmSettings.setAlarmDisplayA6(names[6]);
			// Saving the slots also switches the alarm to the user-select display type.
			alarmSettings.setAlarmDisplayType(DefineGirlsAlarm.DISP_MODE_USER_SELECT_STRING);
			// Nothing set above is stored until commit runs.
			alarmSettings.commit();
		}
		// Runs for OK and for cancel alike, so pending choices are dropped either way; on cancel
		// the saved slots stay as they were.
		for (int i = 0; i < DefineGirlsAlarm.ALARM_DISP_SIZE; i++) {
			setTemp(i, null);
		}
		finish();
	}

	/**
	 * 枠 slot に表示・保存する画像名（一時選択があればそれ、なければ保存済みのもの）
	 */
	private String pick(int slot) {
		// The static pending value is checked first, so the rows and the save both see a gallery
		// pick before OK makes it permanent.
		return getTemp(slot) != null ? getTemp(slot) : getSaved(alarmSettings, slot);
	}

	/**
	 * 枠 slot に保存されている画像名
	 */
	private static String getSaved(AlarmSettings settings, int slot) {
		// Slots 0 to 5 map to their own getters, and any other value, negative ones included, maps
		// to the seventh saved name.
		switch (slot) {
		case 0: return settings.getAlarmDisplayA0();
		case 1: return settings.getAlarmDisplayA1();
		case 2: return settings.getAlarmDisplayA2();
		case 3: return settings.getAlarmDisplayA3();
		case 4: return settings.getAlarmDisplayA4();
		case 5: return settings.getAlarmDisplayA5();
		default: return settings.getAlarmDisplayA6();
		}
	}

	/**
	 * 枠 slot の一時選択（ギャラリーで選んでまだ保存していない画像名）
	 */
	static String getTemp(int slot) {
		// These static fields outlive both activities and are also written from the gallery; slots
		// above 5 fall to the seventh field.
		switch (slot) {
		case 0: return DefineGirlsAlarm.GALLARY_ALARM0_TEMP;
		case 1: return DefineGirlsAlarm.GALLARY_ALARM1_TEMP;
		case 2: return DefineGirlsAlarm.GALLARY_ALARM2_TEMP;
		case 3: return DefineGirlsAlarm.GALLARY_ALARM3_TEMP;
		case 4: return DefineGirlsAlarm.GALLARY_ALARM4_TEMP;
		case 5: return DefineGirlsAlarm.GALLARY_ALARM5_TEMP;
		default: return DefineGirlsAlarm.GALLARY_ALARM6_TEMP;
		}
	}

	/**
	 * Package-visible so the gallery can store its pick, and null clears a slot. Its slot-to-field
	 * mapping must stay identical to getTemp's.
	 */
	static void setTemp(int slot, String name) {
		switch (slot) {
		case 0: DefineGirlsAlarm.GALLARY_ALARM0_TEMP = name; break;
		case 1: DefineGirlsAlarm.GALLARY_ALARM1_TEMP = name; break;
		case 2: DefineGirlsAlarm.GALLARY_ALARM2_TEMP = name; break;
		case 3: DefineGirlsAlarm.GALLARY_ALARM3_TEMP = name; break;
		case 4: DefineGirlsAlarm.GALLARY_ALARM4_TEMP = name; break;
		case 5: DefineGirlsAlarm.GALLARY_ALARM5_TEMP = name; break;
		default: DefineGirlsAlarm.GALLARY_ALARM6_TEMP = name; break;
		}
	}
}
