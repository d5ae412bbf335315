/*
 * Refreshes the widgets just after each local midnight. The receiver refreshes them and re-arms
 * the next one-shot alarm, and DayChangeAlarmScheduler computes the next 00:00:01 and sets an
 * exact alarm. The scheduler caches the alarm manager and pending intent in static fields.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import cleanup.WidgetRefresher;

public class DayChangeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetRefresher.refreshWidgets(context);
        // The alarm fires only once, so rescheduling here is what makes it recur every day.
        DayChangeAlarmScheduler.schedule(context);
    }

    public static class DayChangeAlarmScheduler {

        private static AlarmManager alarmManager;
        private static PendingIntent pendingIntent;

        public static void schedule(Context context) {
            if(alarmManager == null) {
                Intent notificationIntent = new Intent(context, DayChangeAlarm.class);
                // Request code 3 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each
                // call, so scheduling again replaces any pending alarm.
                pendingIntent = PendingIntent.getBroadcast(context, 3, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            // One second past midnight, so the trigger falls inside the new day. For example, at
            // 15:00 that time has already passed, and the next line moves it to 00:00:01 tomorrow.
            calendar.set(Calendar.SECOND, 1);

            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // From Android M, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
            // versions use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            else{
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }
}
