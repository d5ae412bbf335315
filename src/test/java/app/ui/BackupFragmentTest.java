/*
 * Drives the Backup screen of one MainActivity through its dialogs and floating buttons, then
 * waits for the BackupTransferWorker and RestoreWorker jobs that WorkManager runs. Results are
 * checked in targets, archives, preferences and the notification text. open fetches the current
 * screen, choose and next press a list row and the positive button of the latest dialog, and await
 * polls WorkManager. The seen set keeps each await from returning a request an earlier await
 * already reported. A system property points Dropbox transfers at a temporary folder, which the
 * tests then inspect.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.BackupTransferWorker;
import galnelia.fastcaloriecounter.Service.RestoreWorker;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BackupFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The folder where a Dropbox upload's archive is found after a backup.
     */
    private File dropbox;
    private CalorieManager manager;
    private Context context;
    /**
     * One activity serves the whole test. addDropbox pauses and resumes it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Root view of the fragment shown in the main container. It is refreshed by open and is stale
     * after navigation.
     */
    private View screen;
    /**
     * Ids of work requests an earlier await has already returned.
     */
    private final Set<UUID> seen = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        dropbox = tmp.newFolder("dropbox");
        // Set before the manager and activity are created.
        System.setProperty("dropbox.stand-in.dir", dropbox.getPath());
        manager = TestApp.withData();
        context = manager.getContext();
        // setup runs the activity through create, start and resume. The idle runs whatever that
        // posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
    }

    @Test
    public void targetsAreAddedListedAndDeleted() throws Exception {
        open();
        screen.findViewById(R.id.button_backup_addfirstbackuptarget).performClick();
        next(); // row 0: local storage
        addDropbox();

        ListView list = screen.findViewById(R.id.listview_backup_backuptargets);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_backup_backuptargets).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(text(list, i, R.id.textview_backuptargetlistitem_title) + "|" + text(list, i, R.id.textview_backuptargetlistitem_lastbackupdate));
        assertTrue(rows.toString(), rows.contains(context.getString(R.string.all_localstorage) + "|-"));
        assertTrue(rows.toString(), rows.contains(context.getString(R.string.all_dropbox) + "|-"));
        // The Dropbox sign-in left a refresh token in preferences.
        assertNotNull(manager.getPreferences().getString(context.getString(R.string.all_settings_dropbox_refreshtoken), null));

        // Tapping a row opens the action dialog that the next two steps answer.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestApp.idle();
        choose(0); // "Delete"
        next();    // "Yes"
        assertEquals(1, list.getAdapter().getCount());
        // Both the list and the stored targets drop to one.
        assertEquals(1, manager.getBackupTargets().size());
    }

    @Test
    public void aTargetIsAddedOnlyOnceAndDropboxNeedsTheNetwork() throws Exception {
        open();
        screen.findViewById(R.id.button_backup_addfirstbackuptarget).performClick();
        // Adds local storage.
        next();
        screen.findViewById(R.id.faboption_backup_addbackuptarget).performClick();
        next();
        // A second local target is refused with this message.
        assertMessage(R.string.activity_backup_targetalreadyexist);
        addDropbox();
        addDropbox();
        assertMessage(R.string.activity_backup_targetalreadyexist);
        // The repeated Dropbox add was refused too, leaving one target of each type.
        assertEquals(2, manager.getBackupTargets().size());

        // With no active network, the Dropbox paths must stop before any work starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.faboption_backup_addbackuptarget).performClick();
        choose(1);
        next();
        assertMessage(R.string.activity_backup_backupnointernet);
        screen.findViewById(R.id.faboption_backup_performbackup).performClick();
        // A backup is refused too while a Dropbox target exists and there is no network.
        assertMessage(R.string.activity_backup_backupnointernet);
    }

    @Test
    public void backUpNowCopiesTheArchiveToEveryTargetAndStampsIt() throws Exception {
        // The local target is the app's external files directory, where the archive is read below.
        manager.createBackupTarget(BackupTargetType.LOCAL, context.getExternalFilesDir(null).getAbsolutePath());
        linkDropbox();
        open();
        backUp();

        File local = new File(context.getExternalFilesDir(null), "FastCalorieCounterBackup.zip");
        List<String> entries = new ArrayList<>();
        for (FileHeader header : new ZipFile(local).getFileHeaders())
            entries.add(header.getFileName());
        // The archive holds exactly two entries: the one named below and settings.bak.
        assertEquals(2, entries.size());
        assertTrue(entries.contains("SAMPLEDEV_FastCalorieCounter"));
        assertTrue(entries.contains("settings.bak"));
        // The Dropbox copy has the same length as the local archive.
        assertEquals(local.length(), new File(dropbox, "FastCalorieCounterBackup.zip").length());
        for (BackupTarget target : manager.getBackupTargets())
            assertNotNull(target.getType() + " not stamped", target.getLastBackupDate());

        // Reopening rebuilds the list from the stored targets, so row 0 now shows a date instead
        // of "-".
        open();
        ListView list = screen.findViewById(R.id.listview_backup_backuptargets);
        assertNotEquals("-", text(list, 0, R.id.textview_backuptargetlistitem_lastbackupdate));
    }

    @Test
    public void aFailedDropboxUploadIsRetriedAndNotStamped() throws Exception {
        manager.createBackupTarget(BackupTargetType.DROPBOX, ""); // no tokens: not signed in
        open();
        screen.findViewById(R.id.faboption_backup_performbackup).performClick();
        next();
        WorkInfo work = null;
        // The attempt count rises when a run starts; ENQUEUED again after it means a retry.
        for (int i = 0; i < 300 && (work == null || work.getState() != WorkInfo.State.ENQUEUED || work.getRunAttemptCount() == 0); i++) {
            TestApp.idle();
            work = last(BackupTransferWorker.class);
            Thread.sleep(100);
        }
        // ENQUEUED after at least one attempt means the failure was retried, not given up on.
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // A failed upload leaves the last backup date empty.
        assertNull(manager.getBackupTargets().get(0).getLastBackupDate());
        assertEquals(context.getString(R.string.activity_backup_backuperrormessageretry), notification());
        // Stops the queued retry.
        WorkManager.getInstance(context).cancelAllWork();
    }

    @Test
    public void restoreFromATargetBringsBackDataAndSettings() throws Exception {
        linkDropbox();
        String needs = context.getString(R.string.all_settings_customcalorieneeds);
        // Baseline settings value and body weight that the backup captures.
        manager.getPreferences().edit().putInt(needs, 1800).apply();
        manager.addBodyWeight(new LocalDateTime(2024, 3, 5, 7, 0), 81.5f);
        open();
        backUp();

        // Changes made after the backup, which the restore must undo.
        manager.addBodyWeight(new LocalDateTime(2024, 3, 6, 7, 0), 90f);
        manager.getPreferences().edit().putInt(needs, 2500).apply();
        // Row 1 picks the only target this test creates.
        assertEquals(WorkInfo.State.SUCCEEDED, restoreFrom(1));

        assertEquals(1800, manager.getPreferences().getInt(needs, 0));
        // Only the weight from before the backup remains, so the restore replaced the data instead
        // of merging it.
        assertEquals(1, manager.getAllBodyWeights().size());
        assertEquals(81.5f, manager.getAllBodyWeights().get(0).getWeight(), 0.001f);
        assertEquals(context.getString(R.string.activity_backup_restoresuccessmessage), notification());
        // The extracted copies of the database and settings are not left on disk.
        assertFalse(new File(context.getFilesDir(), "temprestore").exists());
    }

    @Test
    public void aMissingBackupIsReported() throws Exception {
        // An empty folder, so there is no archive to restore from.
        manager.createBackupTarget(BackupTargetType.LOCAL, tmp.newFolder("empty").getAbsolutePath());
        open();
        assertEquals(WorkInfo.State.FAILED, restoreFrom(1));
        assertEquals(context.getString(R.string.activity_backup_restoreinvalidfile), notification());

        // The same failure is expected from a linked Dropbox target whose folder holds no uploaded
        // archive.
        manager.deleteBackupTarget(manager.getBackupTargets().get(0));
        linkDropbox();
        open();
        assertEquals(WorkInfo.State.FAILED, restoreFrom(1));
        assertEquals(context.getString(R.string.activity_backup_restoreinvalidfile), notification());
    }

    private void open() {
        NavigationView drawer = controller.get().findViewById(R.id.navigationview_main);
        // Runs the drawer item's action, the same path a tap on the menu takes.
        drawer.getMenu().performIdentifierAction(R.id.menuitem_maindrawer_backup, 0);
        TestApp.idle();
        // Read after the idle, once the fragment transaction has committed and the view exists.
        screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main).getView();
    }

    private void addDropbox() {
        screen.findViewById(R.id.faboption_backup_addbackuptarget).performClick();
        choose(1);
        next(); // network is up: the login prompt
        next(); // the stand-in signs in and the app comes back
        // Stands for leaving the app for the sign-in and coming back to it.
        controller.pause().resume();
        TestApp.idle();
    }

    /** What a Dropbox sign-in leaves behind (see addDropbox). */
    private void linkDropbox() {
        // A Dropbox target needs no path.
        manager.createBackupTarget(BackupTargetType.DROPBOX, "");
        // Tokens plus an expiry set 3600000 ms (one hour) after now.
        manager.getPreferences().edit()
                .putString(context.getString(R.string.all_settings_dropbox_authtoken), "access")
                .putString(context.getString(R.string.all_settings_dropbox_refreshtoken), "refresh")
                .putLong(context.getString(R.string.all_settings_dropbox_tokenexpiresat), System.currentTimeMillis() + 3600000).apply();
    }

    private void backUp() throws Exception {
        screen.findViewById(R.id.faboption_backup_performbackup).performClick();
        next();
        // Waits for the transfer to finish before checking the message.
        assertEquals(WorkInfo.State.SUCCEEDED, await(BackupTransferWorker.class));
        // The dialog still showing is the one saying the backup runs in the background.
        assertMessage(R.string.activity_backup_backupinbackground);
    }

    private WorkInfo.State restoreFrom(int row) throws Exception {
        screen.findViewById(R.id.faboption_backup_restore).performClick();
        choose(row);
        // Two confirmations follow the target choice before the work is queued.
        next();
        next();
        assertMessage(R.string.activity_backup_restoreinbackground);
        return await(RestoreWorker.class);
    }

    private WorkInfo.State await(Class<?> worker) throws Exception {
        WorkInfo work = null;
        // Polls up to 300 times, 100 ms apart, until the request reaches a finished state. Each
        // idle runs pending main-looper tasks.
        for (int i = 0; i < 300 && (work == null || !work.getState().isFinished()); i++) {
            TestApp.idle();
            work = last(worker);
            Thread.sleep(100);
        }
        // A last idle runs anything the worker posted to the main looper before the assertions.
        TestApp.idle();
        // work stays null when no unseen request with this tag ever appeared.
        assertNotNull(worker.getSimpleName() + " never ran", work);
        // Recorded so that later calls to last skip this request.
        seen.add(work.getId());
        return work.getState();
    }

    /** The newest request for the worker: one that an earlier await has not returned. */
    private WorkInfo last(Class<?> worker) throws Exception {
        // WorkManager tags each request with its worker's class name by default. get blocks until
        // the query's future completes. The first unseen entry, in WorkManager's order, is
        // returned.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag(worker.getName()).get())
            if (!seen.contains(info.getId())) return info;
        return null;
    }

    private String notification() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the body text (the "android.text" extra) of the notification posted with id 5.
        return shadowOf(notifications).getNotification(5).extras.getCharSequence("android.text").toString();
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter, so no layout pass is needed.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Always the most recently shown dialog, which is why each step works on whichever dialog
        // the previous step opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int row) {
        ListView items = dialog().getListView();
        // The row index is passed as both position and id.
        items.performItemClick(items.getAdapter().getView(row, null, items), row, row);
        TestApp.idle();
    }

    private static void next() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the click's follow-up, such as the next dialog or a queued job, happen
        // before the test goes on.
        TestApp.idle();
    }

    private void assertMessage(int message) {
        // android.R.id.message is the AlertDialog's message text view.
        TextView shown = dialog().findViewById(android.R.id.message);
        assertEquals(context.getString(message), shown.getText().toString());
    }
}
