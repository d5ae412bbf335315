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

import org.robolectric.RuntimeEnvironment;

import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;
import app.db.DatabaseHelper;

/**
 * What a new app process gives each test: Robolectric keeps static singletons between tests in one
 * sandbox, and it creates no manifest providers, so WorkManager is started here.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Context freshProcess() throws Exception {
        clear(CalorieManager.class, "instance");
        clear(DatabaseHelper.class, "instance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().build());
        return context;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A fresh process after InitActivity's data step: the shipped database is in place. */
    public static CalorieManager withData() throws Exception {
        Context context = freshProcess();
        CalorieManager manager = CalorieManager.getInstance(context);
        CountDownLatch done = new CountDownLatch(1);
        manager.initializeDataAsync(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("initializeDataAsync did not finish");
        }
        return manager;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
