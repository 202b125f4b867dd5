/*
 * Robolectric tests for choosing an alarm's display type and for filling the user-select image
 * slots, driving the real activities through their intents. They cover the three-row type dialog
 * with its radio marks and icons, saving on OK, and keeping the saved type on cancel. They also
 * follow the path from the type dialog to the slot list, the gallery and back, and check that the
 * saved slots feed the next ring's image buffers. Each test works on its own alarm id, from 0 to
 * 3.
 */
package jp.ne.calmebex.mezaani_Vol1_B;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

/** Jobs 4 and 5: the display type and the images of the user-select type. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTypeTest {

    /**
     * The same application context the activities use, so AlarmSettings built here read what the
     * screens saved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startProvider() {
        // Android creates the provider when the process starts; Robolectric on first use
        context.getContentResolver().getType(GirlsData.Columns.CONTENT_URI);
    }

    /**
     * Builds the type dialog for one alarm and runs it through its full startup.
     */
    private static Activity openDisplayType(int alarmId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayModeDLGActivity.class).putExtra("alarm_id", alarmId);
        return Robolectric.buildActivity(DisplayModeDLGActivity.class, intent).setup().get();
    }

    private static View row(Activity activity, int position) {
        // Idling the main looper lets the list lay out its rows, so getChildAt can find them.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
    }

    private static int radio(Activity activity, int position) {
        // Returns the drawable resource the row's radio button was built from, which tells the on
        // mark from the off mark.
        return shadowOf(((RadioButton) row(activity, position).findViewById(R.id.RadioButton01)).getButtonDrawable()).getCreatedFromResId();
    }

    @Test
    public void okSavesTheMarkedDisplayTypeAndTheEditRowShowsIt() {
        // Starting from the edit screen checks that its row at position 2 opens the type dialog.
        ActivityController<EditActivity> editController = Robolectric.buildActivity(EditActivity.class,
                new Intent(context, EditActivity.class).putExtra("alarm_id", 0)).setup();
        EditActivity edit = editController.get();
        EditActivityTest.tapRow(edit, 2);
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(DisplayModeDLGActivity.class.getName(), started.getComponent().getClassName());

        Activity dialog = Robolectric.buildActivity(DisplayModeDLGActivity.class, started).setup().get();
        // Three types: normal, random and user-select. The icon check computes disptypeicon0 + i,
        // so it relies on the three icon ids being consecutive.
        assertEquals(3, ((ListView) dialog.findViewById(android.R.id.list)).getCount());
        String[] labels = new String[3];
        for (int i = 0; i < 3; i++) {
            labels[i] = ((TextView) row(dialog, i).findViewById(R.id.Label)).getText().toString();
            assertEquals(R.drawable.disptypeicon0 + i,
                    shadowOf(((ImageView) row(dialog, i).findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
        }
        assertArrayEquals(new String[] {"通常モード", "ランダムモード", "画像選択モード"}, labels);
        // A fresh alarm has the first type, normal, marked.
        assertEquals(R.drawable.btn_radio_on, radio(dialog, 0));
        assertEquals(R.drawable.btn_radio_off, radio(dialog, 1));

        // A row tap moves the mark but saves nothing until OK.
        row(dialog, 1).findViewById(R.id.ModeRow).performClick();
        assertEquals(R.drawable.btn_radio_on, radio(dialog, 1));
        assertEquals(R.drawable.btn_radio_off, radio(dialog, 0));
        dialog.findViewById(R.id.OkButton).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("ランダムモード", new AlarmSettings(context, 0, 0).getAlarmDisplayType());

        // Pausing and resuming the edit screen makes it reload, so its row shows the new type.
        editController.pause().resume();
        assertEquals("ランダムモード", EditActivityTest.subLabel(edit, 2));
    }

    @Test
    public void theMarkedRowFollowsTheSavedTypeAndOkWithoutAChoiceKeepsIt() {
        AlarmSettings settings = new AlarmSettings(context, 3, 0);
        settings.setAlarmDisplayType("ランダムモード");
        settings.commit();
        Activity dialog = openDisplayType(3);
        assertEquals(R.drawable.btn_radio_off, radio(dialog, 0));
        assertEquals(R.drawable.btn_radio_on, radio(dialog, 1));
        // The first view found with this id shows the saved type's icon, not row 0's.
        assertEquals(R.drawable.disptypeicon1,
                shadowOf(((ImageView) dialog.findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
        // OK with no tap keeps the saved type.
        dialog.findViewById(R.id.OkButton).performClick();
        assertEquals("ランダムモード", new AlarmSettings(context, 3, 0).getAlarmDisplayType());

        // A second dialog marks normal and is then cancelled; the saved type must not change.
        Activity cancelled = openDisplayType(3);
        row(cancelled, 0).findViewById(R.id.ModeRow).performClick();
        cancelled.findViewById(R.id.NgButton).performClick();
        assertEquals("ランダムモード", new AlarmSettings(context, 3, 0).getAlarmDisplayType());
    }

    @Test
    public void picksMadeInTheGalleryAreSavedToTheSlotsAndUsedByTheNextRing() throws Exception {
        // Tapping the user-select row opens the slot list right away, without waiting for OK.
        Activity dialog = openDisplayType(1);
        row(dialog, 2).findViewById(R.id.ModeRow).performClick();
        Intent slots = shadowOf(dialog).getNextStartedActivity();
        assertEquals(DisplaySetListActivity.class.getName(), slots.getComponent().getClassName());

        ActivityController<DisplaySetListActivity> listController = Robolectric.buildActivity(DisplaySetListActivity.class, slots).setup();
        Activity list = listController.get();
        assertEquals(DefineGirlsAlarm.ALARM_DISP_SIZE, ((ListView) list.findViewById(android.R.id.list)).getCount());
        // Slot 2 has no image yet, so it shows the platform fallback icon.
        assertEquals(android.R.drawable.ic_menu_report_image,
                shadowOf(((ImageView) row(list, 2).findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());

        ListView listView = (ListView) list.findViewById(android.R.id.list);
        listView.performItemClick(row(list, 2), 2, 2);
        Intent galleryIntent = shadowOf(list).getNextStartedActivity();
        // Tapping slot 2 must send 2 as ALARM_MODE, the slot the gallery fills.
        assertEquals(2, galleryIntent.getIntExtra(DefineGirlsAlarm.ALARM_MODE, -1));
        Activity gallery = Robolectric.buildActivity(GallaryActivity.class, galleryIntent).setup().get();
        Gallery pictures = (Gallery) gallery.findViewById(R.id.Gallery01);
        // The gallery shows one item per file under data.
        assertEquals(context.getAssets().list("data").length, pictures.getCount());
        // Picking position 3 stores that asset's name as the pending choice for slot 2 and
        // finishes the gallery.
        pictures.performItemClick(null, 3, 3);
        assertTrue(gallery.isFinishing());

        listController.pause().resume();
        // After resume, slot 2 shows the pending name and its small drawable with the s prefix.
        assertEquals("mikoto_a_04.png", ((TextView) row(list, 2).findViewById(R.id.Label)).getText().toString());
        assertEquals(R.drawable.smikoto_a_04,
                shadowOf(((ImageView) row(list, 2).findViewById(R.id.ImageView01)).getDrawable()).getCreatedFromResId());
        list.findViewById(R.id.OkButton).performClick();

        // OK saved slot 2, set the type to user-select, left slot 0 unset and cleared the pending
        // field.
        AlarmSettings settings = new AlarmSettings(context, 1, 0);
        assertEquals("画像選択モード", settings.getAlarmDisplayType());
        assertEquals("mikoto_a_04.png", settings.getAlarmDisplayA2());
        assertNull(settings.getAlarmDisplayA0());
        assertNull(DefineGirlsAlarm.GALLARY_ALARM2_TEMP);

        // the next ring of that alarm at stage 2 shows the picked image, unset slots the fallback
        Robolectric.buildService(SetResouceService.class,
                new Intent().putExtra("alarm_id", 1).putExtra("SNOOZE_NUM", 2)).startCommand(0, 1);
        // The buffers are compared byte for byte with the asset files.
        assertArrayEquals(asset("data/mikoto_a_04.png"), SetApplicationData.buffer1);
        assertArrayEquals(asset("data/mikoto_a_35.png"), SetApplicationData.buffer2);
    }

    @Test
    public void cancelKeepsTheSavedSlots() {
        AlarmSettings settings = new AlarmSettings(context, 2, 0);
        settings.setAlarmDisplayA0("mikoto_a_01.png");
        settings.commit();
        DisplaySetListActivity.setTemp(0, "mikoto_a_05.png");
        Intent intent = new Intent(context, DisplaySetListActivity.class).putExtra("alarm_id", 2);
        Activity list = Robolectric.buildActivity(DisplaySetListActivity.class, intent).setup().get();
        assertEquals("mikoto_a_05.png", ((TextView) row(list, 0).findViewById(R.id.Label)).getText().toString());
        list.findViewById(R.id.NgButton).performClick();
        assertEquals("mikoto_a_01.png", new AlarmSettings(context, 2, 0).getAlarmDisplayA0());
        assertNull(DefineGirlsAlarm.GALLARY_ALARM0_TEMP);
    }

    /**
     * Reads a whole asset for byte comparison; try-with-resources closes the stream.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
