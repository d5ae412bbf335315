/*
 * Robolectric tests of the body-weight diary page. Each test stores profile preferences and dated
 * weights through CalorieManager, opens the page from the main drawer, and then works the list and
 * its dialogs the way a user would. open fills the shared fields manager, diary and list, so every
 * helper here must run after it. The row helpers always read or tap position 0, which the
 * assertions treat as the newest weight. The page, dialog and text helpers come from
 * CalorieDiaryFragmentTest.
 */
package app.ui;

import static app.ui.CalorieDiaryFragmentTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BodyWeightDiaryFragmentTest {

    private CalorieManager manager;
    private BodyWeightDiaryFragment diary;
    private ListView list;

    /** A profile as the onboarding leaves it, with the weights given (oldest first). */
    private void open(String unit, float... weights) throws Exception {
        manager = TestApp.withData();
        Context c = manager.getContext();
        // The preferences are written with commit, which is synchronous, before any activity is
        // built, so the page reads them when it is first created.
        manager.getPreferences().edit()
                .putString(c.getString(R.string.all_settings_bodyweightunit), unit)
                .putBoolean(c.getString(R.string.all_settings_update_stoneconverted), true)
                .putString(c.getString(R.string.all_settings_gender), "1")
                .putString(c.getString(R.string.all_settings_bodyheightunit), "1")
                .putFloat(c.getString(R.string.all_settings_bodyheight), 180f)
                .putLong(c.getString(R.string.all_settings_birthdaymillis), new LocalDate().minusYears(30).toDate().getTime())
                .putString(c.getString(R.string.all_settings_calorieneedsmultiplier), "1.2")
                .putString(c.getString(R.string.all_settings_weightgoalperweek), "0").commit();
        for (int i = 0; i < weights.length; i++) {
            // Weight i is dated 10 - i days back. With 80 and 78.5, the entries land 10 and 9 days
            // ago, so later arguments are newer and all of them come before today.
            manager.addBodyWeight(new LocalDateTime().minusDays(10 - i), weights[i]);
        }
        // Needs are recalculated after the weights are stored, so the baseline that todaysNeeds
        // reads already counts the seeded weights.
        manager.recalculateCalorieNeeds();
        diary = page(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.menuitem_maindrawer_bodyweightdiary, BodyWeightDiaryFragment.class);
        list = diary.getView().findViewById(R.id.listview_bodyweightdiary);
    }

    /**
     * Builds a fresh view for row 0 from the adapter instead of reading an on-screen child, so it
     * works without a laid-out list.
     */
    private String top(int id) {
        return text(list.getAdapter().getView(0, null, list), id);
    }

    /**
     * Taps row 0 and lets its options dialog appear. In these tests option 0 opens the weight edit
     * dialog and option 1 asks to delete.
     */
    private void tapTop(int option) {
        list.performItemClick(null, 0, 0);
        TestApp.idle();
        choose(option);
    }

    private void enterWeight(String weight) {
        // The entry dialog is found by its fragment tag in the page's parent manager, filled and
        // confirmed with the positive button.
        var dialog = dialog(diary.getParentFragmentManager(), "BodyWeightEntryDialog");
        ((TextView) dialog.findViewById(R.id.edittext_bodyweightedit_weight)).setText(weight);
        positive(dialog);
    }

    private int todaysNeeds() {
        // Reads the target stored on today's entry and creates the entry if it is missing.
        return manager.getOrCreateCalorieEntry(new LocalDate()).getTarget();
    }

    @Test
    public void listsAddsEditsAndDeletesWeightsAndRecalculatesNeeds() throws Exception {
        open("1", 80f, 78.5f);
        assertEquals("78.5 kg", top(R.id.textview_listitembodyweight_weight));
        // The newest row shows its change from the previous weight: 78.5 - 80 = -1.5.
        assertEquals("-1.5 kg", top(R.id.textview_listitembodyweight_difference));
        int needsBefore = todaysNeeds();

        diary.getView().findViewById(R.id.floatingactionbutton_bodyweightdiary_add).performClick();
        TestApp.idle();
        enterWeight("75");
        // The new weight joins as the newest of three rows, with a difference of 75 - 78.5 = -3.5.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("75.0 kg", top(R.id.textview_listitembodyweight_weight));
        assertEquals("-3.5 kg", top(R.id.textview_listitembodyweight_difference));
        // The stored calculated needs must move with the new weight, and today's entry must take
        // the same value.
        int needs = manager.getPreferences().getInt(diary.getString(R.string.all_settings_calculatedcalorieneeds), 0);
        assertNotEquals(needsBefore, needs);
        assertEquals(needs, todaysNeeds());

        tapTop(0);
        enterWeight("79");
        // Editing the newest entry to 79 gives 79 - 78.5 = +0.5. A positive change carries an
        // explicit plus sign.
        assertEquals("+0.5 kg", top(R.id.textview_listitembodyweight_difference));

        tapTop(1);
        positive(latest());
        assertEquals(2, list.getAdapter().getCount());
        // Deleting the newest weight brings today's target back to the value from before the add.
        assertEquals(needsBefore, todaysNeeds());
    }

    @Test
    public void stoneShowsStonesAndPoundsAndTheLastWeightStays() throws Exception {
        open("3", 170f, 168f);
        // 168 lbs is exactly 12 × 14, so the newest row reads 12 st with 0.0 lbs left over. Its
        // change, 168 - 170, is shown in pounds.
        assertEquals("12 st 0.0 lbs", top(R.id.textview_listitembodyweight_weight));
        assertEquals(diary.getString(R.string.all_lbs_placeholder, "-2.0"), top(R.id.textview_listitembodyweight_difference));
        tapTop(1);
        positive(latest());
        // With one weight left, the delete option is refused at once with a toast. No confirmation
        // is pressed, and the row stays.
        tapTop(1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(diary.getString(R.string.fragment_overview_cannotdelete), ShadowToast.getTextOfLatestToast());
    }
}
