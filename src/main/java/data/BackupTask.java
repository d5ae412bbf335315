/*
 * Makes a zip backup in the background on the CalorieManager executor. It copies the closed
 * database file and serializes the preferences into a "backup" folder. It then zips both,
 * encrypted with AES when a password is given, deletes the two loose copies and passes the archive
 * path to the callback. The interrupt flag is checked between steps, so a task cancelled through
 * its Future stops without calling back.
 */
package data;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;

/**
 * Writes the backup archive that BackupRestorer reads: the database file under its own name and
 * settings.bak (the preferences map, Java-serialized) at the root of a zip in app-private storage.
 */
public class BackupTask {

    /**
     * Null means no encryption; any non-null value, even an empty one, turns on AES.
     */
    private final String password;
    private final Context context;

    /**
     * A null password writes an unencrypted archive.
     */
    public BackupTask(String password, Context context) {
        this.password = password;
        this.context = context;
    }

    /**
     * Runs on the CalorieManager executor and calls back there with the archive's absolute path. A
     * cancelled task does not call back.
     */
    public Future start(final ResultCallback<String> callback) {
        // Callbacks run on this executor's thread, not on the main thread.
        final CalorieManager store = CalorieManager.getInstance(context);
        return store.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder is reused, and earlier copies in it are overwritten.
                    File folder = new File(context.getFilesDir(), "backup");
                    if (!folder.exists() && !folder.mkdirs())
                        throw new Exception("BackupTask - Can not create " + folder.getAbsolutePath());

                    // The helper is closed so the copy holds no half-written transaction; the next
                    // query opens it again.
                    String databaseName = store.getDataStore().getDatabaseName();
                    File databaseCopy = new File(folder, databaseName);
                    store.getDataStore().close();
                    Files.copy(context.getDatabasePath(databaseName).toPath(), databaseCopy.toPath(), StandardCopyOption.REPLACE_EXISTING);

                    File settings = new File(folder, "settings.bak");
                    HashMap<String, Object> preferences = new HashMap<>();
                    // Set values are copied into a HashSet, a Serializable type, so writeObject
                    // accepts every preference value.
                    for (Map.Entry<String, ?> entry : store.getPreferences().getAll().entrySet())
                        preferences.put(entry.getKey(), entry.getValue() instanceof Set ? new HashSet<>((Set<?>) entry.getValue()) : entry.getValue());
                    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settings))) {
                        out.writeObject(preferences);
                    }

                    // A cancel through Future.cancel(true) ends the task here; the loose copies
                    // stay in the folder.
                    if (Thread.currentThread().isInterrupted())
                        return;

                    File archive = new File(folder, "FastCalorieCounterBackup.zip");
                    // The old archive is removed so addFile builds a new archive and does not add
                    // to the old one.
                    if (archive.exists() && !archive.delete())
                        throw new Exception("BackupTask - Can not replace " + archive.getAbsolutePath());
                    ZipParameters parameters = new ZipParameters();
                    if (password != null) {
                        parameters.setEncryptFiles(true);
                        // Encryption parameters are only set with a password, matching the ZipFile
                        // built with or without it below.
                        parameters.setEncryptionMethod(EncryptionMethod.AES);
                    }
                    try (ZipFile zipFile = password != null ? new ZipFile(archive, password.toCharArray()) : new ZipFile(archive)) {
                        zipFile.addFile(databaseCopy, parameters);
                        zipFile.addFile(settings, parameters);
                    }
                    // The loose copies are removed once zipped, and the delete results are
                    // ignored.
                    databaseCopy.delete();
                    settings.delete();

                    if (Thread.currentThread().isInterrupted())
                        return;
                    callback.onSuccess(archive.getAbsolutePath());
                } catch (Exception e) {
                    // Failures after a cancel are swallowed, so a cancelled task never calls back.
                    if (!Thread.currentThread().isInterrupted())
                        callback.onError(e);
                }
            }
        });
    }
}
