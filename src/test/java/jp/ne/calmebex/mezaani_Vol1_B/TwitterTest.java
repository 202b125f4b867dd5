/*
 * Tests Twitter sign-in from the alarm editor and the tweet posted when a ring is released,
 * against the server that TwitterStandIn runs for each test. setUp runs AsyncTask background work
 * on the calling thread, so each result is delivered once the main looper is idled. signedIn goes
 * through the OAuth request-token, authorize and access-token steps with twitter4j and stores the
 * tokens in the preferences the app reads. ringAndRelease rings alarm 0 with tweet on and releases
 * it. The tests then check the posts the server recorded, the stored tokens, toasts, and retry
 * alarms aimed at AlarmTweetReStartReceiver.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.ne.calmebex.girlsTweet.AlarmTweetReStartReceiver;
import jp.ne.calmebex.girlsTweet.CustomWebViewActivity;
import jp.ne.calmebex.girlsTweet.SetAlarmTweetService;
import jp.ne.calmebex.girlsTweet.SettingAuthorizationDialogActivity;
import jp.ne.calmebex.girlsTweet.WaittingTwitterActivity;
import standin.TwitterStandIn;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

/** Jobs 11 and 12: signing in to Twitter and the tweet on release, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TwitterTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A new server is started in setUp and stopped in tearDown, so every test starts with no posts
     * or revocations from another test.
     */
    private TwitterStandIn twitter;

    @Before
    public void setUp() throws Exception {
        context.getContentResolver().getType(GirlsData.Columns.CONTENT_URI);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // background work of the AsyncTasks runs at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        twitter = TwitterStandIn.start();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences tokens() {
        // The preference file and keys written here must match the names the app reads its tokens
        // from.
        return context.getSharedPreferences("save_token_info", Context.MODE_PRIVATE);
    }

    /** The browser's part: opens the authorization page and returns where it sends the browser. */
    private static String authorize(String url) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302's Location header, which is the callback URL
        // carrying oauth_verifier, can be returned.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    /** Signs in as WaittingTwitterActivity does and stores the tokens where the app keeps them; returns the user id. */
    private int signedIn() throws Exception {
        Twitter client = new TwitterFactory().getInstance();
        client.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        RequestToken request = client.getOAuthRequestToken("myapp://jp.ne.calmebex.mezaani_Vol1_B");
        String callback = authorize(request.getAuthorizationURL());
        // Takes everything after "oauth_verifier=", 15 characters long. For
        // "...?oauth_token=a&oauth_verifier=xyz" the verifier is "xyz", so it must be the last
        // parameter.
        AccessToken access = client.getOAuthAccessToken(request, callback.substring(callback.indexOf("oauth_verifier=") + 15));
        tokens().edit().putString("token", access.getToken()).putString("tokenSecret", access.getTokenSecret())
                .putInt("useId", access.getUserId()).commit();
        return access.getUserId();
    }

    private static CheckBox tweetBox(Activity edit) {
        idle();
        // Row 9 of the editor list holds the tweet option. The looper is idled first so that
        // pending list updates are applied before the row is read.
        return (CheckBox) ((ListView) edit.findViewById(android.R.id.list)).getChildAt(9).findViewById(R.id.CheckBox);
    }

    /** Rings alarm 0 with tweet on, one minute into a five-minute ring window (rate 80), and releases it. */
    private void ringAndRelease() {
        AlarmSettings settings = new AlarmSettings(context, 0, 0);
        settings.setAlarmTwitterOn(true);
        settings.setAlarmTwitterTweet("起きた！");
        settings.commit();
        // RingingTest builds AlarmNotifActivity for alarm 0 set an hour ahead.
        ActivityController<AlarmNotifActivity> controller = RingingTest.ring(context, RingingTest.alarmInAnHour(context, 0, true));
        long now = System.currentTimeMillis();
        settings = new AlarmSettings(context, 0, 0);
        // Start one minute ago and end four minutes ahead make a five-minute window with one
        // minute passed, the case the post test expects as rate 80.
        settings.setAlarmStertTime(now - 60000L);
        settings.setAlarmEndTime(now + 4 * 60000L);
        settings.commit();
        // Button01 is clicked twice to release the ring, then the looper is idled so the tweet
        // task's result is delivered.
        controller.get().findViewById(R.id.Button01).performClick();
        controller.get().findViewById(R.id.Button01).performClick();
        idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> retries() {
        List<ShadowAlarmManager.ScheduledAlarm> retries = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : RingingTest.alarmManager(context).getScheduledAlarms()) {
            // Retries are the scheduled alarms whose intent targets AlarmTweetReStartReceiver.
            if (AlarmTweetReStartReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                retries.add(alarm);
            }
        }
        return retries;
    }

    private static void stoppedBySelf(Service service) throws InterruptedException {
        // Polls at most 100 times at 100 ms, about 10 s in all, then asserts that the service has
        // stopped itself.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tickingTheTweetBoxWithoutATokenSignsInAndTicksIt() throws Exception {
        ActivityController<EditActivity> editController = Robolectric.buildActivity(EditActivity.class,
                new Intent(context, EditActivity.class).putExtra("alarm_id", 0)).setup();
        EditActivity edit = editController.get();
        tweetBox(edit).performClick();
        idle();
        // Without a token the box stays unticked, and the authorization dialog activity is started
        // in its place.
        assertFalse(tweetBox(edit).isChecked());
        Intent dialogIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(SettingAuthorizationDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        ActivityController<SettingAuthorizationDialogActivity> dialogController = Robolectric.buildActivity(SettingAuthorizationDialogActivity.class, dialogIntent).setup();
        Activity dialog = dialogController.get();
        TextView message = (TextView) dialog.findViewById(R.id.setting_authorization_dialog_activityTextView01);
        assertEquals(context.getString(R.string.text_view_request_token_name_string), message.getText().toString());
        dialog.findViewById(R.id.setting_authorization_dialog_activityButton01).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Idling delivers the request-token result, which closes the progress dialog.
        idle();
        assertFalse(progress.isShowing());

        Intent browserIntent = shadowOf(dialog).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), browserIntent.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(CustomWebViewActivity.class, browserIntent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.CustomWebViewActivityWebView);
        String authorizationUrl = shadowOf(page).getLastLoadedUrl();
        assertTrue(authorizationUrl, authorizationUrl.startsWith("http://localhost:18431/oauth/authorize?oauth_token="));
        // The callback URL from the authorize step must be taken by the web view client, which
        // returns true.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize(authorizationUrl)));

        Intent callback = shadowOf(browser).getNextStartedActivity();
        assertEquals(WaittingTwitterActivity.class.getName(), callback.getComponent().getClassName());
        Activity waiting = Robolectric.buildActivity(WaittingTwitterActivity.class, callback).setup().get();
        idle();
        // Tokens issued by the server begin with the user id and a dash, which ties the stored
        // token to the stored useId.
        assertTrue(tokens().getString("token", "").startsWith(tokens().getInt("useId", 0) + "-"));
        assertFalse(tokens().getString("tokenSecret", "").isEmpty());
        assertTrue(tokens().getInt("useId", 0) > 0);

        // Hands the dialog activity the intent WaittingTwitterActivity started, which switches its
        // message to the completed text.
        dialogController.newIntent(shadowOf(waiting).getNextStartedActivity());
        idle();
        assertEquals(context.getString(R.string.text_view_access_token_compleate_name_string), message.getText().toString());
        dialog.findViewById(R.id.setting_authorization_dialog_activityButton01).performClick();
        assertTrue(dialog.isFinishing());

        // Pausing and resuming makes the editor redraw its list, where the box now shows ticked.
        editController.pause().resume();
        idle();
        assertTrue(tweetBox(edit).isChecked());
        assertTrue(new AlarmSettings(context, 0, 0).getAlarmTwitterOn());
    }

    @Test
    public void aCallbackWithoutItsUriTellsTheErrorClosesTheSpinnerAndFinishes() {
        Activity waiting = Robolectric.buildActivity(WaittingTwitterActivity.class,
                new Intent(context, WaittingTwitterActivity.class)).setup().get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        idle();
        // A callback intent with no data URI ends with the network error toast.
        assertEquals(context.getString(R.string.devices_network_ng_message_code), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void releasingARingWithTweetOnPostsTheComposedText() throws Exception {
        int user = signedIn();
        ringAndRelease();
        AlarmSettings settings = new AlarmSettings(context, 0, 0);
        // Zero-padded planned time, so 6:05 becomes "06:05" inside the expected post.
        String planned = String.format("%02d:%02d", settings.getHour(), settings.getMinutes());
        List<String> posts = twitter.posts(user);
        assertEquals(1, posts.size());
        // The wake time is any two-digit hh:mm; the rate must be 80, as set up in ringAndRelease.
        assertTrue(posts.get(0), posts.get(0).matches("起きた！ 予定 " + planned + " → 起床 \\d\\d:\\d\\d 目覚め率 80  #ガールズアラーム http://www.calmebex.ne.jp/"));
    }

    @Test
    public void a401ClearsTheTokensAndTheTweetBoxAsksForSignInAgain() throws Exception {
        int user = signedIn();
        // After revocation the server rejects this token, which the app sees as a 401.
        twitter.revoke(tokens().getString("token", ""));
        ringAndRelease();
        assertTrue(twitter.posts(user).isEmpty());
        // Tokens are set to empty strings rather than removed; a removed key would read as the
        // null default.
        assertEquals("", tokens().getString("token", null));
        assertEquals("", tokens().getString("tokenSecret", null));
        // A 401 schedules no retry.
        assertTrue(retries().isEmpty());

        // the box is still ticked: untick it and tick it again
        EditActivity edit = Robolectric.buildActivity(EditActivity.class,
                new Intent(context, EditActivity.class).putExtra("alarm_id", 0)).setup().get();
        // The box is still ticked, so the first click unticks it and the second asks for sign-in
        // again.
        tweetBox(edit).performClick();
        tweetBox(edit).performClick();
        idle();
        assertEquals(SettingAuthorizationDialogActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheServerUnreachableTheTweetIsRetriedOnceLater() throws Exception {
        int user = signedIn();
        // With the server down the post cannot reach it, which is what schedules the retry.
        twitter.stop();
        long before = System.currentTimeMillis();
        ringAndRelease();
        List<ShadowAlarmManager.ScheduledAlarm> retries = retries();
        assertEquals(1, retries.size());
        // The retry is due at least 10.5 s after the ring was released.
        assertTrue(retries.get(0).getTriggerAtMs() >= before + 10500);
        Intent retry = shadowOf(retries.get(0).operation).getSavedIntent();

        twitter.restart();
        // Called directly with the saved intent, the receiver clears the retry alarm and starts
        // SetAlarmTweetService.
        new AlarmTweetReStartReceiver().onReceive(context, retry);
        assertTrue(retries().isEmpty());
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(SetAlarmTweetService.class.getName(), service.getComponent().getClassName());
        // the post runs off the main thread: the main looper is not turned until the service has stopped itself
        stoppedBySelf(Robolectric.buildService(SetAlarmTweetService.class, service).startCommand(0, 1).get());
        // The post is exactly the message carried on the retry intent.
        assertEquals(Collections.singletonList(retry.getStringExtra("KEY_STRING_ALARM_ALERT_TWEET_RESTART_MESSAGE")), twitter.posts(user));
        assertTrue(twitter.posts(user).get(0).startsWith("起きた！ 予定 "));

        // a failing retry is not retried again, and a retry broadcast counted once starts nothing
        twitter.stop();
        // Start id 2 runs the same retry intent again while the server is down.
        stoppedBySelf(Robolectric.buildService(SetAlarmTweetService.class, service).startCommand(0, 2).get());
        idle();
        assertTrue(retries().isEmpty());
        // A restart count of 1 marks a retry already made, so the receiver starts no service.
        new AlarmTweetReStartReceiver().onReceive(context, retry.putExtra("KEY_INTEGER_TWEET_RESTART_COUNT", 1));
        assertNull(shadowOf(context).getNextStartedService());
        twitter.restart();
    }

    @Test
    public void withNoNetworkTheErrorToastShowsAndNothingIsPosted() throws Exception {
        int user = signedIn();
        // A null active network is read as no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ringAndRelease();
        assertEquals(context.getString(R.string.devices_network_ng_message_code), ShadowToast.getTextOfLatestToast());
        assertTrue(twitter.posts(user).isEmpty());
        // With no network the post is neither sent nor scheduled for a retry.
        assertTrue(retries().isEmpty());
    }
}
