/*
 * Shows the stored calorie entries in a list and lets the user open, annotate or delete one
 * through dialogs, while keeping one interstitial ad loaded in the background. onCreateView wires
 * the list, fills it through reloadEntries and starts the first ad load, and onResume refills the
 * list each time the fragment returns. Every dialog path that changes data ends in reloadEntries,
 * which rebuilds the adapter from CalorieManager. The ad slot is shared state: loadAd fills it,
 * the personal-note confirm shows it, and showing clears it.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.adapters.CalorieEntryAdapter;
import callbacks.DialogCallback;
import app.core.AdsHelper;
import app.core.ResultCallback;
import app.dialogs.PersonalNoteDialog;
import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.HistoryActivity;

import org.joda.time.LocalDate;

public class CalorieDiaryFragment extends Fragment {

    private ListView listView;
    /**
     * Replaced by a new instance on every reloadEntries, so item clicks always read from the list
     * that is currently shown.
     */
    private CalorieEntryAdapter adapter;

    private FirebaseCrashlytics crashlytics;

    /**
     * Holds a ready ad or null; null means a load is pending, a load failed, or the last ad was
     * already shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Set in onCreateView; reloadEntries and the dialogs need it, so none of them may run before
     * that.
     */
    private CalorieManager appRepository;

    /**
     * Clearing the field first means a stale ad is never used while a new one is loading. The
     * dismissed and failed-to-show callbacks call loadAd again, so each of those events starts
     * the next load.
     */
    private void loadAd() {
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
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(error.getMessage()));
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing it here keeps onConfirm from showing the same ad again; the
                        // next ad loads only after dismissal.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter assigned by the latest reloadEntries, which is
                // why that field is read at click time.
                final CalorieEntry entry = (CalorieEntry) adapter.getItem(position);
                showEntryOptions(entry);
            }
        });
    }

    private void confirmDelete(final CalorieEntry entry) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setMessage(R.string.fragment_overview_deletionquestion);
        dialogBuilder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only entries of past days may be deleted
                if (!new LocalDate().isEqual(entry.getLocalDate())) {
                    appRepository.deleteCalorieEntry(entry);
                    // Rebuilds the list so the deleted row disappears before the toast shows.
                    reloadEntries();
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fragment_overview_deleted), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fragment_overview_cannotdelete), Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    appRepository.getAnalytics().logEvent("delete_calorieentry_denied_iscurrent", bundle);
                }
            }
        });
        // The no-op listener still makes the button dismiss the dialog without deleting.
        dialogBuilder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogBuilder.create().show();
    }

    private void showPersonalNoteDialog(final CalorieEntry entry) {
        Bundle bundle = new Bundle();
        // The dialog receives only the entry's date under the key "Date", not the entry itself.
        bundle.putSerializable("Date", entry.getLocalDate());
        PersonalNoteDialog personalNoteDialog = new PersonalNoteDialog();
        personalNoteDialog.setArguments(bundle);

        personalNoteDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
                reloadEntries();
            }

            @Override
            public void onConfirm() {
                // The field is null while a load is pending or after onAdShowedFullScreenContent
                // cleared it; in that case the confirm only reloads.
                if (interstitialAd != null)
                    interstitialAd.show(getActivity());
                reloadEntries();
            }
        });
        personalNoteDialog.show(getFragmentManager(), "CalorieEntryPersonalNoteDialog");
    }

    public void showEntryOptions(final CalorieEntry entry) {
        // The order of this array fixes the which values below: 0 opens the detail view, 1 the
        // note, 2 deletion.
        final CharSequence[] options = {getString(R.string.fragment_overview_opendetailview), getString(R.string.fragment_overview_editpersonalnote), getString(R.string.fragment_overview_delete)};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getActivity().getResources().getString(R.string.fragment_overview_action));
        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    // HistoryActivity receives the entry's date under the same "Date" key used for
                    // the note dialog.
                    intent.putExtra("Date", entry.getLocalDate());
                    startActivity(intent);
                } else if (which == 1) {
                    showPersonalNoteDialog(entry);
                } else if (which == 2) {
                    confirmDelete(entry);
                }
            }
        });
        dialogBuilder.create().show();
    }

    public void reloadEntries() {
        LocalDate currentDate = new LocalDate();

        // Called for today's date before the entries are read, so that any entry it creates is
        // part of the list fetched next.
        appRepository.getOrCreateCalorieEntry(currentDate);

        ArrayList<CalorieEntry> calorieEntries = appRepository.getCalorieEntries(null, null);

        // A fresh adapter is built instead of updating the old one, so the list always shows
        // exactly what the last read returned.
        adapter = new CalorieEntryAdapter(getActivity(), calorieEntries);
        listView.setAdapter(adapter);

        // Counts the entries dated today; for example, two rows with today's date give count 2,
        // and the duplicate event is logged.
        int count = 0;

        for (CalorieEntry entry : calorieEntries) {
            if (entry.getLocalDate().isEqual(new LocalDate())) {
                count++;
            }
        }

        if (count > 1) {
            appRepository.getAnalytics().logEvent("duplicate_calorieentry", new Bundle());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        crashlytics = FirebaseCrashlytics.getInstance();

        // Must come before reloadEntries below, which reads from the repository.
        appRepository = CalorieManager.getInstance(getActivity());

        final View rootView = inflater.inflate(R.layout.fragment_caloriesdiary, container, false);
        listView = rootView.findViewById(R.id.listview_caloriesdiary);

        // Needs listView, so it follows the findViewById call.
        setItemClickListener();

        reloadEntries();

        loadAd();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first display this runs after the reload in onCreateView, so the list is built twice
        // then; later it refreshes after returning from HistoryActivity.
        reloadEntries();
    }
}
