/*
 * Robolectric tests for the home screen widgets, run over today's entry with a 2000 kcal target
 * and 500 consumed from one lunch, plus a 200 kcal walk. Widgets are created through the shadow
 * AppWidgetManager, and their views are read back. Edit widget actions go to its provider through
 * send, which also replays the refresh the provider broadcasts to itself. The remaining value
 * shown is target minus consumed plus exercise: 2000 - 500 + 200 = 1700.
 */
package galnelia.fastcaloriecounter.Widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.InitActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private CalorieManager manager;
    private Context context;
    private AppWidgetManager widgets;
    private CalorieEntry today;

    @Before
    public void setUp() throws Exception {
        manager = TestApp.withData();
        context = RuntimeEnvironment.getApplication();
        widgets = AppWidgetManager.getInstance(context);
        today = manager.getOrCreateCalorieEntry(new LocalDate());
        // Target and consumed are stored on the entry by hand; the lunch and walk rows below match
        // them.
        today.setTarget(2000);
        today.setConsumed(500);
        manager.updateCalorieEntry(today);
        manager.addCalorieHistory(today.getId(), manager.getHistoryCategories().get(0).getId(), new org.joda.time.LocalDateTime(), 500, 0f, "Lunch");
        manager.addExerciseHistory(today.getId(), null, new org.joda.time.LocalTime(), 30, 200, "", "Walk");
    }

    /** Sends intent to the widget's provider and hands it the refresh it broadcasts to itself. */
    private View send(int id, Intent intent) {
        // Robolectric returns the provider instance bound to this widget id.
        AppWidgetProvider provider = shadowOf(widgets).getAppWidgetProviderFor(id);
        // Cleared first so that only broadcasts caused by this intent are replayed.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        provider.onReceive(context, intent);
        // Broadcasts are recorded here, not delivered, so each one aimed at the provider's own
        // class is passed back to onReceive and the rest are skipped.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (provider.getClass().getName().equals(sent.getComponent().getClassName()))
                provider.onReceive(context, sent);
        return shadowOf(widgets).getViewFor(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editWidgetShowsTodayAndItsButtonAddsCalories() {
        CustomButton apple = manager.createCustomButton(manager.getHistoryCategories().get(0).getId(), "Apple", 80, true, false, true, "#FF0000", "#FFFFFF", null, null);
        // Differs from Apple only in the last boolean, which the grid count below ties to showing
        // on the widget.
        manager.createCustomButton(null, "Hidden", 300, true, false, false, "#FF0000", "#FFFFFF", null, null);
        int id = shadowOf(widgets).createWidget(CaloriesEditAppWidgetProvider.class, R.layout.widget_caloriesedit);
        View view = shadowOf(widgets).getViewFor(id);
        assertEquals("1700", text(view, R.id.textview_widgetcaloriesedit_caloriesleft));
        assertEquals(context.getString(R.string.fragment_main_kcalleft), text(view, R.id.textview_widgetcaloriesedit_caloriesdescription));
        assertEquals("500", text(view, R.id.textview_widgetcaloriesedit_consumedcalories));
        assertEquals("2000", text(view, R.id.textview_widgetcaloriesedit_calorieneeds));
        assertEquals("200", text(view, R.id.textview_widgetcaloriesedit_exercisecalories));

        // The grid holds the buttons marked "show on widget".
        RemoteViewsService.RemoteViewsFactory grid = Robolectric.setupService(FixedValuesRemoteViewsService.class)
                .onGetViewFactory(new Intent(context, FixedValuesRemoteViewsService.class));
        grid.onCreate();
        grid.onDataSetChanged();
        // Only Apple is in the grid; Hidden is left out.
        assertEquals(1, grid.getCount());
        // The factory's RemoteViews are applied into a throwaway FrameLayout so the button label
        // can be read.
        View button = grid.getViewAt(0).apply(context, new FrameLayout(context));
        assertEquals("Apple (80)", text(button, R.id.button_widgetfixedvalue));

        Intent click = new Intent(context, CaloriesEditAppWidgetProvider.class).setAction("CustomButtonClick")
                .putExtra("CustomButton", apple);
        view = send(id, click);
        CalorieEntry after = manager.getCalorieEntryForDate(new LocalDate());
        // 500 + 80 = 580 consumed, with a new 80 kcal history row in Apple's category.
        assertEquals(580, after.getConsumed());
        ArrayList<CalorieHistory> rows = manager.getCalorieHistories(after.getId());
        assertEquals(2, rows.size());
        // Row order is not assumed, so the new row is found by its 80 kcal quantity.
        CalorieHistory added = rows.get(0).getQuantity() == 80 ? rows.get(0) : rows.get(1);
        assertEquals(80, added.getQuantity());
        assertEquals(apple.getHistoryCategoryId(), added.getHistoryCategoryId());
        // 2000 - 580 + 200 = 1620 left.
        assertEquals("1620", text(view, R.id.textview_widgetcaloriesedit_caloriesleft));

        // Reload refreshes from the stored day.
        manager.addCalorieHistory(after.getId(), apple.getHistoryCategoryId(), new org.joda.time.LocalDateTime(), 2000, 0f, "Cake");
        view = send(id, new Intent(context, CaloriesEditAppWidgetProvider.class).setAction("ReloadClick"));
        assertEquals(context.getString(R.string.widget_reloaded), ShadowToast.getTextOfLatestToast());
        // Consumed is now 2580, so 2000 - 2580 + 200 = -380; the widget shows 380 and switches the
        // description to the over text.
        assertEquals("380", text(view, R.id.textview_widgetcaloriesedit_caloriesleft));
        assertEquals(context.getString(R.string.fragment_main_kcalover), text(view, R.id.textview_widgetcaloriesedit_caloriesdescription));
    }

    @Test
    public void editWidgetInputNeedsPremiumAfterTheTrial() {
        // A first start 30 days back puts today past the trial.
        manager.getPreferences().edit().putLong(context.getString(R.string.all_settings_firststartupdate), new LocalDate().minusDays(30).toDate().getTime()).commit();
        int id = shadowOf(widgets).createWidget(CaloriesEditAppWidgetProvider.class, R.layout.widget_caloriesedit);
        View view = shadowOf(widgets).getViewFor(id);
        assertEquals(View.GONE, view.findViewById(R.id.linearlayout_widgetcaloriesedit_inputmask).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.linearlayout_widgetcaloriesedit_premium).getVisibility());
    }

    @Test
    public void viewWidgetsShowTodayAndATapOpensTheApp() {
        // Big and small view widgets are created side by side, and both show the same 1700 left.
        int big = shadowOf(widgets).createWidget(CaloriesViewAppWidgetProvider.class, R.layout.widget_caloriesview);
        int small = shadowOf(widgets).createWidget(CaloriesViewSmallAppWidgetProvider.class, R.layout.widget_caloriesviewsmall);
        View view = shadowOf(widgets).getViewFor(big);
        assertEquals("1700", text(view, R.id.textview_widgetcaloriesview_caloriesleft));
        assertEquals("500", text(view, R.id.textview_widgetcaloriesview_consumedcalories));
        assertEquals("2000", text(view, R.id.textview_widgetcaloriesview_calorieneeds));
        assertEquals("200", text(view, R.id.textview_widgetcaloriesview_exercisecalories));
        View smallView = shadowOf(widgets).getViewFor(small);
        assertEquals("1700", text(smallView, R.id.textview_widgetcaloriesviewsmall_caloriesleft));
        assertEquals(context.getString(R.string.fragment_main_kcalleft), text(smallView, R.id.textview_widgetcaloriesviewsmall_caloriesdescription));

        view.findViewById(R.id.linearlayout_widgetcaloriesview_main).performClick();
        // getNextStartedActivity takes the intent off the queue, so each tap is checked on its
        // own.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), opened.getComponent().getClassName());
        smallView.findViewById(R.id.linearlayout_widgetcaloriesviewsmall_main).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), opened.getComponent().getClassName());
    }
}
