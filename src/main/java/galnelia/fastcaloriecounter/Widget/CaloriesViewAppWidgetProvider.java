/*
 * Shows today's calorie balance, consumption, target and exercise on a read-only widget that opens
 * the app when tapped. onUpdate loads the widget manager, the IDs, a fresh RemoteViews and today's
 * entry into fields. updateAppWidgets then fills that one RemoteViews through updateCaloriesViews
 * and pushes it to every widget ID. The field-based state holds only within a single onUpdate
 * call.
 */
package galnelia.fastcaloriecounter.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.InitActivity;

import org.joda.time.LocalDate;

/**
 * Updates the layout with new data. Implementation of App Widget functionality.
 */
public class CaloriesViewAppWidgetProvider extends AppWidgetProvider {
    /**
     * These fields are set at the start of onUpdate and read by the helper methods. Those helpers
     * must only run after onUpdate has assigned them, or they hit nulls.
     */
    private RemoteViews views;
    private CalorieEntry todayEntry;
    private CalorieEntry tomorrowEntry;
    private AppWidgetManager appWidgetManager;
    private int[] appWidgetIds;

    //region Calorie Data
    private void updateCaloriesViews(Context context){
        int consumedCalories = todayEntry.getConsumedTotal();
        int exerciseCalories =  todayEntry.getExerciseTotal();
        // Same balance rule as the editable widget. Example: target 1800, exercise 0, consumed
        // 1500 gives 300 with the "left" text and the normal background.
        int caloriesLeft =  todayEntry.getTarget() + exerciseCalories -consumedCalories;
        caloriesLeft = (caloriesLeft < 0) ? caloriesLeft * -1 : caloriesLeft;

        //Calories Left
        views.setTextViewText(R.id.textview_widgetcaloriesview_caloriesleft, Integer.toString(caloriesLeft));
        views.setTextViewText(R.id.textview_widgetcaloriesview_caloriesdescription, context.getResources().getString(todayEntry.getTarget() + exerciseCalories -consumedCalories < 0 ? R.string.fragment_main_kcalover : R.string.fragment_main_kcalleft));
        views.setInt(R.id.linearlayout_widgetcaloriesview_main, "setBackgroundColor", context.getResources().getColor((todayEntry.getTarget() + exerciseCalories -consumedCalories < 0) ? R.color.colorPrimaryRedTransparent : R.color.colorPrimaryTransparent));

        //Consumed Calories
        views.setTextViewText(R.id.textview_widgetcaloriesview_consumedcalories, Integer.toString(consumedCalories));

        //Calorie Target
        views.setTextViewText(R.id.textview_widgetcaloriesview_calorieneeds, Integer.toString(todayEntry.getTarget()));

        //Exercise Calories
        views.setTextViewText(R.id.textview_widgetcaloriesview_exercisecalories, Integer.toString(exerciseCalories));
    }
    //endregion

    private void updateAppWidgets(Context context) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            //Open the app
            PendingIntent pendingClick = PendingIntent.getActivity(context, 0, new Intent(context, InitActivity.class), PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.linearlayout_widgetcaloriesview_main, pendingClick);

            updateCaloriesViews(context);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("caloriesviewwidget_removed", new Bundle());
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when first widget is created
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("caloriesviewwidget_added", new Bundle());
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //Prepare Views
        views = new RemoteViews(context.getPackageName(), R.layout.widget_caloriesview);

        //Widget Manager
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;

        //Entry Data
        CalorieManager calorieManager = CalorieManager.getInstance(context);
        todayEntry = calorieManager.getOrCreateCalorieEntry(new LocalDate());
        tomorrowEntry = calorieManager.getCalorieEntryForDate(new LocalDate().plusDays(1));

        // Nothing is pushed when no entry is returned, so existing widgets keep their previous
        // content.
        if (todayEntry != null){
            updateAppWidgets(context);
        }
    }
}
