/*
 * Robolectric tests for the settings screen. `setUp` stores a full profile (gender, units,
 * activity multiplier 1.4, no weekly goal, height 170, age 30), computes the calorie needs,
 * creates today's calorie entry and opens the settings fragment from the drawer. Each test changes
 * one setting through a dialog or a `ListPreference`, then checks the stored value, the preference
 * summary, and the direction of the recomputed needs read back from preferences.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.material.navigation.NavigationView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.CalorieCalculationHelpActivity;
import galnelia.fastcaloriecounter.Ui.HistoryCategoriesActivity;
import galnelia.fastcaloriecounter.Ui.MainActivity;
import galnelia.fastcaloriecounter.Ui.StandardHelpActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private CalorieManager manager;
    private Context context;
    private SharedPreferences prefs;
    private MainActivity main;
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        manager = TestApp.withData();
        context = RuntimeEnvironment.getApplication();
        prefs = manager.getPreferences();
        // `commit` writes synchronously, so the profile is in place before
        // `recalculateCalorieNeeds` reads it.
        prefs.edit().putString(key(R.string.all_settings_gender), "1")
                .putString(key(R.string.all_settings_bodyheightunit), "1")
                .putString(key(R.string.all_settings_bodyweightunit), "1")
                .putString(key(R.string.all_settings_calorieneedsmultiplier), "1.4")
                .putString(key(R.string.all_settings_weightgoalperweek), "0")
                .putFloat(key(R.string.all_settings_bodyheight), 170f)
                .putLong(key(R.string.all_settings_birthdaymillis), new LocalDate().minusYears(30).toDateTimeAtStartOfDay().getMillis()).commit();
        manager.recalculateCalorieNeeds();
        // Today's entry must exist so the height test can check that its target follows the new
        // needs.
        manager.getOrCreateCalorieEntry(new LocalDate());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        settings = (SettingsFragment) openFromDrawer(R.id.menuitem_maindrawer_settings);
    }

    private String key(int id) {
        return context.getString(id);
    }

    /**
     * Returns whatever fragment now sits in the main container; the caller casts it.
     */
    private Object openFromDrawer(int item) {
        ((NavigationView) main.findViewById(R.id.navigationview_main)).getMenu().performIdentifierAction(item, 0);
        TestApp.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
    }

    private Preference pref(int keyId) {
        return settings.findPreference(key(keyId));
    }

    /**
     * Reads the stored computed needs, or 0 when none has been stored.
     */
    private int needs() {
        return prefs.getInt(key(R.string.all_settings_calculatedcalorieneeds), 0);
    }

    /**
     * Depth-first search for a `TextView` with exactly this text. A matching view that is not
     * shown yields false for that branch, and the search moves on to its siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void bodyHeightIsSavedShownAndRecalculatesNeeds() {
        int before = needs();
        pref(R.string.all_settings_bodyheight).performClick();
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textinput_bodyheightsetting_metricbodyheight)).setText("185");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertEquals(185f, prefs.getFloat(key(R.string.all_settings_bodyheight), 0), 0.01);
        // The summary prints the float with one decimal plus the unit: 185 becomes "185.0"
        // followed by the centimetre abbreviation.
        assertEquals("185.0 " + key(R.string.all_centimeter_abbr), pref(R.string.all_settings_bodyheight).getSummary().toString());
        assertTrue(needs() > before);
        assertEquals(needs(), manager.getCalorieEntryForDate(new LocalDate()).getTarget());
        assertEquals(String.valueOf(needs()), pref(R.string.all_settings_customcalorieneeds).getSummary().toString());
        // Changing a profile value puts a notice about changed calorie needs somewhere visible in
        // the activity window.
        assertTrue(shows(main.getWindow().getDecorView(), key(R.string.profile_changedcalorieneeds)));
    }

    @Test
    public void listSettingsRecalculateAndShowTheirValue() {
        ListPreference activity = (ListPreference) pref(R.string.all_settings_calorieneedsmultiplier);
        assertEquals(key(R.string.listitem_pal_1_title), activity.getSummary().toString());
        int before = needs();
        // Calling `setValue` directly, with no dialog, is enough to update the summary and
        // recompute needs.
        activity.setValue("1.6");
        assertEquals(key(R.string.listitem_pal_2_title), activity.getSummary().toString());
        assertTrue(needs() > before);

        before = needs();
        ((ListPreference) pref(R.string.all_settings_gender)).setValue("2");
        assertNotEquals(before, needs());

        before = needs();
        ((ListPreference) pref(R.string.all_settings_weightgoalperweek)).setValue("-0.5");
        // A goal of -0.5 per week lowers the needs by exactly 500, for example 2400 becomes 1900.
        assertEquals(before - 500, needs());
    }

    @Test
    public void settingsStillRecalculateAfterComingBack() {
        // Going to the widget screen and back recreates the settings page, so it is fetched again
        // before the check that changes still trigger recalculation.
        openFromDrawer(R.id.menuitem_maindrawer_widget);
        main.getOnBackPressedDispatcher().onBackPressed();
        TestApp.idle();
        // The fragment instance from `setUp` is no longer the one shown, so the test reads the
        // current one from the container.
        settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
        int before = needs();
        ((ListPreference) pref(R.string.all_settings_calorieneedsmultiplier)).setValue("1.8");
        assertTrue(needs() > before);
    }

    @Test
    public void birthdayRefusesTooYoungAndStoresTheDate() {
        long stored = prefs.getLong(key(R.string.all_settings_birthdaymillis), 0);
        LocalDate young = new LocalDate().minusYears(14);
        // A 14-year-old birthday is refused with the minimum-age message, and the stored date
        // stays unchanged.
        pickBirthday(young);
        assertEquals(key(R.string.profile_minimumage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(stored, prefs.getLong(key(R.string.all_settings_birthdaymillis), 0));

        // A 40-year birthday is older than the 30-year setup, and the needs drop as a result.
        LocalDate adult = new LocalDate().minusYears(40).withDayOfMonth(3);
        int before = needs();
        pickBirthday(adult);
        // The date is stored as millis at the start of that local day.
        assertEquals(adult.toDateTimeAtStartOfDay().getMillis(), prefs.getLong(key(R.string.all_settings_birthdaymillis), 0));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(adult.toDate()),
                pref(R.string.all_settings_birthdaymillis).getSummary().toString());
        assertTrue(needs() < before);
    }

    private void pickBirthday(LocalDate date) {
        pref(R.string.all_settings_birthdaymillis).performClick();
        TestApp.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker_spinnerdatepicker)).updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * Each info row launches its own screen; the ideal-weight row reuses `StandardHelpActivity`
     * and passes its title through the "Title" extra.
     */
    @Test
    public void infoRowsOpenTheirScreens() {
        pref(R.string.all_settings_calculatedcalorieneeds).performClick();
        assertEquals(CalorieCalculationHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pref(R.string.all_settings_calculatedbodyweightgoal).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(StandardHelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(key(R.string.activity_standardhelp_idealweight_title), help.getStringExtra("Title"));
        pref(R.string.all_category).performClick();
        assertEquals(HistoryCategoriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
