package jp.ne.calmebex.mezaani_Vol1_B;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start of the app with Robolectric as its host (not a test: surefire's default pattern skips
 * it). It launches InitActivity as the launcher would, accepts the terms, reaches GirlsAlarm,
 * prints the five alarm rows and saves a screenshot of each screen to target/screens.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher action plus an explicit class name, the way a home screen starts the app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("jp.ne.calmebex.mezaani_Vol1_B", InitActivity.class.getName());
        // setup() runs create, start and resume before the first screenshot.
        Activity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        System.out.println("screen: " + Screens.shot(init.getWindow().getDecorView(), "1_init"));

        // The terms dialog shown by InitActivity is the most recent dialog.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("screen: " + Screens.shot(terms.getWindow().getDecorView(), "2_terms"));
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper work posted up to one second ahead, so the start of the next activity
        // is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        Intent next = shadowOf(init).getNextStartedActivity();
        // Robolectric only records started activities, so GirlsAlarm is built from the recorded
        // intent.
        Activity main = Robolectric.buildActivity(GirlsAlarm.class, next).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Only rows laid out as child views are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            System.out.println("alarm " + i + ": " + text(row, R.id.Label) + " | " + text(row, R.id.DaysOfWeek)
                    + " | " + text(row, R.id.TimeDisplay) + " | on=" + ((android.widget.CheckBox) row.findViewById(R.id.CheckBox)).isChecked());
        }
        System.out.println("screen: " + Screens.shot(main.getWindow().getDecorView(), "3_alarm_list"));
    }

    private static String text(android.view.View row, int id) {
        // valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
