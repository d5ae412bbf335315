/*
 * Shows today's calorie budget on an editable home-screen widget and applies quick-add buttons
 * from a grid. updateWidgets builds one RemoteViews with today's CalorieEntry, the trial/premium
 * visibility, the grid adapter and the click targets, then pushes it to every widget ID. A grid
 * click comes back as a "CustomButtonClick" broadcast to onReceive, which changes the stored entry
 * and asks WidgetRefresher to redraw. onReceive runs super first, so system update broadcasts
 * reach onUpdate and onAppWidgetOptionsChanged and are not refreshed a second time.
 */
package galnelia.fastcaloriecounter.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.calorie.manager.CalorieManager;

import java.util.Random;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.BuyActivity;
import galnelia.fastcaloriecounter.Ui.InitActivity;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import cleanup.WidgetRefresher;

/**
 * Updates the layout with new data. Implementation of App Widget functionality.
 */
public class CaloriesEditAppWidgetProvider extends AppWidgetProvider {
    /**
     * Builds the click template for the grid. The clicked item's fill-in intent merges its extras
     * into this template. A random request code makes each call create its own PendingIntent
     * instead of matching an earlier one with the same code and intent.
     */
    private PendingIntent createCustomButtonPendingIntent(Context context){
        //−2,147,483,648 bis 2,147,483,647
        int requestCode = new Random().nextInt();
        Intent clickIntentTemplate = new Intent(context, this.getClass());
        clickIntentTemplate.setAction("CustomButtonClick");
        // FLAG_MUTABLE is needed because the platform can only merge an item's fill-in extras into
        // a mutable template; an immutable one would arrive without the CustomButton extra.
        return PendingIntent.getBroadcast(context, requestCode, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Binds the grid to FixedValuesRemoteViewsService, which supplies the button cells, and
     * attaches the shared click template that onReceive handles as "CustomButtonClick".
     */
    private void setupFixedValuesAdapter(Context context, RemoteViews views) {
        Intent fixedValuesRemoteViewsService = new Intent(context, FixedValuesRemoteViewsService.class);
        views.setRemoteAdapter(R.id.gridview_widgetcaloriesedit_fixedvalues, fixedValuesRemoteViewsService);
        views.setPendingIntentTemplate(R.id.gridview_widgetcaloriesedit_fixedvalues, createCustomButtonPendingIntent(context));
    }

    private void updateCalorieViews(RemoteViews views, Context context, CalorieEntry todayEntry) {
        int consumedCalories = todayEntry.getConsumedTotal();
        int exerciseCalories =  todayEntry.getExerciseTotal();
        // A negative balance means the budget is exceeded and is shown as a magnitude. Example:
        // target 2000, exercise 300, consumed 2500 gives -200, so the widget shows 200 with the
        // "over" text on a red background.
        int caloriesLeft =  todayEntry.getTarget() + exerciseCalories -consumedCalories;
        caloriesLeft = (caloriesLeft < 0) ? caloriesLeft * -1 : caloriesLeft;

        //Calories Left
        views.setTextViewText(R.id.textview_widgetcaloriesedit_caloriesleft, Integer.toString(caloriesLeft));
        // The sign is recomputed from the raw values because caloriesLeft is no longer signed
        // after the line above.
        views.setTextViewText(R.id.textview_widgetcaloriesedit_caloriesdescription, context.getResources().getString(todayEntry.getTarget() + exerciseCalories -consumedCalories < 0 ? R.string.fragment_main_kcalover : R.string.fragment_main_kcalleft));
        views.setInt(R.id.linearlayout_widgetcaloriesedit_main, "setBackgroundColor", context.getResources().getColor((todayEntry.getTarget() + exerciseCalories -consumedCalories < 0) ? R.color.colorPrimaryRedTransparent : R.color.colorPrimaryTransparent));

        //Consumed Calories
        views.setTextViewText(R.id.textview_widgetcaloriesedit_consumedcalories, Integer.toString(consumedCalories));

        //Calorie Target
        views.setTextViewText(R.id.textview_widgetcaloriesedit_calorieneeds, Integer.toString(todayEntry.getTarget()));

        //Exercise Calories
        views.setTextViewText(R.id.textview_widgetcaloriesedit_exercisecalories, Integer.toString(exerciseCalories));
    }

    /**
     * Three states result. First week without premium shows the trial notice plus the input mask.
     * With premium, the input mask shows with no notice. After the first week without premium, the
     * input mask is hidden and the premium panel with the buy button appears instead.
     */
    private void updatePremiumVisibility(Context context, CalorieManager calorieManager, RemoteViews views){
        boolean premiumActive = calorieManager.getPreferences().getBoolean(context.getResources().getString(R.string.all_settings_premium), false);
        if (calorieManager.isFirstWeek() && !premiumActive){
            views.setViewVisibility(R.id.textview_widgetcaloriesedit_trialinformation, View.VISIBLE);
        }
        else {
            views.setViewVisibility(R.id.textview_widgetcaloriesedit_trialinformation, View.GONE);
        }
        if (!premiumActive && !calorieManager.isFirstWeek()){
            views.setViewVisibility(R.id.linearlayout_widgetcaloriesedit_inputmask, View.GONE);
            views.setViewVisibility(R.id.linearlayout_widgetcaloriesedit_premium, View.VISIBLE);
        }
        else {
            views.setViewVisibility(R.id.linearlayout_widgetcaloriesedit_inputmask, View.VISIBLE);
            views.setViewVisibility(R.id.linearlayout_widgetcaloriesedit_premium, View.GONE);
            views.setViewVisibility(R.id.gridview_widgetcaloriesedit_fixedvalues, View.VISIBLE);
        }
    }

    //region CustomButton
    private void applyCustomButton(CalorieManager calorieManager, CalorieEntry todayEntry, CustomButton customButton){
        int value = customButton.getCalories();
        int updatedConsumed = todayEntry.getConsumedTotal() + value;

        // Consumption is clamped at zero, and the logged amount becomes the change actually
        // applied. Example: consumed 150 and a button of -200 give -50, so consumed is stored as 0
        // and history records -150.
        if (updatedConsumed < 0){
            updatedConsumed = 0;
            value = todayEntry.getConsumedTotal() * -1;
        }

        todayEntry.setConsumed(updatedConsumed);
        calorieManager.updateCalorieEntry(todayEntry);

        // A zero change, from a zero-calorie button or from subtracting when nothing is consumed
        // yet, leaves no history record.
        if (value != 0){
            calorieManager.addCalorieHistory(todayEntry.getId(), customButton.getHistoryCategoryId(), new LocalDateTime(), value, 0.0F, customButton.getLabel());
        }
    }
    //endregion

    private void updateWidgets(Context context, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;

        // One RemoteViews is built and reused for every widget ID, and today's entry is loaded
        // once before the loop, so all widgets show the same data.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_caloriesedit);

        CalorieManager calorieManager = CalorieManager.getInstance(context);
        CalorieEntry todayEntry = calorieManager.getOrCreateCalorieEntry(new LocalDate());

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            //Open the BuyActivity
            PendingIntent pendingBuy = PendingIntent.getActivity(context, 0, new Intent(context, BuyActivity.class), PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_caloriesedit_buybutton, pendingBuy);

            //Open the app
            PendingIntent pendingClick = PendingIntent.getActivity(context, 0, new Intent(context, InitActivity.class), PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.linearlayout_widgetcaloriesedit_main, pendingClick);

            //Reload Widget on click
            Intent updateWidget = new Intent(context, this.getClass());
            updateWidget.setAction("ReloadClick");
            // The fixed request code 110 with FLAG_UPDATE_CURRENT means every widget shares one
            // reload PendingIntent.
            PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 110, updateWidget, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imagebutton_widgetcaloriesedit_reload, pendingUpdate);

            updatePremiumVisibility(context, calorieManager, views);
            setupFixedValuesAdapter(context, views);
            updateCalorieViews(views, context, todayEntry);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        // Tells the grids to request their items again from the factory. Without this, a redraw
        // could keep showing stale button cells.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridview_widgetcaloriesedit_fixedvalues);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int[] widgetIds = new int[1];
        widgetIds[0] = appWidgetId;
        // Resizing or changing options redraws only the widget concerned, through the same path as
        // onUpdate.
        updateWidgets(context, widgetIds, appWidgetManager);
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("calorieseditwidget_removed", new Bundle());
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when first widget is created
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("calorieseditwidget_added", new Bundle());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass routes system widget broadcasts to onUpdate, onEnabled, onDisabled and
        // onAppWidgetOptionsChanged before the custom handling below.
        super.onReceive(context, intent);

        CalorieManager calorieManager = CalorieManager.getInstance(context);
        CalorieEntry todayEntry = calorieManager.getOrCreateCalorieEntry(new LocalDate());

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Today's entry is fetched, or created, on every broadcast, but this branch is the only
        // one that changes it.
        if (intent.getAction().equals("CustomButtonClick")) {
            firebaseAnalytics.logEvent("pressed_staticcaloriebutton_widget", new Bundle());

            //We received a click to the widget view
            CustomButton customButton = (CustomButton)intent.getExtras().getSerializable("CustomButton");

            applyCustomButton(calorieManager, todayEntry, customButton);
            WidgetRefresher.refreshWidgets(context);
        }
        else if (intent.getAction().contains("ReloadClick")) {
            WidgetRefresher.refreshWidgets(context);
            Toast.makeText(context, context.getString(R.string.widget_reloaded), Toast.LENGTH_SHORT).show();
        }
        else if(!intent.getAction().contains("UPDATE")){
            WidgetRefresher.refreshWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetIds, appWidgetManager);
    }
}
