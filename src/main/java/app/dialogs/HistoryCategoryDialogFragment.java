/*
 * Adds a new history category or edits the one passed in the arguments under "HistoryCategory";
 * null there means add. updateViews fills the label, the two time buttons and the title from the
 * category, or blanks them. The time buttons open pickers that write startTime and endTime.
 * onStart takes over the Save button so that invalid input keeps the dialog open. On valid input
 * it either creates a category from the fields or copies them into the existing one and updates
 * it, then notifies the listener and dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalTime;

import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;

public class HistoryCategoryDialogFragment extends DialogFragment {
    private CalorieManager dataManager;
    private DialogCallback listener;
    private FancyButton fromTimeButton;
    private FancyButton toTimeButton;
    private EditText labelEdit;
    private TextView titleView;
    private TextView errorView;
    private View dialogView;
    /**
     * Null while adding. Otherwise it is the object that Save changes and passes to
     * updateHistoryCategory.
     */
    private HistoryCategory category;
    /**
     * Null until a time is picked when adding. Validation on Save rejects null for either time.
     */
    private LocalTime startTime;
    private LocalTime endTime;

    /**
     * Copies the category into the form, or resets the form for adding: times set to null, buttons
     * showing "-", an empty label, and the Add title instead of Edit.
     */
    private void updateViews() {
        if (this.category != null) {
            this.startTime = category.getFromTime();
            this.endTime = category.getToTime();

            // Each time is placed on today's date so DateFormat, which needs a full Date, can show
            // it in the short locale format.
            this.fromTimeButton.setText(java.text.DateFormat.getTimeInstance(DateFormat.SHORT).format(startTime.toDateTimeToday().toDate()));
            this.toTimeButton.setText(java.text.DateFormat.getTimeInstance(DateFormat.SHORT).format(endTime.toDateTimeToday().toDate()));
            this.labelEdit.setText(category.getLabel());
            this.titleView.setText(getResources().getString(R.string.all_edit));
        } else {
            this.startTime = null;
            this.endTime = null;
            this.fromTimeButton.setText("-");
            this.toTimeButton.setText("-");
            this.labelEdit.setText("");
            this.titleView.setText(getResources().getString(R.string.all_add));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dataManager = CalorieManager.getInstance(getActivity());
        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_historycategory, null);
        this.labelEdit = this.dialogView.findViewById(R.id.edittext_historycategory_label);
        this.titleView = this.dialogView.findViewById(R.id.textview_historycategory_title);
        this.errorView = this.dialogView.findViewById(R.id.textview_historycategory_entertime);
        this.fromTimeButton = this.dialogView.findViewById(R.id.button_historycategory_fromtime);
        this.toTimeButton = this.dialogView.findViewById(R.id.button_historycategory_totime);

        this.category = (HistoryCategory) getArguments().getSerializable("HistoryCategory");
        updateViews();

        this.fromTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalTime displayedTime;
                if (startTime != null) {
                    displayedTime = startTime;
                } else {
                    // With no time chosen yet, the picker opens at the current time of day.
                    displayedTime = new LocalTime();
                }
                // The picker follows the device's 24-hour setting. The chosen hour and minute
                // replace startTime and the button text; the seconds it reports are dropped.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        startTime = new LocalTime(hourOfDay, minute);
                        fromTimeButton.setText(java.text.DateFormat.getTimeInstance(DateFormat.SHORT).format(startTime.toDateTimeToday().toDate()));
                    }
                }, displayedTime.getHourOfDay(), displayedTime.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        this.toTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalTime displayedTime;
                if (endTime != null) {
                    displayedTime = endTime;
                } else {
                    displayedTime = new LocalTime();
                }
                // Mirrors the start picker and writes endTime instead; seconds are dropped here
                // too.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        endTime = new LocalTime(hourOfDay, minute);
                        toTimeButton.setText(java.text.DateFormat.getTimeInstance(DateFormat.SHORT).format(endTime.toDateTimeToday().toDate()));
                    }
                }, displayedTime.getHourOfDay(), displayedTime.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getActivity()));
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        //DIALOG WINDOW
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only supplies the label. onStart replaces the button's click listener, so this callback
        // does not run on Save.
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
            // Replacing the click listener stops AlertDialog from dismissing on its own, so the
            // dialog closes only through dismiss() after valid input.
            Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Check if input is valid
                    boolean validInput = true;

                    // Both times must be set and startTime.isBefore(endTime) must hold. Otherwise the
                    // time error stays visible and nothing is saved.
                    if (startTime != null && endTime != null && startTime.isBefore(endTime)) {
                        errorView.setVisibility(View.GONE);
                    } else {
                        // Fails for a range that crosses midnight, such as 22:00 to 02:00, and for
                        // equal times such as 08:00 to 08:00, because startTime must be strictly
                        // before endTime.
                        errorView.setVisibility(View.VISIBLE);
                        validInput = false;
                    }

                    // The label check runs even when the times have failed, so both errors show
                    // together rather than one per tap.
                    if (labelEdit.getText() == null || labelEdit.getText().toString().isEmpty()) {
                        labelEdit.setError(getString(R.string.all_mandatoryfield));
                        validInput = false;
                    }
                    if (validInput) {
                        if (category == null) {
                            // A new category is built from the hour and minute parts. startTime
                            // and endTime are non-null here because validation passed.
                            dataManager.createHistoryCategory(labelEdit.getText().toString(), startTime.getHourOfDay(), startTime.getMinuteOfHour(), endTime.getHourOfDay(), endTime.getMinuteOfHour());
                            dataManager.getAnalytics().logEvent("historycategory_created", new Bundle());
                        } else {
                            // Editing changes the category object taken from the arguments and
                            // hands it to updateHistoryCategory.
                            category.setLabel(labelEdit.getText().toString());
                            category.setFromHour(startTime.getHourOfDay());
                            category.setFromMinute(startTime.getMinuteOfHour());
                            category.setToHour(endTime.getHourOfDay());
                            category.setToMinute(endTime.getMinuteOfHour());
                            dataManager.updateHistoryCategory(category);
                            dataManager.getAnalytics().logEvent("historycategory_updated", new Bundle());
                        }
                        // onConfirm is called only after a save, and then the dialog closes. On
                        // invalid input the listener is not called and a toast asks the user to
                        // check the input.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
