/*
 * Drives the screen shown when an alarm rings: it wakes the device, loads the picture and voice
 * assets for the alarm's snooze stage, starts the alert sound and offers stop, release and
 * keep-snoozing buttons. A status field moves from ringing (0, or 1 after a pause while the lock
 * flag was set) to choosing (2), snoozing (3) and released (4), and the buttons, the back key,
 * onPause and a screen-off receiver all move it. The release paths schedule the next alarm and
 * open PictureActivity with a wake-up-rate message. Meanwhile a gauge of bar images plus a rainbow
 * image advances on gageHandler, roughly one step per tenth of the alarm window, with count and
 * countBooleanArray recording which steps are done. When tweeting is enabled, sendTweet posts the
 * activity itself to mHandler, run starts a TweetAsync, and failed tweets are rescheduled through
 * AlarmManager.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.ne.calmebex.girlsTweet.AlarmTweetReStartReceiver;
import jp.ne.calmebex.girlsTweet.DataTwitterGeneralInfo;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

/**
 * Implements Runnable only so that sendTweet can post this activity to mHandler; run then starts a
 * TweetAsync on the main thread for the current alarmId.
 */
public class AlarmNotifActivity extends Activity implements Runnable{
    /**
     * Status values for alarmNotifyStauts: 0 ringing, 1 ringing after the first pause was absorbed
     * (no named constant), 2 asking whether to release or keep snoozing, 3 snoozing, 4 released
     * and handed to PictureActivity.
     */
    private static final int SNOOZE_SELECTED_STATUS = 4;
    private static final int SNOOZE_SELECT_STATUS = 2;
    private static final int SNOOZING_STATUS = 3;
    private static final int INIT_STATUS = 0;
    /**
     * SharedPreferences file used by setStringPreferences and getStringPreferences; drawGirl
     * writes the "mImageRate" key into it.
     */
    private static final String PREFERENCES_FILE_NAME = "alarmTimeIndex";
    /**
     * drawGirl always resets mImageRate to this 1.0, so the "ImageRate" extra sent to
     * PictureActivity is 1.0 once a picture has been drawn.
     */
    private static final double IMAGE_REDUCTION_RATE_10 = 1.0;
    /**
     * Tweet text built on the background thread by accessTweetSite; doInBackground reads it again
     * to put it in the retry message when the post fails.
     */
    private String mText;
    /**
     * Current gauge step on the counted path: 0 means the gauge has not started, 1 to 11 are bar
     * steps, and a value above 11 makes mRunService stop and clear handlFlg.
     */
    private int count = 0;
    /**
     * Twelve flags indexed by gauge id 0 to 11, set once a step is shown or already scheduled so
     * mRunService and onResume never post the same step twice; slot 1 also marks that the rainbow
     * timeout is pending. Reallocated when onNewIntent sees a different alarm id and set to null
     * in onDestroy.
     */
    private boolean[] countBooleanArray  = null;
    private static final int ALARM_DIALG = 1;
    private Intent launchIntent;
    /**
     * alarmIdOld lets onNewIntent tell a re-delivery of the same alarm, which keeps gauge
     * progress, from a different alarm, which resets it.
     */
    private int alarmId;
    private int alarmIdOld;
    /**
     * Lock flag read in onCreate; while it is true the first onPause in a ringing state only moves
     * the status to 1 and returns, leaving the sound playing and the flag cleared.
     */
    private boolean bFlg;
    /**
     * Read by every button, key and lifecycle handler to choose what to do; createPopUpView
     * relabels the popup from it, and onNewIntent resets it to 0 so onResume starts the sound
     * again.
     */
    private int alarmNotifyStauts;
    /**
     * Replaced on every onResume so setting changes are seen; setScreenSize, drawGirl and
     * sendTweet create it themselves if it is still null.
     */
    private AlarmSettings alarmSettings = null;
    /**
     * Loaded in onResume for the configured display type; its id is stored in preferences and its
     * message4 text fills the popup under the Japanese locale.
     */
    private GirlsData girldata = null;
    /**
     * Created only in onResume while the status is 0; buttons, the back key, onPause and onStop
     * call alertStop on it.
     */
    private AlertAlarmManager aaManager;
    /**
     * Written by drawGirl from stored settings and overwritten by gageImageView with the raw size
     * of the last decoded gauge bitmap.
     */
    private int imageLayoutWidth;
    private int imageLayoutHeight;
    private int displaywidth;
    private int displayheight;
    private BroadcastReceiver receiver;
    /**
     * Reduction rate passed to PictureActivity as "ImageRate"; also stored in preferences by
     * drawGirl.
     */
    private double mImageRate = IMAGE_REDUCTION_RATE_10;
    /**
     * Set true in onCreate and onNewIntent; the counted path of mRunService clears it the first
     * time it shows the rainbow image, so the rainbow appears once per launch.
     */
    private boolean rainbowCountFlg = false;
    /**
     * Handler used only for mRunService timing, kept apart from mHandler so gauge callbacks can be
     * removed without touching other messages.
     */
    private Handler gageHandler = new Handler();
    /**
     * Snooze count from the intent, 0 for the first ring and -1 when the extra is missing; it
     * picks the assets in setResouce, and mRunService temporarily overwrites it before drawGirl
     * and sets it back to 0 after each step.
     */
    private int snooze_num;
    /**
     * Gate for mRunService: the gauge advances only while it is true; it is cleared on release, in
     * onStop and when the last step is reached.
     */
    private boolean handlFlg = false;
    /**
     * True when snooze is enabled and the configured number of repeats has not yet been used;
     * decides whether stopping the sound offers the snooze choice or releases directly.
     */
    private boolean snooze_flg = false;
    private TweetAsync mAsync;
    /**
     * Tells mRunService that its next run should show the rainbow image (gauge id 0) before the
     * numbered bars.
     */
    private boolean rainbowFlg = false;
    /**
     * Starts true and is cleared once the gauge leaves the rainbow stage or the alarm is a snooze
     * ring; accessTweetSite reads it when building the tweet text.
     */
    private boolean twitterRainbowFlg = true;
    /**
     * onPause reads this to choose between its two no-snooze release branches; the screen-off
     * receiver sets it to false.
     */
    private boolean snoozeStopNoFlg = false;
    /**
     * Next step id, 1 to 11, on the path used when snooze is off and count is 0; reset to 1 when a
     * different alarm arrives.
     */
    private int gageId = 1;
    /**
     * Length of one gauge step in milliseconds: one tenth of the span between the alarm's start
     * and end times, set in onResume.
     */
    private long gageTime;
    /**
     * Wake-up rate text from getsuguOkiValue; "0.0" means outside the alarm window or not yet
     * computed, and the message builders then print 0.
     */
    String suguOkiValue = "0.0";
    /**
     * Cleared wherever the activity hands off to PictureActivity.
     */
    private boolean mCpulock_release = true;

    /**
     * Sets up the window, wake locks and both button listeners; picture, sound and gauge start in
     * onResume, which always follows, so nothing here depends on alarm settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        try{

            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, otherwise Android throws and
            // the layout never loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.alarm);

            /** WakeLock Screen */
            GirlsAlarmWakeLock.acquireCpuWakeLock(this);
            // The CPU wake lock and the keyguard lock are taken before the screen-lock state is
            // read on the next line.
            GirlsAlarmWakeLock.acquireKeyguardLock(this);
            
            bFlg = GirlsAlarmWakeLock.getScreenLock();

            launchIntent = getIntent();
            /** Get AlarmID */
            alarmId = launchIntent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
            // Remember the first alarm id so onNewIntent can detect a switch to a different alarm.
            alarmIdOld = alarmId;
            /** Get Snooze Number */
            snooze_num = launchIntent.getIntExtra(DefineGirlsAlarm.SNOOZE_NUM, -1);

            // Button01 is stop, release or snooze-stop depending on status; Button02 is
            // keep-snoozing and is only visible in the choosing state.
            Button mbutton1 = (Button)findViewById(R.id.Button01);
            Button mbutton2 = (Button)findViewById(R.id.Button02);

            /** Rainbow flg set true */
            rainbowCountFlg = true;
            // Twelve slots cover the rainbow id 0 and bar ids 1 to 11; it has to exist before
            // onResume indexes it.
            countBooleanArray = new boolean[12];
            /** Alarm On */
            alarmNotifyStauts = 0;
            // Button01's meaning follows the status: while ringing (0 or 1) it stops the sound and
            // then either asks about snoozing or releases at once; while choosing or snoozing (2
            // or 3) it releases.
            mbutton1.setOnClickListener(new View.OnClickListener(){
                private String mSuguOki = null;
                @Override
                public void onClick(View v){
                    try{
                        /** 鳴動中に停止ボタンを押下したときの処理 */
                        if((alarmNotifyStauts == INIT_STATUS) || (alarmNotifyStauts == 1)){
                            // Stop the sound first in both branches, so the snooze question and
                            // PictureActivity never appear over a still-ringing alarm.
                            aaManager.alertStop();
                            /** 設定上スヌーズが有効の場合、Dialogを表示 */
                            if(snooze_flg){
                                alarmNotifyStauts = SNOOZE_SELECT_STATUS;
                                createPopUpView();
                            }else{
                            /** 設定上スヌーズが無効、またはスヌーズ回数が上限の場合、画像選択Viewに遷移 */
                                Intent intent = new Intent(AlarmNotifActivity.this, PictureActivity.class);
                                // PictureActivity receives a marker extra, the image rate and the
                                // alarm id so it knows it was opened from a ringing alarm.
                                intent.putExtra("AlarmNotif", "AlarmNotif");
                                intent.putExtra("ImageRate", mImageRate);
                                intent.putExtra("AlarmId", alarmId);
                                /** TimeChoice Status */
                                alarmNotifyStauts = SNOOZE_SELECTED_STATUS;
                                /** Next Alarm Set */
                                SetAlarm.setNextAlarm(AlarmNotifActivity.this, alarmId);
                                
                                // The rate is computed at the moment of stopping, so it reflects
                                // how early in the alarm window the user got up.
                                suguOkiValue = getsuguOkiValue(alarmId);
                                mSuguOki = getString(R.string.pic_index_previ);
                                // The message is a prefix string, the rate and a suffix string;
                                // for example a rate of "60" gives prefix + "60" + suffix, and
                                // "0.0" is written as 0.
                                if(suguOkiValue == "0.0"){
                                    mSuguOki += 0;
                                }else{
                                    mSuguOki += suguOkiValue;
                                }
                                mSuguOki += getString(R.string.pic_index_later);
                                intent.putExtra("SuguOki", mSuguOki);
                                
                                startActivity(intent);
                                // Clearing handlFlg stops mRunService from advancing the gauge
                                // after the user has left the alarm.
                                handlFlg = false;
                                mCpulock_release = false;
                            }
                        }else if((alarmNotifyStauts == SNOOZE_SELECT_STATUS) || (alarmNotifyStauts == SNOOZING_STATUS)){
                            /** ツイート送信 */
                            sendTweet();
                            /** 「解除」を選択した時の処理 */
                            alarmNotifyStauts = SNOOZE_SELECTED_STATUS;
                            // Cancel the pending snooze for this alarm before scheduling its next
                            // regular occurrence, so releasing during a snooze does not ring
                            // again.
                            SetAlarm.cancelAlarm(AlarmNotifActivity.this, alarmId);
                            SetAlarm.setNextAlarm(AlarmNotifActivity.this, alarmId);
                            Intent intent = new Intent(AlarmNotifActivity.this, PictureActivity.class);
                            intent.putExtra("AlarmNotif", "AlarmNotif");
                            intent.putExtra("ImageRate", mImageRate);
                            intent.putExtra("AlarmId", alarmId);
                                                       
                            suguOkiValue = getsuguOkiValue(alarmId);
                            mSuguOki = getString(R.string.pic_index_previ);
                            if(suguOkiValue == "0.0"){
                                mSuguOki += 0;
                            }else{
                                mSuguOki += suguOkiValue;
                            }
                            mSuguOki += getString(R.string.pic_index_later);
                            intent.putExtra("SuguOki", mSuguOki);
                            
                            startActivity(intent);
                            handlFlg = false;
                            mCpulock_release = false;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Button02 keeps snoozing: the popup switches to the snoozing state and the sound
            // stays off.
            mbutton2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    try{
                        /** スヌーズ*/
                        alarmNotifyStauts = SNOOZING_STATUS;
                        createPopUpView();

                        // The rainbow image is only wanted while the gauge has not started; once
                        // count has moved, the gauge keeps its numbered bars.
                        if(count == 0){
                            rainbowFlg = true;
                        }else{
                            rainbowFlg = false;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the share of the alarm window still left when the user wakes, as text with at most
     * one decimal; returns "0.0" when now is outside the window or settings fail to load. The time
     * of day is compared on the start day, so only clock times matter.
     */
    private String getsuguOkiValue(int alarmId){
        
        String retstr = "0.0";
        try{
            // A fresh settings object for the given id, independent of the alarmSettings field.
            AlarmSettings alarmSettings = new AlarmSettings(getApplicationContext(), alarmId, 0);
            long alarmStartTime = alarmSettings.getAlarmStartTime();
            long alarmEndTime = alarmSettings.getAlarmEndTime();
            long currentTime = System.currentTimeMillis();
            //==========================================================
            //覚醒率計算
            //==========================================================
            Calendar cal_s = Calendar.getInstance();
            // Three calendars for start, end and now; only the one for now is changed below.
            Calendar cal_e = Calendar.getInstance();
            Calendar cal_c = Calendar.getInstance();
            cal_s.setTimeInMillis(alarmStartTime);
            cal_e.setTimeInMillis(alarmEndTime);
            cal_c.setTimeInMillis(currentTime);
            
            //開始時刻の日付を取得
            int year  = cal_s.get(Calendar.YEAR);
            // Take the start day's date so the current time of day can be moved onto it.
            int month = cal_s.get(Calendar.MONTH);
            int day   = cal_s.get(Calendar.DAY_OF_MONTH);

            //現在時刻(仮の日付)をセット
            cal_c.set(year, month, day);
            // Only year, month and day were replaced, so this is today's clock time on the start
            // date; for example 06:12 today becomes 06:12 on the start day.
            currentTime = cal_c.getTimeInMillis();
            
            // Both ends are inclusive; outside the window the result stays "0.0".
            if(currentTime >= alarmStartTime && alarmEndTime >= currentTime){

                // Shift both times so the window starts at 0: now becomes elapsed time and the end
                // becomes the window length.
                currentTime = currentTime - alarmStartTime;
                alarmEndTime = alarmEndTime - alarmStartTime;

                // Elapsed share in percent; for a 06:00–06:30 window and 06:12 now this is 12/30 ×
                // 100 = 40, so 60 remains.
                double wakeupRate = ((double)currentTime / (double)alarmEndTime) * 100.0d;
                NumberFormat format = NumberFormat.getInstance();
                double retval = 0.0;
                // The remaining share is clamped at 0 so a negative value is never shown.
                if (100 - wakeupRate < 0) {
                    retval = 0;
                } else {
                    retval = 100 - wakeupRate;
                }
                //小数点以下1桁に丸める
                format.setMaximumFractionDigits(1);
                // The default-locale format drops a zero fraction, so 60.0 becomes "60" and 33.333
                // becomes "33.3"; other locales may use a different decimal mark.
                retstr = format.format(retval);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return retstr;
    }
        /**
     * onResume
     * */
    @Override
    protected void onResume() {

        // Runs on every return to the foreground: loads settings, works out whether snooze is
        // still possible, starts or resumes the gauge, reloads assets, and on a fresh ring (status
        // 0) shows the picture and starts the sound. It registers the screen-off receiver that
        // onPause unregisters, so the two calls must stay paired.
        try{
            super.onResume();

            // Settings are needed now for the stored image size and are reloaded again below.
            if(alarmSettings == null){
                alarmSettings = new AlarmSettings(this, alarmId, 0);
            }
            // If no picture size has been stored yet, message 200 runs setScreenSize after 2000
            // ms, once the views have had time to be measured.
            if (alarmSettings.getImageWidth() == 0 ||alarmSettings.getImageHeight() == 0 ) {
                mHandler.sendEmptyMessageDelayed(200, 2000L);
            }
            
            // Take the locks again if they were given up while paused.
            if (!GirlsAlarmWakeLock.getScreenLock()){
                GirlsAlarmWakeLock.acquireCpuWakeLock(this);
                GirlsAlarmWakeLock.acquireKeyguardLock(this);
            }

            if(alarmSettings != null){
                /** Get Alarm Settings */
                alarmSettings = null;
            }
            // Reload settings each time so changes to snooze or voice options are used on this
            // ring.
            alarmSettings = new AlarmSettings(this, alarmId, 0);
            
            snooze_flg = alarmSettings.getAlarmSnoozeOn();
            int snooze_set = alarmSettings.getAlarmSnoozeRepeat();
            // When the snooze count has reached the configured repeat count, snooze is treated as
            // off, so stopping releases the alarm instead of offering another snooze.
            if((snooze_flg == true) && (snooze_num == snooze_set)){
                snooze_flg = false;
            }
            // Snooze count 0 is the first ring and starts the gauge from the rainbow; any other
            // count is a snooze ring that jumps the gauge to the stage matching the elapsed time.
            if(snooze_num == 0){
                
                handlFlg = true;
                
                //個別アラーム時間の取得
                AlarmSettings alarmSettings = new AlarmSettings(getApplicationContext(), alarmId, 0);
                long startTime = alarmSettings.getAlarmStartTime();
                // For example a 30-minute window gives 1,800,000 / 10 = 180,000 ms per step; a
                // window under 10 ms gives 0, and gageSwitchSetting's division then throws and is
                // caught below.
                gageTime = (alarmSettings.getAlarmEndTime()-startTime)/10;
                
                // Elapsed time since the first ring in milliseconds; here snooze_num is 0, so this
                // is 0, the stage is 1 and the remaining time is exactly gageTime.
                long snoozeCmpMsec = snooze_num * alarmSettings.getAlarmSnoozeInterval()*60*1000;
                
                int gageSet = gageSwitchSetting(snoozeCmpMsec);
                long snoozeRestMsec = gageTimeSetting(snoozeCmpMsec,gageSet);
                // When the first stage lasts exactly as long as the alert sound, slot 1 is marked
                // up front; the counted path of mRunService then skips the 30-second rainbow
                // timeout and jumps straight to step 2.
                if(DefineGirlsAlarm.DEFAULT_ALERT_LENGTH == snoozeRestMsec){
                    countBooleanArray[1] = true;
                }
                // Slot 0 guards against posting the gauge again when the same activity resumes a
                // second time.
                if(countBooleanArray[0] == false){
                    rainbowFlg = true;
                    // The immediate run shows the rainbow; the run posted after gageTime is a
                    // fallback, and on the no-snooze path mRunService removes it and schedules its
                    // own timing.
                    gageHandler.post(mRunService);
                    countBooleanArray[0] = true;
                    gageHandler.postDelayed(mRunService, gageTime );
                }else{
                    countBooleanArray[1] = false;
                }
            }else{
                // Snooze ring: the rainbow is skipped and the gauge resumes at the stage reached
                // by the time spent snoozing.
                twitterRainbowFlg = false;
                //個別アラーム時間の取得
                AlarmSettings alarmSettings = new AlarmSettings(getApplicationContext(), alarmId, 0);
                long startTime = alarmSettings.getAlarmStartTime();
                gageTime = (alarmSettings.getAlarmEndTime()-startTime)/10;
                rainbowFlg = false;

                // For example snooze 2 with a 5-minute interval gives 2 × 5 × 60 × 1000 = 600,000
                // ms.
                long snoozeCmpMsec = snooze_num * alarmSettings.getAlarmSnoozeInterval()*60*1000;
                
                // With gageTime 180,000 and 600,000 ms elapsed the stage is floor(3.33) = 3,
                // giving gauge id 4.
                int gageSet = gageSwitchSetting(snoozeCmpMsec);
                // count is still 0 only on the first resume of this launch; afterwards it only
                // redraws the bar if needed.
                if(count == 0){
                    handlFlg = true;
                    count = gageSet;
                    gageImageView(gageSet);
                    // Continuing from id 4: slots 4 and 5 are free, so count becomes 5, slot 5 is
                    // marked, slots 0 to 4 are filled and mRunService runs after gageTime to show
                    // bar 5.
                    if(count+1 <= 11 ){
                        if(countBooleanArray[count] == false ){
                            if(countBooleanArray[count+1] == false ){
                                countBooleanArray[(++count)] = true;
                                fillCountBooleanArray(count);
                                gageHandler.postDelayed(mRunService, gageTime );
                            }
                        }
                    }
                }else{
                    // On a later resume, redraw the stage bar only if that step has not been shown
                    // yet.
                    if(countBooleanArray[gageSet] == false){
                        gageImageView(gageSet);
                    }
                }
            }
            
            
            /** Changing Girl Information depending on ( Status, Active Number, Setting Mode ) */
            setResouce(alarmId, snooze_num);

            // Only a fresh ring shows the picture and starts the sound; a resume in a later state
            // keeps its current screen and stays silent. onNewIntent sets the status back to 0 so
            // a new ring starts again.
            if(alarmNotifyStauts == INIT_STATUS){
                /** girl Information id, name, thumbnailの取得 */
                SharedPreferences alarmPrefId = getSharedPreferences(
                        DefineGirlsAlarm.ALARM_PREFERENCE, Context.MODE_PRIVATE);
                String type = alarmSettings.getAlarmDisplayType();

                // The display type is placed inside single quotes to form the selection string for
                // the girls data query.
                girldata = GirlsDatas.getGirlsData(getContentResolver(), "type='"+ type+ "'");
                drawGirl();

                /** girlIdを保存する */
                SharedPreferences.Editor prefEditor = alarmPrefId.edit();
                // Store the girl id under the alarm preferences for later screens to read.
                prefEditor.putInt(DefineGirlsAlarm.GIRL_ID, girldata.id);
                prefEditor.commit();
                    // Sound plays for DEFAULT_ALERT_LENGTH; createPopUpView then shows the
                    // greeting and stop button.
                    aaManager = new AlertAlarmManager(this, alarmId);
                    aaManager.alertAlarm(DefineGirlsAlarm.DEFAULT_ALERT_LENGTH);
                    createPopUpView();
            }

            // onPause hides the popup, so every resume shows it again.
            FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutPopUp);
            mFrameLayout.setVisibility(View.VISIBLE);

            /** IntentFilter設定 */
            receiver = new BroadcastReceiver(){
                // On screen off with snooze disabled in settings, the message routes to
                // nextPictureActivity on the main thread, so turning the screen off counts as
                // releasing the alarm.
                public void onReceive(Context context, Intent intent){
                    /** 設定上でスヌーズを無効にしている場合、画像選択Viewに遷移 */
                    if(!alarmSettings.getAlarmSnoozeOn()){
                        mHandler.sendEmptyMessage(DataTwitterGeneralInfo.FLAG_MESSAGE_ALARM_NOTIF_ACTIVITY_SCREEN_OFF_SNOZE_ZERO_INTENT_MESSAGE);
                        snoozeStopNoFlg = false;
                    }
                }
            };
            // The receiver is registered on each resume and unregistered in onPause, so only one
            // is registered while the activity is in front.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, filter);
        }catch (Exception e) {
            e.printStackTrace();
        }

    };
    
    /**
     * Stores the measured picture size in the alarm settings; run from message 200 once layout has
     * had time to finish. drawGirl later reads these values on snooze rings.
     */
    private void setScreenSize() {

        if (alarmSettings == null) {
            alarmSettings = new AlarmSettings(this, alarmId, 0);
        }
        // Reads the size the view was laid out with; before layout both values are 0.
        ImageView image = (ImageView)findViewById(R.id.Picture);
        alarmSettings.setImageWidth(image.getWidth());
        alarmSettings.setImageHeight(image.getHeight());
        alarmSettings.commit();
    }
    
    /**
     * Chooses two pictures and, if voice is on, two voices for the given alarm and snooze stage,
     * and hands them to SetApplicationData: the first picture is what drawGirl decodes. In random
     * mode both pictures come from assets/data at random; in picture-selection mode they come from
     * settings; otherwise from the girl record. Any failure is caught and leaves the previous
     * buffers in place.
     */
    private void setResouce(int tempAlarmID ,int tempSnoozeNum){

        try{
            String pathFilename1 =  "data/";
            String pathFilename2;
            String pathFilename21;
            String pathFilenameVoice =  "voice/";
            AssetManager m_assets = getAssets();
            String[] listFilename1;
            String alarmImageFileName = null;
            InputStream is1,is2;
            // Local settings and girl record shadow the fields, so this method reads only its
            // arguments and does not touch the activity's state.
            AlarmSettings alarmSettings = new AlarmSettings(this, tempAlarmID, 0);
            String type = alarmSettings.getAlarmDisplayType();
            GirlsData girldata = GirlsDatas.getGirlsData(getContentResolver(), "type='"+ type+ "'");
            String strtype = girldata.type;
            // In random mode the two picks are independent, so both pictures can be the same file.
            if(strtype.compareTo("ランダムモード") == 0){
                listFilename1 =  m_assets.list("data");
                int cnt = listFilename1.length;
                Random rnd1 = new Random();
                // An empty assets/data folder makes nextInt(0) throw IllegalArgumentException,
                // which is caught at the end.
                int ran_1 =rnd1.nextInt(cnt);
                pathFilename1 = "data/" + listFilename1[ran_1];
                is1 = m_assets.open(pathFilename1, AssetManager.ACCESS_BUFFER);
                alarmImageFileName = pathFilename1.replace("data/", "");

                // alarmImageFileName keeps the first random name without the folder so the voice
                // lookup below can match it.
                Random rnd2 = new Random();
                int ran_2 =rnd2.nextInt(cnt);
                pathFilename2 = "data/" + listFilename1[ran_2];
                is2 = m_assets.open(pathFilename2, AssetManager.ACCESS_BUFFER);
            }else{
                // In picture-selection mode, snooze stages 0 to 5 read display slots A0 to A5 and
                // any other stage reads A0; an unset slot falls back to a fixed default asset
                // name.
                if(strtype.compareTo("画像選択モード") == 0){
                    switch(tempSnoozeNum) {
                    case 0:
                        pathFilename1 += alarmSettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA0();
                      break;
                    case 1:
                        pathFilename1 += alarmSettings.getAlarmDisplayA1() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA1();
                      break;
                    case 2:
                        pathFilename1 += alarmSettings.getAlarmDisplayA2() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA2();
                      break;
                    case 3:
                        pathFilename1 += alarmSettings.getAlarmDisplayA3() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA3();
                      break;
                    case 4:
                        pathFilename1 += alarmSettings.getAlarmDisplayA4() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA4();
                      break;
                    case 5:
                        pathFilename1 += alarmSettings.getAlarmDisplayA5() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA5();
                      break;
                    default:
                        pathFilename1 += alarmSettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA0();
                      break;
                  }
                    is1 = m_assets.open(pathFilename1, AssetManager.ACCESS_BUFFER);
                    // The second picture always comes from slot A6 (or the default), whatever the
                    // stage.
                    pathFilename21 = "data/" + (alarmSettings.getAlarmDisplayA6() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA6());
                    is2 = m_assets.open(pathFilename21, AssetManager.ACCESS_BUFFER);
                }else{
                    // Otherwise the girl record's name0 to name5 give the picture per stage, name0
                    // for other stages, and name6 is the second picture.
                    switch(tempSnoozeNum) {
                    case 0:
                        pathFilename1 += girldata.name0;
                      break;
                    case 1:
                        pathFilename1 += girldata.name1;
                      break;
                    case 2:
                        pathFilename1 += girldata.name2;
                      break;
                    case 3:
                        pathFilename1 += girldata.name3;
                      break;
                    case 4:
                        pathFilename1 += girldata.name4;
                      break;
                    case 5:
                        pathFilename1 += girldata.name5;
                      break;
                    default:
                        pathFilename1 += girldata.name0;
                      break;
                  }
                    is1 = m_assets.open(pathFilename1, AssetManager.ACCESS_BUFFER);
                    pathFilename21 = "data/" + girldata.name6;
                    is2 = m_assets.open(pathFilename21, AssetManager.ACCESS_BUFFER);
                }
            }

            // The stream's available() count is passed as the length; the buffers must be filled
            // before the streams are closed on the next lines.
            SetApplicationData.setBuf1(is1.available(),is1);
            SetApplicationData.setBuf2(is2.available(),is2);
            is1.close();
            is2.close();
            /** 音声設定が有効な場合、音声のパスをセットする */
            if(alarmSettings.getAlarmVoiceFlg()){
                // With voice on, two asset file descriptors are prepared: a first voice for the
                // picture or stage and a second voice.
                String voicetype = alarmSettings.getAlarmVoiceType();
                /** 画像一致モードの場合 */
                if(voicetype.equals("画像一致モード")){
                    // In picture-match mode the first voice is looked up from the same picture
                    // name chosen above, so sound and picture belong together.
                    String voiceFileName;
                    if(strtype.compareTo("画像選択モード") == 0){
                        switch (tempSnoozeNum) {
                            case 0:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA0());
                                break;
                            case 1:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA1() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA1());
                                break;
                            case 2:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA2() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA2());
                                break;
                            case 3:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA3() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA3());
                                break;
                            case 4:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA4() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA4());
                                break;
                            case 5:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA5() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA5());
                                break;
                            default:
                                voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmSettings.getAlarmDisplayA0() == null ? "mikoto_a_35.png" : alarmSettings.getAlarmDisplayA0());
                                break;
                        }
                    }else if(strtype.compareTo("ランダムモード") == 0){
                            // In random mode every stage uses the first random picture's name, so
                            // the voice matches the picture actually shown.
                            switch (tempSnoozeNum) {
                                case 0:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                case 1:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                case 2:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                case 3:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                case 4:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                case 5:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                                default:
                                    voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(), alarmImageFileName);
                                    break;
                            }
                    }else{
                    // For girl-record types pathFilename1 is reassigned to the bare picture name,
                    // without the folder, for the voice lookup.
                    switch(tempSnoozeNum) {
                    case 0:
                        pathFilename1 = girldata.name0;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    case 1:
                        pathFilename1 = girldata.name1;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    case 2:
                        pathFilename1 = girldata.name2;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    case 3:
                        pathFilename1 = girldata.name3;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    case 4:
                        pathFilename1 = girldata.name4;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    case 5:
                        pathFilename1 = girldata.name5;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                    default:
                        pathFilename1 = girldata.name0;
                        voiceFileName = GirlsDataProvider.getVoiceFileName(getApplicationContext(),pathFilename1);
                      break;
                  }
                }
                    // The lookup returns a bare file name; voice assets live under the voice/
                    // folder.
                    pathFilenameVoice += voiceFileName;
                    SetApplicationData.assetFileDescritor1 = getAssets().openFd(pathFilenameVoice);
                    
                    // The second voice is one of the record's three wvoice entries, chosen evenly:
                    // Math.random() × 3 truncated gives 0, 1 or 2.
                    List<String> voiceFile = new ArrayList<String>();
                    voiceFile.add(girldata.wvoice0);
                    voiceFile.add(girldata.wvoice1);
                    voiceFile.add(girldata.wvoice2);
                    pathFilename2 = "voice/" + voiceFile.get((int)(Math.random() * voiceFile.size()));
                    SetApplicationData.assetFileDescritor2 = getAssets().openFd(pathFilename2);
                }else{
                    // Other voice types query a voice set by type and pick the first voice at
                    // random from the three for this stage.
                    GirlsVoice girlvoice = GirlsVoices.getGirlsVoice(getContentResolver(),
                            "type='"+ voicetype + "'");
                        List<String> voicename = new ArrayList<String>();
                        switch(tempSnoozeNum) {
                        case 0:
                            voicename.add(pathFilenameVoice + girlvoice.voice00);
                            voicename.add(pathFilenameVoice + girlvoice.voice01);
                            voicename.add(pathFilenameVoice + girlvoice.voice02);
                          break;
                        case 1:
                            voicename.add(pathFilenameVoice + girlvoice.voice10);
                            voicename.add(pathFilenameVoice + girlvoice.voice11);
                            voicename.add(pathFilenameVoice + girlvoice.voice12);
                          break;
                        case 2:
                            voicename.add(pathFilenameVoice + girlvoice.voice20);
                            voicename.add(pathFilenameVoice + girlvoice.voice21);
                            voicename.add(pathFilenameVoice + girlvoice.voice22);
                          break;
                        case 3:
                            voicename.add(pathFilenameVoice + girlvoice.voice30);
                            voicename.add(pathFilenameVoice + girlvoice.voice31);
                            voicename.add(pathFilenameVoice + girlvoice.voice32);
                          break;
                        case 4:
                            voicename.add(pathFilenameVoice + girlvoice.voice40);
                            voicename.add(pathFilenameVoice + girlvoice.voice41);
                            voicename.add(pathFilenameVoice + girlvoice.voice42);
                          break;
                        case 5:
                            voicename.add(pathFilenameVoice + girlvoice.voice50);
                            voicename.add(pathFilenameVoice + girlvoice.voice51);
                            voicename.add(pathFilenameVoice + girlvoice.voice52);
                          break;
                        default:
                            voicename.add(pathFilenameVoice + girlvoice.voice00);
                            voicename.add(pathFilenameVoice + girlvoice.voice01);
                            voicename.add(pathFilenameVoice + girlvoice.voice02);
                          break;
                      }
                      SetApplicationData.assetFileDescritor1 = getAssets().openFd(voicename.get((int)(Math.random() * voicename.size())));
                      // Three closing voices are added to the same list, so the second voice is
                      // drawn from six names and may repeat a stage voice; for example at stage 1
                      // the candidates are voice10 to voice12 and voice60 to voice62.
                      voicename.add(pathFilenameVoice + girlvoice.voice60);
                      voicename.add(pathFilenameVoice + girlvoice.voice61);
                      voicename.add(pathFilenameVoice + girlvoice.voice62);
                      SetApplicationData.assetFileDescritor2 = getAssets().openFd(voicename.get((int)(Math.random() * voicename.size())));
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Handler */
    private Handler mHandler = new Handler(){
        // Runs on the main thread and dispatches toasts, the end of the rainbow stage, tweet
        // retries, the screen-off release and the delayed size measurement (what 200); unknown
        // codes are ignored.
        @Override
        public void handleMessage(Message msg){
            try{
                switch(msg.what){
                    case DataTwitterGeneralInfo.FLAGE_TOAST_MESSAGE:
                        setToastMessage((String) msg.obj);
                        break;
                    case DataTwitterGeneralInfo.FLAGE_RAINBOW_MESSAGE:
                        rainbowStop();
                        break;
                    case DataTwitterGeneralInfo.FLAGE_TWEET_RESTART_MESSAGE:
                        // The bundle carries the tweet text and obj carries the alarm id as an
                        // Integer, as packed by TweetAsync.
                        sendReTweet(new Bundle(msg.getData()), (Integer)msg.obj);
                        break;
                    case DataTwitterGeneralInfo.FLAG_MESSAGE_ALARM_NOTIF_ACTIVITY_SCREEN_OFF_SNOZE_ZERO_INTENT_MESSAGE:
                        nextPictureActivity();
                        break;
                    case 200:
                        setScreenSize();
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Releases the alarm without a button: used from the screen-off receiver and from onPause when
     * repeats are used up. The PictureActivity intent carries an extra key that marks this origin,
     * and the next alarm is scheduled after the activity is started.
     */
    private void nextPictureActivity() {
        
        // This is called on the screen-off path; the wake-up rate is worked out for now.
        suguOkiValue = getsuguOkiValue(alarmId);
        // The rate is set before the tweet is queued because accessTweetSite, on the background
        // thread, puts suguOkiValue into the tweet text.
        sendTweet();
        Intent intent = new Intent(AlarmNotifActivity.this, PictureActivity.class);
        intent.putExtra("AlarmNotif", "AlarmNotif");
        intent.putExtra("ImageRate", mImageRate);
        intent.putExtra(DataTwitterGeneralInfo.KEY_SNOZE_OFF_SCREEN_OFF_FROM_ALARM_NOTIF_ACTIVITY_TO_PICTURE_ACTIVITY, DataTwitterGeneralInfo.KEY_SNOZE_OFF_SCREEN_OFF_FROM_ALARM_NOTIF_ACTIVITY_TO_PICTURE_ACTIVITY);
        intent.putExtra("AlarmId", alarmId);
        
        String mSuguOki = getString(R.string.pic_index_previ);
        if(suguOkiValue == "0.0"){
            mSuguOki += 0;
        }else{
            mSuguOki += suguOkiValue;
        }
        mSuguOki += getString(R.string.pic_index_later);
        intent.putExtra("SuguOki", mSuguOki);
        
        startActivity(intent);
        /** Next Alarm Set */
        SetAlarm.setNextAlarm(AlarmNotifActivity.this, alarmId);
        handlFlg = false;
        mCpulock_release = false;
        
    }
    
    private void setToastMessage(String tempString) {
        DataTwitterGeneralInfo.toastTOPMessage(tempString, getApplicationContext());
    }
    /**
     * Ends the 30-second rainbow stage: from count 0 it shows bar 1 and sets count to 2, so the
     * next counted run shows bar 2; from count 1 it shows bar 1 and moves to 2; otherwise it
     * redraws the current bar.
     */
    private void rainbowStop() {

        try{
            if (count == 0) {
                gageImageView((count+1));
                count  = count+2;
            } else {
                gageImageView(count);
                if (count == 1) {
                    count++;
                }
            }
            // Clearing rainbowFlg sends the next mRunService run to the numbered bars instead of
            // the rainbow.
            rainbowFlg = false;
            twitterRainbowFlg = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Schedules a one-shot broadcast to AlarmTweetReStartReceiver carrying the failed tweet text
     * and a retry count of 0, to fire after the configured first delay.
     */
    private void sendReTweet (Bundle tempBundle, int alarmId) {

        try{
            String tempString = tempBundle.getString(DataTwitterGeneralInfo.KEY_STRING_TWEET_RESTART_MESSAGE);

            long tempLong = DataTwitterGeneralInfo.LONG_TIME_DELAY_FIRST_TWEET_MESSAGE_VALUE;
            Intent intent = new Intent(DataTwitterGeneralInfo.ALARM_ALERT_TWEET_RESTART_MESSAGE_ACTION);
            intent.setClass(getApplicationContext(), AlarmTweetReStartReceiver.class);
            // The alarm's preference name is used as the MIME type, so intents for different
            // alarms do not compare equal and each gets its own PendingIntent; an id of -1 throws
            // here and is caught.
            intent.setType(DefineGirlsAlarm.ALARM_PREFERENCES[alarmId]);
            intent.putExtra(DataTwitterGeneralInfo.KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE, tempString);
            intent.putExtra(DataTwitterGeneralInfo.KEY_INTEGER_TWEET_RESTART_COUNT, 0);
            DataTwitterGeneralInfo.returnIntRequestForAlermTweetIntent(intent, DefineGirlsAlarm.ALARM_PREFERENCES[alarmId]);
            // Request code 0 with FLAG_UPDATE_CURRENT means a new failure for the same alarm
            // replaces the pending retry's text instead of adding a second retry.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, so the retry fires at or after this time, once the
            // device is awake.
            long now = System.currentTimeMillis() + 1;
            long triggerTime = now + tempLong;
            am.set(AlarmManager.RTC, triggerTime, sender);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns true if any slot below tempCountMax other than slot 1 is still unset, or if the
     * array is null; mRunService advances only when this is false. For example with count 3 it
     * checks slots 0 and 2, and with count 0 it checks nothing and returns false.
     */
    private boolean checkCountBooleanArray(int tempCountMax) {
        boolean tempBoolean = false;
        for (int slot = 0; slot < tempCountMax; slot++) {
            // Slot 1 is skipped because it holds the pending-rainbow marker rather than a finished
            // step.
            if (slot != 1) {
                if (countBooleanArray == null) {
                    tempBoolean = true;
                    break;
                } else if (countBooleanArray[slot] == false) {
                    tempBoolean = true;
                    break;
                }
            }
        }
        return tempBoolean;
    }

    /**
     * Marks slots 0 to tempCountMax − 1 as done, so a snooze ring that jumps to a later stage
     * passes checkCountBooleanArray; for example 5 marks slots 0 to 4.
     */
    private void fillCountBooleanArray(int tempCountMax) {
        for (int slot = 0; slot < tempCountMax; slot++) {
            countBooleanArray[slot] = true;
        }
    }
    /**
     *   onNewIntent Method
     *   This is called for activities that set launchMode to "singleTop" in 
     *   their package, or if a client used the {@link Intent#FLAG_ACTIVITY_SINGLE_TOP}
     *   flag when calling {@link #startActivity}.
     * */
    @Override
    protected void onNewIntent(Intent intent) {
        // Delivers a new ring to the running instance: status, ids and count are reset so the next
        // onResume starts the sound again, while gauge progress is kept when the alarm is the same
        // one.
        try{
            super.onNewIntent(intent);

        rainbowCountFlg = true;
        alarmNotifyStauts = 0;
        // The new id and snooze count replace the old ones; a missing extra gives -1 as in
        // onCreate.
        alarmId = intent.getIntExtra(DefineGirlsAlarm.ALARM_ID, -1);
        snooze_num = intent.getIntExtra(DefineGirlsAlarm.SNOOZE_NUM, -1);
        count = 0;
        
        // A different alarm discards the rainbow message, pending gauge runs and all step flags so
        // its gauge starts from scratch.
        if(alarmIdOld != alarmId){
                alarmIdOld = alarmId;
                mHandler.removeMessages(DataTwitterGeneralInfo.FLAGE_RAINBOW_MESSAGE);
                gageHandler.removeCallbacks(mRunService);
                gageId  = 1;
            this.countBooleanArray = new boolean[12];
        }
    
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * BackKey Numbers Of Process
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // While ringing, the back key does the same as Button01: stop the sound, then offer snooze
        // or release and open PictureActivity; in other states it does nothing extra.
        if (keyCode == KeyEvent.KEYCODE_BACK){//戻るボタン処理
            try {
                    if ((alarmNotifyStauts == INIT_STATUS)|| (alarmNotifyStauts == 1)) {

                        aaManager.alertStop();
                        if(snooze_flg){
                            alarmNotifyStauts = SNOOZE_SELECT_STATUS;
                            createPopUpView();
                        }else{
                        /** TimeChoice activity Transition */
                            Intent intent = new Intent(AlarmNotifActivity.this, PictureActivity.class);
                            intent.putExtra("AlarmNotif", "AlarmNotif");
                            intent.putExtra("ImageRate", mImageRate);
                            intent.putExtra("AlarmId", alarmId);
                            /** TimeChoice Status */
                            alarmNotifyStauts = SNOOZE_SELECTED_STATUS;
                            /** Next Alarm Set */
                            SetAlarm.setNextAlarm(AlarmNotifActivity.this, alarmId);
                            
                            suguOkiValue = getsuguOkiValue(alarmId);
                            
                            String mSuguOki = getString(R.string.pic_index_previ);
                            if(suguOkiValue == "0.0"){
                                mSuguOki += 0;
                            }else{
                                mSuguOki += suguOkiValue;
                            }
                            mSuguOki += getString(R.string.pic_index_later);
                            intent.putExtra("SuguOki", mSuguOki);
                            
                            startActivity(intent);
                            handlFlg = false;
                            mCpulock_release = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        // Active Call Key Press
        }else if (keyCode == KeyEvent.KEYCODE_ENDCALL){
            // The end-call key is consumed so it does not leave the alarm screen.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hides the popup and decides what leaving the foreground means for each status. The early
     * return and every other path still run the finally block, which unregisters the receiver
     * registered in onResume.
     */
    @Override
    protected void onPause(){
        try{
            super.onPause();

            FrameLayout layout = (FrameLayout)findViewById(R.id.FrameLayoutPopUp);
            layout.setVisibility(View.GONE);
        // While ringing, the first pause with the lock flag set only records status 1 and keeps
        // ringing; any later pause stops the sound.
        if((alarmNotifyStauts == INIT_STATUS)||(alarmNotifyStauts == 1)){

            if (bFlg) {
                alarmNotifyStauts = 1;
                bFlg = false;
                return;

            }
            aaManager.alertStop();
            // With snooze still possible, the alarm goes to the choosing state and the keyguard
            // lock is released.
            if(snooze_flg){
                alarmNotifyStauts = SNOOZE_SELECT_STATUS;
                createPopUpView();
                GirlsAlarmWakeLock.KeyguardRelease();
            }else{
                // Without snooze this branch tweets and opens PictureActivity using the rate
                // already stored in suguOkiValue, then schedules the next alarm.
                if(snoozeStopNoFlg){
                    
                    /** ツイート送信 */
                    sendTweet();

                    /** TimeChoice activity Transition */
                    Intent intent = new Intent(AlarmNotifActivity.this, PictureActivity.class);
                    intent.putExtra("AlarmNotif", "AlarmNotif");
                    intent.putExtra("ImageRate", mImageRate);
                    String mSuguOki = getString(R.string.pic_index_previ);
                    if(suguOkiValue == "0.0"){
                        mSuguOki += 0;
                    }else{
                        mSuguOki += suguOkiValue;
                    }
                    mSuguOki += getString(R.string.pic_index_later);
                    intent.putExtra("SuguOki", mSuguOki);
                    startActivity(intent);
                    /** Next Alarm Set */
                    SetAlarm.setNextAlarm(this, alarmId);
                    handlFlg = false;
                }else{
                    // Snooze is on in settings but snooze_flg is false here only when the repeats
                    // are used up, so the alarm is released; with snooze off in settings the
                    // screen-off receiver handles the release instead.
                    suguOkiValue = getsuguOkiValue(alarmId);

                    if(alarmSettings.getAlarmSnoozeOn()){
                    
                        nextPictureActivity();
                        
                    }
                    handlFlg = false;
                }
            }
        }else if(alarmNotifyStauts == SNOOZE_SELECT_STATUS){
            /** スヌーズ選択状態でのPause ⇒ スヌーズ中表示 */
            alarmNotifyStauts = SNOOZING_STATUS;
            // Leaving while the choice is shown counts as keep snoozing.
            createPopUpView();
            GirlsAlarmWakeLock.KeyguardRelease();
        }else if(alarmNotifyStauts == SNOOZING_STATUS){

            GirlsAlarmWakeLock.KeyguardRelease();
        }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Unregistered here, after the state handling, whatever path was taken.
            unregisterReceiver(receiver);
        }
    }

    /**
     * Stops the sound and finishes the activity whenever it is no longer visible, so a later ring
     * starts a new instance unless onNewIntent reuses a running one.
     */
    @Override
    protected void onStop(){
        try{
            super.onStop();

            /** Sound Stop */
            aaManager.alertStop();

        handlFlg = false;
            
        finish();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drops drawing caches and the step flags; any exception is caught so teardown continues.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        try{
            Button mbutton1 = (Button)findViewById(R.id.Button01);
            Button mbutton2 = (Button)findViewById(R.id.Button02);
            TextView mTextView = (TextView)findViewById(R.id.TextViewQuestion);
            ImageView image = (ImageView)findViewById(R.id.Picture);
            ImageView gageImage = (ImageView)findViewById(R.id.ImageView02);

            if(mTextView != null)mTextView.destroyDrawingCache();
            if(mbutton1 != null)mbutton1.destroyDrawingCache();
            if(mbutton2 != null)mbutton2.destroyDrawingCache();
        if(image != null)image.destroyDrawingCache();
        if(countBooleanArray != null)countBooleanArray = null;
        if(gageImage != null)gageImage.destroyDrawingCache();
        

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Relabels the popup for the current status: greeting and stop for ringing, release and
     * keep-snoozing for choosing, snooze-stop for snoozing; status 1 and 4 leave the views
     * unchanged.
     */
    private void createPopUpView(){
        try{
            
            Button mbutton1 = (Button)findViewById(R.id.Button01);
            Button mbutton2 = (Button)findViewById(R.id.Button02);
        TextView mTextView = (TextView)findViewById(R.id.TextViewQuestion);
        
        mTextView.destroyDrawingCache();

        if(alarmNotifyStauts == INIT_STATUS){
            Locale locale = Locale.getDefault();
            // Only the exact Japanese-Japan locale shows the girl record's message4; every other
            // locale gets the fixed English line.
            if (locale.equals(Locale.JAPAN) ) {
                mTextView.setText(girldata.message4);
            }else {
                mTextView.setText("My name is Mikoto\n☆Good morning♪");
            }
            mTextView.setVisibility(View.VISIBLE);
            mbutton1.setText(R.string.stop_alarm);
            mbutton2.setVisibility(View.GONE);
        }else if(alarmNotifyStauts == SNOOZE_SELECT_STATUS){
            mTextView.setText(R.string.snooze_cancel);
            mTextView.setVisibility(View.VISIBLE);
            mbutton1.setText(R.string.release);
            mbutton1.setVisibility(View.VISIBLE);
            mbutton2.setText(R.string.not_release);
            mbutton2.setVisibility(View.VISIBLE);
        }else if(alarmNotifyStauts == SNOOZING_STATUS){
            mTextView.setText(R.string.snoozing);
            mTextView.setVisibility(View.VISIBLE);
            mbutton1.setText(R.string.snooze_stop);
            mbutton2.setVisibility(View.GONE);
        }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Volume key presses are consumed so the alarm volume cannot be changed from this screen; key
     * releases still reach the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        try{
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                int keyCode = event.getKeyCode();
                // Returning true here stops the event before the framework changes the volume.
                if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                    return true;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }
    /**
     * Shows the first picture prepared by setResouce: it decodes SetApplicationData.buffer1 into
     * the Picture view and records the image rate. It must run after setResouce has filled the
     * buffer.
     */
    private void drawGirl(){
        try{
            ImageView image = (ImageView)findViewById(R.id.Picture);

            // On snooze rings the stored picture size is loaded from settings, first creating them
            // if needed.
            if (snooze_num != 0) {
                if (alarmSettings == null) {
                    alarmSettings = new AlarmSettings(this, alarmId, 0);
                }
                imageLayoutWidth = alarmSettings.getImageWidth();
                imageLayoutHeight = alarmSettings.getImageHeight();
            }

            image.destroyDrawingCache();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            // The rate is reset to 1.0 here on every draw.
            mImageRate = IMAGE_REDUCTION_RATE_10;
            // Bitmap.createBitmap copies the decoded bitmap; a decode failure passes null and the
            // exception is caught, leaving the old picture.
            image.setImageBitmap(Bitmap.createBitmap(BitmapFactory.decodeByteArray(SetApplicationData.buffer1, 0, SetApplicationData.buffer1.length, options)));
            image.invalidate();
            // The rate is saved as text so other screens can read it back with
            // getStringPreferences.
            setStringPreferences(getApplicationContext(), "mImageRate", String.valueOf(mImageRate));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /* SharedPreferenceInfomation String data set Method */
    public static void setStringPreferences(Context context, String key, String state){
        // commit writes synchronously, so the value is stored before this method returns.
        try{
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor pEditor = preferences.edit();
            pEditor.putString(key, state);
            pEditor.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
        
    /** 
     * SharedPreferenceInfomation String data get Method
     **/
    public static String getStringPreferences(Context context, String key){
          // Returns an empty string when the key was never written.
          SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
          return preferences.getString(key, "");
    }
    /**
     * Runs on the main thread through mHandler.post, which is where an AsyncTask is started; the
     * alarm id travels to doInBackground as its only parameter.
     */
    @Override
    public void run(){
          try{
              mAsync = new TweetAsync();
              mAsync.execute(new Integer[]{alarmId});
          }catch(Exception e){
              e.printStackTrace();
          }
    }
    
    /**
     * Advances the gauge each time it runs and usually reposts itself. With snooze off and count 0
     * it follows the gageId timeline; otherwise it uses count and the step flags, moving on only
     * when all earlier steps are done. Clearing handlFlg stops both paths.
     */
    private Runnable mRunService = new Runnable(){
        public void run(){
            try{
                /** カウントが11を超えたらゲージ更新を停止 */
                if(count > 11){
                    // Past the last bar there is nothing to show, so the gate is closed for this
                    // and every later run.
                    handlFlg = false;
                }

                if(handlFlg){
                    // No-snooze first ring: rainbow at 0 s, bar 1 at 30 s, then one bar per
                    // gageTime. With gageTime 180 s, bar 2 appears at 180 s and bar 11 at 1800 s,
                    // the end of the window.
                    if((snooze_flg != true) && (count == 0)){
                        if(rainbowFlg){
                            gageImageView(0);
                            rainbowFlg = false;
                            // The rainbow stays for 30 seconds before bar 1.
                            gageHandler.postDelayed(mRunService, 30000L);
                        }else{
                            twitterRainbowFlg = false;
                            switch (gageId) {
                             case 1:
                                // onResume also posted a run after gageTime; removing it leaves a
                                // single timing chain.
                                gageHandler.removeCallbacks(mRunService);
                                // Subtracting the 30 s already used by the rainbow keeps bar 2 at
                                // exactly one gageTime after the ring.
                                gageHandler.postDelayed(mRunService, (gageTime - 30000L));
                                gageImageView(gageId);
                                snooze_num = 0;
                                // snooze_num is set per pair of steps before drawGirl and set back
                                // to 0 after the switch.
                                drawGirl();
                                 break;
                             case 2:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 0;
                                 drawGirl();
                                 break;
                             case 3:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 1;
                                 drawGirl();
                                 break;
                             case 4:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 1;
                                 drawGirl();
                                 break;
                             case 5:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 2;
                                 drawGirl();
                                 break;
                             case 6:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 2;
                                 drawGirl();
                                 break;
                             case 7:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 3;
                                 drawGirl();
                                 break;
                             case 8:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 3;
                                 drawGirl();
                                 break;
                             case 9:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 4;
                                 drawGirl();
                                 break;
                             case 10:
                                 gageHandler.postDelayed(mRunService, (gageTime));
                                 gageImageView(gageId);
                                 snooze_num = 4;
                                 drawGirl();
                                 break;
                             // The last bar reposts nothing, turns the gauge off and schedules the
                             // alarm's next occurrence.
                             case 11:
                                 gageImageView(gageId);
                                 snooze_num = 5;
                                 drawGirl();
                                 rainbowFlg = true;
                                 handlFlg = false;
                                 SetAlarm.setNextAlarm(AlarmNotifActivity.this,  alarmId);
                                 break;
                            }
                            // Steps past 11 match no case, and handlFlg is already false by then,
                            // so the timeline ends.
                            gageId = gageId+1;
                            snooze_num = 0;
                        }
                    }else if(!checkCountBooleanArray(count)){
                        if(rainbowFlg){
                            // The rainbow is shown once per launch; later runs with rainbowFlg
                            // still set do nothing until rainbowStop clears it.
                            if(rainbowCountFlg){

                            rainbowCountFlg = false;
                            gageImageView(0);
                            // Normally slot 1 is marked and rainbowStop is scheduled after 30 s;
                            // if slot 1 was already marked, the rainbow stage is ended now and
                            // count jumps to 2.
                            if (!countBooleanArray[1]) {
                                countBooleanArray[1] = true;
                                mHandler.sendEmptyMessageDelayed(DataTwitterGeneralInfo.FLAGE_RAINBOW_MESSAGE, 30000L);
                            } else {
                                rainbowFlg = false;
                                countBooleanArray[2] = true;
                                count = 2;
                            }
                            }
                        }else{
                            // Show the current bar and mark it, then schedule the next step unless
                            // it is already marked, so two chains never run side by side.
                            twitterRainbowFlg = false;

                            gageImageView(count);
                            countBooleanArray[count] = true;
                            // Passing 11 ends the gauge and schedules the next alarm, as at the
                            // end of the other path.
                            if((++count) > 11){
                                handlFlg = false;
                                SetAlarm.setNextAlarm(AlarmNotifActivity.this, alarmId);
                             }else{
                                 if(countBooleanArray[count] == false){
                                     countBooleanArray[count] = true;
                                     gageHandler.postDelayed(mRunService, gageTime );
                                 }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps elapsed milliseconds to a gauge id using the current gageTime: 600,000 ms with gageTime
     * 180,000 is stage 3, id 4. gageTime must be set first; 0 makes the division throw
     * ArithmeticException.
     */
    private int gageSwitchSetting(long etime){
        int gageSet;
        double gageWhatStage;
        // Both operands are long, so the division already truncates before the floor.
        gageWhatStage = etime / gageTime;
        gageWhatStage = Math.floor(gageWhatStage);
        // Stages 0 to 10 map to gage ids 1 to 11 (11 is the full bar), and anything outside falls
        // back to 11, so the id stays inside the twelve-slot countBooleanArray.
        if(0.0 <= gageWhatStage && gageWhatStage <= 10.0 ){
            gageSet =(int)gageWhatStage + 1;
        }else{
            gageSet = 11;
        }
        return gageSet;
    }
    /**
     * Time left until the end of the given stage; for example 180,000 × 4 − 600,000 = 120,000 ms,
     * and at the first ring 180,000 × 1 − 0 = 180,000, which onResume compares with
     * DEFAULT_ALERT_LENGTH.
     */
    private long gageTimeSetting(long etime,int gageCountNumber){
        long snoozeRestMsec = gageTime * gageCountNumber - etime;
        return snoozeRestMsec;
    }
	
    /**
     * Shows gauge image tempId scaled to the full display height; ids 0 and 1 both use bar10_00,
     * ids 2 to 11 use bar10_01 to bar10_10, and any other id falls back to bar10_00.
     */
    private void gageImageView(int tempId){

        try{
            Bitmap gagebmp = null;
            /** IDに応じてゲージ画像を切り替える */
            ImageView gageImage = (ImageView)findViewById(R.id.ImageView02);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            // The display size is read on every call and stored for gageChangeScaleBitmap.
            displaywidth = display.getWidth();
            displayheight = display.getHeight();
            
            gageImage.destroyDrawingCache();

            switch(tempId){
                case 1: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_00);
                      break;
            case 0: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_00);
                  break;
                case 2: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_01);
                      break;
                case 3: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_02);
                      break;
                case 4: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_03);
                      break;
                case 5: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_04);
                      break;
                case 6: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_05);
                      break;
                case 7: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_06);
                      break;
                case 8: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_07);
                      break;
                case 9: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_08);
                      break;
                case 10: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_09);
                      break;
                case 11: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_10);
                    break;
            default: gagebmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar10_00);
                  break;
            }
            
            /** ImageViewの元画像サイズを取得 */
            imageLayoutWidth = gagebmp.getWidth();
            imageLayoutHeight = gagebmp.getHeight();
            // The width keeps the image's aspect ratio: a 40 × 400 bitmap on an 800-pixel-high
            // display scales by 2 to width 80.
            double gageScale = (double)displayheight/(double)imageLayoutHeight;
            int width = (int)(imageLayoutWidth * gageScale);



             // The old drawing cache is kept until the new bitmap is set, then recycled.
             Bitmap tempBitmap = gageImage.getDrawingCache();
            gageImage.setImageBitmap(gageChangeScaleBitmap(width, gagebmp));
            gageImage.invalidate();
            if(tempBitmap != null){
            tempBitmap.recycle();}
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Draws the gauge bitmap centred vertically on a new width × display-height ARGB canvas and
     * returns it, or null if allocation or drawing fails. The source bitmap is recycled in the
     * finally block on every path, so callers must not use it afterwards.
     */
    private Bitmap gageChangeScaleBitmap(int width ,Bitmap gagebmp){

        Bitmap returnBitmap = null;
        Canvas tempCanvas = null;
        try{
            try{
                // Each call allocates a full-height ARGB_8888 bitmap.
                returnBitmap = Bitmap.createBitmap(width , displayheight, Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(returnBitmap);
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }

            try{
                BitmapDrawable drawableBitmap = new BitmapDrawable(gagebmp);
                // Scaled height is intrinsic height × width / intrinsic width, and top is (display
                // height − scaled height) / 2; with 40 × 400 drawn 80 wide on an 800-pixel display
                // the image fills the canvas with top 0.
                drawableBitmap.setBounds(0, (displayheight-(drawableBitmap.getIntrinsicHeight()*width/drawableBitmap.getIntrinsicWidth()))/2, width, ((displayheight+(drawableBitmap.getIntrinsicHeight()*width/drawableBitmap.getIntrinsicWidth()))/2));
                drawableBitmap.draw(tempCanvas);
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
            

        }catch(Exception e){
             e.printStackTrace();
       }finally{
            gagebmp.recycle();
        }
        return returnBitmap;
        
    }
    /**
     * Queues a tweet only when tweeting is on for this alarm; posting to mHandler means the task
     * starts after the current handler finishes, and on a later thread than the caller.
     */
    private void sendTweet() {
        try{
            if(alarmSettings == null){
                
                alarmSettings = new AlarmSettings(this, alarmId, 0);
                
            }
            // When tweeting is off, no tweet and no network check happen.
            if (alarmSettings.getAlarmTwitterOn()) {
              mHandler.post(this);
            }
      }catch(Exception e){
          e.printStackTrace();
      }
    }
    /**
     * Runs on the TweetAsync background thread: authenticates with the app's consumer keys and the
     * stored access token, builds the tweet from the configured text, the scheduled time, the
     * actual time and the wake-up rate, then adds the hashtag and link strings and posts it. Any
     * failure is thrown to doInBackground.
     */
    private void accessTweetSite(Integer tempInteger) throws TwitterException {

        TwitterFactory factory = new TwitterFactory();
        Twitter twitter = factory.getInstance();
           /** 認証済みカスタマーキーの設定 */
        twitter.setOAuthConsumer(DataTwitterGeneralInfo.consumerKey, DataTwitterGeneralInfo.consumerSecret);

        // The token choice comes from Twitter preferences; useId defaults to 0 when nothing is
        // stored.
        final SharedPreferences preferences = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        int useId = preferences.getInt(DataTwitterGeneralInfo.ACCESS_TOKEN_USE_ID, 0);
        AccessToken accessToken= loadAccessToken(useId);
        twitter.setOAuthAccessToken(accessToken);

        // The configured tweet text is the start of the message; the time and rate parts are
        // appended to it.
        mText = alarmSettings.getAlarmTwitterTweet();

        Calendar cal = Calendar.getInstance();
        
        String hh;
        // Hours and minutes are zero-padded to two digits, so 7:05 becomes "07:05"; the scheduled
        // time uses the same padding.
        if(cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hh = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        } else {
            hh = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        }

        String mm;
        if(cal.get(Calendar.MINUTE) < 10) {
            mm = "0" + String.valueOf(cal.get(Calendar.MINUTE));
        } else {
            mm = String.valueOf(cal.get(Calendar.MINUTE));
        }

        String yoteihh;
        if(alarmSettings.getHour() < 10) {
            yoteihh = "0" + String.valueOf(alarmSettings.getHour());
        } else {
            yoteihh = String.valueOf(alarmSettings.getHour());
        }

        String yoteimm;
        if(alarmSettings.getMinutes() < 10) {
            yoteimm = "0" + String.valueOf(alarmSettings.getMinutes());
        } else {
            yoteimm = String.valueOf(alarmSettings.getMinutes());
        }
        // A rate of "0.0" is written as 0, otherwise the stored rate text is inserted as it is.
        if(twitterRainbowFlg){
            if(suguOkiValue == "0.0"){
                mText += " " + getString(R.string.tweet_hayaoki_1) + yoteihh + ":" + yoteimm + getString(R.string.tweet_hayaoki_2) + hh + ":" + mm + " " + getString(R.string.tweet_hayaoki_3) + 0 + " ";
            }else{
                mText += " " + getString(R.string.tweet_hayaoki_1) + yoteihh + ":" + yoteimm + getString(R.string.tweet_hayaoki_2) + hh + ":" + mm + " " + getString(R.string.tweet_hayaoki_3) + suguOkiValue + " ";
            }
        }else{
            if(suguOkiValue == "0.0"){
                mText += " " + getString(R.string.tweet_hayaoki_1) + yoteihh + ":" + yoteimm + getString(R.string.tweet_hayaoki_2) + hh + ":" + mm + " " + getString(R.string.tweet_hayaoki_3) + 0 + " ";
            }else{
                mText += " " + getString(R.string.tweet_hayaoki_1) + yoteihh + ":" + yoteimm + getString(R.string.tweet_hayaoki_2) + hh + ":" + mm + " " + getString(R.string.tweet_hayaoki_3) + suguOkiValue + " ";
            }
        }
        // Hashtag and link strings end the text.
        mText += " " + getString(R.string.twitter_hash_tag_name);
        mText += " " + getString(R.string.twitter_url_name);
        /** ツイート処理 */
        twitter.updateStatus(mText);
    }

    /**
     * Reads the stored token and secret, empty strings when absent; an empty token makes posting
     * fail, which doInBackground then handles.
     */
    private AccessToken loadAccessToken(int useId){
        final SharedPreferences preferences = getSharedPreferences(DataTwitterGeneralInfo.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String token  = preferences.getString(DataTwitterGeneralInfo.ACCESS_TOKEN, "");
        String tokenSecret = preferences.getString(DataTwitterGeneralInfo.ACCESS_TOKEN_SECRET, "");
        return new AccessToken(token, tokenSecret);
    }

    /** Async Class Declaring */
    class TweetAsync extends AsyncTask<Integer, Void, String>{

        /**
         * The task is created fresh in each run call; an AsyncTask instance can execute only once.
         */
        public TweetAsync(){
        }

        /**
         * Returns "" when the tweet is posted or a Twitter error has been handled, and null when
         * there is no network or another error occurs; onPostExecute shows the network toast for
         * null.
         */
        @Override
        protected String doInBackground(Integer... tempInteger){

            String output = null;

            try{
                ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cMgr.getActiveNetworkInfo();

                // The network check happens before contacting Twitter so an offline device gets a
                // toast instead of a retry.
                if((netInfo != null) && (netInfo.isConnectedOrConnecting())){

                    accessTweetSite(tempInteger[0]);
                    output = "";

                }else{

                    /** ネットワーク接続ができない為、トースト表示 */
                    output = null;

                }

            }catch(TwitterException e){

                // HTTP 401 means the stored credentials were refused: they are cleared and no
                // retry is scheduled.
                if(401 == e.getStatusCode()){

                    // The cleared credentials mean later tweets need the account to be authorised
                    // again.
                    DataTwitterGeneralInfo.clearSharedPrefarenceTwitterInfo(getApplicationContext());
                    output = "";

                }else{

                    e.printStackTrace();

                    // Other Twitter errors send the tweet text and alarm id to mHandler, which
                    // schedules the retry broadcast from the main thread.
                    Message msg = new Message();
                    Bundle tempBundle = new Bundle();
                    tempBundle.putString(DataTwitterGeneralInfo.KEY_STRING_TWEET_RESTART_MESSAGE, mText);
                    msg.setData(tempBundle);
                    msg.obj = tempInteger[0];
                    msg.what = DataTwitterGeneralInfo.FLAGE_TWEET_RESTART_MESSAGE;
                    mHandler.sendMessage(msg);
                    output = "";

                }

            }catch(Exception e){
                e.printStackTrace();
                output = null;
            }
            return output;
        }

        @Override
        protected void onPostExecute(String output){

            try{
                super.onPostExecute(output);

                // Runs on the main thread; only a null result, offline or an unexpected error,
                // shows the network message.
                if(output == null){

                    /** ネットワーク接続ができない為、トースト表示 */
                    DataTwitterGeneralInfo.toastMessage(getString(R.string.devices_network_ng_message_code), getApplicationContext());
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute(){

            super.onPreExecute();
        }
    }
}
