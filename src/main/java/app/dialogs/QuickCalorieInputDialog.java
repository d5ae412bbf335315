/*
 * Adds or subtracts a typed number of calories for a date and time, with an optional description
 * and category. onCreateDialog takes the date from the "Date" argument and fills the category
 * dropdown from CalorieManager. It then shows the category suggested for the current time and
 * wires the date, time and category pickers. The Save handler installed in onStart requires a
 * nonzero amount and adds it to the day's consumed total, never letting that total fall below
 * zero. It records a history row when the amount is not zero, shows a toast, notifies the listener
 * and dismisses. A category is stored only when the user picked one that differs from the
 * suggestion for the chosen time.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import callbacks.DialogCallback;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class QuickCalorieInputDialog extends DialogFragment {

    private DialogCallback listener;
    private CalorieManager dataStore;

    private View dialogView;
    private TextInputEditText caloriesInput, descriptionInput;
    private AutoCompleteTextView categoryInput;
    private FancyButton dateButton, timeButton;

    /**
     * The two lists are kept parallel: each index in categoryNames names the category at the same
     * index in categories.
     */
    private ArrayList<HistoryCategory> categories;
    private ArrayList<String> categoryNames;
    /**
     * initialCategory is the suggestion for a time. selectedCategory stays null until the user
     * picks an item from the dropdown.
     */
    private HistoryCategory initialCategory, selectedCategory;
    private LocalDate date;
    /**
     * Starts at the time the dialog object is created.
     */
    private LocalTime time = new LocalTime();

    /**
     * Returns the typed integer, or 0 when the text is missing, empty or rejected by
     * NumberChecks.isInt. Callers treat 0 as no input, and the Save handler treats a negative
     * value as a subtraction.
     */
    private int getCalories() {
        if (caloriesInput.getText() != null && !caloriesInput.getText().toString().isEmpty() && NumberChecks.isInt(caloriesInput.getText().toString())) {
            return Integer.parseInt(caloriesInput.getText().toString());
        } else {
            return 0;
        }
    }

    /**
     * Empty text becomes null, so no blank description is stored.
     */
    private String getDescription() {
        if (descriptionInput.getText() == null || descriptionInput.getText().toString().isEmpty())
            return null;
        else
            return descriptionInput.getText().toString();
    }

    /**
     * Names are added in the same order as categories, because the item click handler maps a
     * picked name's position in this list straight back into categories.
     */
    private void populateCategories() {
        categories = dataStore.getHistoryCategories();
        categoryNames = new ArrayList<String>();
        for (HistoryCategory category : categories)
            categoryNames.add(category.getLabel());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(dialogView.getContext(), R.layout.listitem_standard, (categoryNames.toArray(new String[0])));
        categoryInput.setAdapter(adapter);
    }

    /**
     * Needs categories loaded first, because the suggestion is shown only when it is in that list.
     * setText with false fills the field without filtering or opening the dropdown. The suggested
     * text does not set selectedCategory.
     */
    private void updateCategoryAndTime() {
        initialCategory = dataStore.findCategoryForTime(time);
        if (initialCategory != null && categories.indexOf(initialCategory) != -1)
            categoryInput.setText(initialCategory.getLabel(), false);

        timeButton.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
        updateDateButtonText();
    }

    private void setupListeners () {
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker counts months from 0 and Joda from 1, so March arrives as 2
                        // and is stored as 3.
                        date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        updateDateButtonText();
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
                        // Changing the time does not update the category text. The Save handler
                        // recomputes the suggestion for the final time instead.
                        time = new LocalTime(hourOfDay, minute, 0);
                        timeButton.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                    }
                }), time.getHourOfDay(), time.getMinuteOfHour(), is24Hour);
                timePickerDialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        // Only clicking a dropdown item sets selectedCategory. Typing a label without picking it
        // leaves the earlier pick, or null.
        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // Typing filters the dropdown and pos counts in what is shown, so the picked name's
                // position in the full list is used as an index into categories.
                selectedCategory = categories.get(categoryNames.indexOf(categoryInput.getAdapter().getItem(pos)));
            }
        });
    }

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
     * Only zero fails, which includes non-numeric input. Negative amounts pass so that calories
     * can be removed. A valid amount clears any earlier error.
     */
    private boolean validateCalories() {
        if (getCalories() == 0) {
            caloriesInput.setError(getString(R.string.all_mandatoryfield));
            return false;
        } else {
            caloriesInput.setError(null);
            return true;
        }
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
        dataStore.getAnalytics().logEvent("caloriesquickinputdialog_open", new Bundle());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_caloriesquickinput, null);
        caloriesInput = dialogView.findViewById(R.id.textinput_caloriesquickinput_calories);
        descriptionInput = dialogView.findViewById(R.id.textinput_caloriesquickinput_description);
        categoryInput = dialogView.findViewById(R.id.autocompletetextview_caloriesquickinput_category);
        dateButton = dialogView.findViewById(R.id.button_caloriesquickinput_date);
        timeButton = dialogView.findViewById(R.id.button_caloriesquickinput_time);

        // getArguments() must not be null and must hold a "Date" LocalDate. The date button and
        // the Save handler both dereference it.
        date = (LocalDate) getArguments().getSerializable("Date");

        // The order matters: categories must exist before the suggestion is checked against them,
        // and listeners are added last.
        populateCategories();
        updateCategoryAndTime();
        setupListeners();
        caloriesInput.requestFocus();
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
        // Keeps the soft keyboard open so the amount can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onStart () {
        super.onStart();
        // getDialog can return null, and AlertDialog buttons exist only once the dialog is shown,
        // so the handler is attached here.
        final AlertDialog d = (AlertDialog) getDialog();

        if (d != null) {
            // Replace the save handler so the dialog only closes after valid input
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateCalories()) {
                        CalorieEntry calorieEntry = dataStore.getOrCreateCalorieEntry(date);
                        // The stored moment is the chosen date and time with seconds set to zero.
                        LocalDateTime datetime = new LocalDateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour(), 0);
                        int calories = getCalories();
                        // Only store a category that differs from the one suggested for the time
                        // then chosen
                        initialCategory = dataStore.findCategoryForTime(time);
                        UUID categoryId = null;
                        // Suppose the suggestion for the time has id A. Picking A stores null,
                        // picking B stores B's id, and picking nothing stores null.
                        if (selectedCategory != null && (initialCategory == null || !selectedCategory.getId().equals(initialCategory.getId())))
                            categoryId = selectedCategory.getId();

                        // The day's total never drops below zero
                        int newConsumed = calorieEntry.getConsumedTotal() + calories;
                        // Worked example: consumed 300 and typed -500 gives -200. The amount is
                        // cut to -300 and the total to 0, so the history records -300.
                        if (newConsumed < 0) {
                            calories = (calorieEntry.getConsumedTotal() * (-1));
                            newConsumed = 0;
                        }

                        // The day's total is saved before the history row is added.
                        calorieEntry.setConsumed(newConsumed);
                        dataStore.updateCalorieEntry(calorieEntry);

                        // The amount is zero only after clamping on a day already at 0. For
                        // example, total 0 and typed -100 gives 0, so no history row is written.
                        if (calories != 0) {
                            dataStore.addCalorieHistory(calorieEntry.getId(), categoryId, datetime, calories, 0f, getDescription());
                        }

                        if (getCalories() < 0) {
                            // The sign of the typed amount picks the message, so a subtraction
                            // clamped to 0 still reads as removed. The amount is shown without it.
                            Toast.makeText(getContext(), Math.abs(calories) + " " + getString(R.string.all_caloriesremoved), Toast.LENGTH_SHORT).show();
                            dataStore.getAnalytics().logEvent("pressed_quickinput_sub", new Bundle());
                        } else {
                            // The amount is positive here, so Math.abs leaves it unchanged.
                            Toast.makeText(getContext(), Math.abs(calories) + " " + getString(R.string.all_caloriesadded), Toast.LENGTH_SHORT).show();
                            dataStore.getAnalytics().logEvent("pressed_quickinput_add", new Bundle());
                        }

                        // The listener is notified before the dialog dismisses itself. Invalid
                        // input leaves the dialog open with the field error from validateCalories.
                        if (listener != null)
                            listener.onConfirm();

                        dismiss();
                    }
                }
            });
        }
    }
}
