/*
 * Checks that BackupRestorer.restore reports failure through the first element of its result and
 * leaves preferences unchanged in two cases. In the first, the archive is not a zip at all. In the
 * second, a real zip4j archive holds a settings.bak whose Java-serialized HashMap has a non-plain
 * value.
 */
package app.calorie.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import net.lingala.zip4j.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BackupRestorerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBrokenArchiveOrForeignSettingsChangeNothing() throws Exception {
        CalorieManager manager = TestApp.withData();
        Context context = manager.getContext();
        String needs = context.getString(R.string.all_settings_customcalorieneeds);
        // 1800 is the baseline. apply updates the in-memory preferences immediately, and the final
        // assertion reads those.
        manager.getPreferences().edit().putInt(needs, 1800).apply();

        File broken = tmp.newFile("broken.zip");
        // Plain text bytes with no zip structure.
        Files.write(broken.toPath(), "not a zip".getBytes());
        assertFalse(new BackupRestorer(broken.getPath(), null, context).restore().first);

        // Only maps of plain values may be read back; any other class stops the restore.
        HashMap<String, Object> foreign = new HashMap<>();
        // The key is a real setting, so a restore that accepted the map would replace 1800. The
        // value is an ArrayList, which is the class that must be refused.
        foreign.put(needs, new ArrayList<>(Collections.singletonList(2500)));
        File settings = tmp.newFile("settings.bak");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settings))) {
            out.writeObject(foreign);
        }
        // Uses the same archive name that BackupFragmentTest finds after a real backup.
        File zip = new File(tmp.getRoot(), "FastCalorieCounterBackup.zip");
        try (ZipFile archive = new ZipFile(zip)) {
            archive.addFile(settings);
        }
        assertFalse(new BackupRestorer(zip.getPath(), null, context).restore().first);
        // Still 1800, which shows that nothing from the refused settings file was applied.
        assertEquals(1800, manager.getPreferences().getInt(needs, 0));
    }
}
