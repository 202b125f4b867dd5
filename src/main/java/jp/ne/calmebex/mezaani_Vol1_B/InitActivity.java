/*
 * Launch screen that gates the app on accepting the terms and then moves on to GirlsAlarm.
 * onCreate reads a stored agreement flag; if it is unset, dialog 0 shows the terms view, where
 * accepting saves the flag and posts SplashTask after a one-second delay and declining saves false
 * and closes the activity. SplashTask makes sure a girl id is saved in the alarm preferences,
 * defaulting to the id of image row 1, before starting GirlsAlarm. Leaving the screen at any point
 * finishes the activity and drops a pending SplashTask.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/*
 * 起動時に表示します
 * 初回のみ規約の確認を行います
 */
public class InitActivity extends Activity {

    // SharedPreferenceのファイル名
    private static final String PREFERENCES_FILE_NAME = "agreeFlgIndex";

    // 起動時の待ち時間（ミリ秒)
    private static final long SLEEP_TIME = 1000;

    /**
     * Inflated once in onCreate and handed to the terms dialog through setView.
     */
    private View termsView;

    /**
     * Mirrors the stored agreement flag; the dialog buttons set it before it is saved.
     */
    private boolean agreeFlg = false;

    /**
     * Created with the activity on the main thread, so SplashTask runs on the UI thread; onStop
     * empties its queue.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルを非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above has to come before this call, since Android only accepts
        // window features before any content is added.
        setContentView(R.layout.init);

        // レイアウトXMLからViewを生成( 諸注意レイアウト部)
        termsView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.terms, null);

        // 規約確認済みかどうかチェック
        agreeFlg = getBooleanPreferences(this, "agreeFlg");

        // Until the terms are accepted, the dialog is shown and the splash task is not posted.
        if (!agreeFlg) {
            // 規約が未確認の場合

            // 諸注意ダイアログの表示
            showDialog(0);
        } else {
            // 待ち時間後に次画面へ遷移する
            handler.postDelayed(new SplashTask(), SLEEP_TIME);
        }
    }

    @Override
    protected void onStop() {
        // Ending the activity whenever it leaves the screen keeps it from being returned to; a
        // splash still waiting opens nothing after the user has left.
        handler.removeCallbacksAndMessages(null);
        this.finish();

        super.onStop();
    }

    /*
     * スプラッシュを表示後、次画面へ遷移する
     */
    class SplashTask implements Runnable {
        public void run() {
            // Called only for its side effect: when no image row has _id=1 this writes today's
            // date into the rotation's row; the returned object is not used.
            GirlsDatas.getGirlsData(getContentResolver(),
                    null);

            // 更新する値を保持
            SharedPreferences alarmPref =
                getSharedPreferences(DefineGirlsAlarm.ALARM_PREFERENCE, 0);

            // 装着中の娘がいるか確認
            int girlId = alarmPref.getInt(DefineGirlsAlarm.GIRL_ID, 0);

            // 娘IDが `0` だった場合、何も装着していない
            if (girlId == 0) {
                // 1人目を装着する
                SharedPreferences.Editor prefEditor = alarmPref.edit();

                // デフォルト(ID=1)の娘を装着させる
                girlId = GirlsDatas.getDefaultGirlsData(getContentResolver()).id;

                // IDを保存
                prefEditor.putInt(DefineGirlsAlarm.GIRL_ID, girlId);

                // IDのデフォルトを保存
                prefEditor.putInt(DefineGirlsAlarm.GIRL_ID_DEF, girlId);

                // IDを書き込む
                prefEditor.commit();

                // ImageRateValueを保存
                AlarmNotifActivity.setStringPreferences(getApplicationContext(),
                        "mImageRateDef", "1.0");
            }

            // 次画面へ遷移する
            Intent i = new Intent(getApplication(), GirlsAlarm.class);
            // Finishing right after starting GirlsAlarm takes the splash off the back stack, so
            // Back from there does not return here.
            startActivity(i);
            finish();
        }
    }

    /*
     * 規約確認ボタン表示制御
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        final Dialog agreementDialog;

        switch (id) {
        // Only id 0 is built here; showDialog asks for it once and reuses the dialog afterwards.
        case 0:
            agreementDialog = new AlertDialog.Builder(this).setIcon(
                    android.R.drawable.ic_dialog_info).setTitle(
                    R.string.license_agreement_application).setPositiveButton(
                    R.string.accept_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // The splash is posted only on acceptance, so nothing moves on while
                            // the dialog is open.
                            agreeFlg = true;

                            dialog.dismiss();

                            // 待ち時間後に次画面へ遷移する
                            handler.postDelayed(new SplashTask(), SLEEP_TIME);

                            // 規約確認済みフラグを設定
                            setBooleanPreferences(getApplicationContext(), "agreeFlg", agreeFlg);
                        }
                    }).setNegativeButton(R.string.disagree_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // Declining saves false, so the terms dialog appears again on the next
                            // launch.
                            agreeFlg = false;

                            dialog.dismiss();

                            // 規約確認済みフラグを設定
                            setBooleanPreferences(getApplicationContext(), "agreeFlg", agreeFlg);

                            finish();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // Consumes the Back key press so the dialog cannot be closed without choosing
                    // a button; other keys get default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        }
                    }

                    return false;
                }
            }).setView(termsView).create();
            break;

        default:
            agreementDialog = super.onCreateDialog(id);
            break;
        }

        return agreementDialog;
    }

    public static boolean getBooleanPreferences(
            Context context,
            String key) {

        SharedPreferences preferences =
            context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        // A missing key reads as false, so a fresh install shows the terms dialog.
        boolean flg = preferences.getBoolean(key, false);

        return flg;
    }

    public static void setBooleanPreferences(
            Context context,
            String key,
            boolean flg) {

        SharedPreferences preferences =
            context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor pEditor = preferences.edit();

        pEditor.putBoolean(key, flg);
        // commit writes synchronously, so the flag is stored before the delayed splash can run.
        pEditor.commit();
    }

    /**
     * onKeyDownの動作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean onKeyDown;

        // Back finishes the activity before the default handling; both branches still pass the
        // event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            onKeyDown = super.onKeyDown(keyCode, event);
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }



}
