/*
 * Lets the user manage backup targets, run a backup and restore data, all through chains of alert
 * dialogs. onCreateView binds the views, wires the listeners and loads the targets from
 * CalorieManager into the list, switching between a welcome layout and the target list. A backup
 * runs a BackupTask behind a progress dialog and hands a non-empty result to BackupTransferWorker.
 * Restores go to RestoreWorker, either from a picked zip file or from a stored target. Adding a
 * Dropbox target leaves the app for OAuth; awaitingDropboxAuth carries that state until onResume
 * reads the credential back.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nambimobile.widgets.efab.FabOption;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

import mehdi.sakout.fancybuttons.FancyButton;

import data.BackupTask;
import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;
import app.core.AppUtils;
import app.adapters.BackupTargetAdapter;
import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.DataStore.Enums.RequestCode;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.BackupTransferWorker;
import galnelia.fastcaloriecounter.Service.RestoreWorker;

public class BackupFragment extends Fragment {

    private BackupTargetAdapter targetAdapter;
    private CalorieManager dataStore;
    /**
     * Rebuilt by loadTargets; the restore dialog maps its list rows onto this list by index, so it
     * must match what the adapter shows.
     */
    private ArrayList<BackupTarget> backupTargets;
    /**
     * Handle of the running backup, kept so onStop can cancel it.
     */
    private Future backupTask;
    private ListView listView;
    private FancyButton addFirstTargetButton;
    private FancyButton restoreButton;
    private LinearLayout welcomeLayout;
    private LinearLayout targetsLayout;
    private FabOption performBackupOption;
    private FabOption restoreOption;
    private FabOption addTargetOption;
    /**
     * Row checked in the backup location dialog: 0 is local storage and 1 is Dropbox.
     */
    private int selectedLocation;
    /**
     * Set just before leaving for the Dropbox login and read once in onResume, so only the resume
     * after that login stores credentials.
     */
    private boolean awaitingDropboxAuth;
    /**
     * Row checked in the restore source dialog: 0 is the file picker, and any higher row N is
     * backupTargets entry N-1.
     */
    private int selectedSource;

    /**
     * Shared failure message for a failed or empty backup result and for a Dropbox login that gave
     * no usable credential.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.all_error);
        builder.setPositiveButton(getString(R.string.all_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Delete is the only action offered, so index 0 is the only choice handled.
     */
    private void showTargetOptions(final BackupTarget backupTarget) {
        CharSequence[] items = new CharSequence[]{getString(R.string.fragment_overview_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.fragment_overview_action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    deleteTarget(backupTarget);
                }
            }
        });
        builder.create().show();
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.activity_backup_backupnointernet);
        builder.setPositiveButton(getString(R.string.all_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void showRestoreInBackgroundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.activity_backup_restoreinbackground);
        builder.setPositiveButton(getString(R.string.all_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * A null target with a URI means restore from a picked file; a target with a null URI means
     * restore from that stored target. Both go to RestoreWorker, and the user is told it runs in
     * the background.
     */
    private void confirmRestore(final BackupTarget backupTarget, final Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.activity_backup_restoreinfo));
        builder.setPositiveButton(getString(R.string.all_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                RestoreWorker.enqueueRestore(getContext(), backupTarget != null ? backupTarget.getId() : null, uri);
                showRestoreInBackgroundDialog();
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * The dialog's own OK button carries no choice, so the checked row is tracked in
     * selectedLocation and acted on when Next is pressed.
     */
    private void showBackupLocationDialog() {
        // Reset on each open to match the preselected row 0; otherwise a choice left from an
        // earlier dialog could be acted on.
        selectedLocation = 0;
        CharSequence[] sources = new CharSequence[]{getString(R.string.all_localstorage), getString(R.string.all_dropbox)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.activity_backup_selectbackuplocation));
        builder.setSingleChoiceItems(sources, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedLocation = i;
            }
        });
        builder.setPositiveButton(getString(R.string.all_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (selectedLocation) {
                    case 0:
                        createLocalTarget();
                        break;
                    case 1:
                        // Checked before the login redirect; local storage needs no network.
                        if (AppUtils.isNetworkAvailable(getContext())) {
                            startDropboxLogin();
                        } else {
                            showNoInternetDialog();
                        }
                        break;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Row 0 is always the file picker, followed by one row per stored target, local rows showing
     * their path.
     */
    private void showRestoreSourceDialog() {
        selectedSource = 0;
        ArrayList<CharSequence> sources = new ArrayList<>();

        sources.add(getString(R.string.activity_backup_selectfile));
        // A LOCAL or DROPBOX target adds exactly one row; the index mapping used on Next relies on
        // that.
        for (BackupTarget target : backupTargets) {
            switch (target.getType()) {
                case LOCAL:
                    sources.add(getString(R.string.all_localstorage) + ": " + target.getPath());
                    break;
                case DROPBOX:
                    sources.add(getString(R.string.all_dropbox));
                    break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.activity_backup_restoresource));
        builder.setSingleChoiceItems(sources.toArray(new CharSequence[sources.size()]), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedSource = i;
            }
        });
        builder.setPositiveButton(getString(R.string.all_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Row 0 opens the system document picker for zip files, and the result comes back
                // in onActivityResult.
                if (selectedSource == 0) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/zip");
                    startActivityForResult(intent, RequestCode.RESTORE_FILEPICKER.getValue());
                } else {
                    // Shift past the picker row: with two targets, choosing row 2 restores from
                    // backupTargets index 1.
                    BackupTarget target = backupTargets.get(selectedSource - 1);
                    // Only a Dropbox restore needs a connection; a local one goes straight to
                    // confirmation.
                    if (target.getType() == BackupTargetType.DROPBOX && !AppUtils.isNetworkAvailable(getContext())) {
                        showNoInternetDialog();
                    } else {
                        confirmRestore(target, null);
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * The progress dialog cannot be dismissed by the user and stays up until the callback closes
     * it on success or on error.
     */
    private void startBackup() {
        dataStore.getAnalytics().logEvent("backup_perform", new Bundle());
        final AlertDialog dialog = showProgressDialog();
        BackupTask task = new BackupTask(null, getContext());
        // The callbacks post back to the fragment's view before touching dialogs, so the UI work
        // runs on the main thread.
        backupTask = task.start(new ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        showErrorDialog();
                    }
                });
            }

            @Override
            public void onSuccess(final String result) {
                // A null or empty result counts as a failure and shows the error dialog; any other
                // string is handed to BackupTransferWorker for the transfer.
                if (result != null && !result.isEmpty()) {
                    BackupTransferWorker.enqueue(getContext(), result);

                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showBackupInBackgroundDialog();
                        }
                    });
                } else {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showErrorDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reloads the list and then updates the layout, so the check reads the new adapter's count.
     */
    private void refreshTargets() {
        loadTargets();
        updateEmptyState();
    }

    /**
     * With zero targets the welcome layout replaces the list.
     */
    private void updateEmptyState() {
        if (targetAdapter.getCount() == 0) {
            welcomeLayout.setVisibility(View.VISIBLE);
            targetsLayout.setVisibility(View.GONE);
        } else {
            welcomeLayout.setVisibility(View.GONE);
            targetsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void createLocalTarget() {
        // Prepare path for the storage Target
        File extStorageRoot = getContext().getExternalFilesDir(null);
        // The app's external files directory is preferred; when getExternalFilesDir returns null,
        // the internal files directory is used instead.
        String path = (extStorageRoot != null ? extStorageRoot.getAbsolutePath() : getContext().getFilesDir().getAbsolutePath());

        // try creating target
        if (isUniqueTarget(BackupTargetType.LOCAL, path)) {
            dataStore.createBackupTarget(BackupTargetType.LOCAL, path);
            refreshTargets();
            Toast.makeText(getContext(), getString(R.string.all_entrysuccessfullyadded), Toast.LENGTH_LONG).show();
            dataStore.getAnalytics().logEvent("backuptarget_created_local", new Bundle());
        } else {
            showTargetExistsDialog();
        }
    }

    /**
     * Compares type and exact path against the currently loaded targets, so the result is only as
     * fresh as the last loadTargets call.
     */
    private boolean isUniqueTarget(BackupTargetType type, String path) {
        for (BackupTarget target : backupTargets) {
            if (target.getType() == type && target.getPath().equals(path)) {
                return false;
            }
        }
        return true;
    }

    private void setListeners() {
        addFirstTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackupLocationDialog();
            }
        });
        // Returning true consumes the long press, so the item click listener does not fire as
        // well.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                BackupTarget backupTarget = (BackupTarget) targetAdapter.getItem(i);
                showTargetOptions(backupTarget);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BackupTarget backupTarget = (BackupTarget) targetAdapter.getItem(i);
                showTargetOptions(backupTarget);
            }
        });
        addTargetOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBackupLocationDialog();
            }
        });
        performBackupOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A network check is needed only if at least one Dropbox target exists; backups to
                // local targets alone go ahead offline.
                boolean containsDropboxTargets = false;
                for (BackupTarget target : backupTargets) {
                    if (target.getType() == BackupTargetType.DROPBOX) {
                        containsDropboxTargets = true;
                        break;
                    }
                }
                if (containsDropboxTargets && !AppUtils.isNetworkAvailable(getContext())) {
                    showNoInternetDialog();
                } else {
                    confirmBackup();
                }
            }
        });
        restoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestoreSourceDialog();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestoreSourceDialog();
            }
        });
    }

    /**
     * A new adapter is built on each load rather than updating the old one, which keeps
     * backupTargets and the list in step.
     */
    private void loadTargets() {
        backupTargets = dataStore.getBackupTargets();
        targetAdapter = new BackupTargetAdapter(getContext(), backupTargets);
        listView.setAdapter(targetAdapter);
    }

    private void deleteTarget(final BackupTarget backupTarget) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.fragment_overview_deletionquestion);
        builder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // After deletion the list is reloaded, so a removed last target brings back the
                // welcome layout.
                dataStore.deleteBackupTarget(backupTarget);

                refreshTargets();

                // Log Analytics event
                dataStore.getAnalytics().logEvent("backuptarget_deleted", new Bundle());

                Toast.makeText(getContext(), getString(R.string.fragment_overview_deleted), Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Do nothing
            }
        });
        builder.create().show();
    }

    private void showTargetExistsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.activity_backup_targetalreadyexist);
        builder.setPositiveButton(getString(R.string.all_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * One more confirmation before startBackup, which logs the event and begins the work
     * immediately.
     */
    private void confirmBackup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.activity_backup_askbeforebackupstart));
        builder.setPositiveButton(getString(R.string.all_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startBackup();
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    private void showBackupInBackgroundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.activity_backup_backupinbackground);
        builder.setPositiveButton(getString(R.string.all_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Made non-cancelable and returned to the caller so the backup callbacks can dismiss this
     * exact dialog.
     */
    private AlertDialog showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.all_pleasewait));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void startDropboxLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.activity_backup_cloudloginredirect));
        builder.setPositiveButton(getString(R.string.all_next), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Set before startOAuth2PKCE opens the login outside this screen, so onResume
                // knows a result is pending when the user comes back.
                awaitingDropboxAuth = true;
                com.dropbox.core.android.Auth.startOAuth2PKCE(getContext(), getString(R.string.all_dropbox_appkey), com.dropbox.core.DbxRequestConfig.newBuilder("FastCalorieCounter").build());
            }
        });
        builder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the restore picker's code with RESULT_OK and a non-empty URI; the restore
        // is then confirmed with no target.
        if (requestCode == RequestCode.RESTORE_FILEPICKER.getValue() && resultCode == Activity.RESULT_OK &&
                data.getData() != null && !data.getData().toString().isEmpty()) {
            confirmRestore(null, data.getData());
        } else {
            // Any other result, including a cancelled picker, is only recorded in Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(new Exception("Restore filepicker error. Resultcode: " + resultCode));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_backup, container, false);

        dataStore = CalorieManager.getInstance(getContext());
        listView = layout.findViewById(R.id.listview_backup_backuptargets);
        addFirstTargetButton = layout.findViewById(R.id.button_backup_addfirstbackuptarget);
        restoreButton = layout.findViewById(R.id.button_backup_restoredata);
        welcomeLayout = layout.findViewById(R.id.linearlayout_backup_welcome);
        targetsLayout = layout.findViewById(R.id.linearlayout_backup_backuptargets);
        performBackupOption = layout.findViewById(R.id.faboption_backup_performbackup);
        restoreOption = layout.findViewById(R.id.faboption_backup_restore);
        addTargetOption = layout.findViewById(R.id.faboption_backup_addbackuptarget);

        setListeners();
        // Runs after the views are bound, because loadTargets sets the ListView's adapter.
        refreshTargets();

        CalorieManager.getInstance(getContext()).getAnalytics().logEvent("backup_open", new Bundle());

        return layout;
    }

    /**
     * Finishes the Dropbox flow started in startDropboxLogin when the user returns to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingDropboxAuth) {
            // Cleared first so a later resume does not read the credential again.
            awaitingDropboxAuth = false;
            com.dropbox.core.oauth.DbxCredential credential = com.dropbox.core.android.Auth.getDbxCredential();
            // The access and refresh tokens must both be non-empty; the two tokens and the expiry
            // time are each saved to preferences with their own apply.
            if (credential != null && !credential.getAccessToken().isEmpty() && !credential.getRefreshToken().isEmpty()) {
                // save credentials to preferences
                dataStore.getPreferences().edit().putString(getString(R.string.all_settings_dropbox_authtoken), credential.getAccessToken()).apply();
                dataStore.getPreferences().edit().putString(getString(R.string.all_settings_dropbox_refreshtoken), credential.getRefreshToken()).apply();
                dataStore.getPreferences().edit().putLong(getString(R.string.all_settings_dropbox_tokenexpiresat), credential.getExpiresAt()).apply();

                // Dropbox targets are stored with the same empty path, so this lookup lets at most
                // one Dropbox target be created; the tokens above are saved even when it is
                // refused.
                if (isUniqueTarget(BackupTargetType.DROPBOX, "")) {
                    dataStore.getAnalytics().logEvent("backuptarget_created_dropbox", new Bundle());
                    dataStore.createBackupTarget(BackupTargetType.DROPBOX, "");
                    refreshTargets();
                } else {
                    showTargetExistsDialog();
                }
            } else {
                dataStore.getAnalytics().logEvent("backuptarget_error_afterdropboxauth", new Bundle());
                showErrorDialog();
            }
        }
    }

    /**
     * Leaving the screen cancels an unfinished backup with interruption, so no callback work is
     * expected after the view is gone.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stop running tasks
        if (backupTask != null && !backupTask.isCancelled() && !backupTask.isDone()) {
            backupTask.cancel(true);
        }
    }
}
