/*
 * Uploads custom foods the server has not yet received. doWork reads the unsent custom foods and
 * posts each one asynchronously as a CustomFoodDto. When the server answers 200, the food is
 * marked sent and saved. enqueue runs the worker once, and enqueuePeriodic keeps one unique hourly
 * job once the database exists.
 */
package galnelia.fastcaloriecounter.Service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.DatabaseHelper;

import app.calorie.manager.CalorieManager;

import app.core.AppUtils;

import java.util.concurrent.TimeUnit;

import galnelia.fastcaloriecounter.Api.CustomFoodDto;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoggingWorker extends Worker {

    private FirebaseCrashlytics crashlytics;
    private Context context;

    public LoggingWorker(@NonNull Context context, @NonNull WorkerParameters params){
        super(context, params);
        this.crashlytics = FirebaseCrashlytics.getInstance();
        this.context = context;
    }

    public static void enqueue(Context context){
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LoggingWorker.class).build();

        WorkManager.getInstance(context).enqueue(request);
    }

    public static void enqueuePeriodic(Context context){
        if(DatabaseHelper.isDatabaseInitialized(context)) {
            // 60 minutes is above WorkManager's 15-minute minimum for periodic work.
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LoggingWorker.class, 60, TimeUnit.MINUTES).build();
            // KEEP preserves an existing job, so repeated calls do not restart the hourly cycle.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("LoggingWorker", ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            CalorieManager database = CalorieManager.getInstance(context);

            // Uploads each food and marks it as sent once the server accepted it
            for (Food food: database.getUnsentCustomFoods()) {
                CustomFoodDto customFood = new CustomFoodDto(food);
                // enqueue returns at once, so doWork reports success before any response arrives.
                // The callbacks update the database after the worker's run has ended.
                AppUtils.createApiClient().addCustomFood(customFood)
                        .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A failed call leaves the food unsent, so the next run uploads it again.
                        crashlytics.recordException(t);
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Any other status also leaves the food unsent for a later run.
                        if(response.code() == 200){
                            food.setSent(true);
                            database.updateFood(food);
                        }
                    }
                });
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
        }
        // Returns success even after an exception, so WorkManager never retries this run; unsent
        // foods wait for the next periodic run.
        return Result.success();
    }
}
