// Stand-in for borax12 MaterialDateRangePicker's DatePickerDialog (not served here): shows the range it was given and hands that range back through its listener on OK.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private Calendar minDate;
    private Calendar maxDate;

    /** Months count from 0, as in Calendar. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth,
                                               int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.start.clear();
        dialog.start.set(year, monthOfYear, dayOfMonth);
        dialog.end.clear();
        dialog.end.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
        return dialog;
    }

    public void setMinDate(Calendar calendar) {
        minDate = calendar;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return new AlertDialog.Builder(getActivity())
                .setMessage(format.format(start.getTime()) + " - " + format.format(end.getTime()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDateSet(DatePickerDialog.this,
                                    start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                                    end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
