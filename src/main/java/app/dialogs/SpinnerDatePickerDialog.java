/*
 * Shows a spinner-style DatePicker in an AlertDialog hosted by a DialogFragment. onAttach looks up
 * the callback, onCreateDialog builds the view from the arguments, and the buttons and onDismiss
 * report through the callback. Picker months start at zero and LocalDate months at one, so the
 * month is shifted by one in both directions.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

/**
 * Spinner date picker. The title and initial date come from the "Title" and "Date" arguments, and
 * the result goes to the hosting activity or parent fragment through DatePickerCallback.
 */
public class SpinnerDatePickerDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Assigned in onCreateDialog and read when confirm is tapped.
     */
    private DatePicker datePicker;
    /**
     * Set in onAttach, which runs before onCreateDialog.
     */
    private DatePickerCallback listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null root because the AlertDialog gives the view its container through setView.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_spinnerdatepicker, null);
        TextView dialogTitle = dialogView.findViewById(R.id.textview_spinnerdatepicker_title);
        datePicker = dialogView.findViewById(R.id.datepicker_spinnerdatepicker);

        // Arguments must be set before showing. A missing "Title" falls back to the default
        // string.
        String title = getArguments().getString("Title", getString(R.string.dialog_spinnerdatepicker_title));

        // A missing or null date starts the picker at today.
        LocalDate date = (LocalDate)getArguments().getSerializable("Date");

        if (date == null) {
            date = new LocalDate();
        }

        dialogTitle.setText(title);
        // DatePicker months are zero-based, LocalDate months start at 1
        datePicker.init(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Converts the zero-based picker month back, e.g. picker month 0 becomes LocalDate
                // month 1.
                LocalDate date = new LocalDate(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());

                if (listener != null) {
                    listener.onDateSelected(date);
                }

                dismiss();
            }
        });

        // Unlike confirm, this does not call dismiss(); the AlertDialog closes itself after a
        // button click.
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onDateCancelled();
                }
            }
        });

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity takes precedence over the parent fragment. If neither implements the
        // callback, listener stays null and no callbacks fire.
        if (context instanceof DatePickerCallback) {
            listener = (DatePickerCallback)context;
        } else {
            if (getParentFragment() != null && getParentFragment() instanceof DatePickerCallback) {
                listener = (DatePickerCallback)getParentFragment();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires on every dismissal, including after confirm or cancel, so onDialogDismissed
        // follows onDateSelected or onDateCancelled.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /**
     * A back press or an outside tap reaches only onDialogDismissed, because onDateCancelled comes
     * only from the cancel button.
     */
    public interface DatePickerCallback {
        void onDateSelected(LocalDate date);
        void onDateCancelled();
        void onDialogDismissed();
    }
}
