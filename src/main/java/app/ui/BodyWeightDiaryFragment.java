/*
 * Shows the body weight entries in a list, where a tap offers edit or delete and the add button
 * opens an empty entry dialog. After each saved or deleted change the calorie needs are
 * recalculated and a snackbar links to the global calorie settings. An interstitial ad is loaded
 * in advance and shown after an entry dialog is confirmed, then loading starts again. The list is
 * rebuilt from CalorieManager on creation, on each resume and after each change.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.calorie.manager.CalorieManager;
import app.adapters.BodyWeightAdapter;
import app.core.AdsHelper;
import app.core.RemoteConfig;
import app.core.ResultCallback;
import app.dialogs.BodyWeightDialogFragment;
import app.dialogs.SetCalorieNeedsGlobalDialogFragment;
import callbacks.DialogCallback;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.R;

public class BodyWeightDiaryFragment extends Fragment {

    private FirebaseCrashlytics crashlytics;
    private ListView listView;
    private FloatingActionButton addButton;
    private CalorieManager dataStore;
    private BodyWeightAdapter entryAdapter;
    /**
     * Holds the next ad to show, or null while none is ready or one has just been shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Once an ad is dismissed or fails to show, the next load starts; on a load error the field
     * stays null until a later call.
     */
    private void loadInterstitialAd() {
        // Cleared first so an ad that was already used is never shown while the new one loads.
        interstitialAd = null;

        AdsHelper.loadAd(getContext(), AdsHelper.getInterstitialAdId(getContext()), new ResultCallback<InterstitialAd>() {
            @Override
            public void onError(Exception e) {
                interstitialAd = null;
            }

            @Override
            public void onSuccess(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen so the same ad is never shown
                        // twice.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void setListeners() {
        // Handle click on an item in the ListView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BodyWeight entry = (BodyWeight) entryAdapter.getItem(position);
                showEntryOptions(entry);
            }
        });
        // A null entry opens the dialog for a new weight rather than an edit.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEntryDialog(null);
            }
        });

    }

    /**
     * With more than one entry, asks for confirmation, then deletes, reloads the list and shows
     * the calorie snackbar; at exactly one entry, deletion is refused with a toast and an
     * analytics event.
     */
    private void confirmDelete(final BodyWeight entry) {
        // Prevent deletion if entry is the last remaining entry
        if (entryAdapter.getCount() == 1) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fragment_overview_cannotdelete), Toast.LENGTH_LONG).show();

            // Log Analytics event
            Bundle bundle = new Bundle();
            dataStore.getAnalytics().logEvent("delete_bodyweight_denied", bundle);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.fragment_overview_deletionquestion);
            builder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Delete the entry in the database
                    dataStore.deleteBodyWeight(entry);

                    // Refresh the ListView contents
                    refreshList();

                    showChangedSnackbar();
                }
            });
            builder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Do nothing
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showEntryDialog(BodyWeight entry) {
        Bundle args = new Bundle();
        // For an edit, the entry is loaded again by id from the data store instead of passing the
        // list's object; for a new entry the argument is null.
        args.putSerializable("BodyWeight", entry != null ? dataStore.getBodyWeight(entry.getId()) : null);

        // Instantiate the dialog
        BodyWeightDialogFragment dialog = new BodyWeightDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Confirming reloads the list, shows the calorie snackbar, then shows the
                // preloaded ad if one is ready; cancelling changes nothing.
                refreshList();

                showChangedSnackbar();

                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }
        });

        // Show the dialog
        dialog.show(getFragmentManager(), "BodyWeightEntryDialog");
    }

    /**
     * Both callbacks are empty, so closing the settings dialog does not reload this list.
     */
    private void showCalorieSettings() {
        SetCalorieNeedsGlobalDialogFragment dialog = new SetCalorieNeedsGlobalDialogFragment();
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.show(getParentFragmentManager(), "SetCalorieNeedsGlobalDialog");
    }

    private void showChangedSnackbar() {
        // Calorie needs are recalculated before the snackbar reports the change, so the linked
        // settings show the new values.
        dataStore.recalculateCalorieNeeds();
        Snackbar.make(getView(), getString(R.string.profile_changedcalorieneeds), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.activity_main_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCalorieSettings();
                    }
                }).show();
    }

    /**
     * Index 0 opens the edit dialog and index 1 the delete confirmation.
     */
    public void showEntryOptions(final BodyWeight entry) {
        // Show the user options when clicking an item on the ListView
        CharSequence[] items = new CharSequence[]{getActivity().getResources().getString(R.string.fragment_overview_edit), getActivity().getResources().getString(R.string.fragment_overview_delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.fragment_overview_action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showEntryDialog(entry);
                } else if (which == 1) {
                    confirmDelete(entry);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Fetches every entry with both arguments null and swaps in a new adapter, which
     * confirmDelete's count check depends on.
     */
    public void refreshList() {
        ArrayList<BodyWeight> entries = dataStore.getBodyWeights(null, null);
        entryAdapter = new BodyWeightAdapter(getContext(), entries);
        listView.setAdapter(entryAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        crashlytics = FirebaseCrashlytics.getInstance();

        dataStore = CalorieManager.getInstance(getActivity());

        View layout = inflater.inflate(R.layout.fragment_bodyweightdiary, container, false);

        listView = layout.findViewById(R.id.listview_bodyweightdiary);
        addButton = layout.findViewById(R.id.floatingactionbutton_bodyweightdiary_add);

        // The add button is hidden when RemoteConfig.migrateBottomNavigationSetting returns true.
        addButton.setVisibility(RemoteConfig.migrateBottomNavigationSetting(getContext()) ? View.GONE : View.VISIBLE);

        setListeners();
        refreshList();

        loadInterstitialAd();

        return layout;
    }

    /**
     * Reloading here picks up changes made while the fragment was not visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}
