/*
 * Runs a backup restore as a WorkManager job. enqueueRestore packs an optional backup target ID
 * and file URI into input data. doWork resolves them to a local zip, hands it to BackupRestorer,
 * and then follows up with settings migration, an ExerciseUpdateWorker run and a success notice.
 * While it runs, the job stays in the foreground with an ongoing progress notification, and every
 * outcome is reported through a separate status notification. Exceptions are recorded in
 * Crashlytics and become a retry on early runs and a failure afterwards.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dropbox.DropboxUploader;
import app.calorie.manager.BackupRestorer;
import app.calorie.manager.CalorieManager;
import app.core.AppUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.R;

public class RestoreWorker extends Worker {

    /**
     * Shared CalorieManager instance, fetched once in the constructor and used for target lookup,
     * notification channels, preferences and analytics.
     */
    private CalorieManager dataStore;
    private Context context;

    public RestoreWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.dataStore = CalorieManager.getInstance(context);
    }

    /**
     * Builds the ongoing notification that keeps the worker in the foreground; setProgress(0, 0,
     * true) gives no maximum, so the bar is indeterminate. On Android O and later the channels are
     * created first, because notifications there must be posted to an existing channel.
     */
    private ForegroundInfo createForegroundInfo(String progress) {

        Context context = getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            dataStore.createNotificationChannels();

        Notification notification = new NotificationCompat.Builder(context, CalorieManager.foregroundChannelId)
                .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                .setContentTitle(context.getString(R.string.activity_backup_progressrestore))
                .setProgress(0,0,true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();

        // The foreground notification uses ID 4 and status notices use 5, so a status notice never
        // replaces this progress notification.
        return new ForegroundInfo(4, notification);

    }

    /**
     * Null arguments are stored as null strings, and doWork treats a missing target ID as a
     * restore from the URI. With linear backoff of 10 seconds, WorkManager waits about 10 s before
     * the first retry and 20 s before the second.
     */
    public static void enqueueRestore(Context context, UUID backupTargetId, Uri fileUri) {

        Data inputData = new Data.Builder()
                .putString("BackupTargetId", backupTargetId != null? backupTargetId.toString(): null)
                .putString("FileUri", fileUri != null? fileUri.toString(): null)
                .build();

        OneTimeWorkRequest restoreRequest = new OneTimeWorkRequest.Builder(RestoreWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance(context)
                .enqueue(restoreRequest);

    }

    /**
     * Posts a dismissible status notice on the foreground channel; every call reuses ID 5, so a
     * newer message replaces an older one that is still shown.
     */
    private void showStatusNotification(String message) {

        Notification statusNotification = new NotificationCompat.Builder(context, CalorieManager.foregroundChannelId)
                .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                .setContentTitle(context.getString(R.string.activity_backup_restoredata))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(5, statusNotification);

    }

    @Override
    public ListenableWorker.Result doWork() {

        try {

            // Promotes the worker to a foreground job before the long copy, download and restore
            // steps begin.
            setForegroundAsync(createForegroundInfo(""));

            String backupTargetIdString = getInputData().getString("BackupTargetId");
            String fileUriString = getInputData().getString("FileUri");

            BackupTarget backupTarget = null;
            // A null ID leaves backupTarget null, which selects the URI branch below; otherwise
            // the ID string is passed unchanged to findBackupTargetByName.
            if(backupTargetIdString != null) backupTarget = dataStore.findBackupTargetByName(backupTargetIdString);
            Uri fileUri = fileUriString != null ? Uri.parse(fileUriString) : null;

            File file = null;
            if(backupTarget == null) { // no backup target, restore from the given file uri

                // Content from the URI is copied into a fixed temp file in app storage, and any
                // leftover copy from an earlier run is deleted first.
                file = new File(context.getFilesDir() + "/temp_FastCalorieCounterBackup.zip");
                if(file.exists()) file.delete();

                AppUtils.copyStreamToFile(context.getContentResolver().openInputStream(fileUri), file.getAbsolutePath());

            }
            else if (backupTarget.getType() == BackupTargetType.LOCAL) {

                // Local targets are read in place from the target folder and are kept after the
                // restore.
                file = new File(backupTarget.getPath() + "/FastCalorieCounterBackup.zip");

            }
            else if (backupTarget.getType() == BackupTargetType.DROPBOX) {

                // Dropbox restores download into the same temp file path that the URI branch uses.
                file = new File(context.getFilesDir() + "/temp_FastCalorieCounterBackup.zip");
                if(file.exists()) file.delete();

                DropboxUploader dropboxUploader = new DropboxUploader(context);
                dropboxUploader.connect();

                // A missing remote backup is a final failure shown to the user, while a failed
                // download throws so the catch block can schedule a retry.
                if(!dropboxUploader.fileExists("/FastCalorieCounterBackup.zip")) {

                    showStatusNotification(context.getString(R.string.activity_backup_restoreinvalidfile));

                    return ListenableWorker.Result.failure();

                }
                else if(!dropboxUploader.downloadFile("/FastCalorieCounterBackup.zip", file.getAbsolutePath()))
                    throw new Exception("Download backup file failed");

            }

            // Also covers a local target folder with no backup zip in it, and a copy or download
            // that left no file behind.
            if(file == null || !file.exists()) {

                showStatusNotification(context.getString(R.string.activity_backup_restoreinvalidfile));

                return ListenableWorker.Result.failure();
            }

            Pair<Boolean, String> restoreResult = new BackupRestorer(file.getAbsolutePath(), null, context).restore();

            // Only the temp copies are removed, and this runs before the result check, so a failed
            // restore still deletes them.
            if(backupTarget == null || backupTarget.getType() == BackupTargetType.DROPBOX)
                file.delete(); // delete temp files

            if(!restoreResult.first) {

                throw new Exception("Restore backup file failed");

            }

            // These follow-up steps run only after a successful restore, in this order: settings
            // migration, an exercise update job, clearing the stored export path, then the
            // analytics event and the success notice.
            dataStore.migrateSettings();

            ExerciseUpdateWorker.enqueue(context);

            dataStore.getPreferences().edit().putString(context.getString(R.string.all_settings_exportdata_storagepath), null).apply(); // reset the stored export path

            dataStore.getAnalytics().logEvent("restore_completed", new Bundle());

            showStatusNotification(context.getString(R.string.activity_backup_restoresuccessmessage));

            return ListenableWorker.Result.success();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // getRunAttemptCount starts at 0, so the first two runs (counts 0 and 1) ask for a
            // retry and the third run gives up with a failure.
            if(getRunAttemptCount() > 1) {

                showStatusNotification(context.getString(R.string.activity_backup_restoreerrormessage));

                return ListenableWorker.Result.failure();

            }
            else {

                showStatusNotification(context.getString(R.string.activity_backup_restoreerrormessageretry));

                return ListenableWorker.Result.retry();
            }

        }
    }

}
