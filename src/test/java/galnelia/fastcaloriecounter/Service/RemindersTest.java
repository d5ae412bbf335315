/*
 * Tests the app's reminders, daily alarms and boot handling with Robolectric's alarm,
 * notification, dialog and widget shadows. Dialog tests click through the real MainActivity
 * buttons and check both the saved preferences and the scheduled alarm. Rule tests write
 * preferences directly, call each receiver's onReceive and look for its notification id: 1 for
 * calories, 2 for not used and 3 for weighing. Every test starts from TestApp.withData, so
 * preferences and entries are those of a fresh app.
 */
package galnelia.fastcaloriecounter.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.appwidget.AppWidgetManager;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;
import galnelia.fastcaloriecounter.Widget.CaloriesViewSmallAppWidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private CalorieManager manager;
    private Context context;
    private SharedPreferences prefs;

    /**
     * The notification channels are created before any receiver posts, as notifications on Android
     * 8 and later need a channel.
     */
    @Before
    public void setUp() throws Exception {
        manager = TestApp.withData();
        context = RuntimeEnvironment.getApplication();
        prefs = manager.getPreferences();
        manager.createNotificationChannels();
    }

    /**
     * The preference keys are string resources; this resolves an id to its key.
     */
    private String key(int id) {
        return context.getString(id);
    }

    /**
     * Matches alarms by the component class of the intent saved in their PendingIntent, and
     * returns the first match or null when none is scheduled.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        }
        return null;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null when no notification with that id is currently shown.
     */
    private Notification shown(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /**
     * Builds a new MainActivity on each call, so a second call opens the dialog afresh from a new
     * screen. The idles let the activity and then the dialog opened by the click settle.
     */
    private AlertDialog openFromToday(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        main.findViewById(buttonId).performClick();
        TestApp.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Hour and minute are read in the default time zone. The trigger may be at most a second in
     * the past, so the alarm must point at the next occurrence, not one already gone today.
     */
    private static void assertTime(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() >= System.currentTimeMillis() - 1000);
    }

    @Test
    public void calorieReminderDialogSchedulesTheDailyAlarmAndItNotifies() {
        AlertDialog dialog = openFromToday(R.id.imagebutton_main_caloriesreminder);
        ((CheckBox) dialog.findViewById(R.id.checkbox_caloriesreminderdialog_activatereminder)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkbox_caloriesreminderdialog_onlywhencaloriesnotcaptured)).setChecked(true);
        TimePicker time = dialog.findViewById(R.id.timepicker_caloriesreminderdialog_time);
        time.setHour(19);
        time.setMinute(30);
        // OK saves the settings and schedules the alarm; the idle runs what the click posts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        assertTrue(prefs.getBoolean(key(R.string.all_settings_reminderactivated), false));
        assertEquals(19, prefs.getInt(key(R.string.all_settings_reminderhour), -1));
        ScheduledAlarm alarm = alarmFor(CaloriesReminder.class);
        assertTime(alarm, 19, 30);
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Fired with the saved intent, as the alarm would fire it. Nothing is logged today and a
        // fresh app is in its trial, so notification 1 appears.
        new CaloriesReminder().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        assertNotNull(shown(1));

        // Switched off: the alarm goes.
        dialog = openFromToday(R.id.imagebutton_main_caloriesreminder);
        ((CheckBox) dialog.findViewById(R.id.checkbox_caloriesreminderdialog_activatereminder)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prefs.getBoolean(key(R.string.all_settings_reminderactivated), true));
        // Turning the reminder off cancels the alarm instead of leaving it to fire.
        assertNull(alarmFor(CaloriesReminder.class));
    }

    @Test
    public void calorieReminderShowsOnlyUnderItsRules() {
        prefs.edit().putBoolean(key(R.string.all_settings_reminderactivated), true)
                .putBoolean(key(R.string.all_settings_reminderonlywhencaloriesnotcaptured), true).commit();
        // Something logged today: no reminder.
        CalorieEntry today = manager.getOrCreateCalorieEntry(new LocalDate());
        today.setConsumed(400);
        manager.updateCalorieEntry(today);
        new CaloriesReminder().onReceive(context, new Intent());
        assertNull(shown(1));

        // Outside the trial and not premium: no reminder even when nothing is logged.
        today.setConsumed(0);
        manager.updateCalorieEntry(today);
        // A first start 30 days ago puts the user past the trial.
        prefs.edit().putLong(key(R.string.all_settings_firststartupdate), new LocalDate().minusDays(30).toDate().getTime()).commit();
        new CaloriesReminder().onReceive(context, new Intent());
        assertNull(shown(1));

        // Premium: shown.
        prefs.edit().putBoolean(key(R.string.all_settings_premium), true).commit();
        new CaloriesReminder().onReceive(context, new Intent());
        assertNotNull(shown(1));
    }

    @Test
    public void weighReminderDialogRefusesNoWeekdayThenSchedules() {
        AlertDialog dialog = openFromToday(R.id.imagebutton_main_weightdiaryreminder);
        ((CheckBox) dialog.findViewById(R.id.checkbox_weighreminderdialog_activatereminder)).setChecked(true);
        TimePicker time = dialog.findViewById(R.id.timepicker_weighreminderdialog_time);
        time.setHour(7);
        time.setMinute(15);
        ((Spinner) dialog.findViewById(R.id.spinner_weighreminderdialog_howoft)).setSelection(1);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no weekday picked, OK only shows the check-your-input toast. The key is absent
        // rather than false, so nothing was saved.
        assertEquals(context.getString(R.string.all_checkyourinput), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(key(R.string.all_settings_weighreminderactivated)));
        assertNull(alarmFor(WeighReminder.class));

        // Pick Monday and Wednesday in the weekday list.
        dialog.findViewById(R.id.multispinner_weighreminder_onwhichdays).performClick();
        android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 0, 0);
        choices.getListView().performItemClick(null, 2, 2);
        choices.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1;3", prefs.getString(key(R.string.all_settings_weighreminderweekdays), ""));
        assertEquals(2, prefs.getInt(key(R.string.all_settings_weighreminderhowoft), -1));
        ScheduledAlarm alarm = alarmFor(WeighReminder.class);
        assertTime(alarm, 7, 15);
        // The alarm is daily like the calorie one; weekday and interval are checked when it fires,
        // as the next test shows.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void weighReminderFollowsWeekdayAndInterval() {
        LocalDate today = new LocalDate();
        String lastFiredKey = key(R.string.all_settings_weighreminderlastfired);
        prefs.edit().putBoolean(key(R.string.all_settings_weighreminderactivated), true)
                .putInt(key(R.string.all_settings_weighreminderhowoft), 2)
                .putString(key(R.string.all_settings_weighreminderweekdays), String.valueOf(today.plusDays(1).getDayOfWeek())).commit();
        new WeighReminder().onReceive(context, new Intent());
        assertNull("not today's weekday", shown(3));

        // Today now matches, but with an interval of 2 and a last firing 7 days ago the reminder
        // holds back.
        prefs.edit().putString(key(R.string.all_settings_weighreminderweekdays), String.valueOf(today.getDayOfWeek()))
                .putLong(lastFiredKey, today.minusWeeks(1).toDateTimeAtStartOfDay().getMillis()).commit();
        new WeighReminder().onReceive(context, new Intent());
        assertNull("one week after, every two weeks", shown(3));

        // Fourteen days since the last firing meets the two-week interval.
        prefs.edit().putLong(lastFiredKey, today.minusWeeks(2).toDateTimeAtStartOfDay().getMillis()).commit();
        new WeighReminder().onReceive(context, new Intent());
        assertNotNull(shown(3));
        // Firing records the start of today as the new last-fired time.
        assertEquals(today.toDateTimeAtStartOfDay().getMillis(), prefs.getLong(lastFiredKey, 0));
    }

    @Test
    public void notUsedReminderAfterTwoDaysAndOnceAfterFive() {
        String shownKey = key(R.string.all_settings_notusednotificationshowed);
        // With the latest entry six days old, past the five-day mark, the reminder shows and sets
        // the shown flag.
        manager.createCalorieEntry(2000, new LocalDate().minusDays(6));
        new NotUsedReminder().onReceive(context, new Intent());
        assertNotNull(shown(2));
        assertTrue(prefs.getBoolean(shownKey, false));
        notifications().cancelAll();
        // With the flag set, the five-day reminder is not repeated.
        new NotUsedReminder().onReceive(context, new Intent());
        assertNull("shown only once after five days", shown(2));

        prefs.edit().putBoolean(shownKey, false).commit();
        // With the latest entry now three days old, the two-day reminder shows and leaves the flag
        // unset, so the once-only rule applies to the five-day case alone.
        manager.createCalorieEntry(2000, new LocalDate().minusDays(3));
        new NotUsedReminder().onReceive(context, new Intent());
        assertNotNull(shown(2));
        assertFalse(prefs.getBoolean(shownKey, false));
        notifications().cancelAll();

        // A day-old entry is too recent for either reminder.
        manager.createCalorieEntry(2000, new LocalDate().minusDays(1));
        new NotUsedReminder().onReceive(context, new Intent());
        assertNull(shown(2));
    }

    @Test
    public void dayChangeAlarmRefreshesWidgetsAndRearms() {
        // Yesterday's entry is over its target, which checks that the widget shows today and not
        // yesterday.
        CalorieEntry yesterday = manager.createCalorieEntry(2000, new LocalDate().minusDays(1));
        yesterday.setConsumed(2500);
        manager.updateCalorieEntry(yesterday);
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int id = shadowOf(widgets).createWidget(CaloriesViewSmallAppWidgetProvider.class, R.layout.widget_caloriesviewsmall);

        // Robolectric hands an explicit broadcast to every receiver with a matching filter, so the
        // update sent to the small widget's provider is delivered to it here, as Android does.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Broadcasts were cleared just before, so only those this call sends are scanned.
        new DayChangeAlarm().onReceive(context, new Intent());
        // Only broadcasts addressed to the small widget's provider are handed on to it.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (CaloriesViewSmallAppWidgetProvider.class.getName().equals(sent.getComponent().getClassName()))
                shadowOf(widgets).getAppWidgetProviderFor(id).onReceive(context, sent);
        TextView left = shadowOf(widgets).getViewFor(id).findViewById(R.id.textview_widgetcaloriesviewsmall_caloriesleft);
        // Today's entry has nothing consumed, so calories left equals its target.
        assertEquals(String.valueOf(manager.getOrCreateCalorieEntry(new LocalDate()).getTarget()), left.getText().toString());
        ScheduledAlarm alarm = alarmFor(DayChangeAlarm.class);
        assertTime(alarm, 0, 0);
        // The alarm is set for the coming midnight, within one day of now.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void remindersScheduledBeforeARestartAreCancelled() throws Exception {
        // The alarms are scheduled before TestApp.freshProcess and cancelled after it, so cancel
        // must match them without anything held from the scheduling call.
        CaloriesReminder.CaloriesReminderAlarm.schedule(context, 20, 0);
        WeighReminder.AlarmScheduler.schedule(context, 7, 0);
        TestApp.freshProcess();

        CaloriesReminder.CaloriesReminderAlarm.cancel(context);
        WeighReminder.AlarmScheduler.cancel(context);
        assertNull(alarmFor(CaloriesReminder.class));
        assertNull(alarmFor(WeighReminder.class));
    }

    @Test
    public void bootRestoresRemindersAlarmsAndUpload() throws Exception {
        prefs.edit().putBoolean(key(R.string.all_settings_reminderactivated), true)
                .putInt(key(R.string.all_settings_reminderhour), 20).putInt(key(R.string.all_settings_reminderminute), 5)
                .putBoolean(key(R.string.all_settings_weighreminderactivated), true)
                .putInt(key(R.string.all_settings_weighreminderhour), 6).putInt(key(R.string.all_settings_weighreminderminute), 45).commit();

        // Sent with the package set, so it reaches the app's own boot receiver; the idle lets that
        // receiver run.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        TestApp.idle();

        assertTime(alarmFor(CaloriesReminder.class), 20, 5);
        assertTime(alarmFor(WeighReminder.class), 6, 45);
        // The not-used reminder is set to 20:00 though no preference for it was written.
        assertTime(alarmFor(NotUsedReminder.class), 20, 0);
        assertNotNull(alarmFor(DayChangeAlarm.class));
        // Boot leaves exactly one LoggingWorker under that unique work name.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("LoggingWorker").get().size());
    }
}
