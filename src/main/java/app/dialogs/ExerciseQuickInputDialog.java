/*
 * Adds or edits an exercise record with a calorie count, an optional name and remark, a date and a
 * time. If the arguments carry an "ExerciseHistory", the dialog edits it: the date comes from its
 * calorie entry, the time from its start time, and the inputs are pre-filled. Otherwise it starts
 * a new record on the "Date" argument at the current time. onStart replaces the Save button's
 * handler so that only a valid integer calorie value saves and closes.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;

import callbacks.DialogCallback;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ExerciseQuickInputDialog extends androidx.fragment.app.DialogFragment {
    //Fields
    private LocalDate date;
    private LocalTime time;
    /**
     * null when adding. When editing, this same object is changed in place and passed to
     * updateExerciseHistory.
     */
    private ExerciseHistory exerciseHistory;

    //DataStore
    private CalorieManager dataStore;

    //UI Related
    private View dialogView;
    private TextView titleText;
    private TextInputEditText nameInput;
    private TextInputEditText caloriesInput;
    private TextInputEditText remarkInput;
    private FancyButton dateButton;
    private FancyButton timeButton;

    //Callbacks
    private DialogCallback callback;

    /**
     * The framework recreates fragments through this no-argument constructor, so inputs come
     * through the arguments bundle.
     */
    public ExerciseQuickInputDialog() {
    }

    public void setListener(DialogCallback callback) {
        this.callback = callback;
    }

    //System Callbacks
    @Override
    public Dialog onCreateDialog (Bundle SavedInstanceState) {
        //Get DataStore
        dataStore = CalorieManager.getInstance(getActivity());

        //Create Dialog
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_exercisequickinput, null);

        //Get UI Elements
        titleText = dialogView.findViewById(R.id.textview_exercisequickinput_title);
        nameInput = dialogView.findViewById(R.id.textinput_exercisequickinput_name);
        caloriesInput = dialogView.findViewById(R.id.textinput_exercisequickinput_calories);
        remarkInput = dialogView.findViewById(R.id.textinput_exercisequickinput_remark);
        dateButton = dialogView.findViewById(R.id.button_exercisequickinput_date);
        timeButton = dialogView.findViewById(R.id.button_exercisequickinput_time);

        //Set Field Values
        exerciseHistory = (ExerciseHistory)getArguments().getSerializable("ExerciseHistory");

        if(exerciseHistory != null) {
            // The record holds only a calorie entry id, so its date is found by loading that
            // entry.
            date = dataStore.getCalorieEntry(exerciseHistory.getCalorieEntryId()).getLocalDate();
            time = exerciseHistory.getStartTime();
        } else {
            date = (LocalDate) getArguments().getSerializable("Date");
            // A new record starts at the current time.
            time = new LocalTime();
        }

        //Setup remaining UI
        populateFields();
        setListeners();

        //Request focus on the calories input
        caloriesInput.requestFocus();

        //Build and Customize Dialog Window
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(callback != null) {callback.onConfirm();}
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(callback != null) {callback.onCancel();}
            }
        });

        builder.setView(dialogView);
        Dialog dialog = builder.create();

        //Show Keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        //override onStart native dialog to prevent immediate closing on save action
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //If something was entered, save the calories and close the dialog
                    if(caloriesInput.getText() != null && !caloriesInput.getText().toString().isEmpty() && NumberChecks.isInt(caloriesInput.getText().toString())) {
                        // Used in both modes. When editing, pointing the record at this entry
                        // moves it if the date was changed.
                        CalorieEntry entry = dataStore.getOrCreateCalorieEntry(date);

                        int calories = Integer.parseInt(caloriesInput.getText().toString());
                        // Blank name or remark text is saved as null, which also clears an earlier
                        // value when editing.
                        String name = null;
                        String remark = null;

                        if(nameInput.getText() != null && !nameInput.getText().toString().isEmpty()) {
                            name = nameInput.getText().toString();
                        }
                        if(remarkInput.getText() != null && !remarkInput.getText().toString().isEmpty()) {
                            remark = remarkInput.getText().toString();
                        }

                        if(exerciseHistory == null) {
                            // The two null arguments are passed as they are; this dialog collects
                            // no value for them.
                            dataStore.addExerciseHistory(entry.getId(), null, time, null, calories, remark, name);
                            dataStore.getAnalytics().logEvent("exercise_quickinput_captured", new Bundle());
                        } else {
                            // All editable fields are overwritten, including the calorie entry id,
                            // before the single update call.
                            exerciseHistory.setCalorieEntryId(entry.getId());
                            exerciseHistory.setStartTime(time);
                            exerciseHistory.setCalories(calories);
                            exerciseHistory.setRemark(remark);
                            exerciseHistory.setName(name);
                            dataStore.updateExerciseHistory(exerciseHistory);
                            dataStore.getAnalytics().logEvent("exercise_quickinput_edited", new Bundle());
                        }

                        Toast.makeText(dialogView.getContext(), getString(R.string.dialog_captureexercise_saved), Toast.LENGTH_LONG).show();
                        if(callback != null) {callback.onConfirm();}
                        dismiss();
                    } else {
                        caloriesInput.setError(getString(R.string.all_quickinput));
                        Toast.makeText(dialogView.getContext(), getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    //Setup UI
    private void populateFields() {
        // The time and date buttons are filled in both modes. Only edit mode fills the inputs and
        // swaps the title.
        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
        updateDateButton();

        if(exerciseHistory != null) {
            titleText.setText(R.string.dialog_captureexercise_editexercise);
            // Pre-filled so that saving without changes keeps the stored values.
            caloriesInput.setText(String.valueOf(exerciseHistory.getCalories()));
            nameInput.setText(exerciseHistory.getName());
            remarkInput.setText(exerciseHistory.getRemark());
        } else {
            titleText.setText(R.string.dialog_captureexercise_addexercise);
        }
    }

    private void setListeners() {
        //Date Button Listener
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        // The picker's months count from 0, so 1 is added; for example, 11 becomes
                        // December (12).
                        date = new LocalDate(year, month + 1, day);
                        updateDateButton();
                    }
                }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show(getFragmentManager(), "Datepickerdialog");
            }
        });

        //Time Button Listener
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
                        // Seconds are set to 0. When editing, the original seconds of the start
                        // time are kept only if the time picker is not used.
                        time = new LocalTime(hour, minute, 0);
                        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getActivity())).show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    /**
     * Relative words for today, yesterday and tomorrow, and the locale's medium date otherwise,
     * checked against the current date on each call.
     */
    private void updateDateButton() {
        if(date.equals(new LocalDate())) {
            dateButton.setText(getString(R.string.all_today));
        } else if(date.equals(new LocalDate().minusDays(1))) {
            dateButton.setText(getString(R.string.all_yesterday));
        } else if(date.equals(new LocalDate().plusDays(1))) {
            dateButton.setText(getString(R.string.all_tomorrow));
        } else {
            dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.toDate()));
        }
    }
}
