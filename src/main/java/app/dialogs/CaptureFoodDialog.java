/*
 * Lets the user log a portion of one food. It reads a Food and a LocalDate from the fragment
 * arguments, builds serving-size and category pickers, and keeps a calorie total in step with the
 * quantity text as it changes. onCreateDialog finds the views, then runs setUpAdapters,
 * populateFields and setListeners in that order. onStart replaces the Save button's handler so
 * that a zero total keeps the dialog open. Otherwise the calories are added to the day's
 * CalorieEntry, a history row and the food's last quantity are stored, and the callback is told
 * before dismiss.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;

import callbacks.DialogCallback;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.DataStore.Entities.ServingSize;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class CaptureFoodDialog extends androidx.fragment.app.DialogFragment {
    //Fields
    private int calories = 0;
    private Food food;
    private LocalDate date;
    /**
     * Starts as the time the fragment was created; the time picker replaces it with a value whose
     * seconds are 0.
     */
    private LocalTime time = new LocalTime();
    private ArrayList<ServingSize> servingSizes;
    private ArrayList<HistoryCategory> categories;
    private ArrayList<String> servingSizeLabels;
    private ArrayList<String> categoryLabels;
    /**
     * Holds the category that findCategoryForTime returns for the current time; the Save handler
     * looks it up again for the time chosen by then.
     */
    private HistoryCategory defaultCategory;
    /**
     * Set only when the user picks a dropdown item. It stays null otherwise, and then no category
     * override is stored.
     */
    private HistoryCategory selectedCategory;
    /**
     * Gram multiplier for the typed quantity; populateFields sets it to element 0 or 1 of
     * servingSizes before the first calorie calculation.
     */
    private ServingSize selectedServingSize;

    //DataStore
    private CalorieManager dataStore;

    //UI Related
    private View dialogView;
    private TextView selectedFoodText;
    private TextView caloriesText;
    private TextInputEditText quantityInput;
    private AutoCompleteTextView servingSizeInput;
    private AutoCompleteTextView categoryInput;
    private FancyButton dateButton;
    private FancyButton timeButton;

    //Callbacks
    private DialogCallback callback;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the food and
     * date come in through the arguments bundle instead.
     */
    public CaptureFoodDialog() {
    }

    /**
     * The callback is optional, and each use checks it for null.
     */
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
        dialogView = inflater.inflate(R.layout.dialog_capturefood, null);

        //Get UI Elements
        selectedFoodText = dialogView.findViewById(R.id.textview_capturefood_selectedfood);
        caloriesText = dialogView.findViewById(R.id.textview_capturefood_caloriesamount);
        quantityInput = dialogView.findViewById(R.id.textinput_capturefood_quantity);
        servingSizeInput = dialogView.findViewById(R.id.autocompletetextview_capturefood_servingsize);
        categoryInput = dialogView.findViewById(R.id.autocompletetextview_capturefood_category);
        dateButton = dialogView.findViewById(R.id.button_capturefood_date);
        timeButton = dialogView.findViewById(R.id.button_capturefood_time);

        //Set Field Values
        food = (Food) getArguments().getSerializable("Food");
        date = (LocalDate) getArguments().getSerializable("Date");

        //Setup remaining UI
        setUpAdapters();
        populateFields();
        setListeners();

        //Request focus on the quantity input
        quantityInput.requestFocus();

        //Build and Customize Dialog Window
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Replaced in onStart. Only the cancel listener stays in effect, and the dialog closes
        // after it runs.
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
                    if(calories > 0) {
                        CalorieEntry entry = dataStore.getOrCreateCalorieEntry(date);
                        // Adds this portion to the consumed total the entry already holds; for
                        // example, 500 plus 375 gives 875.
                        entry.setConsumed(entry.getConsumedTotal() + calories);
                        dataStore.updateCalorieEntry(entry);

                        // Joins the chosen date with the chosen hour and minute, with seconds set
                        // to 0.
                        LocalDateTime completeTime = new LocalDateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), time.getHourOfDay(), time.getMinuteOfHour(), 0);

                        //set category override: only if selectedCategory is available and different from default category
                        UUID categoryOverrideId = null;
                        // An override id is stored only when the user picked a category other than
                        // the default for the time then chosen. Otherwise null is passed.
                        defaultCategory = dataStore.findCategoryForTime(time);
                        if(selectedCategory != null && (defaultCategory == null || !selectedCategory.getId().equals(defaultCategory.getId()))) {
                            categoryOverrideId = selectedCategory.getId();
                        }

                        // The stored quantity is in grams, that is the typed number times the
                        // serving size, not the typed number itself.
                        dataStore.addCalorieHistory(entry.getId(), categoryOverrideId, completeTime, calories, getQuantity(), food.getProductName());

                        // The next time this food is opened, populateFields puts this gram value
                        // in the quantity field with the 1g size selected, because a nonzero last
                        // quantity skips the 100g default.
                        food.setLastGramQuantity(getQuantity());
                        dataStore.updateFood(food);

                        // Remembers whether the 100 g size was used. populateFields reads this as
                        // the default for foods that have no last quantity.
                        dataStore.getPreferences().edit().putBoolean(getString(R.string.all_settings_standardservingsize_100g), (selectedServingSize.getGrams() == 100)).apply();

                        Toast.makeText(getContext(), calories + " " + getString(R.string.all_caloriesadded), Toast.LENGTH_LONG).show();
                        dataStore.getAnalytics().logEvent("food_captured", new Bundle());
                        if(callback != null) {callback.onConfirm();}
                        dismiss();
                    } else {
                        // Reached when the quantity is empty or non-numeric, or when it gives 0
                        // calories; for example, a food with 0 energy per gram. The dialog stays
                        // open.
                        quantityInput.setError(getString(R.string.dialog_capturefood_enterquantity));
                        Toast.makeText(dialogView.getContext(), getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    //Input Extensions
    private float getQuantity() {
        // Returns grams: the typed quantity times the selected serving's grams. For example, "2"
        // with a 30 g serving gives 60. Empty or non-numeric text gives 0.
        float output = 0;

        if(quantityInput.getText() != null && !quantityInput.getText().toString().isEmpty()) {
            if (NumberChecks.isFloat(quantityInput.getText().toString())) {
                // Float.parseFloat accepts only a dot, so a decimal comma is swapped first and
                // "1,5" parses as 1.5.
                String quantityText = quantityInput.getText().toString().replace(",", ".");
                float quantity = Float.parseFloat(quantityText);

                output = quantity * selectedServingSize.getGrams();
            }
        }

        return output;
    }

    //Setup UI
    private void populateFields() {
        //Select Serving Size
        boolean use100GStandardServingSize = dataStore.getPreferences().getBoolean(getString(R.string.all_settings_standardservingsize_100g), false);
        // The 100g size is chosen only for a food whose last quantity is 0 when the preference is
        // on; otherwise 1g is used. Indexes 1 and 0 match the order built in setUpAdapters.
        if(food.getLastGramQuantity() == 0 && use100GStandardServingSize) {
            // The false argument sets the text without filtering, so the dropdown does not open.
            servingSizeInput.setText("100g", false);
            selectedServingSize = servingSizes.get(1);
        } else {
            servingSizeInput.setText("1g", false);
            selectedServingSize = servingSizes.get(0);
        }

        //Select / Set HistoryCategory
        defaultCategory = dataStore.findCategoryForTime(time);
        if(defaultCategory != null) {
            // The label shows only if the category is in the list from setUpAdapters.
            // selectedCategory is not set here, so a save without touching the dropdown stores no
            // override.
            if(categories.indexOf(defaultCategory) != -1) {
                categoryInput.setText(defaultCategory.getLabel(), false);
            }
        }

        //Load Food and Date
        selectedFoodText.setText(food.getProductName());
        // Formats the time in the device's short style; today's date only carries the time for the
        // formatter.
        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
        updateDateButton();
        // Pre-fills the last logged amount in grams, which matches the 1g size chosen above for
        // this case.
        if(food.getLastGramQuantity() > 0) {
            quantityInput.setText(String.valueOf(food.getLastGramQuantity()));
        }
        updateCalories();
    }

    private void setListeners() {
        //Listener for caluclating calories
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recalculates on every keystroke, so the shown total always matches the text.
                updateCalories();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Date Button Listener
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker counts months from 0 and Joda counts them from 1, so 1 is taken off
                // going in and added back coming out. For example, March is 2 in the picker and 3
                // in LocalDate.
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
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
                // Opens at the current choice and follows the device's 12- or 24-hour setting.
                TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
                        time = new LocalTime(hour, minute, 0);
                        timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour(), android.text.format.DateFormat.is24HourFormat(getActivity())).show(getFragmentManager(), "Timepickerdialog");
            }
        });

        //Set Category Input click listener
        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Typing filters the dropdown and the position counts in what is shown, so the
                // picked label's position in the full list is used.
                selectedCategory = categories.get(categoryLabels.indexOf(categoryInput.getAdapter().getItem(position)));
            }
        });

        //Set ServingSize Input click listener
        servingSizeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the shown label back to its index in the full list, then recalculates
                // because the multiplier has changed.
                selectedServingSize = servingSizes.get(servingSizeLabels.indexOf(servingSizeInput.getAdapter().getItem(position)));
                updateCalories();
            }
        });
    }

    private void setUpAdapters() {
        // Builds the sizes in a fixed order: 1 g at 0, 100 g at 1, and the food's own serving at 2
        // when it is positive. populateFields relies on this order.
        servingSizes = new ArrayList<>();

        //Add a gram size and artifical "100g" quantity, if the selected food's ServingSize is set: Add that, too
        servingSizes.add(new ServingSize(1));
        servingSizes.add(new ServingSize(100));
        if(food.getServingSize() > 0) {
            // The cast truncates a fractional serving size; for example, 33.7 becomes 33.
            servingSizes.add(new ServingSize((int)food.getServingSize()));
        }

        ArrayList<String> labels = new ArrayList<>();
        for(ServingSize servingSize : servingSizes) {
            labels.add(servingSize.toString());
        }
        // Kept parallel to servingSizes, so indexOf on a label gives the matching size index.
        servingSizeLabels = labels;

        ArrayAdapter<String> servingSizeAdapter = new ArrayAdapter<String>(dialogView.getContext(), R.layout.listitem_standard, labels.toArray(new String[] {}));
        servingSizeInput.setAdapter(servingSizeAdapter);

        // categoryLabels is built in the same order, so a label's index is the category's index.
        categories = dataStore.getHistoryCategories();
        // A fresh list, so servingSizeLabels keeps its own contents.
        labels = new ArrayList<>();
        for(HistoryCategory category : categories) {
            labels.add(category.getLabel());
        }
        categoryLabels = labels;

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(dialogView.getContext(), R.layout.listitem_standard, labels.toArray(new String[] {}));
        categoryInput.setAdapter(categoryAdapter);
    }

    /**
     * Recomputes calories from the quantity text and the selected serving; it marks the input with
     * an error when the text is not numeric.
     */
    private void updateCalories() {
        if(quantityInput.getText() != null && !quantityInput.getText().toString().isEmpty()) {
            if (NumberChecks.isFloat(quantityInput.getText().toString())) {
                String quantityText = quantityInput.getText().toString().replace(",", ".");
                float quantity = Float.parseFloat(quantityText);

                // Example: "1,5" with the 100 g size and 2.5 energy per gram gives round(1.5 × 100
                // × 2.5) = 375. Non-numeric text shows an error and gives 0 calories.
                calories = Math.round(quantity * selectedServingSize.getGrams() * food.getEnergyPerGram());
            } else {
                calories = 0;
                quantityInput.setError(getString(R.string.all_checkyourinput));
            }
        } else {
            calories = 0;
        }
        // Always refreshes the display, showing 0 when the input is empty or invalid.
        caloriesText.setText("= " + calories + " " + getString(R.string.all_calories));
    }

    /**
     * Uses relative words for today, yesterday and tomorrow and the locale's medium date
     * otherwise. It compares against the device's current date on each call.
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
