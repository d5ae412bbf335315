/*
 * Broadcasts an update request to each of the app's three widget providers so their widgets redraw
 * from stored data. Providers with no placed widgets are skipped.
 */
package cleanup;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import galnelia.fastcaloriecounter.Widget.CaloriesEditAppWidgetProvider;
import galnelia.fastcaloriecounter.Widget.CaloriesViewAppWidgetProvider;
import galnelia.fastcaloriecounter.Widget.CaloriesViewSmallAppWidgetProvider;

/**
 * Brings every home-screen widget of the app up to date with the stored data.
 */
public class WidgetRefresher {
    /**
     * Every provider listed here gets its own broadcast; a new widget type must be added here to
     * be refreshed.
     */
    private static final Class<?>[] PROVIDERS = {
            CaloriesEditAppWidgetProvider.class,
            CaloriesViewAppWidgetProvider.class,
            CaloriesViewSmallAppWidgetProvider.class
    };

    /**
     * Sends ACTION_APPWIDGET_UPDATE with all placed widget ids to each of the three providers.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getInstance can return null on devices without widget support; then nothing is sent.
        if (appWidgetManager == null) {
            return;
        }

        for (Class<?> provider : PROVIDERS) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
            // Skipped so providers with no placed widgets get no empty update.
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                continue;
            }

            // An explicit intent for this provider class, so only that provider receives it,
            // carrying all of its widget ids.
            Intent intent = new Intent(context, provider);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(intent);
        }
    }
}
