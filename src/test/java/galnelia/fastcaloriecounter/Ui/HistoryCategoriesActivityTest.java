/*
 * Robolectric tests for the screen that lists meal categories, each with a label and a from and to
 * time. Setup loads the sample data, whose four categories fill the list. Helpers tap a row and
 * choose an option, open the editor with the add button, set times through the time picker's
 * listener and save. Tests check the list, the stored categories and what the editor refuses.
 */
package galnelia.fastcaloriecounter.Ui;

import static app.ui.CalorieDiaryFragmentTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.calorie.manager.CalorieManager;
import app.dialogs.PremiumDialogFragment;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HistoryCategoriesActivityTest {

    private HistoryCategoriesActivity activity;
    private ListView list;

    @Before
    public void open() throws Exception {
        TestApp.withData();
        activity = Robolectric.buildActivity(HistoryCategoriesActivity.class).setup().get();
        list = activity.findViewById(R.id.listview_historycategories_overview);
    }

    private void tap(int row, int option) {
        list.performItemClick(null, row, row);
        TestApp.idle();
        choose(option);
    }

    private void add() {
        activity.findViewById(R.id.floationactionbutton_historycategories_add).performClick();
        TestApp.idle();
    }

    private AlertDialog editor() {
        return dialog(activity.getSupportFragmentManager(), "HistoryCategoryDialog");
    }

    private void pickTime(int button, int hour, int minute) {
        editor().findViewById(button).performClick();
        TestApp.idle();
        var picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        // Dismissed and idled so the next pick, which looks a picker up by the same tag, does not
        // find this one.
        picker.dismiss();
        TestApp.idle();
    }

    private void fill(String label, int fromHour, int toHour) {
        ((TextView) editor().findViewById(R.id.edittext_historycategory_label)).setText(label);
        pickTime(R.id.button_historycategory_fromtime, fromHour, 0);
        // The from time is on the hour and the to time half past, so fill("Early", 5, 6) stores
        // 05:00 to 06:30.
        pickTime(R.id.button_historycategory_totime, toHour, 30);
        positive(editor());
    }

    private String label(int row) {
        return text(list.getAdapter().getView(row, null, list), R.id.textview_historycategory_label);
    }

    @Test
    public void listsAddsEditsAndDeletesCategories() {
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(((HistoryCategory) list.getAdapter().getItem(0)).getLabel(), label(0));

        tap(0, 0);
        fill("Early", 5, 6);
        HistoryCategory edited = CalorieManager.getInstance(activity).getHistoryCategories().get(0);
        assertEquals("Early 05:00-06:30", edited.getLabel() + " " + edited.getFromTime().toString("HH:mm") + "-" + edited.getToTime().toString("HH:mm"));
        assertEquals("Early", label(0));

        // Option 1 on the last row asks for confirmation, and accepting it deletes the row,
        // leaving three.
        tap(3, 1);
        positive(latest());
        assertEquals(3, list.getAdapter().getCount());

        add();
        fill("Late", 22, 23);
        assertEquals(4, list.getAdapter().getCount());
        // The new category joins at the end, as index 3 of four.
        assertEquals("Late", label(3));
    }

    @Test
    public void freeUsersStopAtFourAndTimesMustBeInOrder() {
        // Four categories is the free limit, so add shows the premium dialog instead of the
        // editor.
        add();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PremiumDialog") instanceof PremiumDialogFragment);

        activity.getSharedPreferences(activity.getString(R.string.all_apppackagename), Context.MODE_PRIVATE).edit()
                .putBoolean(activity.getString(R.string.all_settings_premium), true).commit();
        add();
        // Saving the empty editor shows the enter-time hint and puts an error on the label.
        positive(editor());
        assertEquals(View.VISIBLE, editor().findViewById(R.id.textview_historycategory_entertime).getVisibility());
        assertNotNull(((TextView) editor().findViewById(R.id.edittext_historycategory_label)).getError());
        // The backwards 23:00 to 01:30 range and the empty label are both refused, so the same
        // editor stays open for each try; only the third try saves, making five.
        fill("Night", 23, 1);
        fill("", 20, 21);
        assertTrue(editor().isShowing());
        fill("Night", 20, 21);
        assertEquals(5, list.getAdapter().getCount());
    }
}
