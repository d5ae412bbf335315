/*
 * Shows and edits the user's profile and calorie settings on a preference screen backed by a named
 * shared preferences file. onCreatePreferences binds the preference fields, gets the
 * CalorieManager singleton and fills each summary. Taps on the custom preferences go through
 * onPreferenceClick to dialogs or help screens, and a confirm in a dialog refreshes the matching
 * summary. A shared preferences listener is registered only while the view exists. When an input
 * of the calorie calculation changes, it recalculates calorie needs and offers a snackbar, and
 * after every change it rebuilds the weekly weight-goal labels.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;
import app.dialogs.BodyHeightDialog;
import app.dialogs.BodyWeightGoalDialog;
import app.dialogs.SpinnerDatePickerDialog;
import app.dialogs.SetCalorieNeedsGlobalDialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.PhysicalActivityLevel;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.CalorieCalculationHelpActivity;
import galnelia.fastcaloriecounter.Ui.HistoryCategoriesActivity;
import galnelia.fastcaloriecounter.Ui.StandardHelpActivity;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.SummaryProvider, Preference.OnPreferenceClickListener, SpinnerDatePickerDialog.DatePickerCallback
{
    /**
     * Looked up by key in onCreatePreferences; every handler below compares against these
     * references by identity.
     */
    private Preference birthdayPref;
    private Preference bodyHeightPref;
    private Preference customBodyWeightGoalPref;
    private Preference customCalorieNeedsPref;
    private Preference calculatedCalorieNeedsPref;
    private Preference calculatedBodyWeightGoalPref;
    private Preference categoryPref;
    private ListPreference calorieNeedsMultiplierPref;
    private ListPreference weightGoalPerWeekPref;

    /**
     * Set in onCreatePreferences; the summary methods and the change listener read through it, so
     * they must not run before that.
     */
    private CalorieManager dataStore;
    /**
     * Loaded once at creation; provideSummary matches the stored multiplier against this list.
     */
    private ArrayList<PhysicalActivityLevel> activityLevels;

    /**
     * Formats the stored birthday in the locale's medium date style; a stored 0, which is also the
     * default for a missing key, means not set.
     */
    private void updateBirthdaySummary()
    {
        long birthdayMillis = getPreferenceManager().getSharedPreferences().getLong(getString(R.string.all_settings_birthdaymillis), 0);

        if(birthdayMillis != 0)
        {
            // Only the calendar date is kept, which matches the start-of-day millis that
            // onDateSelected writes.
            LocalDate date = new LocalDate(birthdayMillis);
            Date dateTime = date.toDate();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            String dateText = dateFormat.format(dateTime);
            birthdayPref.setSummary(dateText);
        }
        else
        {
            String notSet = getString(R.string.fragment_settings_notset);
            birthdayPref.setSummary(notSet);
        }
    }

    private void updateBodyHeightSummary()
    {
        // The unit is stored as a string holding the enum ordinal, and defaults to "0", the first
        // SizeUnit constant; a number outside the enum range throws an index exception.
        int bodyHeightUnitValue = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_bodyheightunit), "0"));
        SizeUnit bodyHeightType = SizeUnit.values()[bodyHeightUnitValue];
        float bodyHeight = dataStore.getPreferences().getFloat(getString(R.string.all_settings_bodyheight), 0.0f);

        String summary = getString(R.string.fragment_settings_notset);
        // A height of 0 or less, including the missing-key default, leaves the not-set text.
        if(bodyHeight > 0)
        {
            if(bodyHeightType == SizeUnit.CENTIMETER)
            {
                summary = bodyHeight + " " + getString(R.string.all_centimeter_abbr);
            }
            else if(bodyHeightType == SizeUnit.FEETINCHES)
            {
                // Height is stored in feet; the fractional part is shown as inches
                float bodyHeightInches = (12 * bodyHeight) % 12;
                // Rounds inches to one decimal: 5.72 ft gives 68.64 % 12 = 8.64, Math.round(86.4)
                // = 86, so 8.6, and the int cast supplies the 5 whole feet.
                bodyHeightInches = Math.round(bodyHeightInches * 10) / 10f;
                summary = (int)bodyHeight + " " + getString(R.string.all_feet_abbr) + " " + bodyHeightInches + " " + getString(R.string.all_inch_abbr);
            }
        }

        bodyHeightPref.setSummary(summary);
    }

    /**
     * A positive custom goal wins over the calculated one; if neither is positive, the summary
     * shows not set.
     */
    private void updateBodyWeightGoalSummary()
    {
        int bodyWeightUnitValue = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_bodyweightunit), "0"));
        WeightUnit bodyWeightUnit = WeightUnit.values()[bodyWeightUnitValue];

        float calculatedWeightGoal = dataStore.getPreferences().getFloat(getString(R.string.all_settings_calculatedbodyweightgoal), 0.0f);
        float customWeightGoal = dataStore.getPreferences().getFloat(getString(R.string.all_settings_custombodyweightgoal), 0.0f);

        float weightGoal = 0;
        String summary = getString(R.string.fragment_settings_notset);

        if(customWeightGoal > 0)
        {
            // The custom goal is used as stored, with no unit conversion here.
            weightGoal = customWeightGoal;
        }
        else if(calculatedWeightGoal > 0)
        {
            // The calculated goal is used directly for kilograms and run through kgToPounds
            // otherwise; stone then splits those pounds into stones plus pounds further down.
            if(bodyWeightUnit == WeightUnit.KILOGRAM)
            {
                weightGoal = calculatedWeightGoal;
            }
            else if(bodyWeightUnit == WeightUnit.POUNDS)
            {
                weightGoal = dataStore.kgToPounds(calculatedWeightGoal);
            }
            else if(bodyWeightUnit == WeightUnit.STONE)
            {
                weightGoal = dataStore.kgToPounds(calculatedWeightGoal);
            }
        }

        if(weightGoal > 0)
        {
            if (bodyWeightUnit == WeightUnit.KILOGRAM)
            {
                summary = weightGoal + " " + getString(R.string.all_kilogram_abbr);
            }
            else if (bodyWeightUnit == WeightUnit.POUNDS)
            {
                summary = weightGoal + " " + getString(R.string.all_pound_abbr);
            }
            else if(bodyWeightUnit == WeightUnit.STONE)
            {
                int stones = dataStore.poundsToStones(weightGoal);
                float pounds = dataStore.getPoundsPartOfStone(weightGoal);
                summary = stones + " " + getString(R.string.all_stone_abbr) + " " + pounds + " " +  getString(R.string.all_pound_abbr);
            }
        }

        customBodyWeightGoalPref.setSummary(summary);
    }

    /**
     * Shows the positive custom value first, else the positive calculated value, else not set.
     */
    private void updateCalorieNeedsSummary()
    {
        int calculatedCalorieNeeds = dataStore.getPreferences().getInt(getString(R.string.all_settings_calculatedcalorieneeds), 0);
        int customCalorieNeeds = dataStore.getPreferences().getInt(getString(R.string.all_settings_customcalorieneeds), 0);

        if(customCalorieNeeds > 0)
        {
            customCalorieNeedsPref.setSummary(String.valueOf(customCalorieNeeds));
        }
        else if(calculatedCalorieNeeds > 0)
        {
            customCalorieNeedsPref.setSummary(String.valueOf(calculatedCalorieNeeds));
        }
        else
        {
            customCalorieNeedsPref.setSummary(getString(R.string.fragment_settings_notset));
        }
    }

    // Shows the name of the activity level matching the stored multiplier
    @Override
    public CharSequence provideSummary(Preference pref)
    {
        // Only the multiplier list uses this provider; any other preference gets an empty summary.
        if(pref == calorieNeedsMultiplierPref)
        {
            // The multiplier is stored as a string, and a missing key parses "-1". Levels are
            // matched by exact float equality, so a value that equals no level's multiplier falls
            // through to not set.
            float value = Float.parseFloat(dataStore.getPreferences().getString(pref.getKey(), "-1"));

            for(PhysicalActivityLevel currentLevel : activityLevels)
            {
                if(currentLevel.getMultiplier() == value)
                {
                    return currentLevel.getTitle();
                }
            }

            return getString(R.string.fragment_settings_notset);
        }

        return "";
    }

    /**
     * Opens the date picker preset to the stored birthday, or to today when none is stored; the
     * result comes back through onDateSelected or onDateCancelled.
     */
    private void showBirthdayPicker()
    {
        long birthdayMillis = getPreferenceManager().getSharedPreferences().getLong(getString(R.string.all_settings_birthdaymillis), 0);
        LocalDate today = new LocalDate();
        LocalDate date = today;

        if(birthdayMillis != 0)
        {
            date = new LocalDate(birthdayMillis);
        }

        Bundle arguments = new Bundle();
        arguments.putString("Title", getString(R.string.profile_selectbirthday));
        arguments.putSerializable("Date", date);
        SpinnerDatePickerDialog picker = new SpinnerDatePickerDialog();
        picker.setArguments(arguments);
        // Uses the child fragment manager, while the other dialogs here use the parent fragment
        // manager.
        picker.show(getChildFragmentManager(), "SpinnerDatePicker");
    }

    /**
     * Only a confirm refreshes the height summary; cancel does nothing.
     */
    private void showBodyHeightDialog()
    {
        BodyHeightDialog dialogFragment = new BodyHeightDialog();
        dialogFragment.setListener(new DialogCallback()
        {
            @Override
            public void onConfirm()
            {
                updateBodyHeightSummary();
            }

            @Override
            public void onCancel()
            {

            }
        });

        dialogFragment.show(getParentFragmentManager(), "BodyHeightSettingDialog");
    }

    /**
     * Only a confirm refreshes the weight goal summary; cancel does nothing.
     */
    private void showCustomBodyWeightGoalDialog()
    {
        BodyWeightGoalDialog dialogFragment = new BodyWeightGoalDialog();
        dialogFragment.setListener(new DialogCallback()
        {
            @Override
            public void onConfirm()
            {
                updateBodyWeightGoalSummary();
            }

            @Override
            public void onCancel()
            {

            }
        });

        dialogFragment.show(getParentFragmentManager(), "SetCustomBodyWeightGoalDialog");
    }

    /**
     * Only a confirm refreshes the calorie needs summary; cancel does nothing.
     */
    private void showCalorieNeedsDialog()
    {
        SetCalorieNeedsGlobalDialogFragment dialogFragment = new SetCalorieNeedsGlobalDialogFragment();
        dialogFragment.setListener(new DialogCallback()
        {
            @Override
            public void onConfirm()
            {
                updateCalorieNeedsSummary();
            }

            @Override
            public void onCancel()
            {

            }
        });
        dialogFragment.show(getParentFragmentManager(), "SetCalorieNeedsGlobalDialog");
    }

    /**
     * The button only closes the dialog, and the rejected birthday is never saved.
     */
    private void showMinimumAgeError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.profile_minimumage));

        builder.setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        builder.show();
    }

    /**
     * Recalculates before refreshing the summary so that it shows the new value.
     */
    private void showCalorieNeedsChangedSnackbar()
    {
        dataStore.recalculateCalorieNeeds();
        updateCalorieNeedsSummary();

        // getView is non-null here because the listener that calls this method is registered only
        // between onViewCreated and onDestroyView.
        Snackbar.make(getView(), getString(R.string.profile_changedcalorieneeds), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.activity_main_settings), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The simulated click goes through onPreferenceClick and opens the calorie
                        // needs dialog.
                        customCalorieNeedsPref.performClick();
                    }
                }).show();
    }

    /**
     * Dispatches by reference identity on the preferences that setupPreferenceListeners wires to
     * this listener, and always returns true, marking the click handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        if(preference == bodyHeightPref)
        {
            showBodyHeightDialog();
        }
        else if(preference == customBodyWeightGoalPref)
        {
            showCustomBodyWeightGoalDialog();
        }
        else if(preference == birthdayPref)
        {
            showBirthdayPicker();
        }
        else if(preference == customCalorieNeedsPref)
        {
            showCalorieNeedsDialog();
        }
        else if(preference == calculatedCalorieNeedsPref)
        {
            Intent intent = new Intent(getContext(), CalorieCalculationHelpActivity.class);
            startActivity(intent);
        }
        else if(preference == calculatedBodyWeightGoalPref)
        {
            // The generic help screen gets the ideal-weight title and description as extras.
            Intent intent = new Intent(getContext(), StandardHelpActivity.class);
            intent.putExtra("Title", getString(R.string.activity_standardhelp_idealweight_title));
            intent.putExtra("Description", getString(R.string.activity_standardhelp_idealweight_description));
            startActivity(intent);
        }
        else if(preference == categoryPref)
        {
            Intent intent = new Intent(getContext(), HistoryCategoriesActivity.class);
            startActivity(intent);
        }

        return true;
    }

    @Override
    public void onDateSelected(LocalDate date)
    {
        LocalDate today = new LocalDate();
        // Counts whole years: a birthday exactly 15 years before today gives 15 and is saved,
        // while one a day later gives 14 and is rejected.
        int age = Years.yearsBetween(date, today).getYears();
        // Users must be older than 14 years
        if(age <= 14)
        {
            showMinimumAgeError();
        }
        else
        {
            // Stored as start-of-day millis in the default time zone. The synchronous commit fires
            // settingsChangeListener for this key, which recalculates calorie needs and shows the
            // snackbar.
            long localMillis = date.toDateTimeAtStartOfDay().getMillis();
            getPreferenceManager().getSharedPreferences().edit().putLong(getString(R.string.all_settings_birthdaymillis), localMillis).commit();
            updateBirthdaySummary();
        }
    }

    /**
     * Runs for each key written to this screen's shared preferences while the view exists.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener settingsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // These keys feed the calorie calculation, so a change to any one of them triggers a
            // recalculation.
            if(key.equals(getString(R.string.all_settings_gender)) ||
                    key.equals(getString(R.string.all_settings_bodyheight)) ||
                    key.equals(getString(R.string.all_settings_calorieneedsmultiplier)) ||
                    key.equals(getString(R.string.all_settings_birthdaymillis)) ||
                    key.equals(getString(R.string.all_settings_weightgoalperweek)))
            {
                showCalorieNeedsChangedSnackbar();
            }
            else if(key.equals(getString(R.string.all_settings_bodyheightunit)))
            {
                // A unit change only logs an analytics event; the height and weight summaries are
                // not refreshed here.
                dataStore.getAnalytics().logEvent("lengthunit_changed_afteronboardung", new Bundle());
            }
            else if(key.equals(getString(R.string.all_settings_bodyweightunit)))
            {
                dataStore.getAnalytics().logEvent("weightunit_changed_afteronboardung", new Bundle());
            }

            // Runs for every changed key, so the weekly goal labels follow the current weight
            // unit.
            updateWeightGoalEntries();
        }
    };

    /**
     * Only the multiplier list gets a summary provider; the other preferences route taps to
     * onPreferenceClick.
     */
    private void setupPreferenceListeners()
    {
        calorieNeedsMultiplierPref.setSummaryProvider(this);
        birthdayPref.setOnPreferenceClickListener(this);
        bodyHeightPref.setOnPreferenceClickListener(this);
        customBodyWeightGoalPref.setOnPreferenceClickListener(this);
        customCalorieNeedsPref.setOnPreferenceClickListener(this);
        calculatedCalorieNeedsPref.setOnPreferenceClickListener(this);
        calculatedBodyWeightGoalPref.setOnPreferenceClickListener(this);
        categoryPref.setOnPreferenceClickListener(this);
    }

    /**
     * Replaces only the visible labels; the stored entry values are left untouched.
     */
    private void updateWeightGoalEntries()
    {
        int bodyWeightUnitValue = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_bodyweightunit), "0"));
        // Uses the same ordinal-as-string encoding as the summary methods.
        WeightUnit bodyWeightUnit = WeightUnit.values()[bodyWeightUnitValue];
        String[] weightGoalLabels = dataStore.getWeightGoalLabels(bodyWeightUnit);

        weightGoalPerWeekPref.setEntries(weightGoalLabels);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Must come before setPreferencesFromResource so that the inflated preferences read and
        // write this named file and not the default one.
        getPreferenceManager().setSharedPreferencesName(getString(R.string.all_apppackagename));

        setPreferencesFromResource(R.xml.fragment_settings, rootKey);

        // Each key must match a key in the preference XML, or the field stays null and later calls
        // on it fail.
        birthdayPref = findPreference(getString(R.string.all_settings_birthdaymillis));
        calorieNeedsMultiplierPref = findPreference(getString(R.string.all_settings_calorieneedsmultiplier));
        bodyHeightPref = findPreference(getString(R.string.all_settings_bodyheight));
        customBodyWeightGoalPref = findPreference(getString(R.string.all_settings_custombodyweightgoal));
        customCalorieNeedsPref = findPreference(getString(R.string.all_settings_customcalorieneeds));
        weightGoalPerWeekPref = findPreference(getString(R.string.all_settings_weightgoalperweek));
        calculatedCalorieNeedsPref = findPreference(getString(R.string.all_settings_calculatedcalorieneeds));
        calculatedBodyWeightGoalPref = findPreference(getString(R.string.all_settings_calculatedbodyweightgoal));
        categoryPref = findPreference(getString(R.string.all_category));

        // Set before the update calls below, all of which read through it.
        dataStore = CalorieManager.getInstance(getContext());
        activityLevels = dataStore.getPhysicalActivityLevels();

        setupPreferenceListeners();
        updateWeightGoalEntries();
        updateBirthdaySummary();
        updateBodyHeightSummary();
        updateBodyWeightGoalSummary();
        updateCalorieNeedsSummary();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so it holds again when the view comes back from the back stack.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(settingsChangeListener);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops the listener once the view is gone, so showCalorieNeedsChangedSnackbar never runs
        // without a view.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(settingsChangeListener);
    }

    /**
     * Cancelling the picker keeps the stored birthday.
     */
    @Override
    public void onDateCancelled() { }

    @Override
    public void onDialogDismissed() { }
}
