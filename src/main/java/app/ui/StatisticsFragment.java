/*
 * Shows three statistics charts for a calorie diary: a bar chart comparing calorie needs, calories
 * consumed and the remaining difference over a chosen date range; a line chart of daily needs
 * against consumption over 7, 14 or 30 days; and a line chart of grouped body weights over 30 to
 * 365 days. onCreateView binds the views, restores the saved mode and ranges from the store's
 * preferences, wires the listeners and then calls reloadDateRange, which onResume calls again.
 * That method fills the fromDate and toDate fields and redraws all three charts. Range choices are
 * written back to preferences, and the longer ranges depend on BillingManager.isPremium, which
 * otherwise swaps the chart for a premium notice.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import billing.BillingManager;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.AdsHelper;
import app.core.RemoteConfig;

import app.dialogs.PremiumDialogFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.calorie.manager.CalorieManager;

import mehdi.sakout.fancybuttons.FancyButton;

import model.CalorieSummary;
import model.WeightGroup;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Every chart method reads view fields that are assigned in onCreateView, so none of them may run
 * before that method has bound the views.
 */
public class StatisticsFragment extends Fragment {

    //region Members

    private CalorieManager store;
    private View rootView;
    private LineChart caloriesTrendChart;
    private LineChart bodyweightChart;
    private BarChart caloriesBalanceChart;
    private FancyButton dateButton;
    /**
     * Start of the range for the balance bar chart only. The trend and bodyweight update methods
     * declare a local variable with the same name, so their periods never change this field.
     */
    private LocalDate fromDate;
    /**
     * End of the balance range, set either from preferences in reloadDateRange or from the picker.
     * A saved end date is reused as it is on later reloads and is not moved forward to today.
     */
    private LocalDate toDate;
    private RadioButton caloriesModeRadio;
    private RadioButton bodyweightModeRadio;
    private CardView caloriesBalanceCard;
    private CardView caloriesTrendCard;
    private CardView bodyweightTrendCard;
    private RadioButton caloriesBar7DaysRadio;
    private RadioButton caloriesBar14DaysRadio;
    private RadioButton caloriesBar30DaysRadio;
    private RadioButton caloriesTrend7DaysRadio;
    private RadioButton caloriesTrend14DaysRadio;
    private RadioButton caloriesTrend30DaysRadio;
    private RadioButton bodyweight30DaysRadio;
    private RadioButton bodyweight90DaysRadio;
    private RadioButton bodyweight180DaysRadio;
    private RadioButton bodyweight365DaysRadio;
    private Switch displayAverageSwitch;
    private LinearLayout caloriesContainer;
    private LinearLayout bodyweightContainer;
    private TemplateView nativeAdTemplate;
    private CardView nativeAdCard;
    private ImageButton removeAdButton;

    // endregion

    //region Custom classes

    public class StoneValueFormatter implements IValueFormatter {
        /**
         * Formats a plotted bodyweight value, read as pounds, as stones plus the leftover pounds.
         * It uses the store's conversion helpers and the shared placeholder string, and is
         * attached to the line data only when the saved unit is STONE.
         */
        CalorieManager store;

        public StoneValueFormatter(CalorieManager store) {

            this.store = store;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            int stones = store.poundsToStones(value);
            float pounds = store.getPoundsPartOfStone(value);
            return store.getContext().getString(R.string.all_st_lbs_placeholder, Integer.toString(stones), Float.toString(pounds));
        }
    }

    /**
     * Produces the same stones-and-pounds text as StoneValueFormatter, but for axis labels. In the
     * STONE case it is set on both Y axes of the bodyweight chart.
     */
    public class StoneAxisFormatter implements IAxisValueFormatter {
        CalorieManager store;

        public StoneAxisFormatter(CalorieManager store) {

            this.store = store;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            int stones = store.poundsToStones(value);
            float pounds = store.getPoundsPartOfStone(value);
            return store.getContext().getString(R.string.all_st_lbs_placeholder, Integer.toString(stones), Float.toString(pounds));
        }
    }

    //endregion

    //region Private

    private void updateBodyweightChart() {

        // The 365-day range needs premium. Without it, the chart is cleared, shows the premium
        // notice, and no weights are loaded; the 30, 90 and 180-day ranges are open to everyone.
        if (bodyweight365DaysRadio.isChecked() && !BillingManager.isPremium(getContext())) {
            showBodyweightPremiumMessage();
            return;
        }
        // This local start date shadows the balance-range field. The last branch is the fallback,
        // so 365 days is used whenever none of the three shorter radios is checked.
        LocalDate fromDate;
        if (bodyweight30DaysRadio.isChecked()) {
            fromDate = new LocalDate().minusDays(30);
        } else if (bodyweight90DaysRadio.isChecked()) {
            fromDate = new LocalDate().minusDays(90);
        } else if (bodyweight180DaysRadio.isChecked()) {
            fromDate = new LocalDate().minusDays(180);
        } else {
            fromDate = new LocalDate().minusDays(365);
        }
        ArrayList<WeightGroup> bodyweightEntries = store.groupBodyWeights(fromDate, new LocalDate());

        // Reverse the order of the entries for the chart
        Collections.reverse(bodyweightEntries);

        ArrayList<Entry> bodyweightChartEntries = new ArrayList<>();
        ArrayList<String> xVal = new ArrayList<>();
        // Zero means "not set yet" for both extremes, so the first weight seeds both min and max.
        // With an empty list both stay at zero, but that case skips the chart branch below.
        float maxValue = 0f;
        float minValue = 0f;

        int i = 0;
        // The x values are list positions 0, 1, 2 and so on, not dates. xVal collects the short
        // date label for the same position in the same pass, so IndexAxisValueFormatter can map
        // index i back to its day.
        for (WeightGroup entry : bodyweightEntries) {
            bodyweightChartEntries.add(new Entry(i, entry.getWeight()));
            xVal.add(DateFormat.getDateInstance(DateFormat.SHORT).format(entry.getDate().toDate()));

            if (maxValue == 0f || entry.getWeight() > maxValue) {
                maxValue = entry.getWeight();
            }

            if (minValue == 0f || entry.getWeight() < minValue) {
                minValue = entry.getWeight();
            }

            i++;

        }

        // With no weights the chart is cleared, so only the no-data text set at the end is shown.
        if (bodyweightChartEntries.size() > 0) {
            LineDataSet dataSet = new LineDataSet(bodyweightChartEntries, getString(R.string.fragment_statistics_bodyweight));
            dataSet.setColor(Color.parseColor("#26A69A"));
            dataSet.setLineWidth(4f);
            LineData dataSets = new LineData(dataSet);

            // The display-average setting decides whether each point's value is printed. It is
            // drawn at 12 when the setting is on, while size 0 hides the values and keeps the
            // line.
            if (store.getPreferences().getBoolean(getString(R.string.all_settings_displayaverageweight), true)) {
                dataSet.setValueTextSize(12f);
            } else {
                dataSet.setValueTextSize(0f);
            }


            // Removes the goal line from an earlier update before a new one is added below, so
            // repeated reloads never stack several goal lines.
            bodyweightChart.getAxisLeft().removeAllLimitLines();

            bodyweightChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVal));
            String weightUnitString = store.getPreferences().getString(getString(R.string.all_settings_bodyweightunit), "0");
            // The unit preference is stored as a string holding an index into WeightUnit.values(),
            // and the default "0" selects the first constant. A non-numeric string throws
            // NumberFormatException here, and an index outside the enum throws
            // ArrayIndexOutOfBoundsException.
            int weightUnit = Integer.parseInt(weightUnitString);

            //Decrement that value to have the highest and smallest value on the y axis
            if (WeightUnit.values()[weightUnit] == WeightUnit.KILOGRAM) {
                // Kilograms get two decimals and half a unit of headroom on each side. The 0.5 is
                // subtracted only when the minimum is at least 0.5, so the axis cannot go below
                // zero. Example: weights from 79.5 to 81.0 give an axis from 79.0 to 81.5.
                dataSets.setValueFormatter(new DefaultValueFormatter(2));
                if (minValue >= 0.5) {
                    minValue = minValue - 0.5f;
                }
                maxValue = maxValue + 0.5f;
            } else if (WeightUnit.values()[weightUnit] == WeightUnit.POUNDS || WeightUnit.values()[weightUnit] == WeightUnit.STONE) {
                // Pounds and stone share the same padding: 1.1 below, when the minimum allows it,
                // and 1 above. Example: weights from 175 to 180 give an axis from about 173.9 to
                // 181.
                if (minValue >= 1.1) {
                    minValue = (float) (minValue - 1.1);
                }
                maxValue = maxValue + 1f;
                // Only stone swaps in the stones-and-pounds formatters, for the point values and
                // for both Y axes. Pounds keep the two-decimal value formatter.
                if (WeightUnit.values()[weightUnit] == WeightUnit.STONE) {
                    dataSets.setValueFormatter(new StoneValueFormatter(store));
                    bodyweightChart.getAxisLeft().setValueFormatter(new StoneAxisFormatter(store));
                    bodyweightChart.getAxisRight().setValueFormatter(new StoneAxisFormatter(store));
                } else {
                    dataSets.setValueFormatter(new DefaultValueFormatter(2));
                }
            }


            // Fixed axis bounds from the padded extremes let the line fill the chart height,
            // instead of starting from the zero minimum set in onCreateView.
            bodyweightChart.getAxisLeft().setAxisMinimum(minValue);   //Min value
            bodyweightChart.getAxisLeft().setAxisMaximum(maxValue);        //Max value
            bodyweightChart.getAxisRight().setAxisMinimum(minValue);   //Min value
            bodyweightChart.getAxisRight().setAxisMaximum(maxValue);        //Max value


            //Add a LimitLine with the bodyweight goal if set
            float bodyweightGoal = store.getPreferences().getFloat(getString(R.string.all_settings_custombodyweightgoal), 0f);
            // A custom goal above zero takes priority over the calculated one, and if neither is
            // positive no goal line is drawn. Example: a custom goal of 0 and a calculated goal of
            // 72.5 give a line at 72.5.
            float calculatedBodyweightGoal = store.getPreferences().getFloat(getString(R.string.all_settings_calculatedbodyweightgoal), 0f);
            float goal;
            if (bodyweightGoal > 0f) {
                goal = bodyweightGoal;
            } else if (calculatedBodyweightGoal > 0f) {
                goal = calculatedBodyweightGoal;
            } else {
                goal = 0f;
            }

            if (goal > 0f) {
                LimitLine goalLine = new LimitLine(goal);
                goalLine.setLineWidth(3f);
                // The goal line is added only to the left axis, since the right axis is disabled
                // in onCreateView.
                bodyweightChart.getAxisLeft().addLimitLine(goalLine);
            }

            // After the data is set, invalidate forces a redraw with the new line data and axis
            // bounds.
            bodyweightChart.setData(dataSets);

            bodyweightChart.invalidate();
        } else {
            bodyweightChart.clear();
        }
        // This runs on every call, so a premium notice left by showBodyweightPremiumMessage is
        // replaced by the normal no-data text once a permitted range is shown.
        bodyweightChart.setNoDataText(getResources().getString(R.string.fragment_statistics_nodata));

    }

    private void updateCaloriesBalanceChart() {
        ArrayList<BarEntry> barValues1 = new ArrayList<>();

        // One summary covers the whole fromDate to toDate range. Its three totals become three
        // single-bar data sets, so each bar gets its own color and legend label.
        CalorieSummary summary = store.getCalorieSummary(fromDate, toDate);
        float needsValue = summary.getTotalCalorieNeeds();
        // The bars sit at x 0.5, 1.5 and 2.5 with a width of 0.6. Each is centred in a one-unit
        // slot counted from the x minimum of 0 set in onCreateView, which leaves a gap of 0.4
        // between bars.
        barValues1.add(new BarEntry(0.5f, needsValue));

        ArrayList<BarEntry> barValues2 = new ArrayList<>();
        float consumedValue = summary.getTotalCalories();
        barValues2.add(new BarEntry(1.5f, consumedValue));

        ArrayList<BarEntry> barValues3 = new ArrayList<>();
        float remainingValue = summary.getDifference();
        // The remaining bar plots the summary's difference exactly as the store returns it.
        barValues3.add(new BarEntry(2.5f, remainingValue));

        BarDataSet set1 = new BarDataSet(barValues1, getResources().getString(R.string.all_calorieneeds));
        set1.setColor(Color.parseColor("#26A69A"));
        BarDataSet set2 = new BarDataSet(barValues2, getResources().getString(R.string.all_consumed));
        set2.setColor(Color.parseColor("#E53935"));
        BarDataSet set3 = new BarDataSet(barValues3, getResources().getString(R.string.fragment_statistics_remaining));
        set3.setColor(Color.parseColor("#1E88E5"));

        BarData data = new BarData(set1, set2, set3);
        data.setValueTextSize(14f);
        data.setBarWidth(0.6f);
        
        caloriesBalanceChart.setData(data);
        caloriesBalanceChart.invalidate();
    }

    private void updateCaloriesTrendChart() {

        // Only the 7-day trend is free. For 14 or 30 days without premium, the chart shows the
        // premium notice and no entries are loaded.
        if (!caloriesTrend7DaysRadio.isChecked() && !BillingManager.isPremium(getContext())) {
            showCaloriesTrendPremiumMessage();
            return;
        }
        // This local start date shadows the balance-range field. 30 days is the fallback when
        // neither the 7-day nor the 14-day radio is checked.
        LocalDate fromDate;
        if (caloriesTrend7DaysRadio.isChecked()) {
            fromDate = new LocalDate().minusDays(7);
        } else if (caloriesTrend14DaysRadio.isChecked()) {
            fromDate = new LocalDate().minusDays(14);
        } else {
            fromDate = new LocalDate().minusDays(30);
        }
        ArrayList<CalorieEntry> calorieEntries = store.getCalorieEntries(fromDate, new LocalDate());

        // Reverse the order of the entries for the chart
        Collections.reverse(calorieEntries);

        ArrayList<Entry> calorieNeedsChartEntries = new ArrayList<>();
        ArrayList<Entry> consumedChartEntries = new ArrayList<>();

        // We render the date at the x-axis
        ArrayList<String> xVal = new ArrayList<>();

        int i = 0;
        for (CalorieEntry entry : calorieEntries) {

            // The daily need is the target plus that day's exercise total, so exercise raises the
            // allowance line, and consumption is plotted at the same index. Example: a target of
            // 2000 with 300 of exercise gives a need point of 2300.
            calorieNeedsChartEntries.add(new Entry(i, entry.getTarget() + entry.getExerciseTotal()));
            consumedChartEntries.add(new Entry(i, entry.getConsumed()));
            xVal.add(DateFormat.getDateInstance(DateFormat.SHORT).format(entry.getLocalDate().toDate()));

            i++;
        }

        LineDataSet dataSet = new LineDataSet(calorieNeedsChartEntries, getString(R.string.all_calorieneeds));
        dataSet.setColor(Color.parseColor("#26A69A"));
        dataSet.setLineWidth(4f);
        // Point values are printed only in the 7-day view. At 14 or 30 points they are hidden with
        // a text size of 0.
        if (caloriesTrend7DaysRadio.isChecked()) {
            dataSet.setValueTextSize(12f);
        } else {
            dataSet.setValueTextSize(0f);
        }

        LineDataSet dataSet2 = new LineDataSet(consumedChartEntries, getString(R.string.all_consumed));
        dataSet2.setColor(Color.parseColor("#E53935"));
        dataSet2.setLineWidth(4f);
        if (caloriesTrend7DaysRadio.isChecked()) {
            dataSet2.setValueTextSize(12f);
        } else {
            dataSet2.setValueTextSize(0f);
        }

        LineData dataSets = new LineData(dataSet, dataSet2);

        // Uses the same index-to-date mapping as the bodyweight chart: entry i is labelled with
        // xVal at position i. Unlike that chart, an empty entry list still sets empty data sets
        // instead of clearing the chart.
        caloriesTrendChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVal));

        caloriesTrendChart.setData(dataSets);

        caloriesTrendChart.invalidate();
        // Setting the no-data text here restores the normal text after a premium notice, once the
        // 7-day range is chosen.
        caloriesTrendChart.setNoDataText(getResources().getString(R.string.fragment_statistics_nodata));
    }

    /**
     * Clears the chart, redraws it and changes its no-data text, so the empty chart shows the
     * premium message. The next permitted update resets the text.
     */
    private void showBodyweightPremiumMessage(){

        bodyweightChart.clear();
        bodyweightChart.invalidate();
        bodyweightChart.setNoDataText(getResources().getString(R.string.fragment_statistics_premium));

    }

    /**
     * Used by the bar-range listener when a non-premium user picks 14 or 30 days. The balance
     * chart stays empty until the next reloadDateRange redraws it.
     */
    private void showBalancePremiumMessage(){

        caloriesBalanceChart.clear();
        caloriesBalanceChart.invalidate();
        caloriesBalanceChart.setNoDataText(getResources().getString(R.string.fragment_statistics_premium));
    }

    private void showCaloriesTrendPremiumMessage(){

        caloriesTrendChart.clear();
        caloriesTrendChart.invalidate();
        caloriesTrendChart.setNoDataText(getResources().getString(R.string.fragment_statistics_premium));
    }

    private void loadNativeAd(){

        // Ads appear only when both AdsHelper and the remote-config flag allow them. Otherwise the
        // card is hidden and no request is sent.
        if(AdsHelper.shouldShowAds(getContext()) && RemoteConfig.migrateBottomNavigationSetting(getContext())) {
            // The card becomes visible before the load finishes, so its area is shown while the
            // request is still running. The failure listener hides it again.
            nativeAdCard.setVisibility(View.VISIBLE);
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdsHelper.getStatisticsNativeAdId(getContext()));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // The callback can arrive after the fragment has been detached, when
                    // getContext returns null. In that case the ad is destroyed to release it and
                    // the template is left untouched.
                    if (getContext() == null) {
                        nativeAd.destroy();
                        return;
                    }

                    nativeAdTemplate.setStyles(AdsHelper.createAdStyle(getContext()));
                    nativeAdTemplate.setNativeAd(nativeAd);
                    nativeAdCard.setVisibility(View.VISIBLE);
                }
            })
                    .withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Handle the failure by logging and hiding the ad card
                    nativeAdCard.setVisibility(View.GONE);
                    // The load error message is wrapped in an Exception so that Crashlytics
                    // records it as a non-fatal report.
                    FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
        else{
            nativeAdCard.setVisibility(View.GONE);
        }

    }

    // endregion

    //region Helper

    /**
     * Show the date range picker
     */
    private void showDateRangePicker() {



        // The picker opens on the current fromDate to toDate range, so reloadDateRange must have
        // set both fields first. The picker counts months from zero while Joda counts from one,
        // which is why the month gets -1 here and +1 in onDateSet.
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year,
                          int monthOfYear, int dayOfMonth, int yearEnd,
                          int monthOfYearEnd, int dayOfMonthEnd) {


                // Example: a picker month of 0 becomes month 1, January, in LocalDate.
                fromDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                toDate = new LocalDate(yearEnd, monthOfYearEnd + 1, dayOfMonthEnd);

                dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(fromDate.toDate()) + " - " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(toDate.toDate()));
                // Both ends are saved as start-of-day milliseconds, so reloadDateRange and the
                // next onCreateView restore the same days. Only the balance chart is redrawn,
                // because the other two charts use their own periods.
                store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticsfromdate), fromDate.toDateTimeAtStartOfDay().getMillis()).apply();
                store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticstodate), toDate.toDateTimeAtStartOfDay().getMillis()).apply();
                updateCaloriesBalanceChart();
            }
        }, fromDate.getYear(), fromDate.getMonthOfYear() - 1, fromDate.getDayOfMonth(),
                toDate.getYear(), toDate.getMonthOfYear() - 1, toDate.getDayOfMonth());

        // Without premium the earliest selectable day is seven days back. The latest selectable
        // day is always today.
        if(!BillingManager.isPremium(getContext())) {
            dpd.setMinDate(new DateTime().minusDays(7).toGregorianCalendar());
        }
        dpd.setMaxDate(new DateTime().toGregorianCalendar());

        // The library dialog is shown through the activity's platform fragment manager, not
        // through this fragment's own manager.
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Display the premium dialog with a custom text to describe the feature
     * @param title Title of the hint for the user
     * @param information Advantages of the premium version
     */
    private void showPremiumDialog(String title, String information) {

        // The premium dialog reads its title and its description from these two argument keys.
        Bundle informationBundle = new Bundle();
        informationBundle.putString("Title", title);
        informationBundle.putString("Information", information);

        PremiumDialogFragment dialog = new PremiumDialogFragment();
        dialog.setArguments(informationBundle);
        dialog.show(getFragmentManager(), "PremiumDialog");
    }

    // endregion

    //region Public

    /**
     * Reload the data on the charts
     */
    public void reloadDateRange() {

        // Asks the store to get or create today's entry first, so that every chart query below
        // runs after it.
        store.getOrCreateCalorieEntry(new LocalDate());

        // A stored value of 0, which is also the default when nothing was saved, means no saved
        // range. In that case the start falls back to seven days ago and the end to today, each
        // end independently.
        long fromMillis = store.getPreferences().getLong(getString(R.string.all_settings_statisticsfromdate), 0);
        long toMillis = store.getPreferences().getLong(getString(R.string.all_settings_statisticstodate), 0);
        if(fromMillis > 0){
            fromDate = new LocalDate(fromMillis);
        }
        else{
            fromDate = new LocalDate().minusDays(7);
        }
        if(toMillis > 0){
            toDate = new LocalDate(toMillis);
        }
        else{
            toDate = new LocalDate();
        }


        dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(fromDate.toDate()) + " - " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(toDate.toDate()));

        // Redraws all three charts. The trend and bodyweight charts ignore fromDate and toDate and
        // use the periods chosen by their own radios.
        updateCaloriesBalanceChart();
        updateCaloriesTrendChart();
        updateBodyweightChart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Initialize members
        store = CalorieManager.getInstance(getActivity());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);

        dateButton = rootView.findViewById(R.id.dateButton);
        caloriesBalanceChart = rootView.findViewById(R.id.statisticsBarChart);
        caloriesTrendChart = rootView.findViewById(R.id.linechart_statistics_caloriestrend);
        bodyweightChart = rootView.findViewById(R.id.linechart_statistics_bodyweighttrend);
        caloriesTrend7DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriestrend7days);
        caloriesTrend14DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriestrend14days);
        caloriesTrend30DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriestrend30days);
        bodyweight30DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_bodyweight30days);
        bodyweight90DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_bodyweight90days);
        bodyweight180DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_bodyweight180days);
        bodyweight365DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_bodyweight365days);
        caloriesModeRadio = rootView.findViewById(R.id.radiobutton_statistics_calories);
        bodyweightModeRadio = rootView.findViewById(R.id.radiobutton_statistics_bodyweight);
        caloriesBalanceCard = rootView.findViewById(R.id.cardview_statistics_caloriesbalance);
        caloriesTrendCard = rootView.findViewById(R.id.cardview_statistics_caloriestrend);
        bodyweightTrendCard = rootView.findViewById(R.id.cardview_statistics_bodyweighttrend);
        displayAverageSwitch = rootView.findViewById(R.id.switch_statistics_displayaverageweight);
        caloriesBar7DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriesbarchart7days);
        caloriesBar14DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriesbarchart14days);
        caloriesBar30DaysRadio = rootView.findViewById(R.id.radiobutton_statistics_caloriesbarchart30days);
        caloriesContainer = rootView.findViewById(R.id.linearlayout_statictics_caloriescontainer);
        bodyweightContainer = rootView.findViewById(R.id.linearlayout_statictics_bodyweightcontainer);
        nativeAdTemplate = rootView.findViewById(R.id.nativeadtemplate_statistics);
        nativeAdCard = rootView.findViewById(R.id.cardview_statistics_nativead);
        removeAdButton = rootView.findViewById(R.id.imagebutton_statistics_removenativead);


        // Diary mode 1, which is also the default, shows the calories container, and any other
        // value shows the bodyweight container. The mode listener below saves either 1 or 2.
        if (store.getPreferences().getInt(getString(R.string.all_settings_diarymode), 1) == 1){
            caloriesModeRadio.setChecked(true);
            bodyweightModeRadio.setChecked(false);
            caloriesContainer.setVisibility(View.VISIBLE);
            bodyweightContainer.setVisibility(View.GONE);
        }
        else{
            caloriesModeRadio.setChecked(false);
            bodyweightModeRadio.setChecked(true);
            caloriesContainer.setVisibility(View.GONE);
            bodyweightContainer.setVisibility(View.VISIBLE);
        }

        // The bar chart hides its x axis because the legend identifies the three bars. The x
        // minimum of 0 anchors the bar positions 0.5, 1.5 and 2.5.
        caloriesBalanceChart.setDoubleTapToZoomEnabled(false);
        caloriesBalanceChart.setPinchZoom(false);
        caloriesBalanceChart.getDescription().setEnabled(false);
        caloriesBalanceChart.setDrawValueAboveBar(true);
        caloriesBalanceChart.getXAxis().setEnabled(false);
        caloriesBalanceChart.getXAxis().setAxisMinimum(0);
        caloriesBalanceChart.getXAxis().setDrawGridLines(false);
        caloriesBalanceChart.getAxisLeft().setAxisMinimum(0f);
        caloriesBalanceChart.getAxis(null).setAxisMinimum(0f);

        // A granularity of 1 keeps the x labels on whole indices, matching the index-based date
        // labels.
        caloriesTrendChart.setDoubleTapToZoomEnabled(false);
        caloriesTrendChart.setPinchZoom(false);
        caloriesTrendChart.getDescription().setEnabled(false);
        caloriesTrendChart.getXAxis().setEnabled(true);
        caloriesTrendChart.getXAxis().setAxisMinimum(0);
        caloriesTrendChart.getXAxis().setDrawGridLines(false);
        caloriesTrendChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        caloriesTrendChart.getXAxis().setGranularity(1f);
        caloriesTrendChart.getAxisLeft().setAxisMinimum(0f);
        caloriesTrendChart.getAxis(null).setAxisMinimum(0f);


        bodyweightChart.setDoubleTapToZoomEnabled(false);
        bodyweightChart.setPinchZoom(false);
        bodyweightChart.getDescription().setEnabled(false);
        bodyweightChart.getXAxis().setEnabled(true);
        bodyweightChart.getXAxis().setAxisMinimum(0);
        bodyweightChart.getXAxis().setDrawGridLines(false);
        bodyweightChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bodyweightChart.getXAxis().setGranularity(1f);
        bodyweightChart.getAxisLeft().setAxisMinimum(0f);
        bodyweightChart.getAxis(null).setAxisMinimum(0f);
        // The right axis is hidden, although updateBodyweightChart still sets its minimum and
        // maximum.
        bodyweightChart.getAxisRight().setEnabled(false);


        // Set the right time range data
        int caloriesTrendType = store.getPreferences().getInt(getString(R.string.all_settings_caloriestrendmode), 1);
        // A restored trend mode of 2 or 3 is used only with premium; otherwise, including for
        // unknown values, the 7-day radio is checked. These radios are checked before their
        // listener is attached below, so restoring them writes no preferences.
        if(caloriesTrendType == 2 && BillingManager.isPremium(getContext())) {
            caloriesTrend14DaysRadio.setChecked(true);
        }
        else if(caloriesTrendType == 3 && BillingManager.isPremium(getContext())) {
            caloriesTrend30DaysRadio.setChecked(true);
        }else{
            caloriesTrend7DaysRadio.setChecked(true);
        }

        // Set the right time range
        int bodyweightTrendType = store.getPreferences().getInt(getString(R.string.all_settings_bodyweighttrendmode), 1);
        // On restore, modes 2 and 3 (90 and 180 days) are open to everyone, as in the listener,
        // while 4 needs premium and otherwise falls back to 30 days.
        if(bodyweightTrendType == 2){
            bodyweight90DaysRadio.setChecked(true);
        }
        else if(bodyweightTrendType == 3) {
            bodyweight180DaysRadio.setChecked(true);
        }
        else if(bodyweightTrendType == 4 && BillingManager.isPremium(getContext())) {
            bodyweight365DaysRadio.setChecked(true);
        }
        else{
            bodyweight30DaysRadio.setChecked(true);
        }

        // Display average
        Boolean displayAverage = store.getPreferences().getBoolean(getString(R.string.all_settings_displayaverageweight), true);
        // The switch is also set before its listener is attached, so restoring it does not trigger
        // a redraw.
        displayAverageSwitch.setChecked(displayAverage);

        // Set listener
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle params = new Bundle();
                store.getAnalytics().logEvent("statistics_calories_daterangeselection", params);
                showDateRangePicker();
            }
        });

        // One listener serves all three trend radios. It checks which radio is selected instead of
        // using the isChecked argument, so an uncheck event and a check event end in the same
        // state. The 7-day range saves mode 1, while 14 and 30 days save 2 or 3 only with premium;
        // a non-premium pick keeps the old saved mode and shows the notice.
        CompoundButton.OnCheckedChangeListener caloriesTrendListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(caloriesTrend7DaysRadio.isChecked()){
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_caloriestrendmode), 1).apply();
                    updateCaloriesTrendChart();
                }
                else if(!BillingManager.isPremium(getContext())) {
                    showCaloriesTrendPremiumMessage();
                }
                else{
                    if(caloriesTrend14DaysRadio.isChecked()){
                        store.getPreferences().edit().putInt(getString(R.string.all_settings_caloriestrendmode), 2).apply();
                    }
                    else{
                        store.getPreferences().edit().putInt(getString(R.string.all_settings_caloriestrendmode), 3).apply();
                    }
                    updateCaloriesTrendChart();
                }

                Bundle params = new Bundle();
                store.getAnalytics().logEvent("statistics_calories_line_dayrangechanged", params);
            }
        };
        caloriesTrend7DaysRadio.setOnCheckedChangeListener(caloriesTrendListener);
        caloriesTrend14DaysRadio.setOnCheckedChangeListener(caloriesTrendListener);
        caloriesTrend30DaysRadio.setOnCheckedChangeListener(caloriesTrendListener);

        CompoundButton.OnCheckedChangeListener bodyweightTrendListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Bodyweight modes 1 to 3 are saved and drawn for everyone. Only mode 4, the
                // 365-day range, needs premium; without it the notice appears and nothing is
                // saved.
                if(bodyweight30DaysRadio.isChecked()){
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_bodyweighttrendmode), 1).apply();
                    updateBodyweightChart();
                }
                else if(bodyweight90DaysRadio.isChecked()) {
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_bodyweighttrendmode), 2).apply();
                    updateBodyweightChart();
                }
                else if(bodyweight180DaysRadio.isChecked()) {
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_bodyweighttrendmode), 3).apply();
                    updateBodyweightChart();
                }
                else if(!BillingManager.isPremium(getContext())) {
                    showBodyweightPremiumMessage();
                }
                else{
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_bodyweighttrendmode), 4).apply();
                    updateBodyweightChart();
                }

                // The analytics event is logged on every callback, including the branch where
                // premium is missing.
                Bundle params = new Bundle();
                store.getAnalytics().logEvent("statistics_bodyweight_dayrangechanged", params);
            }
        };
        bodyweight30DaysRadio.setOnCheckedChangeListener(bodyweightTrendListener);
        bodyweight90DaysRadio.setOnCheckedChangeListener(bodyweightTrendListener);
        bodyweight180DaysRadio.setOnCheckedChangeListener(bodyweightTrendListener);
        bodyweight365DaysRadio.setOnCheckedChangeListener(bodyweightTrendListener);



        // The bar-range radios rewrite the saved range to end now and start 7, 14 or 30 days back,
        // and reloadDateRange then reads it again. The values are full timestamps rather than
        // start of day, and the LocalDate conversion cuts them down to dates. A non-premium pick
        // of 14 or 30 days leaves the saved range as it was and shows the notice.
        CompoundButton.OnCheckedChangeListener barRangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(caloriesBar7DaysRadio.isChecked()){
                    store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticsfromdate), new DateTime().minusDays(7).getMillis()).apply();
                    store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticstodate), new DateTime().getMillis()).apply();
                    reloadDateRange();
                }
                else if(!BillingManager.isPremium(getContext())) {
                    showBalancePremiumMessage();
                }
                else{
                    if(caloriesBar14DaysRadio.isChecked()){
                        store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticsfromdate), new DateTime().minusDays(14).getMillis()).apply();
                        store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticstodate), new DateTime().getMillis()).apply();
                    }
                    else{
                        store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticsfromdate), new DateTime().minusDays(30).getMillis()).apply();
                        store.getPreferences().edit().putLong(getString(R.string.all_settings_statisticstodate), new DateTime().getMillis()).apply();
                    }
                    reloadDateRange();
                }

                Bundle params = new Bundle();
                store.getAnalytics().logEvent("statistics_calories_bar_dayrangechanged", params);
            }
        };
        caloriesBar7DaysRadio.setOnCheckedChangeListener(barRangeListener);
        caloriesBar14DaysRadio.setOnCheckedChangeListener(barRangeListener);
        caloriesBar30DaysRadio.setOnCheckedChangeListener(barRangeListener);

        // No radio index is saved for the bar chart, so the checked radio is worked out from the
        // number of days between the saved start and today.
        long fromMillis = store.getPreferences().getLong(getString(R.string.all_settings_statisticsfromdate), 0);

        if(fromMillis > 0){
            fromDate = new LocalDate(fromMillis);
        }
        else{
            fromDate = new LocalDate().minusDays(7);
        }

        LocalDate toDate = new LocalDate();
        // Example: a 7-day range saved three days ago now starts ten days back, so the difference
        // is 10. A premium user then gets no bar radio checked, while the saved range stays in
        // use.
        int difference = Days.daysBetween(fromDate, toDate).getDays();

        // Without premium the 7-day radio is always chosen. barRangeListener is already attached,
        // so if checking the radio changes its state, the listener runs: it overwrites any saved
        // range with the last seven days and reloads the charts.
        if(difference == 7 || !BillingManager.isPremium(getContext())) {
            caloriesBar7DaysRadio.setChecked(true);
        }
        else if(difference == 14){
            caloriesBar14DaysRadio.setChecked(true);
        }
        else if(difference == 30){
            caloriesBar30DaysRadio.setChecked(true);
        }

        // Only the calories radio has a listener. It shows one container, hides the other and
        // saves mode 1 or 2; changes to the bodyweight radio itself are not observed, and the view
        // follows only the calories radio's checked state.
        caloriesModeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(caloriesModeRadio.isChecked()){
                    caloriesContainer.setVisibility(View.VISIBLE);
                    bodyweightContainer.setVisibility(View.GONE);
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_diarymode), 1).apply();

                    Bundle params = new Bundle();
                    store.getAnalytics().logEvent("statistics_calories_selected", params);
                }
                else{
                    caloriesContainer.setVisibility(View.GONE);
                    bodyweightContainer.setVisibility(View.VISIBLE);
                    store.getPreferences().edit().putInt(getString(R.string.all_settings_diarymode), 2).apply();

                    Bundle params = new Bundle();
                    store.getAnalytics().logEvent("statistics_bodyweight_selected", params);
                }
            }
        });

        displayAverageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The switch value goes to the same preference that updateBodyweightChart reads
                // for the point-value text size. It is saved before the redraw so the new chart
                // uses it.
                store.getPreferences().edit().putBoolean(getString(R.string.all_settings_displayaverageweight), isChecked).apply();
                updateBodyweightChart();

                Bundle params = new Bundle();
                store.getAnalytics().logEvent("statistics_bodyweight_displayaverage", params);
            }
        });

        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPremiumDialog(getResources().getString(R.string.all_buypremiumversion), getResources().getString(R.string.all_advertisingremovehint));
            }
        });

        // This is the first full load, run after every listener is attached. onResume calls
        // reloadDateRange again, so the charts are built twice when the fragment first appears.
        reloadDateRange();
        loadNativeAd();
        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reloads on every resume, picking up changes made elsewhere to the saved range, today's
        // entry and the weight settings.
        reloadDateRange();
    }

    // endregion
}
