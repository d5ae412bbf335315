/*
 * Daily prompt at 20:00. The receiver asks CalorieManager to show the not-used notification, and
 * NotUsedReminderAlarm sets a daily repeating alarm at that hour. The alarm manager and pending
 * intent are cached in static fields.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calorie.manager.CalorieManager;

import java.util.Calendar;

public class NotUsedReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CalorieManager database = CalorieManager.getInstance(context);
        database.showNotUsedNotification();
    }

    public static class NotUsedReminderAlarm {

        private static AlarmManager alarmManager;
        private static PendingIntent pendingIntent;

        public static void schedule(Context context){
            if(alarmManager == null) {
                Intent notificationIntent = new Intent(context, NotUsedReminder.class);
                // Request code 1 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each
                // call, so scheduling again replaces the alarm rather than adding a second one.
                pendingIntent = PendingIntent.getBroadcast(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 20);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // After 20:00 the first trigger moves to tomorrow. For example, at 21:15 it becomes
            // 20:00 next day, while at 19:00 it stays at today's 20:00.
            if (calendar.getTimeInMillis() < System.currentTimeMillis())
            {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

}
