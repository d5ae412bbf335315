/*
 * Resets the app's static singletons, both WorkManager instances, the alarm schedulers' cached
 * fields and the snackbar manager by reflection, so each Robolectric test starts as if in a new
 * process. It then initializes WorkManager on the Robolectric application. withData builds on
 * freshProcess and blocks until the manager's asynchronous data initialization reports success.
 * idle and waitUntil drive the paused main looper, so results posted from other threads reach the
 * UI. Tests call freshProcess or withData before building any activity.
 */
package galnelia.fastcaloriecounter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;
import app.db.DatabaseHelper;
import galnelia.fastcaloriecounter.Service.CaloriesReminder;
import galnelia.fastcaloriecounter.Service.DayChangeAlarm;
import galnelia.fastcaloriecounter.Service.NotUsedReminder;
import galnelia.fastcaloriecounter.Service.WeighReminder;

/**
 * What a new app process gives each test: Robolectric keeps static singletons between tests in one
 * sandbox, and it creates no manifest providers, so WorkManager is started here.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Returns the Robolectric application context after the reset, ready for activities and
     * managers built by the caller.
     */
    public static Context freshProcess() throws Exception {
        // Nulling the static field hides whatever an earlier test stored there from this one.
        clear(CalorieManager.class, "instance");
        clear(DatabaseHelper.class, "instance");
        // Both WorkManager statics must be null before initialize runs below, since WorkManager
        // refuses to initialize while an instance is already set.
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        // The alarm schedulers keep the AlarmManager of the process that first used them.
        for (Class<?> alarm : new Class<?>[]{CaloriesReminder.CaloriesReminderAlarm.class, WeighReminder.AlarmScheduler.class,
                NotUsedReminder.NotUsedReminderAlarm.class, DayChangeAlarm.DayChangeAlarmScheduler.class}) {
            // The cached PendingIntent belongs to the earlier process too, so it is dropped with
            // the AlarmManager.
            clear(alarm, "alarmManager");
            clear(alarm, "pendingIntent");
        }
        // A snackbar of an earlier test would hold back the next one until it is dismissed.
        clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().build());
        return context;
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, so a renamed or moved field
     * fails setup with NoSuchFieldException. setAccessible lets private fields be written, and the
     * null receiver works because every cleared field is static.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A fresh process after InitActivity's data step: the shipped database is in place. */
    public static CalorieManager withData() throws Exception {
        Context context = freshProcess();
        CalorieManager manager = CalorieManager.getInstance(context);
        // Counted down only on success, so await returns true only when the data step finished
        // without error.
        CountDownLatch done = new CountDownLatch(1);
        manager.initializeDataAsync(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                // Any failure of the data step becomes an AssertionError carrying the cause.
                throw new AssertionError(e);
            }
        });
        // await returns false after 20 seconds without a countDown, which fails the test here
        // instead of hanging.
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("initializeDataAsync did not finish");
        }
        return manager;
    }

    public static void idle() {
        // Runs every task currently due on the paused main looper, including posted callbacks and
        // fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads: searches, workers, web calls). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Makes 200 rounds with a 50 ms sleep, about 10 s in all, matching the failure message.
        // The condition is checked after idling, so results posted to the main thread are
        // delivered before each check.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
