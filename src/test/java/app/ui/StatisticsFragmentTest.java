/*
 * Drives the statistics page of the real MainActivity under Robolectric and checks what its charts
 * hold. Each test seeds the store from TestApp.withData, or edits its preferences, before open(),
 * so the fragment reads that state when it first draws. It then clicks radios, switches and the
 * date picker, and reads chart data back through values() and bars(). The calorie tests share one
 * seed of three days, and every expected total below is summed from it.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.navigation.NavigationView;

import java.text.DateFormat;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    /**
     * Set by seedCalories or directly by a test. day() uses it, so it must be assigned before any
     * day() call.
     */
    private CalorieManager store;

    /**
     * Builds a new MainActivity on each call, so a second call checks what survives a fresh
     * screen. The first idle lets startup work settle before the drawer item fires, and the second
     * lets the page's fragment transaction run. The statistics page is then looked up among the
     * child fragments of the main container, and the test fails if it is not there.
     */
    private StatisticsFragment open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        ((NavigationView) main.findViewById(R.id.navigationview_main)).getMenu()
                .performIdentifierAction(R.id.menuitem_maindrawer_statistics, 0);
        TestApp.idle();
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
        for (Fragment page : container.getChildFragmentManager().getFragments())
            if (page instanceof StatisticsFragment)
                return (StatisticsFragment) page;
        throw new AssertionError("statistics page not shown");
    }

    /**
     * The generic return lets callers assign straight to BarChart, RadioButton and so on; a wrong
     * type fails with ClassCastException at the assignment.
     */
    private static <T extends View> T view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * Stores one day's entry dated daysAgo before today, with the given target and consumed
     * calories. Exercise is recorded only when positive, and the balance numbers below show its
     * calories being added to that day's needs.
     */
    private void day(int daysAgo, int target, int consumed, int exercise) {
        CalorieEntry entry = store.createCalorieEntry(target, new LocalDate().minusDays(daysAgo));
        entry.setConsumed(consumed);
        store.updateCalorieEntry(entry);
        if (exercise > 0)
            store.addExerciseHistory(entry.getId(), "1", new LocalTime(10, 0), 30, exercise, "", "Run");
    }

    /**
     * Today has target 2000, consumed 1500 and exercise 300. Three days ago has 1800 and 2100. Ten
     * days ago has 2200 and 1000, so it falls inside 14 days but outside seven.
     */
    private void seedCalories() throws Exception {
        store = TestApp.withData();
        day(0, 2000, 1500, 300);
        day(3, 1800, 2100, 0);
        day(10, 2200, 1000, 0);
    }

    /**
     * Reads the Y value of each entry in data-set order, so the array order matches the chart
     * order.
     */
    private static float[] values(DataSet<?> set) {
        float[] result = new float[set.getEntryCount()];
        for (int i = 0; i < result.length; i++)
            result[i] = ((Entry) set.getValues().get(i)).getY();
        return result;
    }

    /** Needs, consumed and remaining: one bar each. */
    private static float[] bars(BarChart chart) {
        // Takes only the first entry of each of the first three data sets, so each must hold at
        // least one entry.
        float[] result = new float[3];
        for (int i = 0; i < 3; i++)
            result[i] = values(chart.getData().getDataSets().get(i))[0];
        return result;
    }

    /**
     * The picker lives in the platform fragment manager, not the support one, so that manager's
     * pending transactions are run before the lookup. Returns null if no fragment has that tag.
     */
    private static DatePickerDialog rangePicker(StatisticsFragment stats) {
        view(stats, R.id.dateButton).performClick();
        stats.requireActivity().getFragmentManager().executePendingTransactions();
        return (DatePickerDialog) stats.requireActivity().getFragmentManager().findFragmentByTag("Datepickerdialog");
    }

    @Test
    public void balanceChartShowsNeedsConsumedAndRemainingOfTheRange() throws Exception {
        seedCalories();
        // Committed before open() so the fragment sees premium from its first draw.
        store.getPreferences().edit().putBoolean(store.getContext().getString(R.string.all_settings_premium), true).commit();
        StatisticsFragment stats = open();
        BarChart balance = view(stats, R.id.statisticsBarChart);
        // Seven-day range: needs are 2000 + 300 + 1800 = 4100, consumed is 1500 + 2100 = 3600, and
        // remaining is 4100 - 3600 = 500.
        assertArrayEquals(new float[]{4100f, 3600f, 500f}, bars(balance), 0f);

        ((RadioButton) view(stats, R.id.radiobutton_statistics_caloriesbarchart14days)).performClick();
        // Adding the day ten back: needs are 4100 + 2200 = 6300, consumed is 3600 + 1000 = 4600,
        // and remaining is 6300 - 4600 = 1700.
        assertArrayEquals(new float[]{6300f, 4600f, 1700f}, bars(balance), 0f);

        // The picker hands back the range it shows; OK stores it and redraws the balance.
        DatePickerDialog picker = rangePicker(stats);
        assertNull("premium users pick any start", picker.getMinDate());
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Confirming without a change stores the 14-day start the picker shows, as start-of-day
        // millis; the 0 default makes a missing key fail.
        assertEquals(new LocalDate().minusDays(14).toDateTimeAtStartOfDay().getMillis(),
                store.getPreferences().getLong(stats.getString(R.string.all_settings_statisticsfromdate), 0));
        assertArrayEquals(new float[]{6300f, 4600f, 1700f}, bars(balance), 0f);
    }

    @Test
    public void calorieTrendShowsNeedsAndConsumedPerDayOldestFirst() throws Exception {
        seedCalories();
        StatisticsFragment stats = open();
        LineChart trend = view(stats, R.id.linechart_statistics_caloriestrend);
        assertEquals(2, trend.getData().getDataSetCount());
        // Only the days three back and today fall in the default trend range; today's need is 2000
        // + 300 exercise = 2300.
        assertArrayEquals(new float[]{1800f, 2300f}, values(trend.getData().getDataSets().get(0)), 0f);
        assertArrayEquals(new float[]{2100f, 1500f}, values(trend.getData().getDataSets().get(1)), 0f);
        // X value 0 is the first and oldest point, labelled with the short date three days back.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new LocalDate().minusDays(3).toDate()),
                trend.getXAxis().getValueFormatter().getFormattedValue(0f, trend.getXAxis()));
    }

    @Test
    public void longerRangesStayLockedForFreeUsers() throws Exception {
        seedCalories();
        StatisticsFragment stats = open();
        String premiumText = stats.getString(R.string.fragment_statistics_premium);

        // The date picker holds a free user to the last seven days.
        DatePickerDialog picker = rangePicker(stats);
        // Compared as LocalDate so the time of day held in the picker's Calendar does not matter.
        assertEquals(new LocalDate().minusDays(7), LocalDate.fromCalendarFields(picker.getMinDate()));
        picker.dismiss();

        BarChart balance = view(stats, R.id.statisticsBarChart);
        ((RadioButton) view(stats, R.id.radiobutton_statistics_caloriesbarchart30days)).performClick();
        // A locked range clears the chart data and shows the premium text in its place.
        assertNull(balance.getData());
        assertEquals(premiumText, balance.getNoDataText());

        LineChart trend = view(stats, R.id.linechart_statistics_caloriestrend);
        ((RadioButton) view(stats, R.id.radiobutton_statistics_caloriestrend30days)).performClick();
        assertNull(trend.getData());
        assertEquals(premiumText, trend.getNoDataText());

        LineChart weight = view(stats, R.id.linechart_statistics_bodyweighttrend);
        ((RadioButton) view(stats, R.id.radiobutton_statistics_bodyweight365days)).performClick();
        assertEquals(premiumText, weight.getNoDataText());

        // Coming back to the page redraws from the checked radios: the locked ranges stay locked.
        stats.reloadDateRange();
        // The balance is redrawn with the seven-day totals (consumed 3600) rather than left empty,
        // while the trend and weight charts keep the premium text.
        assertEquals(3600f, bars(balance)[1], 0f);
        assertNull(trend.getData());
        assertEquals(premiumText, trend.getNoDataText());
        assertEquals(premiumText, weight.getNoDataText());
    }

    @Test
    public void bodyweightTrendHasOnePointPerDayGoalLineAndStoneLabels() throws Exception {
        store = TestApp.withData(); // a stone user after onboarding: weights are kept in pounds
        // The weight unit value "3" goes with the stone labels asserted below; the goal of 140 is
        // in pounds.
        store.getPreferences().edit().putString(store.getContext().getString(R.string.all_settings_bodyweightunit), "3")
                .putFloat(store.getContext().getString(R.string.all_settings_calculatedbodyweightgoal), 140f)
                .putBoolean(store.getContext().getString(R.string.all_settings_update_stoneconverted), true).commit();
        LocalDateTime noon = new LocalDateTime().withTime(12, 0, 0, 0);
        // Readings 40 days back fall outside the default range, the two on day 20 share one day,
        // and the one on day 2 is the latest.
        store.addBodyWeight(noon.minusDays(40), 170f);
        store.addBodyWeight(noon.minusDays(20).withHourOfDay(8), 154f);
        store.addBodyWeight(noon.minusDays(20).withHourOfDay(20), 156f);
        store.addBodyWeight(noon.minusDays(2), 150f);
        StatisticsFragment stats = open();

        LineChart weight = view(stats, R.id.linechart_statistics_bodyweighttrend);
        DataSet<?> points = weight.getData().getDataSets().get(0);
        // The two readings of day 20 are averaged, (154 + 156) / 2 = 155, which gives one point
        // per day.
        assertArrayEquals(new float[]{155f, 150f}, values(points), 0f);
        assertEquals(140f, weight.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertEquals(148.9f, weight.getAxisLeft().getAxisMinimum(), 0.001f);
        assertEquals(156f, weight.getAxisLeft().getAxisMaximum(), 0.001f);
        // 155 lb is 11 × 14 + 1, shown as 11 st 1.0 lbs; likewise 150 is 10 × 14 + 10.
        assertEquals("11 st 1.0 lbs", weight.getAxisLeft().getValueFormatter().getFormattedValue(155f, weight.getAxisLeft()));
        assertEquals("10 st 10.0 lbs", weight.getData().getValueFormatter().getFormattedValue(150f, null, 0, null));
        assertEquals(12f, points.getValueTextSize(), 0f);

        ((Switch) view(stats, R.id.switch_statistics_displayaverageweight)).performClick();
        // Turning on the average switch hides the value labels of the first data set.
        assertEquals(0f, weight.getData().getDataSets().get(0).getValueTextSize(), 0f);

        ((RadioButton) view(stats, R.id.radiobutton_statistics_bodyweight90days)).performClick();
        // Ninety days also takes in the reading 40 days back, giving 170, 155 and 150.
        assertEquals(3, weight.getData().getDataSets().get(0).getEntryCount());
    }

    @Test
    public void modeSwitchShowsTheMatchingChartsAndRangesAreKept() throws Exception {
        store = TestApp.withData();
        StatisticsFragment stats = open();
        assertEquals(View.VISIBLE, view(stats, R.id.linearlayout_statictics_caloriescontainer).getVisibility());
        assertEquals(View.GONE, view(stats, R.id.linearlayout_statictics_bodyweightcontainer).getVisibility());

        ((RadioButton) view(stats, R.id.radiobutton_statistics_bodyweight)).performClick();
        assertEquals(View.GONE, view(stats, R.id.linearlayout_statictics_caloriescontainer).getVisibility());
        assertEquals(View.VISIBLE, view(stats, R.id.linearlayout_statictics_bodyweightcontainer).getVisibility());
        ((RadioButton) view(stats, R.id.radiobutton_statistics_bodyweight180days)).performClick();

        // A new activity still shows the body weight mode and its 180-day range checked.
        StatisticsFragment again = open();
        assertTrue(((RadioButton) view(again, R.id.radiobutton_statistics_bodyweight)).isChecked());
        assertEquals(View.VISIBLE, view(again, R.id.linearlayout_statictics_bodyweightcontainer).getVisibility());
        assertTrue(((RadioButton) view(again, R.id.radiobutton_statistics_bodyweight180days)).isChecked());
    }
}
