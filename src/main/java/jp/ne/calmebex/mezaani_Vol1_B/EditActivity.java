/*
 * Lets the user edit one alarm's settings through a ten-row list and the dialogs that open from
 * its rows. The alarm id comes from the launching intent, and its AlarmSettings object is shared
 * by every handler. onItemClick opens the editor for the tapped row; each editor writes through
 * AlarmSettings setters, calls commit(), and then rewrites that row's sub-label in the adapter.
 * When the alarm is on, changes to time, repeat or snooze also reschedule it through
 * SetAlarm.updateAlarmTime. Sound pickers, the display-type screen and the Twitter authorization
 * screen run as separate activities, and their results come back through onActivityResult,
 * onResume and mHandler.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import jp.ne.calmebex.girlsTweet.DataTwitterGeneralInfo;
import jp.ne.calmebex.girlsTweet.SettingAuthorizationDialogActivity;

/**
 * 目覚ましの設定編集画面
 */
public class EditActivity extends ListActivity implements
		TimePickerDialog.OnTimeSetListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the rows built by createList, in the order they were added. Every handler gets a row
	 * back by a DefineGirlsAlarm index constant and casts it to RowLabel or RowCheckBox, so each
	 * index must match the position and row type that createList uses.
	 */
	private AlarmRowAdapter mAdapter; // ListViewのアダプタ
	private ListView mAlarmsList; // ListViewのオブジェクト

	/**
	 * Static scratch array of every alarm's settings. timeSettingCheck replaces it on each call,
	 * and nothing else in this class reads it.
	 */
	private static AlarmSettings[] alarmSettingsTime; //時間重複用
	/**
	 * The edited alarm's settings. Setters only change this object; each dialog calls commit() so
	 * the change is kept, sometimes twice in one handler.
	 */
	private AlarmSettings alarmSettings; //　alarmSettingsクラスのオブジェクト

	/**
	 * Id read from the launching intent, or -1 when the extra is missing. It selects the settings
	 * to load and the alarm to cancel, and timeSettingCheck uses it to skip the alarm being
	 * edited.
	 */
	private int alarmId; //　目覚ましID

	private static final int INIT_EDITACTIVITY = 0; //　初期化用

	/**
	 * Set to EDIT_ALARM_SOUND_ACTIVITY when a sound picker is launched. onStart and onResume set
	 * it back to INIT_EDITACTIVITY.
	 */
	private int editActity_status; //　設定編集画面の状態用

	/**
	 * Filled by createList from the stored settings. onTimeSet passes it to formatTime when it
	 * rewrites the time label.
	 */
	private DefineGirlsAlarm.DaysOfWeek daysOfWeek; //　曜日

	/**
	 * Check state of the seven-day multi-choice dialog. The same array is handed to the dialog and
	 * changed in place as days are ticked.
	 */
	private boolean[] weekCheckFlg; //　曜日記憶用
	private int daysOfWeekInt; //　曜日選択

	/**
	 * Static, so any EditActivity instance shares it. timeSettingCheck compares these two fields,
	 * not the stored time, against the other alarms.
	 */
	private static int mHour; //　時間
	private static int mMinutes; //　分

	/**
	 * Repeat option picked in the repeat dialog. Its set buttons store this value.
	 */
	private int repeat_index = 0; //　繰返しの選択

	/**
	 * Loaded from the stored settings before the snooze dialog opens, then replaced when the user
	 * confirms.
	 */
	private int snoozeInterval; //  スヌーズ設定インターバル
	private int snoozeRepeat; //　スヌーズ設定リピート

	/**
	 * Index of the vibration pattern highlighted in the vibration dialog. It is used as an index
	 * into DefineGirlsAlarm.VIBE_PATTERN.
	 */
	private int vibePattern; //　バイブ設定

	/**
	 * ALARM_SOUND and AUDIO_SOUND are the request codes that onActivityResult matches to tell the
	 * ringtone picker's result from the music picker's result.
	 */
	private static final int ALARM_SOUND = 0; //　通知音の定義
	private static final int AUDIO_SOUND = 1; //　通知音の定義
	private static final int VOICE_SOUND = 2; //　通知音の定義
	/**
	 * Non-null only after the user picks melody option 0 or 1. onActivityResult uses it to put the
	 * changed stream back to its saved volume.
	 */
	private AudioManager mAudioManager = null; //　　音量設定オブジェクト
	/**
	 * Stream volume saved before a picker raises or mutes the stream. onActivityResult writes it
	 * back, and so does the missing-plugin path.
	 */
	private int mAudioVolume; //　音量設定のボリューム
	private static final int AUDIO_STREAM_INIT_TYPE = -1; //　音量設定のストリーム
	/**
	 * Which stream the melody pickers changed, alarm or ring. onResume resets it to -1.
	 */
	private int mAudioStreamType = AUDIO_STREAM_INIT_TYPE; //　音量設定のストリームタイプ
	/**
	 * Plays the alarm as a preview while the volume dialog is open. onPause, the back key and the
	 * dialog buttons stop it.
	 */
	private AlertAlarmManager mAlertAlarmManager; // 鳴動ダイアログ表示用

	/**
	 * Current volume rating from 0 to 6; it is also the index into the volume picture array.
	 */
	private int volume; //　音量

	private static final int EDIT_ALARM_SOUND_ACTIVITY = 3; //　アラーム通知音のリクエスト用

	/**
	 * The outer repeat dialog. It is kept so that both buttons of the nested weekday dialog can
	 * dismiss it as well.
	 */
	private AlertDialog aldlg; //　ダイアログ用の処理

	/**
	 * Vibrator obtained when the vibration row is tapped. onPause, the back key and the dialog
	 * buttons cancel any pattern it is playing.
	 */
	private Vibrator mVibe;

	/**
	 * Voice choice in the voice dialog. It starts at the stored voice's index and changes with
	 * each tap.
	 */
	int select_index = 0;

	/**
	 * Voice record looked up for the stored voice type. It is null when no row matches.
	 */
	private GirlsVoice girlvoice = null;

	/**
	 * Only loads the settings here. The list is built in onStart, so it is rebuilt each time the
	 * activity becomes visible again, for example after the display-type screen closes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.edit);

			// When the extra is missing the id is -1, and AlarmSettings is still built with it.
			alarmId = getIntent().getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
			//　目覚まし設定の取得
			alarmSettings = new AlarmSettings(this, alarmId, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before onResume. That order matters, because onResume reads mAdapter, which createList
	 * creates here.
	 */
	@Override
	public void onStart() {
		try {
			super.onStart();
			// Resets the status, then copies the stored hour and minute into the static fields
			// before createList uses them for the time label.
			editActity_status = INIT_EDITACTIVITY;

			//　各パラメータの取得
			mHour = alarmSettings.getHour();
			mMinutes = alarmSettings.getMinutes();
			// 一覧リストの作成
			createList();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops any playing volume preview and vibration when the screen leaves the foreground, so
	 * neither keeps running in the background.
	 */
	@Override
	protected void onPause() {
		try {
			super.onPause();

			//　鳴動ダイアログの停止
			if (mAlertAlarmManager != null) {
				mAlertAlarmManager.alertStop();
			}

			//　バイブレーションの停止
			if (mVibe != null) {
				mVibe.cancel();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a finished Twitter authorization and refreshes the display-type label after the
	 * display-type screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// When the shared flag is set, a completion message is queued on mHandler, which later
		// runs compleateAccessToken. The flag is then cleared, so the completion is handled only
		// once.
		try {
			
			//　twitter用reAccessTokenフラグのチェック
			if(DataTwitterGeneralInfo.checkFlageInfo(this.getApplicationContext())){
					//　アクセストークン取得完了の通知
					this.mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAGE_OAUTH_SETTING_COMPLEATE_MESSAGE);
					//　twitter用reAccessTokenフラグの初期化
					DataTwitterGeneralInfo.clearSharedPrefarenceFlageInfo(this.getApplicationContext());
			}
			
			editActity_status = INIT_EDITACTIVITY;

			// -1 marks that no melody picker has changed a stream since the screen resumed.
			mAudioStreamType = AUDIO_STREAM_INIT_TYPE;

			//　寝起き画像の設定
			RowLabel lrow = ((RowLabel) this.mAdapter.getItem(DefineGirlsAlarm.ALARM_DISPLAY_TYPE_INDEX));
			// Rewrites the display-type row from the settings, then asks the adapter to redraw.
			lrow.setTextSubLabel(alarmSettings.getAlarmDisplayType());
			this.mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the tapped row's position. Each case catches its own exceptions and prints
	 * them, so a failing editor leaves the list as it was.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		switch (position) {
		case DefineGirlsAlarm.ALARM_ONOFF_INDEX:
			try {
				//　アラームのチェックボックスがクリックされた場合

				//アラームOnのチェックボックスの状態を取得
				RowCheckBox alarmCbRow = (RowCheckBox) this.mAdapter.getItem(DefineGirlsAlarm.ALARM_ONOFF_INDEX);

				// The toggle happens only when GirlsAlarm.timeSettingCheck accepts this alarm id.
				// The row is flipped, the adapter is set again, and the new state is committed.
				// Turning the alarm off also cancels its scheduled alarm, and updateAlarmTime then
				// recomputes the nearest alarm in either case.
				boolean alarmCbIsChecked = alarmCbRow.getCheckBox();

				//　時間重複チェック
				if (GirlsAlarm.timeSettingCheck(this, alarmId)) {
					// alarmOnのチェックボックスを反転
					if (alarmCbIsChecked) {
						alarmCbIsChecked = false;
					}else{
						alarmCbIsChecked = true;
					}

					// alarmOnのチェックボックス変更
					alarmCbRow.setCheckBox(alarmCbIsChecked);
					// リストを更新する
					mAlarmsList.setAdapter(mAdapter);

					//アラーム更新状態の変更
					alarmSettings.setAlarmOn(alarmCbIsChecked);
					//　内部設定データを保持する
					alarmSettings.commit();

					// アラームを停止した場合
					if(!alarmCbIsChecked){
						// アラームをリセットする
						SetAlarm.cancelAlarm(this, alarmId);
					}

					//　直近のアラームを更新する
					SetAlarm.updateAlarmTime(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_TIME_INDEX:
			//　時間がクリックされた場合
			try {
				// The activity is the dialog's listener, so a confirmed time arrives in onTimeSet.
				// The clock format follows the system 12 or 24 hour setting.
				new TimePickerDialog(this, this, mHour, mMinutes,
						android.text.format.DateFormat.is24HourFormat(this))
						.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_DISPLAY_TYPE_INDEX:
			//　寝起き画像種類がクリックされた場合
			try {
				// Opens the display-type chooser for this alarm. The new choice is shown when this
				// screen starts and resumes again.
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(),
						DisplayModeDLGActivity.class);
				intent.putExtra(DefineGirlsAlarm.ALARM_ID, alarmId);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_VOLUME_INDEX:
			//　音量・鳴動時間が表示された場合
			try {
				//　初期化
				int picture[] = new int[7];
				// Maps a rating of 0 to 6 to a picture. Ratings 3 and 4 share one image, and 5 and
				// 6 share another; for example, rating 4 shows volume03.
				picture[0] = R.drawable.volume00;
				picture[1] = R.drawable.volume01;
				picture[2] = R.drawable.volume02;
				picture[3] = R.drawable.volume03;
				picture[4] = R.drawable.volume03;
				picture[5] = R.drawable.volume04;
				picture[6] = R.drawable.volume04;

				// ボリューム設定を取得
				volume = alarmSettings.getAlarmVolume();

				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				LayoutInflater factory = LayoutInflater.from(this);
				final View dialogView = factory.inflate(R.layout.dialog_volume_setting, null);
				final RatingBar volumeBar = (RatingBar) dialogView.findViewById(R.id.VolumeBar);
				final ImageView imageView = (ImageView) dialogView.findViewById(R.id.VolumePicture);

				//　既に鳴っている主の確認
				if (mAlertAlarmManager != null) {
					// 鳴動ダイアログの停止
					mAlertAlarmManager.alertStop();
				}
				//　鳴動ダイアログの生成
				mAlertAlarmManager = new AlertAlarmManager(this, alarmId);
				// 鳴動ダイアログの表示
				mAlertAlarmManager.alertAlarmPlay();

				// レイティングバー及び画像の設定
				volumeBar.setRating(volume);
				// Starts the bar and the picture at the stored volume. A preview was started just
				// above, so the user hears the current level at once.
				imageView.setImageResource(picture[volume]);

				// Each change of the bar swaps the picture and sets the preview's volume right
				// away, without saving. Only the set button commits the value.
				volumeBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						imageView.setImageResource(picture[(int)rating]);
						volume = (int) rating;
						mAlertAlarmManager.setVolume(volume);
					}
				});

				// The key listener runs before the dialog's own key handling.
				dlg.setTitle(R.string.volume_setting).setView(dialogView)
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean result = false;

								// Returning true for both volume keys consumes them, so the
								// hardware keys do not change the system volume while this dialog
								// is open.
								if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

									result = true;

								} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

									result = true;

								} else if (keyCode == KeyEvent.KEYCODE_BACK) {
									// Back closes the dialog without saving. The vibration and
									// preview are stopped, and the manager is dropped so a later
									// tap makes a new one.
									if (mVibe != null) {
										mVibe.cancel();
									}

									if (mAlertAlarmManager != null) {
										mAlertAlarmManager.alertStop();
										mAlertAlarmManager = null;
									}
								}
								return result;
							}
						})
						.setPositiveButton(R.string.set,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Saves the bar's final rating, commits it, stops the
										// preview and shows the value in the volume row as the
										// level string followed by the number.
										volume = ((int) volumeBar.getRating());
										alarmSettings.setAlarmVolume(volume);
										// 設定の保存
										alarmSettings.commit();
										mAlertAlarmManager.alertStop();
										
										RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_VOLUME_INDEX));
										lrow.setTextSubLabel(getResources().getString(R.string.volume_level) + " " + alarmSettings.getAlarmVolume());
										// リストを更新する
										EditActivity.this.mAdapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Cancel stops the preview and keeps the stored volume.
										mAlertAlarmManager.alertStop();
									}
								});
				dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_MELODY_INDEX:
			//　通知音が選択された場合
			try {
				// Offers three sources: 0 opens the system alarm-ringtone picker, 1 opens an
				// external music picker, and 2 opens a list of voices.
				new AlertDialog.Builder(this)
						.setTitle(R.string.alarm_melody_select)
						.setItems(R.array.melody_select_array,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											try {
												// Saves the alarm stream's current volume and type
												// first, so onActivityResult can restore them after
												// the picker closes.
												mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
												mAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
												// 音量設定のストリームタイプ
												mAudioStreamType = AudioManager.STREAM_ALARM;

												int lRingerMode = mAudioManager
														.getRingerMode();
												int lMaxVolume = mAudioManager.getStreamMaxVolume(mAudioStreamType);
												// Preview level is 80 percent of the stream maximum,
												// cut to an integer; for example, a maximum of 7
												// gives (int) 5.6 = 5.
												lMaxVolume = (int) (lMaxVolume * 0.8);
												// In silent or vibrate ringer mode the stream is set
												// to 0 instead, so the picker's previews stay quiet.
												if (lRingerMode == AudioManager.RINGER_MODE_NORMAL) {
													mAudioManager.setStreamVolume(
															mAudioStreamType,
															lMaxVolume, 0);
												} else {
													mAudioManager.setStreamVolume(
															mAudioStreamType, 0,
															0);
												}

												//　通知音の設定
												Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
												//　アラーム音が指定されている場合
												intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
														RingtoneManager.TYPE_ALARM);
												// Pre-selects the stored melody in the picker. The
												// silent and default entries are hidden.
												intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
														alarmSettings.getAlarmMelodyUri());
												//　音無しを追加しない
												intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
												//　デフォルトを追加しない
												intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
												//　設定画面のタイトル
												intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
														getResources().getString(R.string.alarm_sound_setting));
												// The result comes back to onActivityResult under
												// ALARM_SOUND. That handler also restores the stream
												// volume.
												startActivityForResult(intent, ALARM_SOUND);

												// リクエストを変更
												editActity_status = EDIT_ALARM_SOUND_ACTIVITY;
											} catch (ActivityNotFoundException lActivityNotFoundException) {
												lActivityNotFoundException.printStackTrace();
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											break;
										case 1:
											try {
												// Same volume handling as option 0, but on the ring
												// stream.
												mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
												mAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
												// 音量設定のストリームタイプ
												mAudioStreamType = AudioManager.STREAM_RING;

												int lRingerMode = mAudioManager.getRingerMode();
												int lMaxVolume = mAudioManager.getStreamMaxVolume(mAudioStreamType);

												lMaxVolume = (int) (lMaxVolume * 0.8);
												if (lRingerMode == AudioManager.RINGER_MODE_NORMAL) {
													mAudioManager.setStreamVolume(
															mAudioStreamType,
															lMaxVolume, 0);
												} else {
													mAudioManager.setStreamVolume(
															mAudioStreamType, 0,
															0);
												}

												// 音楽選択プラグインの呼び出し
												Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
												// Targets one picker activity by explicit package
												// and class name, asking it for any audio type.
												intent.setClassName("jp.ne.calmebex.mezaani_Vol1_A", "jp.ne.calmebex.girlsMusic.MusicPicker");
												intent.setType("audio/*");
												// If no such activity is installed, the
												// ActivityNotFoundException handler below restores
												// the saved volume at once and shows a toast,
												// because onActivityResult will not run.
												startActivityForResult(intent, AUDIO_SOUND);
												
												// リクエストを変更
												editActity_status = EDIT_ALARM_SOUND_ACTIVITY;
											} catch (ActivityNotFoundException anfe) {
												// プラグインが見つからない場合
												mAudioManager.setStreamVolume(mAudioStreamType, mAudioVolume, 0);
												try {
														EditActivity.this.setToastMessage(getString(R.string.edit_setting));
													}catch (Exception e1) {
														e1.printStackTrace();
													}
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											break;
										case 2:
											// Finds the stored voice by a type selection. When a
											// record matches, its id minus one becomes the default
											// list index; for example, id 3 selects row 2. When
											// none matches, row 0 is the default.
											try {
												// アラームの音声情報をDBから取得
												girlvoice = GirlsVoices.getGirlsVoice(getContentResolver(), "type='" + alarmSettings.getAlarmVoiceType()  + "'");
												int default_index = 0;
												
												if (girlvoice == null) {
													default_index = 0;
												}else{
													default_index = girlvoice.id - 1;
												}
												select_index = default_index;
												
												//　音声の種類の取得
												GirlsDataProvider girlsdata = new GirlsDataProvider();
												// Turns each voice type from the provider into a
												// string for the single-choice list. The list
												// positions are the indexes that select_index uses.
												List arylst = girlsdata.getVoiceType(getApplicationContext());
												int size = arylst.size();
												final String voicetype[]= new String[size];
												for(int i = 0;i < size;i++){
													voicetype[i]= arylst.get(i).toString();
												}
												// The icon resource id is disptypeicon0 offset by
												// the default index, so index 2 uses the id two past
												// disptypeicon0.
												int icon = R.drawable.disptypeicon0;
												AlertDialog.Builder vdlg = new AlertDialog.Builder(EditActivity.this);
												vdlg
													.setTitle(R.string.voice_sound_setting)
													.setIcon(icon + default_index)
													.setSingleChoiceItems(voicetype, default_index, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															select_index = which;
														}
													})
													.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Stores the chosen voice type and shows it in the
															// melody row.
															alarmSettings.setAlarmVoiceType(voicetype[select_index]);
															//　内部設定データを保持する
															alarmSettings.commit();
															RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_MELODY_INDEX));
															lrow.setTextSubLabel(alarmSettings.getAlarmVoiceType());
															
															// Marks voice mode and copies the voice type into
															// the melody name, so the melody row and the stored
															// name agree.
															alarmSettings.setAlarmVoiceFlg(true);
															alarmSettings.setAlarmMelodyName(alarmSettings.getAlarmVoiceType());
															alarmSettings.commit();
															// リストを更新する
															EditActivity.this.mAdapter.notifyDataSetChanged();
														}
													})
													.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {
																return;
															}
													});
												vdlg.show();
											} catch (ActivityNotFoundException anfe) {
												anfe.printStackTrace();
											} catch (Exception ex) {
												ex.printStackTrace();
											}
											break;
										}
									}
								}).setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_REPEAT_INDEX:
			//　曜日が選択された場合
			try {
				//　初期化
				repeat_index = this.alarmSettings.getAlarmRepeat();
				// Starts from the stored repeat and day values, so pressing set without a new
				// choice stores them unchanged.
				daysOfWeekInt = this.alarmSettings.getDaysOfWeekInt();
				final AlertDialog.Builder dlg = new AlertDialog.Builder(EditActivity.this);
				dlg.setTitle(R.string.repeat_setting)
						.setSingleChoiceItems(R.array.repeat_setting_array,
								this.alarmSettings.getAlarmRepeat(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Each fixed option maps at once to its DefineGirlsAlarm
										// day constant. The custom option instead opens a
										// seven-day dialog, and the never option maps to
										// NEVER_VALUE.
										repeat_index = which;
										switch (repeat_index) {
										case DefineGirlsAlarm.REPEAT_EVERY_DAY_INDEX:
											daysOfWeekInt = DefineGirlsAlarm.EVERYDAY_VALUE;
											break;
										case DefineGirlsAlarm.REPEAT_WEEKDAY_INDEX:
											daysOfWeekInt = DefineGirlsAlarm.WEEKDAY_VALUE;
											break;
										case DefineGirlsAlarm.REPEAT_HOLIDAY_INDEX:
											daysOfWeekInt = DefineGirlsAlarm.HOLIDAY_VALUE;
											break;
										case DefineGirlsAlarm.REPEAT_DAY_OF_THE_WEEK_INDEX:
											//　曜日（複数選択）のダイアログ表示
											weekCheckFlg = alarmSettings.getCheckFlags();
											// The check boxes start from the stored day flags.
											// Ticking a box writes into weekCheckFlg through the
											// listener below.
											AlertDialog.Builder checkDlg = new AlertDialog.Builder(EditActivity.this);
											checkDlg
													.setTitle(R.string.day_of_the_week)
													.setMultiChoiceItems(
															R.array.days_of_the_week_array,
															weekCheckFlg,
															new DialogInterface.OnMultiChoiceClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which,
																		boolean isChecked) {
																	// Only the in-memory array changes here. Nothing is
																	// saved until the set button.
																	weekCheckFlg[which] = isChecked;
																}
															})
													.setPositiveButton(
															R.string.set,
															new DialogInterface.OnClickListener() {
																// Saves the flags and repeat index first, because
																// getCheckFlagsInt derives the day value from the
																// committed flags. That value is then stored as
																// daysOfWeek and shown, and the alarm is rescheduled
																// if it is on.
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	//　チェックされている曜日を保持
																	alarmSettings.setCheckFlag(weekCheckFlg);
																	//　繰返しを保持
																	alarmSettings.setAlarmRepeat(repeat_index);
																	//　変更を保持
																	alarmSettings.commit();
																	//　チェックボックスの状態を読み込み
																	daysOfWeekInt = alarmSettings.getCheckFlagsInt();
																	//　繰返しを保持
																	alarmSettings.setDaysOfWeek(daysOfWeekInt);
																	//　変更を保持
																	alarmSettings.commit();
																	//　曜日表示の設定
																	RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_REPEAT_INDEX));
																	lrow.setTextSubLabel(alarmSettings.getDaysOfWeek().toString(EditActivity.this, true));
																	// リストを更新する
																	EditActivity.this.mAdapter.notifyDataSetChanged();
																	//　アラームの再設定
																	if (alarmSettings.getAlarmOn()) {
																		SetAlarm.updateAlarmTime(EditActivity.this);
																	}
																	// ダイアログを閉じる
																	aldlg.dismiss();
																}
															})
													.setNegativeButton(
															R.string.cancel,
															new DialogInterface.OnClickListener() {
																// Cancel also closes the outer repeat dialog through
																// aldlg, so no repeat change is saved.
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	// ダイアログを閉じる
																	aldlg.dismiss();
																}
															});
											checkDlg.show();
											// The weekday dialog's own set button reads daysOfWeekInt
											// from the saved check flags; closed with back, the stored
											// days stay.
											break;
										case DefineGirlsAlarm.REPEAT_NEVER_INDEX:
											daysOfWeekInt = DefineGirlsAlarm.NEVER_VALUE;
											break;
										default:
											break;
										}
									}
								})
						.setPositiveButton(R.string.set,
								new DialogInterface.OnClickListener() {
									// Saves the chosen repeat and its day value, relabels the row
									// with the day text, and reschedules when the alarm is on.
									public void onClick(DialogInterface dialog,
											int whichButton) {
										//　繰返しを保持
										alarmSettings.setAlarmRepeat(repeat_index);
										alarmSettings.setDaysOfWeek(daysOfWeekInt);
										//　変更を保持
										alarmSettings.commit();
										//　曜日表示の設定
										RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_REPEAT_INDEX));
										lrow.setTextSubLabel(alarmSettings.getDaysOfWeek().toString(EditActivity.this, true));
										// リストを更新する
										EditActivity.this.mAdapter.notifyDataSetChanged();
										//　アラームの再設定
										if (alarmSettings.getAlarmOn()) {
											SetAlarm.updateAlarmTime(EditActivity.this);
										}
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
				// Keeps the shown dialog so the nested weekday dialog can dismiss it.
				this.aldlg = dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_SNOOZE_INDEX:
			try {
				//　スヌーズが選択された場合
				//　初期化
				snoozeInterval = alarmSettings.getAlarmSnoozeInterval();
				snoozeRepeat = alarmSettings.getAlarmSnoozeRepeat();

				final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				LayoutInflater factory = LayoutInflater.from(this);
				final View dialogView = factory.inflate(R.layout.dialog_snooze_setting, null);

				// The picker starts at the stored interval.
				final SnoozePicker intervalPicker = ((SnoozePicker) dialogView.findViewById(R.id.interval));

				//　スヌーズのインターバルのセット
				intervalPicker.setCurrentValue(snoozeInterval);

				dlg.setTitle(R.string.snooze_setting)
						.setView(dialogView).setPositiveButton(R.string.set,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// An interval of 0 or less is not stored, so the previous
										// interval stays.
										snoozeInterval = intervalPicker.getTextValue();
										// Repeat is always stored as 5. Because 5 is above 0,
										// confirming this dialog always turns snooze on.
										snoozeRepeat = 5;
										if (snoozeInterval > 0) {
											alarmSettings.setAlarmSnoozeInterval(snoozeInterval);
										}
										alarmSettings.setAlarmSnoozeRepeat(snoozeRepeat);
										if (snoozeRepeat > 0) {
											alarmSettings.setAlarmSnoozeOn(true);
										}
										// 内部設定を保持する
										alarmSettings.commit();
										RowCheckBox cbRow = ((RowCheckBox) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_SNOOZE_INDEX));
										cbRow.setTextSubLabel(alarmSettings.getAlarmSnoozeInterval() + getResources().getString(R.string.interval));
										cbRow.setCheckBox(alarmSettings.getAlarmSnoozeOn());
										// リストを更新する
										EditActivity.this.mAdapter.notifyDataSetChanged();
										// Reschedules only when both the alarm and snooze are on.
										if (alarmSettings.getAlarmOn() && alarmSettings.getAlarmSnoozeOn()) {
											SetAlarm.updateAlarmTime(EditActivity.this);
										}
									}
								}).setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								});
				dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_VIBE_INDEX:
			//　バイブレーションが選択された場合
			try {
				//　バイブの取得
				mVibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				// vibePattern starts as the stored pattern, so pressing set without a new choice
				// keeps it.
				vibePattern = this.alarmSettings.getAlarmVibePattern();

				AlertDialog.Builder dlg = new AlertDialog.Builder(EditActivity.this);
				dlg.setTitle(R.string.vibe_setteing)
						.setSingleChoiceItems(
								R.array.vibe_setting_array,
								this.alarmSettings.getAlarmVibePattern(),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Each selection plays its pattern once as a preview; a
										// repeat index of -1 means the pattern is not repeated.
										vibePattern = which;
										long[] lvibePatern = DefineGirlsAlarm.VIBE_PATTERN[vibePattern];
										mVibe.vibrate(lvibePatern, -1);
									}
								}).setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Stops the preview, stores the pattern and turns vibration
									// on, whatever the checkbox showed before.
									mVibe.cancel();
									alarmSettings.setAlarmVibePattern(vibePattern);
									alarmSettings.setAlarmVibeOn(true);
									//　内部設定を保持する
									alarmSettings.commit();
									RowCheckBox cbRow = ((RowCheckBox) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_VIBE_INDEX));
									cbRow.setCheckBox(true);
									// Patterns are shown numbered from 1, so the stored index 0
									// reads as pattern 1.
									cbRow.setTextSubLabel(EditActivity.this.getResources().getString(R.string.pattern)+(alarmSettings.getAlarmVibePattern()+1));
									// リストを更新する
									EditActivity.this.mAdapter.notifyDataSetChanged();
								}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										mVibe.cancel();
									}
							});
				dlg.show();
				// Plays the stored pattern once as soon as the dialog opens.
				long[] lvibePatern = DefineGirlsAlarm.VIBE_PATTERN[alarmSettings.getAlarmVibePattern()];
				mVibe.vibrate(lvibePatern, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_MANNER_INDEX:
			//　サイレントモードにするがクリックされた場合
			try {
				boolean isChecked;

				//　チェックボックスの状態を保持
				RowCheckBox slcRow = (RowCheckBox) this.mAdapter.getItem(DefineGirlsAlarm.ALARM_MANNER_INDEX);
				// Flips the checkbox and stores the new state as the manner setting.
				if (slcRow.getCheckBox()) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				slcRow.setCheckBox(isChecked);

				//　内部設定を保持する
				alarmSettings.setAlarmManner(isChecked);
				alarmSettings.commit();

				// リストを更新する
				EditActivity.this.mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DefineGirlsAlarm.ALARM_TWITTER_INDEX:
			//　ツイート内容がクリックされた場合
			try {
				String tempTweet = alarmSettings.getAlarmTwitterTweet();
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				LayoutInflater tempFactory = LayoutInflater.from(this);
				final View tempDialogView = tempFactory.inflate(R.layout.dialog_tweet_setting, null);
				final EditText tempEditText = (EditText)tempDialogView.findViewById(R.id.dialog_tweet_setting_EditText01);
				tempEditText.setText(tempTweet);
				InputFilter[] filterArray = new InputFilter[1];
				// The length filter stops typing beyond TWEET_MAX_STRING_LENGTH characters.
				filterArray[0] = new InputFilter.LengthFilter(DataTwitterGeneralInfo.TWEET_MAX_STRING_LENGTH);	
				tempEditText.setFilters(filterArray);
				dlg.setTitle(R.string.twitter_select_name_setteing)
					.setView(tempDialogView)
					.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton){
							String tempString = tempEditText.getText().toString();
							// Checks the length again before saving. Over the limit, a toast is
							// shown and the stored tweet is kept.
							if(tempString.length() > DataTwitterGeneralInfo.TWEET_MAX_STRING_LENGTH){
								DataTwitterGeneralInfo.toastMessage(getString(R.string.twitter_select_name_tweet_length_error), getApplicationContext());
							}else{
								alarmSettings.setAlarmTwitterTweet(tempString);
								alarmSettings.commit();
								RowCheckBox cbRow = ((RowCheckBox) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_TWITTER_INDEX));
								cbRow.setTextSubLabel(alarmSettings.getAlarmTwitterTweet());
								EditActivity.this.mAdapter.notifyDataSetChanged();
							}
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							;
						}
					});
				dlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Receives the time confirmed in the time-picker dialog. If timeSettingCheck passes, the time
	 * is saved and the label rewritten; otherwise the statics go back to the saved time.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		try {
			// The static hour and minute are overwritten before the duplicate check, because
			// timeSettingCheck reads them. If the check fails, they are set back to the saved time.
			mHour = hourOfDay;
			mMinutes = minute;

			//　時間重複チェック
			if (timeSettingCheck(this)) {
				//　時間設定の変更
				RowLabel lrow = ((RowLabel) this.mAdapter.getItem(DefineGirlsAlarm.ALARM_TIME_INDEX));
				// The label is formatted with the daysOfWeek value that createList loaded.
				lrow.setTextSubLabel(AlarmSettings.formatTime(this, mHour, mMinutes, daysOfWeek));
				alarmSettings.setHour(mHour);
				alarmSettings.setMinutes(mMinutes);
				alarmSettings.commit();

				//　次回の時間更新
				if (alarmSettings.getAlarmOn()) {
					// A switched-off alarm is saved but not rescheduled.
					SetAlarm.updateAlarmTime(this);
				}
				// リストを更新する
				EditActivity.this.mAdapter.notifyDataSetChanged();
			} else {
				mHour = alarmSettings.getHour();
				mMinutes = alarmSettings.getMinutes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//　リストの作成
	private void createList() {
		try {
			// Rows are added in a fixed order, alarm on first and Twitter last, and onItemClick
			// depends on that order through the index constants.
			List<Row> listDtoInflater = new ArrayList<Row>();

			daysOfWeek = alarmSettings.getDaysOfWeek();

			//アラームOnチェックボックス
			RowCheckBox cbRow = new RowCheckBox();
			cbRow.setTextMainLabel(this.getResources().getString(R.string.alarm_on));
			cbRow.setCheckBox(alarmSettings.getAlarmOn());
			listDtoInflater.add(cbRow);

			//　時間設定
			RowLabel lRow = new RowLabel();
			lRow.setTextMainLabel(this.getResources().getString(R.string.time));
			// The time label is formatted with an empty DaysOfWeek(0) here, while onTimeSet passes
			// the loaded days.
			lRow.setTextSubLabel(AlarmSettings.formatTime(this, mHour, mMinutes, new DefineGirlsAlarm.DaysOfWeek(0)));
			listDtoInflater.add(lRow);

			//　寝起き画像種類
			lRow = new RowLabel();
			lRow.setTextMainLabel(this.getResources().getString(R.string.disptype));
			lRow.setTextSubLabel(alarmSettings.getAlarmDisplayType());
			listDtoInflater.add(lRow);

			//　音量
			lRow = new RowLabel();
			lRow.setTextMainLabel(this.getResources().getString(R.string.volume));
			lRow.setTextSubLabel(getResources().getString(R.string.volume_level) + " " + alarmSettings.getAlarmVolume());
			listDtoInflater.add(lRow);

			//　通知音
			lRow = new RowLabel();
			lRow.setTextMainLabel(this.getResources().getString(R.string.alarm_melody));
			lRow.setTextSubLabel(alarmSettings.getAlarmMelodyName());
			listDtoInflater.add(lRow);

			//　曜日
			lRow = new RowLabel();
			lRow.setTextMainLabel(this.getResources().getString(R.string.repeat));
			lRow.setTextSubLabel(daysOfWeek.toString(this, true));
			listDtoInflater.add(lRow);

			//　スヌーズチェックボックス
			cbRow = new RowCheckBox();
			cbRow.setTextMainLabel(this.getResources().getString(R.string.snooze));	
			cbRow.setTextSubLabel(alarmSettings.getAlarmSnoozeInterval() + getResources().getString(R.string.interval));
			cbRow.setCheckBox(alarmSettings.getAlarmSnoozeOn());
			listDtoInflater.add(cbRow);
 
			//　バイブチェックボックス
			cbRow = new RowCheckBox();
			cbRow.setTextMainLabel(this.getResources().getString(R.string.vibrate));
			cbRow.setTextSubLabel(this.getResources().getString(R.string.pattern)+(alarmSettings.getAlarmVibePattern()+1));
			cbRow.setCheckBox(alarmSettings.getAlarmVibeOn());
			listDtoInflater.add(cbRow);
 
			//　サイレントモードにするチェックボックス
			RowCheckBox slcRow = new RowCheckBox();
			slcRow.setTextMainLabel(this.getResources().getString(R.string.manner_mode));
			slcRow.setCheckBox(alarmSettings.getAlarmMannerOn());
			listDtoInflater.add(slcRow);
 
			//　Twitter投稿所チェックボックス
			cbRow = new RowCheckBox();
			cbRow.setTextMainLabel(this.getString(R.string.twitter_select_name));	
			cbRow.setTextSubLabel(alarmSettings.getAlarmTwitterTweet());
			cbRow.setCheckBox(alarmSettings.getAlarmTwitterOn());
			listDtoInflater.add(cbRow);
 
			// A new adapter replaces the previous one on each onStart, and the activity is set as
			// the item-click listener.
			mAdapter = new AlarmRowAdapter(this, listDtoInflater, alarmId, 0);
			mAlarmsList = (ListView) this.findViewById(android.R.id.list);
			mAlarmsList.setAdapter(mAdapter);
			mAlarmsList.setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//通知音の選択処理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from both sound pickers.
		try {
			super.onActivityResult(requestCode, resultCode, data);

			//　音量調節の終了
			if (mAudioManager != null) {
				// Puts the stream changed before the picker back to its saved volume, whether the
				// user picked a sound or cancelled.
				mAudioManager.setStreamVolume(mAudioStreamType, mAudioVolume, 0);
			}
			switch (requestCode) {
			case ALARM_SOUND:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					String uriStr = uri.toString();

					Ringtone r = RingtoneManager.getRingtone(this, uri);

					// A picked URI equal to DEFAULT_URI is ignored, and so is one that
					// RingtoneManager cannot open. In those cases nothing is saved.
					if (!uriStr.equals(DefineGirlsAlarm.DEFAULT_URI) && r != null) {
						alarmSettings.setAlarmMelodyName(r.getTitle(this));
						alarmSettings.setAlarmMelodyUri(uri.toString());
						alarmSettings.setAlarmVoiceFlg(false);
						// 設定の保存
						alarmSettings.commit();

						RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_MELODY_INDEX));
						lrow.setTextSubLabel(alarmSettings.getAlarmMelodyName());

						// リストを更新する
						EditActivity.this.mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case AUDIO_SOUND:
				if (resultCode == Activity.RESULT_OK) {
					// The music picker returns its choice as the intent data. The title, URI and
					// non-voice mode are stored only when RingtoneManager can open it.
					Uri uri = data.getData();

					Ringtone r = RingtoneManager.getRingtone(this, uri);
					if (r != null) {
						alarmSettings.setAlarmMelodyName(r.getTitle(this));
						alarmSettings.setAlarmMelodyUri(uri.toString());
						alarmSettings.setAlarmVoiceFlg(false);
						//　設定の保存
						alarmSettings.commit();

						RowLabel lrow = ((RowLabel) EditActivity.this.mAdapter.getItem(DefineGirlsAlarm.ALARM_MELODY_INDEX));
						lrow.setTextSubLabel(alarmSettings.getAlarmMelodyName());

						// リストを更新する
						EditActivity.this.mAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 戻るキーを監視
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		try {
			// Back stops vibration and the volume preview before the default handling closes the
			// screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mVibe != null) {
					mVibe.cancel();
				}
				if (mAlertAlarmManager != null) {
					// 鳴動ダイアログの停止
					mAlertAlarmManager.alertStop();
					mAlertAlarmManager = null;
				}
			}
		} catch (Exception lException) {
			lException.printStackTrace();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void createOuathDialog() {

		try {
			// SINGLE_TOP keeps a running authorization screen from being stacked again. The extra
			// tells that screen it was opened from here.
			startActivity(new Intent(this, SettingAuthorizationDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra(DataTwitterGeneralInfo.KEY_INTENT_EXTERNAL_DATA_FROM_EDIT_ACTIVITY_TO_SETTING_ACTIVITY,
							DataTwitterGeneralInfo.INTENT_EXTERNAL_DATA_FROM_EDIT_ACTIVITY_TO_SETTING_ACTIVITY));
		} catch (android.content.ActivityNotFoundException a) {
			a.printStackTrace();
		} catch (Exception lException) {
			lException.printStackTrace();
		}

	}

	private void compleateAccessToken() {

		try {
			// Ticks the Twitter row, then switches Twitter on through a fresh AlarmSettings for
			// the same id. That local variable hides the field in this method.
			RowCheckBox twiRow = (RowCheckBox) this.mAdapter.getItem(DefineGirlsAlarm.ALARM_TWITTER_INDEX);
			twiRow.setCheckBox(true);

			// リストを更新する
			EditActivity.this.mAdapter.notifyDataSetChanged();

			//　内部設定を保持する
			AlarmSettings alarmSettings = new AlarmSettings(getApplicationContext(), alarmId, 0);
			alarmSettings.setAlarmTwitterOn(true);
			alarmSettings.commit();

		} catch (Exception lException) {
			lException.printStackTrace();
		}

	}

	/**
	 * Returns false when some alarm among ids 0 to 4 that is switched on already uses the chosen
	 * hour and minute, and shows a toast; the alarm being edited is not compared with itself.
	 */
	public boolean timeSettingCheck(Context context) {
		// Stays true unless a conflict is found.
		boolean timeSettingFlg = true;
		// Rebuilt on every call, so the check always reads the latest committed settings of all
		// five alarms. Exactly five ids, 0 to 4, are read.
		alarmSettingsTime = new AlarmSettings[DefineGirlsAlarm.ALARM_PREF_SIZE];

		//　既に登録されているアラームの確認
		for (int i = 0; i < DefineGirlsAlarm.ALARM_PREF_SIZE; i++) {
			alarmSettingsTime[i] = new AlarmSettings(context, i, 0);
		}

		for (int i = 0; i < DefineGirlsAlarm.ALARM_PREF_SIZE; i++) {
			// A matching time counts only when that other alarm is on. The first conflict shows a
			// toast and ends the scan; for example, editing alarm 1 to 7:00 while alarm 3 is on at
			// 7:00 returns false.
			if ((i != alarmId) && (mHour == alarmSettingsTime[i].getHour()) && (mMinutes == alarmSettingsTime[i].getMinutes())) {
				//　アラーム設定ONに設定されている場合
				if (alarmSettingsTime[i].getAlarmOn()) {
					setToastMessage(getString(R.string.time_alarm_setting));
					timeSettingFlg = false;
					break;
				}
			}
		}
		return timeSettingFlg;	
	}

	//　ハンドラインスタンス
	public Handler mHandler = new Handler() {

		// Created with the no-argument Handler constructor, so messages run on the thread that
		// builds the activity. One code opens the authorization screen; the other marks
		// authorization complete.
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				case DataTwitterGeneralInfo.FLAGE_OAUTH_SETTING_MESSAGE:

					createOuathDialog();
					break;

				case DataTwitterGeneralInfo.FLAGE_OAUTH_SETTING_COMPLEATE_MESSAGE:
					compleateAccessToken();
					break;
				}
			}catch (Exception e) { 
				e.printStackTrace(); 
			}
		}
	};
	
	/**
	 * Toasts go through the Twitter helper. Any exception it throws is printed, so callers carry
	 * on.
	 */
	private void setToastMessage(String string){
		try {
			DataTwitterGeneralInfo.toastButtomMessage(string, getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onDestroy() {
		// Only drops the audio manager reference. The volume is restored in onActivityResult, not
		// here.
		super.onDestroy();

		// リソースの破棄
		if (mAudioManager != null) {
			mAudioManager = null;
		}
	}



}
