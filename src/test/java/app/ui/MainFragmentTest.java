/*
 * Robolectric tests of the today page inside MainActivity. They cover browsing days, quick inputs,
 * custom buttons, calorie targets, the personal note, body weights with photos, weight goals,
 * reminders, and the search and hint controls. Each test first stores data and preferences through
 * CalorieManager and only then calls open, which builds the activity and finds the MainFragment
 * among the container's child fragments. The helpers view, text, click and dialog all read from
 * that fragment, so none of them works before open. Dialogs are found by fragment tag in the
 * page's parent FragmentManager, filled through their views and confirmed with the positive
 * button, and then the page and the stored data are checked together.
 */
package app.ui;

import static org.junit.Assert.*;
import static galnelia.fastcaloriecounter.R.id.*;
import static org.robolectric.Shadows.shadowOf;
import static galnelia.fastcaloriecounter.Ui.HistoryActivityTest.pickTyped;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.ImagePickerActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.calorie.manager.CalorieManager;
import app.dialogs.CaloriesReminderDialog;
import app.dialogs.PremiumDialogFragment;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.ExercisesActivity;
import galnelia.fastcaloriecounter.Ui.FoodsActivity;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private CalorieManager manager;
    private MainActivity main;
    private MainFragment today;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // The today page is a child of the container fragment, not the container itself, so the
        // child manager is searched.
        Fragment container = main.getSupportFragmentManager().findFragmentById(fragmentcontainer_main);
        for (Fragment page : container.getChildFragmentManager().getFragments())
            if (page instanceof MainFragment)
                today = (MainFragment) page;
        // open fails here if no MainFragment was found among the children.
        assertNotNull(today);
    }

    private static String key(int id) {
        // Preference keys are string resources, so they are resolved from the application.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private SharedPreferences.Editor edit() {
        return manager.getPreferences().edit();
    }

    private CalorieEntry todayEntry() {
        return manager.getOrCreateCalorieEntry(new LocalDate());
    }

    private <T extends View> T view(int id) {
        // The caller's expected type fixes T. A wrong type fails with a ClassCastException where
        // the result is used.
        return today.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        TestApp.idle();
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) today.getParentFragmentManager().findFragmentByTag(tag);
        // A missing dialog gives a readable failure that names the tag, instead of a
        // NullPointerException on getDialog.
        assertNotNull(tag + " not shown", fragment);
        return (AlertDialog) fragment.getDialog();
    }

    private static void type(AlertDialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private int cardColor() {
        // The card's colour is how the tests tell an over-target day from a normal one.
        return ((CardView) view(cardview_main_caloriesoverview)).getCardBackgroundColor().getDefaultColor();
    }

    private View snackbarAction() {
        // The snackbar sits in the activity's view tree, not the page's, so it is looked up from
        // main.
        View action = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("no snackbar action", action);
        return action;
    }

    @Test
    public void browsingShowsEachDaysEntry() throws Exception {
        manager = TestApp.withData();
        // Yesterday has target 1500, food 1800 and exercise 100. The day ten days back has target
        // 1234 and nothing else.
        CalorieEntry yesterday = manager.getOrCreateCalorieEntry(new LocalDate().minusDays(1));
        yesterday.setTarget(1500);
        manager.updateCalorieEntry(yesterday);
        manager.addCalorieHistory(yesterday.getId(), null, new LocalDateTime().minusDays(1), 1800, 0f, "Lunch");
        manager.addExerciseHistory(yesterday.getId(), null, new LocalTime(), 30, 100, null, "Run");
        LocalDate picked = new LocalDate().minusDays(10);
        CalorieEntry old = manager.getOrCreateCalorieEntry(picked);
        old.setTarget(1234);
        manager.updateCalorieEntry(old);
        open();
        // Today's colour is the baseline for a day that is not over its target.
        int blue = cardColor();

        click(imagebutton_main_previousday);
        assertEquals("1500", text(textview_main_calorieneeds));
        assertEquals("1800", text(textview_main_consumedcalories));
        assertEquals("100", text(textview_main_exercisecalories));
        // The gauge's first line is 1800 - 1500 - 100 = 200 over target, and the card turns red.
        assertTrue(text(textview_main_caloriesgauge).startsWith("200\n"));
        assertEquals(main.getColor(R.color.colorAccentRed), cardColor());

        click(imagebutton_main_nextday);
        // Back on today nothing is eaten, and the card returns to the baseline colour.
        assertEquals("0", text(textview_main_consumedcalories));
        assertEquals(blue, cardColor());
        click(imagebutton_main_nextday);
        click(textview_main_currentday);

        click(imagebutton_main_calendarselect);
        DatePickerDialog picker = (DatePickerDialog) today.getParentFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is 0-based here, and notifyOnDateListener hands the choice to the page.
        picker.onDayOfMonthSelected(picked.getYear(), picked.getMonthOfYear() - 1, picked.getDayOfMonth());
        picker.notifyOnDateListener();
        TestApp.idle();
        assertEquals(picked, today.getSelectedDate());
        assertEquals("1234", text(textview_main_calorieneeds));
        click(imagebutton_main_calendartoday);
        // The calendar-today button jumps back to today from any selected date.
        assertEquals(new LocalDate(), today.getSelectedDate());
    }

    @Test
    public void quickInputAddsToTheDay() throws Exception {
        manager = TestApp.withData();
        open();
        click(floatingactionbutton_main_quickinput);
        AlertDialog quick = dialog("CaloriesQuickInputDialog");
        type(quick, textinput_caloriesquickinput_calories, "350");
        type(quick, textinput_caloriesquickinput_description, "Cake");
        // pickTyped from HistoryActivityTest types "Din" into the category field and picks the
        // matching suggestion.
        pickTyped(quick, autocompletetextview_caloriesquickinput_category, "Din");
        save(quick);

        assertEquals("350", text(textview_main_consumedcalories));
        List<CalorieHistory> rows = manager.getCalorieHistories(todayEntry().getId());
        assertEquals(1, rows.size());
        assertEquals(350, rows.get(0).getQuantity());
        assertEquals("Cake", rows.get(0).getProductName());
        // The entry lands in the category at index 3 of the day's list, the one chosen through the
        // typed prefix.
        assertEquals("Cake", manager.getHistoryCategoriesWithEntries(todayEntry().getId()).get(3).getHistoryEntries().get(0).getName());
    }

    @Test
    public void quickInputRefusesBlankAndNonNumbersAndClampsAtZero() throws Exception {
        manager = TestApp.withData();
        open();
        click(floatingactionbutton_main_quickinput);
        AlertDialog quick = dialog("CaloriesQuickInputDialog");
        EditText amount = quick.findViewById(textinput_caloriesquickinput_calories);
        // An empty text, a non-number and zero are each refused. The dialog stays open and the
        // field shows an error.
        for (String refused : new String[]{"", "12a", "0"}) {
            amount.setText(refused);
            save(quick);
            assertTrue(quick.isShowing());
            assertNotNull(amount.getError());
        }
        // A valid 200 closes the dialog, so the next step opens a new one.
        amount.setText("200");
        save(quick);
        click(floatingactionbutton_main_quickinput);
        quick = dialog("CaloriesQuickInputDialog");
        type(quick, textinput_caloriesquickinput_calories, "-500");
        save(quick);
        // An entry of -500 against 200 eaten leaves the total at 0, not -300.
        assertEquals("0", text(textview_main_consumedcalories));
        List<CalorieHistory> rows = manager.getCalorieHistories(todayEntry().getId());
        assertEquals(2, rows.size());
        // The two stored quantities sum to 0, so the negative entry was stored as -200, only as
        // much as the day held.
        assertEquals(0, rows.get(0).getQuantity() + rows.get(1).getQuantity());
    }

    @Test
    public void customButtonTapAddsItsKcalAndOnlyButtonsInTheirWindowShow() throws Exception {
        manager = TestApp.withData();
        LocalTime now = new LocalTime();
        // The window is one to two hours ahead. Near midnight plusHours wraps around, which shows
        // as from before now or to before from, and the window then moves to the past two hours.
        // Either way now lies outside it.
        LocalTime from = now.plusHours(1), to = now.plusHours(2);
        if (from.isBefore(now) || to.isBefore(from)) {
            from = now.minusHours(2);
            to = now.minusHours(1);
        }
        manager.createCustomButton(null, "Later", 90, true, false, true, "#26A69A", "#FFFFFF", from, to);
        // "Later" has a time window and "Coffee" has none. Only the button without a window is
        // expected on screen.
        manager.createCustomButton(null, "Coffee", 250, true, false, true, "#26A69A", "#FFFFFF", null, null);
        open();

        RecyclerView grid = view(recyclerview_main_fixedvalues);
        // A RecyclerView creates its view holders only during layout, so it is measured and laid
        // out by hand before a holder is read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(button_fixedvalue).performClick();
        TestApp.idle();

        assertEquals("250", text(textview_main_consumedcalories));
        CalorieHistory row = manager.getCalorieHistories(todayEntry().getId()).get(0);
        assertEquals(250, row.getQuantity());
        assertEquals("Coffee", row.getProductName());
        // The confirmation toast begins with the added amount.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("250"));
    }

    @Test
    public void dayTargetAndGlobalNeedsRetarget() throws Exception {
        manager = TestApp.withData();
        // The global custom needs are 2200 before the page opens, and the entries created below
        // start from that setting.
        edit().putInt(key(R.string.all_settings_customcalorieneeds), 2200).apply();
        CalorieEntry tomorrow = manager.getOrCreateCalorieEntry(new LocalDate().plusDays(1));
        // The entry two days ahead gets a hand-set target of 1700, which the global change later
        // leaves alone.
        CalorieEntry handSet = manager.getOrCreateCalorieEntry(new LocalDate().plusDays(2));
        handSet.setTarget(1700);
        manager.updateCalorieEntry(handSet);
        CalorieEntry past = manager.getOrCreateCalorieEntry(new LocalDate().minusDays(1));
        open();

        click(imagebutton_main_edittodayscalorieneeds);
        AlertDialog day = dialog("ProfileDialog");
        type(day, dialog_calorieneeds_calories, "1800");
        save(day);
        // The day dialog changes only the shown day's target.
        assertEquals("1800", text(textview_main_calorieneeds));

        click(imagebutton_main_nextday);
        click(imagebutton_main_createbodyweightentry);
        AlertDialog weigh = dialog("BodyWeightEntryDialog");
        type(weigh, edittext_bodyweightedit_weight, "80");
        save(weigh);
        // Saving a weight on tomorrow's page shows a snackbar, and its action opens the global
        // needs dialog.
        snackbarAction().performClick();
        TestApp.idle();
        AlertDialog global = dialog("SetCalorieNeedsGlobalDialog");
        type(global, edittext_calorieneedsglobal_calories, "2500");
        save(global);

        // The page, still on tomorrow, shows the new global value.
        assertEquals("2500", text(textview_main_calorieneeds));
        assertEquals(2500, manager.getPreferences().getInt(key(R.string.all_settings_customcalorieneeds), 0));
        // Today's hand-set 1800 and the 1700 two days ahead survive the global change. Tomorrow
        // takes 2500, and yesterday keeps the old 2200.
        assertEquals(1800, todayEntry().getTarget());
        assertEquals(2500, manager.getCalorieEntry(tomorrow.getId()).getTarget());
        assertEquals(1700, manager.getCalorieEntry(handSet.getId()).getTarget());
        assertEquals(2200, manager.getCalorieEntry(past.getId()).getTarget());
    }

    @Test
    public void personalNoteIsSavedShownAndCleared() throws Exception {
        manager = TestApp.withData();
        open();
        click(imagebutton_main_personalnote);
        AlertDialog note = dialog("CalorieEntryPersonalNoteDialog");
        type(note, textinput_calorieentrypersonalnote_personalnote, "Pizza night");
        save(note);
        assertEquals("Pizza night", todayEntry().getRemark());

        click(imagebutton_main_edittodayscalorieneeds);
        AlertDialog day = dialog("ProfileDialog");
        type(day, dialog_calorieneeds_calories, "1800");
        save(day);
        assertEquals(1800, todayEntry().getTarget());
        // Changing the day's target leaves the note on the entry untouched.
        assertEquals("Pizza night", todayEntry().getRemark());

        click(imagebutton_main_personalnote);
        note = dialog("CalorieEntryPersonalNoteDialog");
        EditText field = note.findViewById(textinput_calorieentrypersonalnote_personalnote);
        assertEquals("Pizza night", field.getText().toString());
        field.setText("");
        save(note);
        // Clearing the field removes the note, which is then stored as null rather than as an
        // empty string.
        assertNull(todayEntry().getRemark());
    }

    @Test
    public void weightWithPhotoUpdatesTheCardAndTheGoalDialogSetsAndClears() throws Exception {
        manager = TestApp.withData();
        // The unit is kg and the stored needs are 2000, so any change in needs after the weight is
        // saved shows a recalculation.
        edit().putString(key(R.string.all_settings_bodyweightunit), "1")
                .putInt(key(R.string.all_settings_calculatedcalorieneeds), 2000).putString(key(R.string.all_settings_gender), "1")
                .putFloat(key(R.string.all_settings_bodyheight), 180f).apply();
        open();
        File photo = File.createTempFile("weight", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A three-byte file is set on ImagePicker.nextImage before the picker activity is created
        // below. The stored photo is later checked to be these three bytes.
        ImagePicker.nextImage = photo;

        click(imagebutton_main_createbodyweightentry);
        AlertDialog weigh = dialog("BodyWeightEntryDialog");
        // A comma decimal is accepted and stored as 80.5.
        type(weigh, edittext_bodyweightedit_weight, "80,5");
        type(weigh, edittext_bodyweightedit_remark, "Morning");
        weigh.findViewById(button_bodyweightedit_takephoto).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).create().get();
        // The picker activity is built from the started intent, and its result is fed back to main
        // as if the picker had returned.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.idle();
        // The delete-photo button only appears once a photo is attached.
        assertEquals(View.VISIBLE, weigh.findViewById(button_bodyweightedit_deletephoto).getVisibility());
        save(weigh);

        BodyWeight stored = manager.getAllBodyWeights().get(0);
        assertEquals(80.5f, stored.getWeight(), 0.001f);
        assertEquals("Morning", stored.getRemark());
        assertTrue(stored.hasPhoto());
        assertEquals(3, manager.getBodyWeight(stored.getId()).getPhoto().length);
        assertTrue(text(textview_main_currentbodyweight).startsWith("80.5 "));
        int needs = manager.getPreferences().getInt(key(R.string.all_settings_calculatedcalorieneeds), 0);
        // Saving the weight recalculated the needs away from the seeded 2000, and the page shows
        // the new value.
        assertNotEquals(2000, needs);
        assertEquals(String.valueOf(needs), text(textview_main_calorieneeds));
        // Fails unless a snackbar with an action is showing after the weight is saved.
        snackbarAction();

        click(imagebutton_main_editcustombodyweightgoal);
        AlertDialog goal = dialog("SetCustomBodyWeightGoalDialog");
        type(goal, edittext_custombodyweightgoaldialog_bodyweight, "75");
        save(goal);
        assertTrue(text(textview_main_desiredbodyweight).startsWith("75.0 "));
        // The difference is 80.5 - 75 = 5.5.
        assertTrue(text(textview_main_differencebodyweight).startsWith("5.5 "));

        click(imagebutton_main_editcustombodyweightgoal);
        goal = dialog("SetCustomBodyWeightGoalDialog");
        type(goal, edittext_custombodyweightgoaldialog_bodyweight, "");
        save(goal);
        // An empty goal removes the preference itself, and both goal fields show "-".
        assertFalse(manager.getPreferences().contains(key(R.string.all_settings_custombodyweightgoal)));
        assertEquals("-", text(textview_main_desiredbodyweight));
        assertEquals("-", text(textview_main_differencebodyweight));
    }

    @Test
    public void weightInputRulesForStoneAndBadText() throws Exception {
        manager = TestApp.withData();
        // Unit "3" switches the weight dialog to stone and pound fields.
        edit().putString(key(R.string.all_settings_bodyweightunit), "3").apply();
        open();
        click(imagebutton_main_createbodyweightentry);
        AlertDialog weigh = dialog("BodyWeightEntryDialog");
        // Two rejected rounds: no stone with 4 lbs, then 12 stone with the non-numeric "x". Each
        // keeps the dialog open and stores nothing.
        for (String stone : new String[]{"", "12"}) {
            type(weigh, edittext_bodyweightedit_stone, stone);
            type(weigh, edittext_bodyweightedit_pound, stone.isEmpty() ? "4" : "x");
            save(weigh);
            assertTrue(weigh.isShowing());
        }
        assertTrue(manager.getAllBodyWeights().isEmpty());
        type(weigh, edittext_bodyweightedit_pound, "7");
        save(weigh);
        // 12 st 7 lbs is 12 × 14 + 7 = 175, and the weight is stored as that pound value.
        assertEquals(175f, manager.getAllBodyWeights().get(0).getWeight(), 0.001f);
        assertEquals(main.getString(R.string.all_st_lbs_placeholder, "12", "7.0"), text(textview_main_currentbodyweight));

        click(imagebutton_main_editcustombodyweightgoal);
        AlertDialog goal = dialog("SetCustomBodyWeightGoalDialog");
        // A fractional stone value is refused, the dialog stays open and no goal is stored.
        type(goal, edittext_custombodyweightgoaldialog_stone, "11.5");
        type(goal, edittext_custombodyweightgoaldialog_pound, "4");
        save(goal);
        assertTrue(goal.isShowing());
        assertFalse(manager.getPreferences().contains(key(R.string.all_settings_custombodyweightgoal)));
    }

    @Test
    public void aWeightThatCannotBeStoredKeepsTheDialogOpen() throws Exception {
        // 02:30 on the night the clocks go forward does not exist in Berlin, so storing it fails.
        DateTimeZone zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Berlin"));
        try {
            manager = TestApp.withData();
            open();
            click(imagebutton_main_createbodyweightentry);
            AlertDialog weigh = dialog("BodyWeightEntryDialog");
            type(weigh, edittext_bodyweightedit_weight, "80");
            weigh.findViewById(button_bodyweightedit_date).performClick();
            TestApp.idle();
            DatePickerDialog date = (DatePickerDialog) today.getParentFragmentManager().findFragmentByTag("Datepickerdialog");
            // The listener is called directly. The month argument is 0-based, so 2 means the third
            // month.
            date.getOnDateSetListener().onDateSet(date, 2024, 2, 31);
            weigh.findViewById(button_bodyweightedit_time).performClick();
            TestApp.idle();
            TimePickerDialog time = (TimePickerDialog) today.getParentFragmentManager().findFragmentByTag("Timepickerdialog");
            time.getOnTimeSetListener().onTimeSet(time, 2, 30, 0);
            save(weigh);
            // The failed store keeps the dialog open and nothing is saved.
            assertTrue(weigh.isShowing());
            assertTrue(manager.getAllBodyWeights().isEmpty());
        } finally {
            // The previous default zone is restored even if an assertion fails, so later tests are
            // not affected.
            DateTimeZone.setDefault(zone);
        }
    }

    @Test
    public void remindersOpenForPremiumOrTrialOnly() throws Exception {
        manager = TestApp.withData();
        String first = key(R.string.all_settings_firststartupdate);
        // A first start 30 days back, with no premium flag, makes the reminder button show the
        // premium dialog instead of the reminder.
        long old = new LocalDate().minusDays(30).toDate().getTime();
        edit().putLong(first, old).apply();
        open();
        FragmentManager fm = today.getParentFragmentManager();
        click(imagebutton_main_caloriesreminder);
        assertTrue(fm.findFragmentByTag("PremiumDialog") instanceof PremiumDialogFragment);
        assertNull(fm.findFragmentByTag("CaloriesReminderDialog"));
        // The premium dialog is dismissed so that the next click opens only the reminder.
        dialog("PremiumDialog").dismiss();

        // A first start of now makes the reminder open directly.
        edit().putLong(first, System.currentTimeMillis()).apply();
        click(imagebutton_main_caloriesreminder);
        assertTrue(fm.findFragmentByTag("CaloriesReminderDialog") instanceof CaloriesReminderDialog);

        // With the same old first start but the premium flag set, the weight reminder opens and no
        // premium dialog appears.
        edit().putLong(first, old).putBoolean(key(R.string.all_settings_premium), true).apply();
        click(imagebutton_main_weightdiaryreminder);
        assertNotNull(fm.findFragmentByTag("WeighReminderDialog"));
        assertNull(fm.findFragmentByTag("PremiumDialog"));
    }

    @Test
    public void inputMaskSearchesAndHints() throws Exception {
        manager = TestApp.withData();
        open();
        // The first input mask is the default and shows the fixed-value buttons.
        assertEquals(View.VISIBLE, view(linearlayout_main_fixedvalues).getVisibility());
        click(radiobutton_main_inputmask2);
        assertEquals(View.VISIBLE, view(linearlayout_main_exercises).getVisibility());
        assertEquals(View.GONE, view(linearlayout_main_fixedvalues).getVisibility());
        click(button_main_exercisesquickinput);
        AlertDialog exercise = dialog("ExerciseQuickInputDialog");
        // Saving the empty exercise dialog is refused and the dialog stays open.
        save(exercise);
        assertTrue(exercise.isShowing());
        type(exercise, textinput_exercisequickinput_name, "Swim");
        type(exercise, textinput_exercisequickinput_calories, "120");
        save(exercise);
        assertEquals("120", text(textview_main_exercisecalories));
        click(radiobutton_main_inputmask3);
        assertEquals(View.GONE, view(linearlayout_main_exercises).getVisibility());

        click(imagebutton_main_previousday);
        LocalDate day = new LocalDate().minusDays(1);
        EditText food = view(edittext_main_searchfood);
        // An empty food search shows an error on the field and starts nothing.
        click(button_main_searchfood);
        assertNotNull(food.getError());
        food.setText("apple");
        click(button_main_searchfood);
        Intent foodSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(FoodsActivity.class.getName(), foodSearch.getComponent().getClassName());
        assertEquals("apple", foodSearch.getStringExtra("SearchQuery"));
        // The selected day, yesterday, is passed as the millis of its local midnight, while the
        // exercise search passes the LocalDate itself.
        assertEquals(day.toDate().getTime(), foodSearch.getLongExtra("SelectedDateMillis", 0));
        this.<EditText>view(edittext_main_searchexercises).setText("run");
        click(button_main_searchexercises);
        Intent exerciseSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(ExercisesActivity.class.getName(), exerciseSearch.getComponent().getClassName());
        assertEquals(day, exerciseSearch.getSerializableExtra("Date"));

        click(imagebutton_main_closecaloriehistoryhint);
        click(imagebutton_main_closefeedbackhint);
        // A new activity is built to check that closing the hints, and the third mask, were kept.
        open();
        assertEquals(View.GONE, view(cardview_main_caloriehistoryhint).getVisibility());
        assertEquals(View.GONE, view(cardview_main_feedbackhint).getVisibility());
        // The foods section shows on the new activity.
        assertEquals(View.VISIBLE, view(linearlayout_main_foods).getVisibility());
    }
}
