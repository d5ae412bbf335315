/*
 * Schedules and cancels a daily repeating alarm whose broadcast reaches WeighReminder, which asks
 * CalorieManager to show the weigh-in reminder. AlarmScheduler keeps the AlarmManager and
 * PendingIntent in static fields for the life of the process. schedule and cancel(Context) rebuild
 * both from request code 2 and the same intent whenever they are missing.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calorie.manager.CalorieManager;

import java.util.Calendar;

public class WeighReminder extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CalorieManager.getInstance(context).showWeighReminder();
    }

    public static class AlarmScheduler {

        /**
         * Cached per process: schedule and cancel(Context) fill these fields, and cancel() clears
         * them.
         */
        private static AlarmManager alarmManager;
        private static PendingIntent pendingIntent;

        /**
         * Example: called at 20:00 with 7 and 30, today's 07:30 has already passed, so the first
         * alarm is set for 07:30 tomorrow; called with 21 and 15, it fires today at 21:15 and then
         * every day. Because the PendingIntent matches the earlier one, setRepeating replaces a
         * previously set alarm rather than adding a second.
         */
        public static void schedule(Context context, int hourOfDay, int minute) {

            if (alarmManager == null) {

                pendingIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, WeighReminder.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);

            // time already passed today, start tomorrow
            if (calendar.getTimeInMillis() < System.currentTimeMillis())
                calendar.add(Calendar.DAY_OF_YEAR, 1);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        }

        /**
         * Builds the same intent as schedule when this process holds none (e.g. after a restart),
         * so the alarm set earlier is cancelled all the same.
         */
        public static void cancel(Context context) {

            if (alarmManager == null) {
                pendingIntent = PendingIntent.getBroadcast(context, 2, new Intent(context, WeighReminder.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
            cancel();

        }

        /**
         * Acts only when this process holds both objects, and clears them afterwards so the next
         * schedule or cancel(Context) builds fresh ones.
         */
        public static void cancel() {

            if (alarmManager != null && pendingIntent != null) {

                alarmManager.cancel(pendingIntent);

                pendingIntent = null;
                alarmManager = null;

            }

        }

    }
}
