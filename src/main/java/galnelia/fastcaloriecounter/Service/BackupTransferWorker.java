/*
 * WorkManager worker that copies a finished backup zip to every configured backup target. enqueue
 * stores the source path in the input data. doWork then enters foreground mode with an
 * indeterminate progress notification and copies the file into each local folder or uploads it to
 * Dropbox. After each transfer it stamps and saves that target's last-backup time, and it ends by
 * posting a success or error notification. A failing run asks for a retry with linear backoff
 * until the attempt count shows earlier tries, then gives up.
 */
package galnelia.fastcaloriecounter.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dropbox.DropboxUploader;

import app.calorie.manager.CalorieManager;

import app.core.AppUtils;

import java.util.concurrent.TimeUnit;

import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDateTime;

public class BackupTransferWorker extends Worker {

    /**
     * Context passed to the constructor, used for string resources, notifications and the
     * uploader.
     */
    private Context context;
    /**
     * Shared CalorieManager instance that supplies the targets, analytics and notification
     * channels, and saves each updated target.
     */
    private CalorieManager database;

    public BackupTransferWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        database = CalorieManager.getInstance(context);
    }

    /**
     * Builds the ongoing, high-priority notification with an indeterminate bar that WorkManager
     * shows while doWork runs in the foreground.
     */
    @NonNull
    private ForegroundInfo createForegroundInfo(@NonNull String progress) {
        Context context = getApplicationContext();

        // Notification channels exist only from Android O, so they are created there before any
        // notification refers to foregroundChannelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            database.createNotificationChannels();
        }

        Notification notification = new NotificationCompat.Builder(context, CalorieManager.foregroundChannelId)
                .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                .setContentTitle(context.getString(R.string.activity_backup_progresscreatebackup))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();

        // Id 4 keeps the progress notification apart from the result notification, which is posted
        // under id 5.
        return new ForegroundInfo(4, notification);
    }

    /**
     * Queues one non-unique run, so each call adds a separate request. The path travels under the
     * key BackupFilePath, which doWork reads back.
     */
    public static void enqueue(Context context, String backupFilePath) {
        Data inputData = new Data.Builder()
                .putString("BackupFilePath", backupFilePath)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackupTransferWorker.class)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();

        WorkManager.getInstance(context).enqueue(request);
    }

    /**
     * Posts a dismissible result message under the fixed id 5, so a newer message replaces the
     * previous one. BigTextStyle lets longer error texts show in full when expanded.
     */
    private void showNotification(String text) {
        Notification notification = new NotificationCompat.Builder(context, CalorieManager.foregroundChannelId)
                .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                .setContentTitle(context.getString(R.string.activity_main_backup))
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(5, notification);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Requested before any transfer starts, so the progress notification is up while the
            // copies and uploads run.
            setForegroundAsync(createForegroundInfo(""));
            String backupFilePath = getInputData().getString("BackupFilePath");

            // Targets are handled in list order. An exception stops the loop, so later targets are
            // neither sent nor stamped in that attempt. A retry walks the whole list again,
            // including the targets that already succeeded.
            for (BackupTarget target: database.getBackupTargets()) {
                if(target.getType() == BackupTargetType.LOCAL){
                    // The destination file name is fixed, so every backup lands at the same path
                    // inside the target folder.
                    AppUtils.copyFile(backupFilePath, target.getPath() + "/FastCalorieCounterBackup.zip");
                    database.getAnalytics().logEvent("backup_transferred_local", new Bundle());
                }
                else if(target.getType() == BackupTargetType.DROPBOX){
                    // A new uploader is created and connected for each Dropbox target. The remote
                    // path is fixed as well.
                    DropboxUploader dropboxHelper = new DropboxUploader(context);
                    dropboxHelper.connect();
                    dropboxHelper.uploadFile(backupFilePath,"/FastCalorieCounterBackup.zip");
                    database.getAnalytics().logEvent("backup_transferred_dropbox", new Bundle());
                }
                // Reached only when that target's transfer returned without throwing, so the
                // stored date marks the last success for that target.
                target.setLastBackupDate(new LocalDateTime());
                database.updateBackupTarget(target);
            }
            database.getAnalytics().logEvent("backup_completed", new Bundle());
            showNotification(context.getString(R.string.activity_backup_backupsuccessmessage));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // getRunAttemptCount is 0 on the first run. A failure at count 0 or 1 therefore
            // retries with the retry message, and a failure at count 2 returns failure with the
            // final error message.
            if(getRunAttemptCount() > 1){
                showNotification(context.getString(R.string.activity_backup_backuperrormessage));
                return Result.failure();
            }
            showNotification(context.getString(R.string.activity_backup_backuperrormessageretry));
            return Result.retry();
        }
        return Result.success();
    }
}
