/*
 * Lets the user pick an export kind (summary, detailed or weight diary), a date range, a date
 * format and a folder from the system document-tree picker, then runs a CSV export through
 * CsvExporter and shows the outcome. loadSettings restores these choices from preferences, and
 * startExport writes them back on each valid start, so the next visit opens with the last export's
 * settings. startExport validates the input, switches to the loading view, and then either shows a
 * loaded interstitial ad, whose dismiss or show-failure callback calls runExport, or calls
 * runExport directly. The exporter reports through exportCallback, which switches to the success
 * or error view. onStop cancels an export that is still running.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.concurrent.Future;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Enums.DateFormatType;
import galnelia.fastcaloriecounter.DataStore.Enums.ExportDataType;
import galnelia.fastcaloriecounter.DataStore.Enums.RequestCode;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import app.core.AdsHelper;
import app.core.CsvExporter;
import app.core.ResultCallback;
import core.ShareHelper;
import androidx.documentfile.provider.DocumentFile;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.calorie.manager.CalorieManager;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class ExportDataFragment extends Fragment {

    /**
     * Handle of the running export, kept so onStop can cancel it; it stays null until runExport
     * starts an export.
     */
    private Future exportTask;
    private LinearLayout optionsLayout;
    private LinearLayout finishedLayout;
    private RadioButton summaryRadio;
    private RadioButton detailedRadio;
    private RadioButton weightDiaryRadio;
    private FancyButton fromButton;
    private FancyButton toButton;
    private FancyButton selectPathButton;
    private AutoCompleteTextView dateFormatField;
    private ExtendedFloatingActionButton startExportFab;
    private FancyButton sendFileButton;
    private FancyButton createAnotherExportButton;
    private TemplateView nativeAdView;
    private TextView invalidPeriodText;
    private TextView invalidPathText;
    private LinearLayout successLayout;
    private LinearLayout errorLayout;
    private FancyButton tryAgainButton;
    private LinearLayout loadingLayout;
    /**
     * Set only after a successful load and cleared at the start of each reload; when it is
     * non-null, startExport shows it instead of exporting.
     */
    private InterstitialAd interstitialAd;
    /**
     * Both dates are null until they are restored from preferences or picked; validateInput
     * requires both of them, with from not after to.
     */
    private LocalDate fromDate;
    private LocalDate toDate;
    /**
     * Tree URI string returned by the folder picker, or null when no folder is chosen or the
     * stored folder can no longer be found.
     */
    private String storagePath;
    /**
     * These defaults are replaced by loadSettings before any export can start.
     */
    private DateFormatType dateFormatType = DateFormatType.ISO;
    private ExportDataType exportDataType = ExportDataType.SUMMARY;
    /**
     * Set by exportCallback on success and handed to ShareHelper by the send-file button.
     */
    private Uri exportedFileUri;
    private CalorieManager calorieManager;

    /**
     * showSuccess and showError post their view changes to the UI thread themselves, so this
     * callback can be called from any thread.
     */
    private ResultCallback<Uri> exportCallback = new ResultCallback<Uri>() {
        @Override
        public void onSuccess(Uri result) {
            exportedFileUri = result;
            showSuccess();
        }

        @Override
        public void onError(Exception ex) {
            showError();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager supplies the preferences and analytics used throughout the fragment.
        calorieManager = CalorieManager.getInstance(getContext());
        View view = inflater.inflate(R.layout.fragment_exportdata, container, false);

        optionsLayout = view.findViewById(R.id.linearlayout_exportdata_options);
        finishedLayout = view.findViewById(R.id.linearlayout_exportdata_finished);
        summaryRadio = view.findViewById(R.id.radiobutton_exportdata_summary);
        detailedRadio = view.findViewById(R.id.radiobutton_exportdata_detaileddata);
        weightDiaryRadio = view.findViewById(R.id.radiobutton_exportdata_onlyweightdiary);
        fromButton = view.findViewById(R.id.button_exportdata_from);
        toButton = view.findViewById(R.id.button_exportdata_to);
        selectPathButton = view.findViewById(R.id.button_exportdata_selectstoragepath);
        dateFormatField = view.findViewById(R.id.autocompletetextview_exportdata_dateformat);
        startExportFab = view.findViewById(R.id.floationactionbutton_exportdata_start);
        sendFileButton = view.findViewById(R.id.button_exportdata_sendfile);
        createAnotherExportButton = view.findViewById(R.id.button_exportdata_createanotherexport);
        nativeAdView = view.findViewById(R.id.nativeadtemplate_exportdata);
        invalidPeriodText = view.findViewById(R.id.textview_exportdata_invalidperiod);
        invalidPathText = view.findViewById(R.id.textview_exportdata_invalidstoragepath);
        successLayout = view.findViewById(R.id.linearlayout_exportdata_success);
        errorLayout = view.findViewById(R.id.linearlayout_exportdata_error);
        tryAgainButton = view.findViewById(R.id.button_exportdata_tryagain);
        loadingLayout = view.findViewById(R.id.linearlayout_exportdata_loading);

        // Loading begins here, so an ad that arrives before the start button is pressed is shown
        // by startExport.
        loadInterstitialAd();

        // loadSettings writes button texts and checks radio buttons, so it needs the views found
        // above; setupListeners then attaches the handlers.
        loadSettings();
        setupListeners();

        calorieManager.getAnalytics().logEvent("exportdata_open", new Bundle());

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a task that is still running is cancelled, with interruption allowed; a finished or
        // already cancelled task is left alone.
        if(exportTask != null && !exportTask.isCancelled() && !exportTask.isDone()) {
            exportTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the folder-picker request with RESULT_OK and a non-empty URI; every other
        // result, including other request codes, is recorded to Crashlytics.
        if(requestCode == RequestCode.EXPORTDATA_FOLDERPICKER.getValue() && resultCode == Activity.RESULT_OK && data.getData() != null && !data.getData().toString().isEmpty()) {
            storagePath = data.getData().toString();

            // Persisting the read and write grant lets the tree URI that startExport saves to
            // preferences still be opened in later sessions.
            getContext().getContentResolver().takePersistableUriPermission(
                    Uri.parse(storagePath),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // Shows the folder's name, or clears the path again if the folder cannot be resolved.
            updateStoragePathLabel();
        }
        else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Export data folderpicker error. Resultcode: " + resultCode));
        }
    }

    private void loadSettings() {
        // 0 is the stored default and means no date has been saved yet.
        long fromDateMillis = calorieManager.getPreferences().getLong(getString(R.string.all_settings_exportdata_periodfrom), 0);
        long toDateMillis = calorieManager.getPreferences().getLong(getString(R.string.all_settings_exportdata_periodto), 0);
        storagePath = calorieManager.getPreferences().getString(getString(R.string.all_settings_exportdata_storagepath), null);
        // The stored int indexes values() directly; 1 is the default when nothing has been saved.
        dateFormatType = DateFormatType.values()[calorieManager.getPreferences().getInt(getString(R.string.all_settings_exportdata_dateformat), 1)];
        exportDataType = ExportDataType.values()[calorieManager.getPreferences().getInt(getString(R.string.all_settings_exportdata_exportdatatype), 1)];

        // A positive millis value is turned back into a date; otherwise the date stays null and the
        // button shows "-", which validateInput rejects.
        if(fromDateMillis > 0) {
            fromDate = new LocalDate(fromDateMillis);
            fromButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(fromDate.toDate()));
        }
        else {
            fromButton.setText("-");
        }

        if(toDateMillis > 0) {
            toDate = new LocalDate(toDateMillis);
            toButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(toDate.toDate()));
        }
        else {
            toButton.setText("-");
        }

        updateStoragePathLabel();

        // The entry shown is chosen by getValue() minus one, so a format whose getValue() is 1
        // shows the first list entry.
        String[] array = getContext().getResources().getStringArray(R.array.fragment_exportdata_dateformats);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.listitem_standard, array);
        dateFormatField.setAdapter(arrayAdapter);
        // Passing false to setText stops the dropdown from filtering its list down to the text
        // that was set.
        dateFormatField.setText(array[dateFormatType.getValue()-1], false);

        // SUMMARY shares its case with default, so any type not listed here checks the summary
        // button.
        switch(exportDataType) {
            case SUMMARY:default:
                summaryRadio.setChecked(true);
                break;
            case DETAILED:
                detailedRadio.setChecked(true);
                break;
            case WEIGHTDIARY:
                weightDiaryRadio.setChecked(true);
                break;
        }
    }

    private void setupListeners() {
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current from date, or on today when none is set.
                LocalDate initialDate;

                if(fromDate != null) {
                    initialDate = fromDate;
                }
                else {
                    initialDate = new LocalDate();
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        fromDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        fromButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(fromDate.toDate()));
                    }
                }, initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth());

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalDate initialDate;

                if(toDate != null) {
                    initialDate = toDate;
                }
                else {
                    initialDate = new LocalDate();
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // Uses the same month conversion as the from picker; the order against
                        // fromDate is not checked here but by validateInput at start.
                        toDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        toButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(toDate.toDate()));
                    }
                }, initialDate.getYear(), initialDate.getMonthOfYear() - 1, initialDate.getDayOfMonth());

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        selectPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the system for a folder; the result arrives in onActivityResult under the
                // same request code.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                startActivityForResult(intent, RequestCode.EXPORTDATA_FOLDERPICKER.getValue());
            }
        });

        dateFormatField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one below the matching enum ordinals
                dateFormatType = DateFormatType.values()[position+1];
            }
        });

        startExportFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExport();
            }
        });

        createAnotherExportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });

        sendFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calorieManager.getAnalytics().logEvent("exportdata_csv_sharefile", new Bundle());

                // Shares the file URI that exportCallback stored on the last successful export.
                ShareHelper.shareFile(exportedFileUri, getContext());
            }
        });
    }

    /**
     * runOnUiThread is used because the export callback may not be on the main thread. An export
     * that ends after the fragment has left its activity has nothing to show.
     */
    private void showSuccess() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionsLayout.setVisibility(View.GONE);
                finishedLayout.setVisibility(View.VISIBLE);

                // Inside the finished panel only the success section is left visible, and the
                // start button is hidden so another export cannot be started from this view.
                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                startExportFab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Works like showSuccess but reveals the error section; it also does nothing when the fragment
     * has no activity.
     */
    private void showError() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionsLayout.setVisibility(View.GONE);
                finishedLayout.setVisibility(View.VISIBLE);

                loadingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                startExportFab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns to the options panel and shows the start button again; the inner sections of the
     * finished panel keep their visibility until the next showLoading resets them.
     */
    private void showOptions() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionsLayout.setVisibility(View.VISIBLE);
                finishedLayout.setVisibility(View.GONE);

                startExportFab.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called before the ad and the export run, so the finished panel shows only the loading
     * section until exportCallback replaces it.
     */
    private void showLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                optionsLayout.setVisibility(View.GONE);
                finishedLayout.setVisibility(View.VISIBLE);

                loadingLayout.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                startExportFab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs the export only when validateInput passes; otherwise a toast asks the user to check the
     * input, and the field error labels are already showing.
     */
    private void startExport() {
        if(validateInput()) {
            showLoading();

            // The type is read from the radio buttons here, so it changes only when an export
            // actually starts.
            if (summaryRadio.isChecked()) {
                exportDataType = ExportDataType.SUMMARY;
            } else if (detailedRadio.isChecked()) {
                exportDataType = ExportDataType.DETAILED;
            } else if (weightDiaryRadio.isChecked()) {
                exportDataType = ExportDataType.WEIGHTDIARY;
            }

            // Dates are saved as millis at the start of the day, which loadSettings turns back
            // into LocalDate. Saving happens before the export, so the settings are kept even if
            // the export fails.
            calorieManager.getPreferences()
                    .edit()
                    .putLong(getString(R.string.all_settings_exportdata_periodfrom), fromDate.toDateTimeAtStartOfDay().getMillis())
                    .putLong(getString(R.string.all_settings_exportdata_periodto), toDate.toDateTimeAtStartOfDay().getMillis())
                    .putString(getString(R.string.all_settings_exportdata_storagepath), storagePath)
                    .putInt(getString(R.string.all_settings_exportdata_dateformat), dateFormatType.getValue())
                    .putInt(getString(R.string.all_settings_exportdata_exportdatatype), exportDataType.getValue())
                    .apply();

            // The native ad loads while the export runs and is shown in the finished panel.
            loadNativeAd();

            // When an interstitial is loaded, the export is started later by the ad's dismiss or
            // show-failure callback instead of here.
            if(interstitialAd != null) {
                interstitialAd.show(getActivity());
            }
            else {
                runExport();
            }
        }
        else {
            Toast.makeText(getContext(), getResources().getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new exporter for each run and keeps the returned Future for onStop; the switch has
     * no default, so for any other type no export starts and exportTask keeps its old value.
     */
    private void runExport() {
        CsvExporter csvExporter = new CsvExporter(getContext());

        switch(exportDataType) {
            case SUMMARY:
                calorieManager.getAnalytics().logEvent("exportdata_csv_summary", new Bundle());

                exportTask = csvExporter.exportSummary(storagePath, dateFormatType, fromDate, toDate, exportCallback);
                break;
            case DETAILED:
                calorieManager.getAnalytics().logEvent("exportdata_csv_detailed", new Bundle());

                exportTask = csvExporter.exportDetailed(storagePath, dateFormatType, fromDate, toDate, exportCallback);
                break;
            case WEIGHTDIARY:
                calorieManager.getAnalytics().logEvent("exportdata_csv_weightdiary", new Bundle());

                exportTask = csvExporter.exportWeightDiary(storagePath, dateFormatType, fromDate, toDate, exportCallback);
                break;
        }
    }

    /**
     * Hides both error labels, then checks every rule without stopping at the first failure, so
     * every invalid field is shown and logged at once. A same-day range passes, because only from
     * after to fails.
     */
    private boolean validateInput() {
        invalidPeriodText.setVisibility(View.GONE);
        invalidPathText.setVisibility(View.GONE);

        boolean success = true;

        if(fromDate == null || toDate == null || fromDate.isAfter(toDate)) {
            invalidPeriodText.setVisibility(View.VISIBLE);
            success = false;

            calorieManager.getAnalytics().logEvent("exportdata_invalidperiod", new Bundle());
        }

        if(storagePath == null) {
            invalidPathText.setVisibility(View.VISIBLE);
            success = false;

            calorieManager.getAnalytics().logEvent("exportdata_invalidstoragepath", new Bundle());
        }

        return success;
    }

    /**
     * A saved folder that DocumentFile cannot resolve, or that no longer exists, is removed from
     * preferences and from the field, so validateInput then reports a missing path.
     */
    private void updateStoragePathLabel() {
        if(storagePath != null) {
            DocumentFile file = DocumentFile.fromTreeUri(getContext(), Uri.parse(storagePath));

            if(file != null && file.exists()) {
                selectPathButton.setText(file.getName());
            } else {
                calorieManager.getPreferences().edit().putString(getString(R.string.all_settings_exportdata_storagepath), null).apply();
                storagePath = null;
                selectPathButton.setText("-");
            }
        }
        else {
            selectPathButton.setText("-");
        }
    }

    private void loadInterstitialAd() {
        // Clearing the ad first means startExport exports directly until the new ad arrives.
        interstitialAd = null;

        AdsHelper.loadAd(getContext(), AdsHelper.getInterstitialAdId(getContext()), new ResultCallback<InterstitialAd>() {
            @Override
            public void onSuccess(InterstitialAd result) {
                interstitialAd = result;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));

                        // A failed show still runs the export, so the screen moves on from the
                        // loading view.
                        runExport();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A fresh ad is loaded for the next export before this export runs.
                        loadInterstitialAd();

                        runExport();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Loads only when AdsHelper allows ads; the template is made visible before loading and hidden
     * again if loading fails.
     */
    private void loadNativeAd() {
        if(AdsHelper.shouldShowAds(getContext())) {
            nativeAdView.setVisibility(View.VISIBLE);

            AdLoader.Builder builder = new AdLoader.Builder(getContext(), AdsHelper.getExportPublisherId(getContext()));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // The ad can arrive after the fragment is detached; it is then destroyed at
                    // once, because applying the styles needs a context.
                    if(getContext() == null) {
                        nativeAd.destroy();
                        return;
                    }

                    nativeAdView.setStyles(AdsHelper.createAdStyle(getContext()));
                    nativeAdView.setNativeAd(nativeAd);

                    nativeAdView.setVisibility(View.VISIBLE);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    nativeAdView.setVisibility(View.GONE);

                    FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
        }
        else {
            nativeAdView.setVisibility(View.GONE);
        }
    }
}
