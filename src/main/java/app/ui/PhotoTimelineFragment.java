/*
 * Lists the user's active body weight entries as a photo timeline in a RecyclerView, or shows an
 * empty panel with a button when there are none. loadWeights reads the entries from CalorieManager
 * and rebuilds the adapter. It runs on view creation, on every resume, and after an entry dialog
 * is confirmed. Floating action options open the entry dialog for a new entry, or a GIF export
 * dialog fed with the loaded list. Row actions edit an entry or save its photo as a JPEG file.
 * Confirming either dialog shows an interstitial ad when one is loaded, and the ad is reloaded
 * after each use.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PhotoTimelineAdapter;
import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;
import app.core.AdsHelper;
import app.core.ResultCallback;
import app.dialogs.BodyWeightDialogFragment;
import app.dialogs.GifExportDialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nambimobile.widgets.efab.FabOption;

import java.util.ArrayList;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.R;

public class PhotoTimelineFragment extends Fragment {
    private CalorieManager dataStore;

    private LinearLayout noPhotoLayout;
    private FrameLayout hasPhotoLayout;
    private RecyclerView photoList;
    private FabOption takePhotoOption;
    private FabOption exportGifOption;
    private FancyButton takePhotoButton;
    /**
     * Entries from the latest loadWeights call; the GIF export dialog receives this list.
     */
    private ArrayList<BodyWeight> bodyWeights;
    private InterstitialAd interstitialAd;
    private FirebaseCrashlytics crashLogger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        crashLogger = FirebaseCrashlytics.getInstance();
        dataStore = CalorieManager.getInstance(getActivity());

        View v = inflater.inflate(R.layout.fragment_phototimeline, container, false);
        noPhotoLayout = v.findViewById(R.id.linearlayout_phototimeline_nophoto);
        hasPhotoLayout = v.findViewById(R.id.framelayout_phototimeline_hasphoto);
        photoList = v.findViewById(R.id.recyclerview_phototimeline);
        exportGifOption = v.findViewById(R.id.faboption_phototimeline_exportgif);
        takePhotoOption = v.findViewById(R.id.faboption_phototimeline_takephoto);
        takePhotoButton = v.findViewById(R.id.button_phototimeline_takephoto);

        // Tells RecyclerView its own size does not depend on the adapter contents, so item changes
        // need no relayout of the list itself.
        photoList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        photoList.setLayoutManager(layoutManager);

        exportGifOption.getFabOptionIcon().setTint(Color.WHITE);
        takePhotoOption.getFabOptionIcon().setTint(Color.WHITE);

        exportGifOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGifExportDialog();
            }
        });
        takePhotoOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEntryDialog(null);
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEntryDialog(null);
            }
        });

        loadWeights();

        loadInterstitialAd();

        return v;
    }

    // Loads the interstitial ad again once it was dismissed or failed to show.
    private void loadInterstitialAd() {
        // Null until a load succeeds and null again once the ad has been shown, so each loaded ad
        // is shown at most once; dismissal or a show failure triggers the next load.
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
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void showEntryDialog(BodyWeight bodyWeightForEdit) {
        Bundle args = new Bundle();
        // For an edit the entry is re-read by id from the store, so the dialog gets the stored
        // version rather than the row's object; null opens the dialog for a new entry.
        args.putSerializable("BodyWeight", bodyWeightForEdit != null ? dataStore.getBodyWeight(bodyWeightForEdit.getId()) : null);

        BodyWeightDialogFragment entryDialog = new BodyWeightDialogFragment();
        entryDialog.setArguments(args);
        entryDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // The ad is shown before the reload; loadWeights then builds a new adapter from
                // the store so the saved entry appears.
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
                loadWeights();
            }

            @Override
            public void onCancel() {
            }
        });

        entryDialog.show(getFragmentManager(), "BodyWeightEntryDialog");
    }

    private void showGifExportDialog() {
        Bundle arguments = new Bundle();
        // Passes the list from the most recent loadWeights call.
        arguments.putSerializable("BodyWeightList", bodyWeights);

        GifExportDialogFragment gifExportDialog = new GifExportDialogFragment();
        gifExportDialog.setArguments(arguments);
        gifExportDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }

            @Override
            public void onCancel() {
            }
        });
        gifExportDialog.show(getFragmentManager(), "GifExportDialog");
    }

    public void loadWeights() {
        // Each call replaces the list and builds a fresh adapter rather than updating the old one.
        // An empty list swaps in the no-photo panel and leaves the previous adapter attached but
        // hidden.
        bodyWeights = dataStore.getActiveBodyWeights();

        if (bodyWeights.size() > 0) {
            noPhotoLayout.setVisibility(View.GONE);
            hasPhotoLayout.setVisibility(View.VISIBLE);

            PhotoTimelineAdapter adapter = new PhotoTimelineAdapter(
                    bodyWeights,
                    getActivity(),
                    new PhotoTimelineAdapter.PhotoActionListener() {
                        @Override
                        public void onEntryClick(BodyWeight bodyWeight) {
                            showEntryDialog(bodyWeight);
                        }

                        @Override
                        public void onExportClick(BodyWeight bodyWeight) {
                            try {
                                // Each export gets a random UUID file name with JPEG type and
                                // extension, so repeated exports of one photo get distinct names.
                                // Any exception is recorded and reported with a generic error
                                // toast instead of propagating.
                                dataStore.saveImageFile(bodyWeight.getPhoto(), UUID.randomUUID().toString(), "image/jpeg", ".jpeg");
                                Toast.makeText(getContext(), getString(R.string.fragment_phototimeline_photoexported), Toast.LENGTH_LONG).show();
                            } catch (Exception failure) {
                                crashLogger.recordException(failure);
                                Toast.makeText(getContext(), getString(R.string.all_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            photoList.setAdapter(adapter);
        } else {
            noPhotoLayout.setVisibility(View.VISIBLE);
            hasPhotoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground so changes made elsewhere show up; on first
        // display this repeats the load done in onCreateView.
        loadWeights();
    }
}
