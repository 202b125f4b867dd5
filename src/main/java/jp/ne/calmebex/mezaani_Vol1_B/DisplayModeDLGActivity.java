/*
 * Lets the user pick a display type for one alarm from the list GirlsDataProvider returns, showing
 * the saved type's icon and row as the default. Tapping a row opens GallaryActivity with that
 * row's position as the mode. OK saves the adapter's checked type to the alarm settings, and
 * either button closes the dialog. The activity also finishes in onStop, so it never stays in the
 * back stack.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DisplayModeDLGActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private int alarmId;
	private ListView mAlarmsList;
	private AlarmRowAdapter mAdapter;
	/**
	 * Row index of the saved display type; it stays 0 when no entry matches.
	 */
	private int mdefpos;
	public int getDefpos(){
		return mdefpos;
	}

	private AlarmSettings alarmSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{

			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.display_dialog_activity);

			Intent intent = getIntent();
			// -1 when the intent carries no alarm ID; that value is passed on to AlarmSettings and
			// the adapter.
			alarmId = intent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
			alarmSettings = new AlarmSettings(this, alarmId, 0);

			mAdapter = setPrefToAdapter(alarmSettings);

			mAlarmsList = (ListView) findViewById(android.R.id.list);
			mAlarmsList.setAdapter(mAdapter);
			mAlarmsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mAlarmsList.setOnItemClickListener(this);

			View okButton = findViewById(R.id.OkButton);
			okButton.setOnClickListener(this);
			View ngButton = findViewById(R.id.NgButton);
			ngButton.setOnClickListener(this);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		try{

			super.onStart();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try{
			super.onPause();
		}catch(Exception e){
		}
	}

	@Override
	public void onResume() {
		try{
			super.onResume();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try{
			super.onStop();

			// Finishing here closes the dialog whenever it leaves the screen, including when
			// GallaryActivity is opened from a row.
			finish();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view,
			int position,
			long id) {

		try{

			Intent intent = new Intent(getApplicationContext(), GallaryActivity.class);
			intent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
			// The list position is passed as the display mode, so row order must match the order
			// GallaryActivity expects.
			intent.putExtra(DefineGirlsAlarm.ALARM_MODE, position);
			startActivity(intent);

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// 表示タイプ一覧取得
		GirlsDataProvider dp = new GirlsDataProvider();
		List diptypeLst = dp.getDispType(getApplicationContext());
		int count = diptypeLst.size();
		String[] diptype = new String[count];

		for(int i = 0; i < count; i++) {
			diptype[i] = diptypeLst.get(i).toString();
		}

		//adapter
		int checkedPos = mAdapter.getModePos();

		// checkedPos indexes the list fetched in this method, so it relies on getDispType
		// returning the same order used to build the adapter.
		switch(v.getId()) {
		//ボタン１が選択された場合
		case R.id.OkButton:
			// 選択中の表示タイプを保存

			alarmSettings.setAlarmDisplayType(diptype[checkedPos]);
			alarmSettings.commit();

			finish();

			break;
			//ボタン２が選択された場合
		case R.id.NgButton:

			finish();

			break;
		}

	}

	private AlarmRowAdapter setPrefToAdapter(AlarmSettings alarmSettings) {

		List<Row> listDtoInflater = new ArrayList<Row>();

		try{
			GirlsDataProvider dp = new GirlsDataProvider();
			List diptypeLst = dp.getDispType(getApplicationContext());
			int count = diptypeLst.size();
			String[] diptype = new String[count];

			// Stores the last entry's index and name in static fields that other classes can read,
			// so the last display type serves as the user-select mode.
			DefineGirlsAlarm.DISP_MODE_USER_SELECT = count - 1;
			DefineGirlsAlarm.DISP_MODE_USER_SELECT_STRING = diptypeLst.get(count -1).toString();

			for(int i = 0; i < count; i++) {
				diptype[i] = diptypeLst.get(i).toString();
			}
			String mode = alarmSettings.getAlarmDisplayType();

			//icon select
			int modeId = R.drawable.disptypeicon0;
			for(int i = 0; i < count; i++) {
				// If the saved type is null, compareTo throws and the catch leaves the list partly
				// built.
				if(diptype[i].compareTo(mode) == 0) {
					//icon
					ImageView imageView = (ImageView)findViewById(R.id.ImageView01);
					// The icon for entry i is the resource ID disptypeicon0 + i, which relies on
					// the icon drawables having consecutive IDs.
					imageView.setImageResource(modeId + i);

					//actmode pos
					mdefpos = i;
					break;
				}
			}

			for(int i = 0; i < count;i++){

				RowDisplayMode row = new RowDisplayMode();

				String str = diptype[i];
				if(str == null) {
					row.setLabel("ないよ");
				} else {
					row.setLabel(str);
				}
				row.setIconID(modeId + i);

				listDtoInflater.add(row);
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		// The adapter is built even after an exception, possibly with an empty or short row list,
		// and mdefpos gives its default checked row.
		AlarmRowAdapter adapter = new AlarmRowAdapter(
				this,
				listDtoInflater,
				alarmId,
				mdefpos);

		return adapter;

	}

}
