/*
 * Captures a performed exercise, or edits one already logged, with duration, remark, date and
 * start time, and shows the calories it burns. onCreateDialog reads either an "ExerciseHistory"
 * argument (edit) or "Exercise" and "Date" arguments (new) to set the exercise, date and time.
 * populateFields and then setupListeners prepare the views. Each later change to duration, date or
 * time recomputes the calories field through CalorieManager.calculateExerciseCalories. The Save
 * handler installed in onStart refuses to save while that value is not above zero. Otherwise it
 * fetches or creates the day's calorie entry and either adds a new history row or updates the
 * edited one.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import callbacks.DialogCallback;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class CaptureExerciseDialog extends DialogFragment {

    private DialogCallback listener;
    private CalorieManager dataStore;

    private View dialogView;
    private TextView selectedExerciseText, caloriesText, titleText;
    private TextInputEditText durationInput, remarkInput;
    private FancyButton dateButton, timeButton;

    /**
     * date and time are always set in onCreateDialog before any view or listener reads them.
     */
    private LocalDate date;
    private LocalTime time;
    private Exercise exercise;
    /**
     * Non-null only in edit mode. Its presence decides both the title and whether Save adds a row
     * or updates one.
     */
    private ExerciseHistory exerciseHistory;
    /**
     * The last computed calories, read by the Save handler as its validity gate.
     */
    private int calories = 0;

    /**
     * Needs exercise, date and time already assigned.
     */
    private void populateFields() {
        selectedExerciseText.setText(exercise.getName());
        timeButton.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
        updateDateButtonText();

        if (exerciseHistory != null) {
            titleText.setText(R.string.dialog_captureexercise_editexercise);
            // setupListeners runs only after this method, so setting the duration here does not
            // trigger the text watcher. The stored calories are kept until the user changes
            // duration, date or time.
            durationInput.setText(String.valueOf(exerciseHistory.getDuration()));
            remarkInput.setText(exerciseHistory.getRemark());
            caloriesText.setText("= " + exerciseHistory.getCalories() + " " + getString(R.string.all_calories));
            // Copying the stored value lets Save succeed unchanged in edit mode without a
            // recalculation.
            calories = exerciseHistory.getCalories();
        } else {
            titleText.setText(R.string.dialog_captureexercise_addexercise);
            updateCalories();
        }
    }

    private void setupListeners () {
        durationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so the shown calories follow the typed duration live.
                updateCalories();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker counts months from 0 and Joda from 1. Picking March gives
                        // monthOfYear 2, which is stored as month 3.
                        date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        updateDateButtonText();
                        // The date goes into the calorie calculation, so changing it recomputes
                        // the result.
                        updateCalories();
                    }
                }, date.getYear(), (date.getMonthOfYear() - 1), date.getDayOfMonth());
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean is24Hour = android.text.format.DateFormat.is24HourFormat(getActivity());
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance((new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
                        // Seconds are dropped, so the start time is kept to the minute.
                        time = new LocalTime(hourOfDay, minute, 0);
                        timeButton.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                        updateCalories();
                    }
                }), time.getHourOfDay(), time.getMinuteOfHour(), is24Hour);
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    /**
     * An empty duration means 0 calories, which the save handler rejects. Non-integer text also
     * means 0 calories and shows an error.
     */
    private void updateCalories () {
        // For a valid integer, the chosen date and start time are joined into a LocalDateTime to
        // the minute. For example, duration "30" becomes calculateExerciseCalories(exercise, 30,
        // date at hh:mm). The result always overwrites the field, so an earlier value never
        // survives bad input.
        if (durationInput.getText() == null || durationInput.getText().toString().isEmpty())
            calories = 0;
        else if (NumberChecks.isInt(durationInput.getText().toString())) {
            int duration = Integer.parseInt(durationInput.getText().toString());
            calories = dataStore.calculateExerciseCalories(exercise, duration, new LocalDateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour()));
        } else {
            calories = 0;
            durationInput.setError(getString(R.string.all_checkyourinput));
        }
        caloriesText.setText("= " + calories + " " + getString(R.string.all_calories));
    }

    /**
     * The date is compared with the current day each time this runs. Anything beyond one day
     * either side falls back to a medium locale date format.
     */
    private void updateDateButtonText() {
        if (date.equals(new LocalDate()))
            dateButton.setText(getString(R.string.all_today));
        else if (date.equals(new LocalDate().minusDays(1)))
            dateButton.setText(getString(R.string.all_yesterday));
        else if (date.equals(new LocalDate().plusDays(1)))
            dateButton.setText(getString(R.string.all_tomorrow));
        else
            dateButton.setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date.toDate()));
    }

    /**
     * The listener is optional; every callback checks it for null.
     */
    public void setListener (DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dataStore = CalorieManager.getInstance(getActivity());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_captureexercise, null);
        selectedExerciseText = dialogView.findViewById(R.id.textview_captureexercise_selectedexercise);
        titleText = dialogView.findViewById(R.id.textview_captureexercise_title);
        caloriesText = dialogView.findViewById(R.id.textview_captureexercise_calories);
        durationInput = dialogView.findViewById(R.id.textinput_captureexercise_duration);
        remarkInput = dialogView.findViewById(R.id.textinput_captureexercise_remark);
        dateButton = dialogView.findViewById(R.id.button_captureexercise_date);
        timeButton = dialogView.findViewById(R.id.button_captureexercise_time);

        // Editing an existing entry takes its values, otherwise a new one is captured
        exerciseHistory = (ExerciseHistory) getArguments().getSerializable("ExerciseHistory");
        if (exerciseHistory != null) {
            exercise = dataStore.getExerciseById(exerciseHistory.getExerciseId());
            // In edit mode the date comes from the calorie entry that the history row belongs to.
            date = dataStore.getCalorieEntry(exerciseHistory.getCalorieEntryId()).getLocalDate();
            time = exerciseHistory.getStartTime();
        } else {
            exercise = (Exercise) getArguments().getSerializable("Exercise");
            date = (LocalDate) getArguments().getSerializable("Date");
            // A new capture starts at the current time of day.
            time = new LocalTime();
        }

        populateFields();
        // The order matters: listeners are added after the fields are filled, so filling them does
        // not recompute calories.
        setupListeners();
        durationInput.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null)
                    listener.onConfirm();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });

        builder.setView(dialogView);

        Dialog dialog = builder.create();
        // Keeps the soft keyboard open so the duration field can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onStart () {
        super.onStart();
        // getDialog can return null, and AlertDialog buttons exist only once the dialog is shown,
        // so the handler is installed here.
        final AlertDialog d = (AlertDialog) getDialog();

        if (d != null) {
            // Replace the save handler so the dialog only closes after valid input
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calories above zero imply the duration text is an integer, either from the
                    // stored entry or accepted by updateCalories. parseInt below therefore never
                    // sees empty or non-numeric text.
                    if (calories > 0) {
                        // Uses the entry for the currently chosen date. In edit mode, a changed
                        // date moves the history row to that day's entry.
                        CalorieEntry calorieEntry = dataStore.getOrCreateCalorieEntry(date);
                        int duration = Integer.parseInt(durationInput.getText().toString());
                        // An empty remark is stored as null rather than as an empty string.
                        String remark = (remarkInput.getText() != null && !remarkInput.getText().toString().isEmpty()) ? remarkInput.getText().toString() : null;

                        if (exerciseHistory == null) {
                            dataStore.addExerciseHistory(calorieEntry.getId(), exercise.getId(), time, duration, calories, remark, null);
                            dataStore.getAnalytics().logEvent("exercise_fromdatabase_captured", new Bundle());
                        } else {
                            exerciseHistory.setCalorieEntryId(calorieEntry.getId());
                            exerciseHistory.setStartTime(time);
                            exerciseHistory.setDuration(duration);
                            exerciseHistory.setCalories(calories);
                            exerciseHistory.setRemark(remark);
                            dataStore.updateExerciseHistory(exerciseHistory);
                            dataStore.getAnalytics().logEvent("exercise_fromdatabase_edited", new Bundle());
                        }
                        
                        // Confirms the save, then notifies the listener and closes. On invalid
                        // input the dialog stays open.
                        Toast.makeText(dialogView.getContext(), getString(R.string.dialog_captureexercise_saved), Toast.LENGTH_LONG).show();
                        if (listener != null)
                            listener.onConfirm();
                        dismiss();
                    } else {
                        // Shows the error on the field and keeps the dialog open so the user can
                        // correct it.
                        durationInput.setError(getString(R.string.all_mandatoryfield));
                        Toast.makeText(dialogView.getContext(), getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
