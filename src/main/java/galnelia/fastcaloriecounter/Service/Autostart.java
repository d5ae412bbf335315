/*
 * Broadcast receiver that re-arms the app's timed work from stored settings. It reads the calorie
 * and weigh reminder flags and times from the app's private preferences, then schedules or cancels
 * each of the two reminders to match. After that it always schedules the unused-app reminder and
 * the day-change alarm, and it requests the periodic logging job.
 */
package galnelia.fastcaloriecounter.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import galnelia.fastcaloriecounter.R;

public class Autostart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Preference keys come from string resources. A missing key defaults to off and 00:00, so
        // an unset reminder is cancelled rather than armed for midnight.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
        boolean reminderActivated = sharedPreferences.getBoolean(context.getString(R.string.all_settings_reminderactivated), false);
        int reminderHour = sharedPreferences.getInt(context.getString(R.string.all_settings_reminderhour), 0);
        int reminderMinute = sharedPreferences.getInt(context.getString(R.string.all_settings_reminderminute), 0);
        boolean weighReminderActivated = sharedPreferences.getBoolean(context.getString(R.string.all_settings_weighreminderactivated), false);
        int weighReminderHour = sharedPreferences.getInt(context.getString(R.string.all_settings_weighreminderhour), 0);
        int weighReminderMinute = sharedPreferences.getInt(context.getString(R.string.all_settings_weighreminderminute), 0);

        if(reminderActivated){
            CaloriesReminder.CaloriesReminderAlarm.schedule(context, reminderHour, reminderMinute);
        }
        else{
            CaloriesReminder.CaloriesReminderAlarm.cancel(context);
        }
        if(weighReminderActivated){
            WeighReminder.AlarmScheduler.schedule(context, weighReminderHour, weighReminderMinute);
        }
        else{
            WeighReminder.AlarmScheduler.cancel(context);
        }

        // These two have no setting, so they are scheduled on every broadcast. Their fixed request
        // codes with FLAG_UPDATE_CURRENT yield the same PendingIntent, so the new alarm replaces
        // the old one instead of adding another.
        NotUsedReminder.NotUsedReminderAlarm.schedule(context);
        DayChangeAlarm.DayChangeAlarmScheduler.schedule(context);

        // Enqueues nothing until the database is initialized. Its KEEP policy leaves an already
        // scheduled logging job untouched.
        LoggingWorker.enqueuePeriodic(context);
    }
}
