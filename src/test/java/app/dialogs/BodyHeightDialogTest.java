/*
 * Drives the body-height dialog from the settings screen of a real MainActivity. The height unit
 * is written to preferences before the dialog opens. enter types values and presses the positive
 * button, and a dialog that stays open means the input was refused. Results are read back from the
 * saved float and the preference summary. Centimetres are stored as typed, and feet and inches
 * become decimal feet.
 */
package app.dialogs;

import static app.ui.CalorieDiaryFragmentTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.calorie.manager.CalorieManager;
import app.ui.SettingsFragment;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BodyHeightDialogTest {

    private SettingsFragment settings;

    /** The settings screen, opened from the drawer with the height unit given ("1" cm, "2" ft). */
    static SettingsFragment openSettings(String heightUnit) throws Exception {
        // Gives the app TestApp's prefilled data before the activity starts.
        TestApp.withData();
        SettingsFragment settings = page(Robolectric.buildActivity(MainActivity.class).setup().get(),
                R.id.menuitem_maindrawer_settings, SettingsFragment.class);
        // Set after the screen opens; the tests read it only when the dialog is opened.
        unit(settings, heightUnit);
        return settings;
    }

    private static void unit(SettingsFragment settings, String unit) {
        CalorieManager.getInstance(settings.getContext()).getPreferences().edit()
                .putString(settings.getString(R.string.all_settings_bodyheightunit), unit).commit();
    }

    private AlertDialog openHeight() {
        settings.findPreference(settings.getString(R.string.all_settings_bodyheight)).performClick();
        TestApp.idle();
        // The dialog is found by its fragment tag once the idle above has let the fragment show.
        return dialog(settings.getParentFragmentManager(), "BodyHeightSettingDialog");
    }

    /** Types the values given (null leaves a field) and confirms; true when the dialog closed. */
    private static boolean enter(AlertDialog dialog, String cm, String feet, String inches) {
        String[] values = {cm, feet, inches};
        int[] ids = {R.id.textinput_bodyheightsetting_metricbodyheight, R.id.textinput_bodyheightsetting_feet, R.id.textinput_bodyheightsetting_inch};
        for (int i = 0; i < 3; i++) {
            // A null leaves the field's current text, so a dialog reused after a refusal keeps its
            // earlier values in the other fields.
            if (values[i] != null) ((TextView) dialog.findViewById(ids[i])).setText(values[i]);
        }
        positive(dialog);
        // A refused value keeps the dialog open, so still showing means refused.
        return !dialog.isShowing();
    }

    private String summary() {
        return settings.findPreference(settings.getString(R.string.all_settings_bodyheight)).getSummary().toString();
    }

    private float height() {
        // 0f means no height has been saved yet.
        return CalorieManager.getInstance(settings.getContext()).getPreferences().getFloat(settings.getString(R.string.all_settings_bodyheight), 0f);
    }

    @Test
    public void savesCentimetresAndFeetAndShowsThemInTheSummary() throws Exception {
        settings = openSettings("1");
        assertTrue(enter(openHeight(), "182.5", null, null));
        assertEquals(182.5f, height(), 0.001f);
        assertEquals("182.5 cm", summary());

        unit(settings, "2");
        assertTrue(enter(openHeight(), null, "5", "9"));
        // 5 ft 9 in is stored as 5 + 9/12 = 5.75 feet.
        assertEquals(5.75f, height(), 0.001f);
        // Feet are shown as a whole number and inches with one decimal.
        assertEquals("5 " + settings.getString(R.string.all_feet_abbr) + " 9.0 " + settings.getString(R.string.all_inch_abbr), summary());
    }

    @Test
    public void heightsOutsideTheLimitsAreRefused() throws Exception {
        settings = openSettings("1");
        AlertDialog dialog = openHeight();
        // Blank input, text, and values just below 135 and just above 250 are all refused. The
        // same dialog stays open through every attempt.
        for (String cm : new String[]{"", "abc", "134.9", "250.1"}) {
            assertFalse(cm, enter(dialog, cm, null, null));
        }
        // This error is visible after the last attempt, 250.1.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textview_bodyheightsetting_maxheighterror).getVisibility());
        // None of the refused attempts saved anything.
        assertEquals(0f, height(), 0f);
        assertTrue(enter(dialog, "135", null, null));

        unit(settings, "2");
        dialog = openHeight();
        // 4 ft 4 in (about 4.33 ft) is below the minimum.
        assertFalse(enter(dialog, null, "4", "4"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textview_bodyheightsetting_minimumheighterror).getVisibility());
        // 8 ft 4 in (about 8.33 ft) is refused, while 8 ft 3 in (8.25 ft) is accepted and saved.
        assertFalse(enter(dialog, null, "8", "4"));
        assertTrue(enter(dialog, null, "8", "3"));
        assertEquals(8.25f, height(), 0.001f);
    }
}
