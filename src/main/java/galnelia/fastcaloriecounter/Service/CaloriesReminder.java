/*
 * Daily calorie reminder. The receiver asks CalorieManager to show the reminder notification each
 * time the alarm fires, and the nested CaloriesReminderAlarm sets or clears a repeating alarm
 * aimed at that receiver. The alarm manager and pending intent are cached in static fields shared
 * by schedule and both cancel methods. schedule and cancel(Context) fill the cache on first use,
 * cancel clears it, and the cache lasts only as long as the process.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calorie.manager.CalorieManager;

import java.util.Calendar;

public class CaloriesReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CalorieManager database = CalorieManager.getInstance(context);
        database.showReminderNotification();
    }

    public static class CaloriesReminderAlarm {

        /**
         * Null until schedule or cancel(Context) fills it, and reset to null by cancel once the
         * alarm has been cleared.
         */
        private static AlarmManager alarmManager;
        private static PendingIntent pendingIntent;

        /**
         * Does nothing while the cache is empty, so in a fresh process an alarm set earlier stays
         * armed unless cancel(Context) is used.
         */
        public static void cancel(){
            if(alarmManager != null && pendingIntent != null){
                alarmManager.cancel(pendingIntent);
                pendingIntent = null;
                alarmManager = null;
            }
        }

        /**
         * Builds the same intent as schedule when this process holds none (e.g. after a restart),
         * so the alarm set earlier is cancelled all the same.
         */
        public static void cancel(Context context){
            if(alarmManager == null) {
                Intent notificationIntent = new Intent(context, CaloriesReminder.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            cancel();
        }

        /**
         * Arms a daily alarm at hour:minute local time. Request code 0 with FLAG_UPDATE_CURRENT
         * gives the same PendingIntent each time, so a new call replaces the earlier alarm and
         * does not add a second one.
         */
        public static void schedule(Context context, int hour, int minute){
            if(alarmManager == null) {
                Intent notificationIntent = new Intent(context, CaloriesReminder.class);
                pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            // When today's time has already passed, the first trigger moves to tomorrow. For
            // example, at 14:30 with hour 9 and minute 0 it becomes 09:00 next day, while at 08:00
            // it stays at today's 09:00.
            if (calendar.getTimeInMillis() < System.currentTimeMillis())
            {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // INTERVAL_DAY then repeats the alarm every 24 hours from that first trigger. On
            // recent Android versions, repeating alarms may be delivered inexactly.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
