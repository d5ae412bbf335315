/*
 * Picks a birthday in the spinner date picker opened from settings and checks that settings stores
 * it as epoch milliseconds and shows it as a medium-format date.
 */
package app.dialogs;

import static app.ui.CalorieDiaryFragmentTest.positive;
import static org.junit.Assert.*;

import android.widget.DatePicker;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;

import app.calorie.manager.CalorieManager;
import app.ui.SettingsFragment;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SpinnerDatePickerDialogTest {

    @Test
    public void handsThePickedBirthdayBackToSettings() throws Exception {
        // The height unit plays no part here; openSettings just needs one.
        SettingsFragment settings = BodyHeightDialogTest.openSettings("1");
        var birthdayPref = settings.findPreference(settings.getString(R.string.all_settings_birthdaymillis));
        birthdayPref.performClick();
        TestApp.idle();
        // The picker is a child fragment of the settings fragment, found by its tag.
        var picker = (SpinnerDatePickerDialog) settings.getChildFragmentManager().findFragmentByTag("SpinnerDatePicker");
        var dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        ((DatePicker) dialog.findViewById(R.id.datepicker_spinnerdatepicker)).updateDate(1990, 4, 15);
        positive(dialog);
        LocalDate birthday = new LocalDate(1990, 5, 15);
        // The stored value is the start of the picked day in the default time zone, as
        // toDateTimeAtStartOfDay computes it.
        assertEquals(birthday.toDateTimeAtStartOfDay().getMillis(), CalorieManager.getInstance(settings.getContext())
                .getPreferences().getLong(settings.getString(R.string.all_settings_birthdaymillis), 0));
        // The summary uses the default locale's medium date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday.toDate()), birthdayPref.getSummary().toString());
    }
}
