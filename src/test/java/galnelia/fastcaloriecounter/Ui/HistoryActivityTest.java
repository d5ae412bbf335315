/*
 * Robolectric tests for the day history screen, run against a day three days back that setUp fills
 * with two foods and one run. Each test opens the screen with that date and drives its list rows,
 * option dialogs and edit, copy and delete dialogs through small helpers. It then checks both the
 * shown totals and what the calorie manager stores. Rows are looked up by name through the
 * adapter's HistoryEntry items. The date and time pickers are found in the fragment manager by
 * tag, and their listeners are called directly instead of through the picker UI.
 */
package galnelia.fastcaloriecounter.Ui;

import static app.ui.CalorieDiaryFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;
import java.util.List;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.*;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * A past day, so stepping back, stepping forward and jumping to today each land on a different
     * day, and copies made to today go to a separate entry.
     */
    private final LocalDate day = new LocalDate().minusDays(3);
    private CalorieManager manager;
    private CalorieEntry entry;
    private HistoryActivity a;

    @Before
    public void setUp() throws Exception {
        manager = TestApp.withData();
        entry = manager.getOrCreateCalorieEntry(day);
        // Muesli is 250 kcal at 45 g, the base the gram edits scale from; the snack is a
        // calorie-only entry with 0 g.
        manager.addCalorieHistory(entry.getId(), null, day.toLocalDateTime(new LocalTime(8, 0)), 250, 45f, "Muesli");
        manager.addCalorieHistory(entry.getId(), null, day.toLocalDateTime(new LocalTime(12, 0)), 300, 0f, "Snack");
        manager.addExerciseHistory(entry.getId(), null, new LocalTime(18, 0), 30, 200, null, "Run");
        // The stored consumed total is set by hand to 250 + 300 = 550; the 200 kcal run is not
        // part of it.
        entry.setConsumed(550);
        manager.updateCalorieEntry(entry);
        // Opened last so the screen loads the finished day.
        a = open();
    }

    private HistoryActivity open() {
        // The date travels as a Joda LocalDate extra under the key Date; setup() runs the activity
        // through create, start and resume so its views are filled.
        Intent intent = new Intent(manager.getContext(), HistoryActivity.class).putExtra("Date", day);
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private String shown(int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private ListView list() {
        return a.findViewById(R.id.listview_caloriehistory_chronological);
    }

    /** Taps the row, picks an option (0 edit, 1 copy) and returns the dialog it opens. */
    private AlertDialog open(String name, int option, String tag) {
        // Rows are found by name, not position, so lookups still work after edits reorder or
        // rename rows; a name that matches no row fails the test.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (name.equals(((HistoryEntry) list().getAdapter().getItem(i)).getName())) {
                list().performItemClick(null, i, i);
                // Lets the option dialog opened by the tap appear before choose picks from it.
                TestApp.idle();
                choose(option);
                return dialog(a.getSupportFragmentManager(), tag);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void type(AlertDialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }

    /** Types into a dropdown field and taps the one suggestion left in the list it filters. */
    public static void pickTyped(AlertDialog dialog, int id, String typed) throws InterruptedException {
        AutoCompleteTextView field = dialog.findViewById(id);
        field.setText(typed);
        // AutoCompleteTextView filters off the main thread, so the count is polled until exactly
        // one suggestion remains instead of being read right away.
        TestApp.waitUntil(() -> field.getAdapter().getCount() == 1);
        // Position 0 here is within the filtered list, so the dialog must map it back to the
        // matching category, not to the first category overall.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void dayShowsSummaryBothViewsAndNavigates() {
        assertEquals("550", shown(R.id.textview_caloriehistory_consumedcalories));
        assertEquals("1650", shown(R.id.textview_caloriehistory_remainingcalories));
        // Two foods and one exercise give three rows in time order, with the 08:00 Muesli first.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("Muesli", ((HistoryEntry) list().getAdapter().getItem(0)).getName());

        // In the grouped view the 08:00 Muesli is the first child of the first group, and the Run
        // is the first child of the last group.
        a.findViewById(R.id.switch_caloriehistory_showcategories).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_caloriehistory_grouped).getVisibility());
        var groups = ((ExpandableListView) a.findViewById(R.id.listview_caloriehistory_grouped)).getExpandableListAdapter();
        assertEquals(manager.findCategoryForTime(new LocalTime(8, 0)).getLabel(), ((HistoryCategory) groups.getGroup(0)).getLabel());
        assertEquals("Muesli", ((HistoryEntry) groups.getChild(0, 0)).getName());
        assertEquals("Run", ((HistoryEntry) groups.getChild(groups.getGroupCount() - 1, 0)).getName());
        // A newly opened screen starts with the switch on, so the choice outlives the activity.
        assertTrue("switch kept", ((Switch) open().findViewById(R.id.switch_caloriehistory_showcategories)).isChecked());

        // The day before has no entries, so the empty layout shows.
        a.findViewById(R.id.imagebutton_caloriehistory_previousday).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_caloriehistory_empty).getVisibility());
        a.findViewById(R.id.imagebutton_caloriehistory_nextday).performClick();
        assertEquals("550", shown(R.id.textview_caloriehistory_consumedcalories));
        a.findViewById(R.id.textview_caloriehistory_currentday).performClick();
        assertEquals(a.getString(R.string.all_today), shown(R.id.textview_caloriehistory_currentday));
    }

    @Test
    public void editsGramsQuickEntryAndExerciseAndMovesADay() {
        // Saving 90 g doubles Muesli from 250 to 500 kcal, so the day goes from 550 - 250 + 500 =
        // 800.
        AlertDialog gram = open("Muesli", 0, "CalorieHistoryEditGramDialog");
        type(gram, R.id.textinput_caloriehistoryedit_gram, "90");
        positive(gram);
        assertEquals("800", shown(R.id.textview_caloriehistory_consumedcalories));

        // Lunch picked for the 12:00 snack stays lunch when the time moves to 18:00.
        HistoryCategory lunch = manager.findCategoryForTime(new LocalTime(12, 0));
        AlertDialog quick = open("Snack", 0, "CalorieHistoryEditCaloriesDialog");
        type(quick, R.id.textinput_caloriehistoryedit_description, "Cake");
        type(quick, R.id.textinput_caloriehistoryedit_calories, "400");
        ((AutoCompleteTextView) quick.findViewById(R.id.autocompletetextview_caloriehistoryedit_category))
                .getOnItemClickListener().onItemClick(null, null, 1, 1);
        // The picker is looked up by tag after idling, and its listener is called with 18:00:00.
        quick.findViewById(R.id.button_caloriehistoryedit_time).performClick();
        TestApp.idle();
        TimePickerDialog time = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        time.getOnTimeSetListener().onTimeSet(time, 18, 0, 0);
        positive(quick);
        // The snack goes from 300 to 400 kcal, so 800 + 100 = 900, both on screen and in the
        // stored entry.
        assertEquals("900", shown(R.id.textview_caloriehistory_consumedcalories));
        assertEquals(900, manager.getCalorieEntryForDate(day).getConsumed());
        assertEquals(lunch.getId(), manager.getCalorieHistories(entry.getId()).get(1).getHistoryCategoryId());

        AlertDialog exercise = open("Run", 0, "ExerciseQuickInputDialog");
        type(exercise, R.id.textinput_exercisequickinput_calories, "350");
        positive(exercise);
        assertEquals("350", shown(R.id.textview_caloriehistory_exercisecalories));

        // Moved to the day before, the cake leaves this day's total and joins that day's.
        quick = open("Cake", 0, "CalorieHistoryEditCaloriesDialog");
        quick.findViewById(R.id.button_caloriehistoryedit_date).performClick();
        TestApp.idle();
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        LocalDate before = day.minusDays(1);
        // The date picker counts months from 0 and Joda from 1, hence the - 1.
        picker.getOnDateSetListener().onDateSet(picker, before.getYear(), before.getMonthOfYear() - 1, before.getDayOfMonth());
        positive(quick);
        // In numbers, 900 - 400 = 500 remains here, while the day before, which had no entries,
        // now totals 400.
        assertEquals("500", shown(R.id.textview_caloriehistory_consumedcalories));
        assertEquals(500, manager.getCalorieEntryForDate(day).getConsumed());
        assertEquals(400, manager.getCalorieEntryForDate(before).getConsumedTotal());
    }

    @Test
    public void aCategoryPickedFromTheTypedFilterIsTheOneSaved() throws Exception {
        // Index 3 of the stored categories is the one the filter Din is expected to leave.
        HistoryCategory dinner = manager.getHistoryCategories().get(3);
        // Option 1 copies the row; the copy dialog shares the gram dialog's tag and, with no date
        // chosen, saves to today.
        AlertDialog copy = open("Muesli", 1, "CalorieHistoryEditGramDialog");
        pickTyped(copy, R.id.autocompletetextview_copycaloriehistory_category, "Din");
        positive(copy);
        CalorieEntry today = manager.getCalorieEntryForDate(new LocalDate());
        assertEquals(dinner.getId(), manager.getCalorieHistories(today.getId()).get(0).getHistoryCategoryId());

        // The same filtered pick is then checked in the gram edit and the calorie edit dialogs.
        AlertDialog gram = open("Muesli", 0, "CalorieHistoryEditGramDialog");
        pickTyped(gram, R.id.autocompletetextview_caloriehistoryedit_category, "Din");
        positive(gram);
        AlertDialog quick = open("Snack", 0, "CalorieHistoryEditCaloriesDialog");
        pickTyped(quick, R.id.autocompletetextview_caloriehistoryedit_category, "Din");
        positive(quick);
        List<CalorieHistory> rows = manager.getCalorieHistories(entry.getId());
        assertEquals(dinner.getId(), rows.get(0).getHistoryCategoryId());
        assertEquals(dinner.getId(), rows.get(1).getHistoryCategoryId());
    }

    @Test
    public void editRules() {
        // Saving the grams unchanged keeps the calories (250 kcal at 45 g).
        positive(open("Muesli", 0, "CalorieHistoryEditGramDialog"));
        assertEquals("550", shown(R.id.textview_caloriehistory_consumedcalories));

        // Blank, zero or non-integer calories are refused and the dialog stays open.
        AlertDialog quick = open("Snack", 0, "CalorieHistoryEditCaloriesDialog");
        for (String bad : new String[]{"", "0", "-", "12.5"}) {
            type(quick, R.id.textinput_caloriehistoryedit_calories, bad);
            positive(quick);
            assertTrue(bad, quick.isShowing());
        }
        // No save went through, so the dialog is closed by hand.
        quick.dismiss();

        // An entry below 0 offers only copy and delete.
        manager.addCalorieHistory(entry.getId(), null, day.toLocalDateTime(new LocalTime(20, 0)), -100, 0f, "Minus");
        a = open();
        list().performItemClick(null, 3, 3);
        TestApp.idle();
        assertEquals(2, latest().getListView().getAdapter().getCount());
    }

    @Test
    public void backLeavesWhenTheLoadedExitAdFailsToShow() {
        // The flag is static, so finally clears it even if opening throws, keeping it out of later
        // tests.
        InterstitialAd.setFailsToShowForTest(true);
        try {
            a = open();
            TestApp.idle();
        } finally {
            InterstitialAd.setFailsToShowForTest(false);
        }
        // The ad was loaded but fails to show, and back must still finish the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void copiesToAnotherDayAndDeletesSeveral() throws Exception {
        HistoryCategory dinner = manager.getHistoryCategories().get(3);
        // Position 4 of the copy dropdown is expected to give category index 3, so that list holds
        // one item ahead of the categories.
        AlertDialog copy = open("Muesli", 1, "CalorieHistoryEditGramDialog");
        ((AutoCompleteTextView) copy.findViewById(R.id.autocompletetextview_copycaloriehistory_category))
                .getOnItemClickListener().onItemClick(null, null, 4, 4);
        positive(copy);
        CalorieEntry today = manager.getCalorieEntryForDate(new LocalDate());
        // Today had no rows before, so the copy is its only row, keeping the 250 kcal and adding
        // 250 to today's consumed.
        List<CalorieHistory> copied = manager.getCalorieHistories(today.getId());
        assertEquals(1, copied.size());
        assertEquals(250, copied.get(0).getQuantity());
        assertEquals(dinner.getId(), copied.get(0).getHistoryCategoryId());
        assertEquals(250, today.getConsumed());

        // Selection mode starts from the options menu; the next two taps select the Muesli and
        // Snack rows instead of opening dialogs.
        shadowOf(a).clickMenuItem(R.id.action_caloriehistory_selectmultiple);
        list().performItemClick(null, 0, 0);
        list().performItemClick(null, 1, 1);
        // actionMode is private, so reflection reads it to check that the title counts the two
        // selected rows.
        Field field = HistoryActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(a);
        assertEquals("2", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.action_caloriehistory_deletemultiple, 0);
        TestApp.idle();
        // Confirming the delete leaves only the Run, and consumed falls to 550 - 250 - 300 = 0.
        positive(latest());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("Run", ((HistoryEntry) list().getAdapter().getItem(0)).getName());
        assertEquals("0", shown(R.id.textview_caloriehistory_consumedcalories));
        assertEquals(0, manager.getCalorieEntryForDate(day).getConsumed());
    }
}
