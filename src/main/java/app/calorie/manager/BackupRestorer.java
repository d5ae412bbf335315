/*
 * Restores a backup zip: restore() calls extractZip, which unpacks each entry into a temprestore
 * folder beside the zip and, right after extracting it, passes the database entry to
 * restoreDatabase and settings.bak to restorePreferences. Both work through the shared
 * CalorieManager and the Context given at construction. Temporary files are then deleted, and
 * restore() turns any exception into a failed result.
 */
package app.calorie.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class BackupRestorer
{
    private String zipPath;
    private String password;
    private Context context;
    private CalorieManager store;
    private FirebaseCrashlytics crashLog = FirebaseCrashlytics.getInstance();

    /**
     * Only these class names may be deserialized from settings.bak, so a stream naming any other
     * class fails before an object of it is created.
     */
    private static final Set<String> PREFERENCE_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long"));

    private static ObjectInputStream openPreferenceStream(File file) throws IOException
    {
        return new ObjectInputStream(new FileInputStream(file))
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                // This exception ends readObject and reaches restore() through its generic catch,
                // which logs it and reports failure without an error name.
                if (!PREFERENCE_CLASSES.contains(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "Unexpected class in preferences");
                return super.resolveClass(desc);
            }
        };
    }

    public BackupRestorer(String zipPath, String password, Context context)
    {
        this.zipPath = zipPath;
        this.password = password;
        this.context = context;
        store = CalorieManager.getInstance(context);
    }

    private boolean extractZip() throws Exception
    {
        File zipFile = new File(zipPath);
        // The zip path must have a parent directory that is writable, or creating this folder
        // fails and an exception is thrown.
        File tempRestoreDir = new File(zipFile.getParentFile().getAbsolutePath() + "/temprestore");
        if (!tempRestoreDir.exists())
            tempRestoreDir.mkdirs();
        if (!tempRestoreDir.exists() || !tempRestoreDir.canWrite())
            throw new Exception("openZip - Can not write " + tempRestoreDir.getAbsolutePath());

        ZipFile zipFileInput;
        if (password != null)
            zipFileInput = new ZipFile(zipPath, password.toCharArray());
        else
            zipFileInput = new ZipFile(zipPath);

        List<FileHeader> fileHeaders = zipFileInput.getFileHeaders();

        for (FileHeader singleFileHeader : fileHeaders)
        {
            zipFileInput.extractFile(singleFileHeader, tempRestoreDir.getAbsolutePath());
            // Names must match exactly, so an entry stored inside a folder in the zip is extracted
            // but not restored.
            if (singleFileHeader.getFileName().equals(store.getDataStore().getDatabaseName()))
                restoreDatabase(new File(tempRestoreDir, singleFileHeader.getFileName()));

            if (singleFileHeader.getFileName().equals("settings.bak"))
                restorePreferences(new File(tempRestoreDir, singleFileHeader.getFileName()));
        }
        for (File extracted : tempRestoreDir.listFiles())
            extracted.delete();
        tempRestoreDir.delete();

        return true;
    }

    private void restoreDatabase(File dbTemp) throws Exception
    {
        if (!dbTemp.canRead())
            throw new Exception("restoreDatabase - Can not read " + dbTemp.getAbsolutePath());

        File dbPath = context.getDatabasePath(store.getDataStore().getDatabaseName());
        // File.canWrite is false for a missing file, so a database file must already exist for a
        // restore to go ahead.
        if (!dbPath.canWrite())
            throw new Exception("restoreDatabase - Can not write " + dbPath.getAbsolutePath());

        // The store is closed before its file is overwritten, so it holds no open handle while the
        // bytes change.
        store.getDataStore().close();
        FileChannel src = new FileInputStream(dbTemp).getChannel();
        FileChannel dst = new FileOutputStream(dbPath).getChannel();
        // FileOutputStream has already cut the old file to zero length; this copies all src.size()
        // bytes into it from position 0.
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
    }

    private void restorePreferences(File preferenceTemp) throws Exception
    {
        if (!preferenceTemp.canRead())
            throw new Exception("restoreSharedPreferences - Can not read " + preferenceTemp.getAbsolutePath());

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(galnelia.fastcaloriecounter.R.string.all_apppackagename), Context.MODE_PRIVATE).edit();
        // Clearing first makes the restore replace the current preferences; only Boolean, Float,
        // Integer, Long and String values are written back, so keys of any other type end up
        // removed.
        editor.clear();
        Map<String, Object> objectMap;
        try (ObjectInputStream preferenceStream = openPreferenceStream(preferenceTemp))
        {
            // A top-level object that is not a Map fails here with ClassCastException, handled
            // like any other failure in restore().
            objectMap = (Map<String, Object>) preferenceStream.readObject();
        }
        for (Map.Entry<String, Object> entry : objectMap.entrySet())
        {
            Object valueObject = entry.getValue();
            String keyString = entry.getKey();
            if (valueObject instanceof Boolean) editor.putBoolean(keyString, (Boolean) valueObject);
            else if (valueObject instanceof Float) editor.putFloat(keyString, (Float) valueObject);
            else if (valueObject instanceof Integer) editor.putInt(keyString, (Integer) valueObject);
            else if (valueObject instanceof Long) editor.putLong(keyString, (Long) valueObject);
            else if (valueObject instanceof String) editor.putString(keyString, ((String) valueObject));
        }
        editor.apply();
    }

    /**
     * Returns (true, null) on success, (false, type name) for a ZipException, for example
     * WRONG_PASSWORD, and (false, null) for any other exception.
     */
    public Pair<Boolean, String> restore()
    {
        try
        {
            return new Pair<>(extractZip(), null);
        } catch (ZipException ex)
        {
            // Only the WRONG_PASSWORD type skips Crashlytics; every other failure is recorded.
            if (!ex.getType().name().equals("WRONG_PASSWORD"))
                crashLog.recordException(ex);
            return new Pair<>(false, ex.getType().name());
        } catch (Exception e)
        {
            crashLog.recordException(e);
            return new Pair<>(false, null);
        }
    }
}
