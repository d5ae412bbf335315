/*
 * Lets the user pick a date range over a list of body weights passed in the arguments under
 * "BodyWeightList", then exports the entries in that range as a GIF through
 * CalorieManager.exportWeightGifAsync. onCreateDialog builds the view and seeds both dates from
 * the two ends of the list. The two date buttons then update startDate and endDate through
 * pickers. onStart takes over the Save button so the dialog stays open while the range is checked
 * and the export runs. The export Future is kept in exportTask so a repeated tap can be ignored
 * and onStop can cancel it. Its callbacks post back to the button's view to hide the spinner and
 * report the outcome.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Future;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;
import callbacks.DialogCallback;

public class GifExportDialogFragment extends DialogFragment {
    private FancyButton startDateButton;
    private FancyButton endDateButton;
    private SpinKitView loadingView;
    private LocalDate endDate;
    private LocalDate startDate;
    /**
     * List from the arguments. Its first element is read as the latest date and its last as the
     * earliest, so it is expected to be non-empty and ordered newest first.
     */
    private ArrayList<BodyWeight> bodyWeights;
    private CalorieManager dataManager;
    private DialogCallback listener;
    /**
     * Handle to the export. It is null until the first export starts, is checked with isDone
     * before another may start, and is cancelled in onStop.
     */
    private Future exportTask;
    private View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        this.dataManager = CalorieManager.getInstance(getActivity());
        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gifexport, null);
        this.startDateButton = this.dialogView.findViewById(R.id.button_gifexport_startdate);
        this.endDateButton = this.dialogView.findViewById(R.id.button_gifexport_enddate);
        this.loadingView = this.dialogView.findViewById(R.id.spinkit_gifexport_loading);

        //Set latest and earliest date of Body Data
        this.bodyWeights = (ArrayList<BodyWeight>) getArguments().getSerializable("BodyWeightList");
        // Index 0 is taken as the newest entry and size()-1 as the oldest, so the initial range
        // covers the whole list. An empty list makes get(0) throw here.
        this.endDate = bodyWeights.get(0).getLocalDate();
        this.startDate = bodyWeights.get(bodyWeights.size() - 1).getLocalDate();
        this.startDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(startDate.toDate()));
        this.endDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(endDate.toDate()));

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker counts months from 0 while LocalDate counts from 1, hence the
                        // +1 here and the -1 when seeding the picker. A picked March arrives as 2
                        // and becomes month 3.
                        startDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        startDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(startDate.toDate()));
                    }
                }, startDate.getYear(), startDate.getMonthOfYear() - 1, startDate.getDayOfMonth());
                datePickerDialog.show(getFragmentManager(), "StartDatepickerdialog");
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        endDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        endDateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(endDate.toDate()));
                    }
                }, endDate.getYear(), endDate.getMonthOfYear() - 1, endDate.getDayOfMonth());
                datePickerDialog.show(getFragmentManager(), "EndDatepickerdialog");
            }
        });
        //DIALOG WINDOW
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // This listener only supplies the label. onStart replaces the button's click listener with
        // a View listener, which keeps AlertDialog from dismissing on its own when Save is tapped.
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // getButton returns the button only once the dialog has been shown, which is why this
            // hook lives in onStart rather than onCreateDialog.
            final Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Check if daterange is valid, valid bodyweight entries in daterange
                    Boolean validInput = true;
                    ArrayList<BodyWeight> exportBodyWeights = new ArrayList<>();
                    // If endDate.isBefore(startDate) holds, the range is rejected and nothing is
                    // filtered or exported.
                    if (endDate.isBefore(startDate)) {
                        Toast.makeText(getActivity(), getString(R.string.dialog_gifexport_dateerror), Toast.LENGTH_LONG).show();
                        validInput = false;
                    } else {
                        exportBodyWeights = new ArrayList<>();
                        for (BodyWeight bodyWeight : bodyWeights) {
                            // Both bounds are inclusive. For a range from 1 May to 10 May, entries
                            // dated 1 May and 10 May are kept and one dated 11 May is not.
                            if (bodyWeight.getLocalDate().compareTo(startDate) >= 0) {
                                if (bodyWeight.getLocalDate().compareTo(endDate) <= 0) {
                                    exportBodyWeights.add(bodyWeight);
                                }
                            }
                        }
                        if (exportBodyWeights.size() != 0) {
                            // Filtering keeps the list's newest-first order, so reversing hands
                            // the export the range oldest first.
                            Collections.reverse(exportBodyWeights);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.dialog_gifexport_noentries), Toast.LENGTH_LONG).show();
                            validInput = false;
                        }
                    }

                    // A tap while an export still runs starts no second one.
                    if (validInput && (exportTask == null || exportTask.isDone())) {
                        loadingView.setVisibility(View.VISIBLE);
                        // Results are posted through button.post so that views and toasts are
                        // touched on the UI thread, whatever thread the callback arrives on.
                        exportTask = dataManager.exportWeightGifAsync(exportBodyWeights, new ResultCallback<Boolean>() {
                            @Override
                            public void onError(Exception e) {
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showError();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Boolean success) {
                                button.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A false result is handled like an exception: the spinner
                                        // is hidden, the generic error is shown, and the dialog
                                        // stays open for another try.
                                        if (success) {
                                            onExportCompleted();
                                        } else {
                                            showError();
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.exportTask != null) {
            // cancel(true) may interrupt the export while it is still running. A finished or
            // already cancelled task is left alone.
            if (!exportTask.isCancelled() && !exportTask.isDone()) {
                exportTask.cancel(true);
            }
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void showError() {
        // The dialog stays open. Because the task is then done, another tap on Save may start a
        // new export.
        loadingView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.all_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the UI thread by way of the posted Runnable. It hides the spinner, reports success,
     * and notifies the listener before dismiss() is called.
     */
    public void onExportCompleted() {
        this.dataManager.getAnalytics().logEvent("phototimelime_gifexport_completed", new Bundle());
        this.loadingView.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.dialog_gifexport_completed), Toast.LENGTH_LONG).show();
        if (this.listener != null) {
            this.listener.onConfirm();
        }
        this.dismiss();
    }
}
