/*
 * Drives the custom button list and its editor end to end under Robolectric. The list starts the
 * editor for a result, but Robolectric only records that start. openEditor therefore builds the
 * editor from the recorded intent, and saveInto hands the editor's result code back to the list by
 * hand. Results are checked both in the list's row count and in the buttons CalorieManager has
 * stored.
 */
package galnelia.fastcaloriecounter.Ui;

import static org.junit.Assert.*;
import static galnelia.fastcaloriecounter.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.calorie.manager.CalorieManager;
import app.dialogs.PremiumDialogFragment;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CustomButtonActivityTest {

    private static CustomButtonEditActivity openEditor(CustomButtonActivity list) {
        // Consumes the recorded start request; the class assertion proves the list asked for the
        // editor and not some other screen.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CustomButtonEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CustomButtonEditActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void saveInto(CustomButtonActivity list, CustomButtonEditActivity editor) {
        editor.findViewById(floationactionbutton_custombuttonedit_save).performClick();
        TestApp.idle();
        // A finishing editor means validation passed and the editor closed itself; refused input
        // leaves it open.
        assertTrue(editor.isFinishing());
        // Passes the editor's own launching intent and no result data, so the list's refresh
        // relies on the result code alone.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        TestApp.idle();
    }

    private static void chooseItem(CustomButtonActivity list, int option) {
        ListView rows = list.findViewById(listview_custombutton_overview);
        // Clicking the first row opens an options dialog. Option 0 leads to the editor and option
        // 1 to a delete confirmation, as the test's steps show.
        rows.performItemClick(null, 0, 0);
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        TestApp.idle();
    }

    private static int rows(CustomButtonActivity list) {
        return ((ListView) list.findViewById(listview_custombutton_overview)).getAdapter().getCount();
    }

    @Test
    public void createEditAndDeleteAButton() throws Exception {
        CalorieManager manager = TestApp.withData();
        // The category dropdown pick at position 2 below is expected to store this category, found
        // at list index 1. The dropdown positions therefore sit one above the getHistoryCategories
        // indices.
        HistoryCategory category = manager.getHistoryCategories().get(1);
        CustomButtonActivity list = Robolectric.buildActivity(CustomButtonActivity.class).setup().get();

        list.findViewById(floationactionbutton_custombutton_add).performClick();
        CustomButtonEditActivity editor = openEditor(list);
        type(editor, textinput_custombuttonedit_label, "Tea");
        type(editor, textinput_custombuttonedit_calories, "40");
        AutoCompleteTextView categoryInput = editor.findViewById(autocompletetextview_custombuttonedit_category);
        categoryInput.getOnItemClickListener().onItemClick(null, null, 2, 2);
        // Each switch is clicked once from its default. The saved button has showLabel false,
        // hideCalories true and showOnWidget false, so the defaults are true, false and true.
        editor.findViewById(switch_custombuttonedit_showlabel).performClick();
        editor.findViewById(switch_custombuttonedit_hidecalories).performClick();
        editor.findViewById(switch_custombuttonedit_showonwidget).performClick();
        editor.findViewById(framelayout_custombuttonedit_color).performClick();
        TestApp.idle();
        DialogFragment sheet = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("MaterialColorPickerBottomSheet");
        // The swatch is reached by child positions in the bottom sheet's layout: child 1 of the
        // root, then its child 3. The stored colour must equal the swatch's content description.
        View swatch = ((ViewGroup) ((ViewGroup) sheet.getView()).getChildAt(1)).getChildAt(3);
        swatch.performClick();
        TestApp.idle();
        ((Spinner) editor.findViewById(spinner_custombuttonedit_fontcolor)).setSelection(1);
        // The schedule is switched on without entering times, and the saved from and to times
        // match the chosen category's. The schedule therefore takes its times from the category.
        editor.findViewById(switch_custombuttonedit_enableschedule).performClick();
        saveInto(list, editor);

        assertEquals(1, rows(list));
        CustomButton saved = manager.getCustomButtons(false, null, null).get(0);
        assertEquals("Tea", saved.getLabel());
        assertEquals(40, saved.getCalories());
        assertEquals(category.getId(), saved.getHistoryCategoryId());
        assertFalse(saved.isShowLabel());
        assertTrue(saved.isHideCalories());
        assertFalse(saved.isShowOnWidget());
        assertEquals(swatch.getContentDescription().toString(), saved.getColorHex());
        assertEquals("#000000", saved.getFontColorHex());
        assertEquals(category.getFromTime(), saved.getFromTime());
        assertEquals(category.getToTime(), saved.getToTime());

        // Second round: the editor opens prefilled, calories change to 60, and the schedule is
        // switched off, which clears the stored from time.
        chooseItem(list, 0);
        editor = openEditor(list);
        assertEquals("Tea", ((EditText) editor.findViewById(textinput_custombuttonedit_label)).getText().toString());
        type(editor, textinput_custombuttonedit_calories, "60");
        editor.findViewById(switch_custombuttonedit_enableschedule).performClick();
        saveInto(list, editor);
        saved = manager.getCustomButtons(false, null, null).get(0);
        assertEquals(60, saved.getCalories());
        assertNull(saved.getFromTime());

        // Option 1 asks for confirmation; the positive button deletes from storage and from the
        // list.
        chooseItem(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(manager.getCustomButtons(false, null, null).isEmpty());
        assertEquals(0, rows(list));
    }

    @Test
    public void editorRefusesBadInputAndFreeUsersStopAtEight() throws Exception {
        CalorieManager manager = TestApp.withData();
        CustomButtonActivity list = Robolectric.buildActivity(CustomButtonActivity.class).setup().get();
        list.findViewById(floationactionbutton_custombutton_add).performClick();
        CustomButtonEditActivity editor = openEditor(list);
        View save = editor.findViewById(floationactionbutton_custombuttonedit_save);
        // Refused inputs in turn: an empty label, empty calories, and a lone minus sign. Each
        // keeps the editor open.
        String[][] refused = {{"", "40"}, {"Tea", ""}, {"Tea", "-"}};
        for (String[] input : refused) {
            type(editor, textinput_custombuttonedit_label, input[0]);
            type(editor, textinput_custombuttonedit_calories, input[1]);
            save.performClick();
            assertFalse(editor.isFinishing());
        }
        // The label is still Tea from the last refused input. With valid fields but the schedule
        // on and no times entered, saving is refused, the enter-time hint shows, and nothing is
        // stored.
        type(editor, textinput_custombuttonedit_calories, "40");
        editor.findViewById(switch_custombuttonedit_enableschedule).performClick();
        save.performClick();
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(textview_custombuttonedit_entertime).getVisibility());
        assertTrue(manager.getCustomButtons(false, null, null).isEmpty());

        // Eight buttons are created straight through the manager. A new list activity is built so
        // it loads them.
        for (int i = 0; i < 8; i++)
            manager.createCustomButton(null, "B" + i, 10, true, false, true, "#26A69A", "#FFFFFF", null, null);
        list = Robolectric.buildActivity(CustomButtonActivity.class).setup().get();
        list.findViewById(floationactionbutton_custombutton_add).performClick();
        TestApp.idle();
        // With eight buttons and no premium flag, add shows the premium dialog and starts no
        // editor.
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("PremiumDialog") instanceof PremiumDialogFragment);
        assertNull(shadowOf(list).getNextStartedActivityForResult());

        // apply updates the in-memory preferences at once, so the very next click sees premium.
        manager.getPreferences().edit().putBoolean(list.getString(R.string.all_settings_premium), true).apply();
        list.findViewById(floationactionbutton_custombutton_add).performClick();
        // With premium, the editor opens even though eight buttons exist.
        assertNotNull(openEditor(list));
    }
}
