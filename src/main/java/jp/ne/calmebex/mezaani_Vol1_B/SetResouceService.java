/*
 * Gets the media ready for one alarm firing and stores it in SetApplicationData: two image buffers
 * and, when voice is on, two open voice asset descriptors. The alarm's display type selects a
 * GirlsData row, and that row's type decides how images are picked: at random from the data asset
 * folder, from the user's per-stage picks in AlarmSettings, or from the row's name fields. The
 * snooze number chooses which of six stage slots is used. The voice type then decides whether
 * voices follow the chosen image's file name or come from a GirlsVoice row.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.os.IBinder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A started service that does all its work in onStart. It keeps no fields, so nothing carries over
 * between starts except what it writes into SetApplicationData.
 */
public class SetResouceService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the only way in is a start intent.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)  {
		// Everything runs inside one try block. A missing asset or a null name stops the setup at
		// that point and leaves any SetApplicationData values that were already written.
		try {
			super.onStart(intent, startId);

			//アラームデータ取得準備
			int alarmId = intent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
			// A missing extra gives -1, which no case matches, so every switch below takes its
			// default branch and uses slot 0.
			int snoozeType = intent.getIntExtra(DefineGirlsAlarm.SNOOZE_NUM, -1);
			AlarmSettings asettings = new AlarmSettings(this, alarmId, 0);

			//画像読み込み準備
			InputStream in00;
			InputStream in01;
			// The asset folder prefixes are prepended to bare file names to build asset paths.
			String imageName00 = "data/";
			String imageName01 = "data/";
			String voiceDataName = "voice/";
			String voiceName = "";
			// This is set only in random mode, where it keeps the bare name of the first image for
			// the later voice lookup.
			String alarmImageName = null;
			String alarmSelVoiceName = null;
			AssetManager asMan = getAssets();

			//画像名取得
			String alarmDisplayType = asettings.getAlarmDisplayType();
			// sqlEscapeString quotes the setting so it can be embedded in the selection string.
			// From here on, the row's own type drives the mode choice.
			GirlsData gdatas = GirlsDatas.getGirlsData(getContentResolver(), "type=" + DatabaseUtils.sqlEscapeString(alarmDisplayType));
			String selType = gdatas.type;
			if(selType.compareTo("ランダムモード") == 0 ){
				// If the data folder is empty, dcnt is 0 and nextInt throws
				// IllegalArgumentException, which the catch below swallows.
				String[] datas = asMan.list("data");
				int dcnt = datas.length;
				Random rand = new Random();
				// The two picks are independent, so the second image can be the same as the first.
				// For example, with 40 files both draws range over 0 to 39.
				int select = rand.nextInt(dcnt);
				imageName00 += datas[select];
				in00 = asMan.open(imageName00,AssetManager.ACCESS_STREAMING);
				// Removing the prefix leaves the bare file name that getVoiceFileName expects.
				alarmImageName = imageName00.replace("data/", "");

				Random rand1 = new Random();
				int select1 = rand1.nextInt(dcnt);
				imageName01 += datas[select1];
				in01 = asMan.open(imageName01,AssetManager.ACCESS_STREAMING);

			}else if(selType.compareTo("画像選択モード") == 0 ){
				// Stages 0 to 5 read slots A0 to A5, and an unset slot falls back to the fixed
				// default file.
				switch (snoozeType){
				case 0:
					imageName00 += asettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA0();
					break;
				case 1:
					imageName00 += asettings.getAlarmDisplayA1() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA1();
					break;
				case 2:
					imageName00 += asettings.getAlarmDisplayA2() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA2();
					break;
				case 3:
					imageName00 += asettings.getAlarmDisplayA3() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA3();
					break;
				case 4:
					imageName00 += asettings.getAlarmDisplayA4() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA4();
					break;
				case 5:
					imageName00 += asettings.getAlarmDisplayA5() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA5();
					break;
				default:
					imageName00 += asettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA0();
					break;
				}
				in00 = asMan.open(imageName00,AssetManager.ACCESS_STREAMING);
				// The second image always comes from slot A6, whatever the stage.
				imageName01 += asettings.getAlarmDisplayA6() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA6();
				in01 = asMan.open(imageName01,AssetManager.ACCESS_STREAMING);

			}else{
				// Otherwise the row's name0 to name5 give the first image by stage, and name6
				// gives the second image.
				switch (snoozeType){
				case 0:
					imageName00 += gdatas.name0;
					break;
				case 1:
					imageName00 += gdatas.name1;
					break;
				case 2:
					imageName00 += gdatas.name2;
					break;
				case 3:
					imageName00 += gdatas.name3;
					break;
				case 4:
					imageName00 += gdatas.name4;
					break;
				case 5:
					imageName00 += gdatas.name5;
					break;
				default:
					imageName00 += gdatas.name0;
					break;
				}
				in00 = asMan.open(imageName00,AssetManager.ACCESS_STREAMING);
				imageName01 += gdatas.name6;
				in01 = asMan.open(imageName01,AssetManager.ACCESS_STREAMING);
			}


			//バッファリング
			SetApplicationData.setBuf1(in00.available(), in00);
			SetApplicationData.setBuf2(in01.available(), in01);
			in00.close();
			in01.close();
			//音声データ設定
			boolean vflg = asettings.getAlarmVoiceFlg();
			if(vflg){
				String voiceType = asettings.getAlarmVoiceType();
				// With this voice type, the first voice is the one linked to the image being
				// shown, found by its bare file name.
				if(voiceType.equals("画像一致モード")){


				// This repeats the image fallbacks, so the voice lookup uses the same file name
				// that was displayed.
				if(selType.compareTo("画像選択モード") == 0 ){
					switch (snoozeType){
					case 0:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA0());
						break;
					case 1:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA1() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA1());
						break;
					case 2:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA2() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA2());
						break;
					case 3:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA3() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA3());
						break;
					case 4:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA4() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA4());
						break;
					case 5:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA5() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA5());
						break;
					default:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), asettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : asettings.getAlarmDisplayA0());
						break;
					}

				}else if(selType.compareTo("ランダムモード") == 0 ){
					// All branches are identical here: the voice follows the first random image,
					// whatever the stage.
					switch (snoozeType){
					case 0:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					case 1:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					case 2:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					case 3:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					case 4:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					case 5:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					default:
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageName);
						break;
					}


				}else{
					switch (snoozeType){
					case 0:
						// imageName00 is reassigned without the data prefix because the voice
						// lookup takes a bare name. The image itself was already buffered.
						imageName00 = gdatas.name0;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					case 1:
						imageName00 = gdatas.name1;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					case 2:
						imageName00 = gdatas.name2;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					case 3:
						imageName00 = gdatas.name3;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					case 4:
						imageName00 = gdatas.name4;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					case 5:
						imageName00 = gdatas.name5;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					default:
						imageName00 = gdatas.name0;
						voiceName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), imageName00);
						break;
					}
				}
				// imageName01 is reused for the voice path because the second image was already
				// buffered and closed.
				imageName01 = voiceDataName + voiceName;
				SetApplicationData.assetFileDescritor1 = getAssets().openFd(imageName01);
				List<String> wakeVoices = new ArrayList<String>();
				wakeVoices.add(gdatas.wvoice0);
				wakeVoices.add(gdatas.wvoice1);
				wakeVoices.add(gdatas.wvoice2);
				// Math.random() times 3 truncates to an index from 0 to 2. For example, 0.7 gives
				// 2.1, which selects wvoice2.
				alarmSelVoiceName = wakeVoices.get((int) (Math.random() * wakeVoices.size()));
				alarmSelVoiceName = voiceDataName + alarmSelVoiceName;
				SetApplicationData.assetFileDescritor2 = getAssets().openFd(alarmSelVoiceName);

				}else{
				// For any other voice type, the voices come from a GirlsVoice row whose type
				// matches, with three candidates per snooze stage.
				GirlsVoice vdatas = GirlsVoices.getGirlsVoice(getContentResolver(), "type=" + DatabaseUtils.sqlEscapeString(voiceType));
				String voicePath = voiceDataName;
				List<String> stageVoices = new ArrayList<String>();

				switch (snoozeType){
				case 0:
					stageVoices.add(voicePath + vdatas.voice00);
					stageVoices.add(voicePath + vdatas.voice01);
					stageVoices.add(voicePath + vdatas.voice02);
					break;
				case 1:
					stageVoices.add(voicePath + vdatas.voice10);
					stageVoices.add(voicePath + vdatas.voice11);
					stageVoices.add(voicePath + vdatas.voice12);
					break;
				case 2:
					stageVoices.add(voicePath + vdatas.voice20);
					stageVoices.add(voicePath + vdatas.voice21);
					stageVoices.add(voicePath + vdatas.voice22);
					break;
				case 3:
					stageVoices.add(voicePath + vdatas.voice30);
					stageVoices.add(voicePath + vdatas.voice31);
					stageVoices.add(voicePath + vdatas.voice32);
					break;
				case 4:
					stageVoices.add(voicePath + vdatas.voice40);
					stageVoices.add(voicePath + vdatas.voice41);
					stageVoices.add(voicePath + vdatas.voice42);
					break;
				case 5:
					stageVoices.add(voicePath + vdatas.voice50);
					stageVoices.add(voicePath + vdatas.voice51);
					stageVoices.add(voicePath + vdatas.voice52);
					break;
				default:
					stageVoices.add(voicePath + vdatas.voice00);
					stageVoices.add(voicePath + vdatas.voice01);
					stageVoices.add(voicePath + vdatas.voice02);
					break;

				}
				// For example, Math.random() = 0.5 gives 1.5, which truncates to index 1, the
				// stage's middle voice.
				int selvoice = (int) (Math.random() * stageVoices.size());
				voiceName = stageVoices.get(selvoice);
				SetApplicationData.assetFileDescritor1 = getAssets().openFd(voiceName);

				// The second voice is drawn from six entries: the stage's three plus voice60 to
				// voice62. It can therefore repeat the first voice. For example, 0.9 gives 5.4,
				// which is index 5, voice62.
				stageVoices.add(voicePath + vdatas.voice60);
				stageVoices.add(voicePath + vdatas.voice61);
				stageVoices.add(voicePath + vdatas.voice62);
				int select2 = (int) (Math.random() * stageVoices.size());
				String selvoice2 = stageVoices.get(select2);
				SetApplicationData.assetFileDescritor2 = getAssets().openFd(selvoice2);
				}
			}
		}catch(Exception e){
			// Failures are only printed, so a failed setup leaves no error signal beyond the log.
			e.printStackTrace();
		}
	}

}
