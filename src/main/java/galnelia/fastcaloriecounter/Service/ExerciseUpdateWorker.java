/*
 * Syncs the local exercise list with the server. doWork asks the API for exercises changed since
 * the stored last-update time, in the device language, then inserts unknown ids and updates known
 * ones. It then saves the new update time and a first-update flag. enqueue runs the worker once,
 * while enqueuePeriodic schedules it daily on unmetered networks as one unique job. The local
 * exercise list is loaded on the first lookup and reused for the rest of the run.
 */
package galnelia.fastcaloriecounter.Service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.db.DatabaseHelper;

import app.calorie.manager.CalorieManager;

import app.core.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import galnelia.fastcaloriecounter.Api.ExerciseResponseDto;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import retrofit2.Response;

public class ExerciseUpdateWorker extends Worker {

    /**
     * Null until the first findExercise call, then filled once from the database for this worker
     * instance.
     */
    private ArrayList<Exercise> exercises;
    private CalorieManager database;
    private FirebaseCrashlytics crashlytics;
    private Context context;

    public ExerciseUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params){
        super(context, params);
        this.database = CalorieManager.getInstance(context);
        this.crashlytics = FirebaseCrashlytics.getInstance();
        this.context = context;
    }

    /**
     * Searches the cached list by id, one entry at a time. Returns null when no exercise has that
     * id, which updateExercises takes as the signal to insert.
     */
    private Exercise findExercise(String id){
        if(exercises == null) {
            exercises = this.database.getExercises(false);
        }
        for (Exercise e: exercises) {
            if(e.getId().equals(id)){
                return e;
            }
        }
        return null;
    }

    private void updateExercises(List<ExerciseResponseDto> dtos){
        for (ExerciseResponseDto exerciseDto: dtos) {
            Exercise exercise = findExercise(exerciseDto.id);
            if(exercise == null){
                // An unknown id is inserted with the server's id, MET, name and active flag, so
                // the next sync finds it by the same id.
                database.addExercise(exerciseDto.id, exerciseDto.met, exerciseDto.name, false, exerciseDto.active);
            }
            else {
                // A known exercise is overwritten field by field from the response and saved.
                // Nothing is deleted, so a server-side change reaches the device only through
                // these fields, including active.
                exercise.setMet(exerciseDto.met);
                exercise.setName(exerciseDto.name);
                exercise.setActive(exerciseDto.active);
                database.updateExercise(exercise);
            }
        }
    }

    /**
     * One-time run with no network constraint and no uniqueness, so repeated calls queue separate
     * runs.
     */
    public static void enqueue(Context context){
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ExerciseUpdateWorker.class).build();

        WorkManager.getInstance(context).enqueue(request);
    }

    public static void enqueuePeriodic(Context context){
        // Skipped until the database is initialized, so calling this too early schedules nothing.
        if(DatabaseHelper.isDatabaseInitialized(context)) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build();

            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ExerciseUpdateWorker.class, 1, TimeUnit.DAYS)
                    .setConstraints(constraints)
                    .build();

            // KEEP leaves an already scheduled job and its timing untouched, so calling this on
            // every start does not reset the one-day period.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("ExerciseUpdateWorker", ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Defaults to 0 when no sync has happened yet. That value becomes the Unix epoch and
            // asks the server for every change.
            long lastUpdatedMillis = database.getPreferences().getLong(context.getString(R.string.all_settings_exercises_lastupdatedmillis), 0);
            // Read in UTC so it matches the UTC milliseconds saved after a successful sync.
            LocalDateTime lastUpdatedDate = new LocalDateTime(lastUpdatedMillis, DateTimeZone.UTC);

            // The call runs synchronously on the worker's thread. getLanguage gives the default
            // locale's language code, such as "de".
            Response<List<ExerciseResponseDto>> response = AppUtils.createApiClient().getExercises(Locale.getDefault().getLanguage(), lastUpdatedDate).execute();
            // Only HTTP 200 with a body counts as success. Any other code ends in failure, which
            // WorkManager does not retry.
            if(response.code() == 200 && response.body() != null){
                updateExercises(response.body());
                // The timestamp is saved only after all updates have run, so a crash midway makes
                // the next run fetch the same changes again.
                database.getPreferences().edit()
                        .putLong(context.getString(R.string.all_settings_exercises_lastupdatedmillis), new DateTime(DateTimeZone.UTC).getMillis())
                        .putBoolean(context.getString(R.string.all_settings_exercises_updatedfirsttime), true)
                        .apply();
            }
            else{
                crashlytics.recordException(new Exception("ExerciseUpdateWorker error. ResponseCode: " + response.code()));
                return Result.failure();
            }
        } catch (Exception e) {
            // The request could not be made (e.g. no connection): WorkManager runs it again later.
            crashlytics.recordException(e);
            return Result.retry();
        }

        return Result.success();
    }
}
