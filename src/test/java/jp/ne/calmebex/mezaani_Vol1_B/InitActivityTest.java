/*
 * Tests the first-launch flow. A terms dialog stays up until the user chooses, and the choice is
 * stored as agreeFlg in the agreeFlgIndex preferences. Accepting stores default settings and,
 * after a splash delay, starts the alarm list; declining stores the refusal and finishes. A later
 * launch with agreement stored skips the dialog. The next screen is started by delayed main-thread
 * work, so each test advances the main looper by hand.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 1: first launch and terms. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void acceptingTheTermsStoresDefaultsAndOpensTheAlarmList() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view is a ScrollView whose first child holds the article_1 text.
        TextView terms = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(context.getString(R.string.article_1), terms.getText().toString());

        // Back is swallowed: the dialog stays until accepted or declined
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(init.isFinishing());

        // After accepting and running pending work, the flag is stored but nothing is started yet.
        // The start is delayed, and only the one-second idleFor below reaches it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(InitActivity.getBooleanPreferences(context, "agreeFlg"));
        assertNull(shadowOf(init).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(GirlsAlarm.class.getName(), next.getComponent().getClassName());
        // Accepting also stores the defaults: GIRL_ID and GIRL_ID_DEF are both 1, and the stored
        // rate default is the string "1.0".
        SharedPreferences pref = context.getSharedPreferences(DefineGirlsAlarm.ALARM_PREFERENCE, 0);
        assertEquals(1, pref.getInt(DefineGirlsAlarm.GIRL_ID, 0));
        assertEquals(1, pref.getInt(DefineGirlsAlarm.GIRL_ID_DEF, 0));
        assertEquals("1.0", AlarmNotifActivity.getStringPreferences(context, "mImageRateDef"));

        // the next launch skips the dialog and goes on after the splash delay
        ShadowDialog.reset();
        // Reset clears the latest-dialog record, so the null check sees only dialogs from this
        // second launch.
        Activity again = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(GirlsAlarm.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheTermsFinishesAndStoresTheRefusal() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining, then running two seconds of main-thread work, finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertTrue(init.isFinishing());
        // The key exists and holds false, so a refusal is stored apart from never having answered,
        // and no activity is started.
        assertTrue(context.getSharedPreferences("agreeFlgIndex", 0).contains("agreeFlg"));
        assertFalse(InitActivity.getBooleanPreferences(context, "agreeFlg"));
        assertNull(shadowOf(init).getNextStartedActivity());
    }
}
