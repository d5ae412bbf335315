/*
 * Edits a weight-based food log entry in a dialog: the user changes the gram amount, date, time
 * and category, and the calorie figure is recomputed from the stored calories-per-gram rate as
 * they type. onCreateDialog reads the history record from the fragment arguments and loads its day
 * entry. It then fills the category list, wires the listeners and copies the record into the
 * views, in that order. The fields date, time, calories and selectedCategory hold the edited state
 * shared by the listeners and the save handler. On save, the button handler set in onStart takes
 * the old calories off the source day entry, adds the new ones to the target day, rewrites the
 * history record and notifies the listener.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import callbacks.DialogCallback;
import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class EditGramCalorieHistoryDialog extends DialogFragment{
    /**
     * Optional caller callback; every use checks it for null, so a dialog without one still saves.
     */
    private DialogCallback listener;
    private TextView foodText;
    private TextView caloriesText;
    private TextInputEditText gramInput;
    private AutoCompleteTextView categoryInput;
    /**
     * Calories for the current gram input, seeded from the stored quantity and then updated by the
     * text watcher; 0 marks unusable input and blocks save.
     */
    private int calories;
    private FancyButton dateButton;
    private FancyButton timeButton;
    /**
     * Categories and their labels share indexes: populateCategories fills categoryLabels in the
     * order of categories, and the item click handler relies on that.
     */
    private ArrayList<HistoryCategory> categories;
    private ArrayList<String> categoryLabels;
    /**
     * Category the time of day maps to; looked up from the loaded time in loadHistory and again
     * from the chosen time at save.
     */
    private HistoryCategory defaultCategory;
    /**
     * Category shown and saved; set from the record's stored category id or by a dropdown pick,
     * and stays null when neither happens.
     */
    private HistoryCategory selectedCategory;
    private CalorieManager database;
    /**
     * History record being edited, taken from the arguments; entry is the day entry it belonged to
     * when loaded, not necessarily the day it is saved to.
     */
    private CalorieHistory history;
    private CalorieEntry entry;
    /**
     * Edited date and time, kept apart so each picker changes one; save joins them into a single
     * LocalDateTime.
     */
    private LocalDate date;
    private LocalTime time;

    /**
     * The rate is stored calories over stored grams, rounded to the nearest calorie. For
     * example, 200 for 100 g gives 300 at 150 g. Save writes back both values, so the rate carries
     * to the next edit.
     */
    private int calculateCalories(float grams){
        return Math.round(history.getQuantity() /history.getServingSize() *grams);
    }

    private void populateCategories(){
        // Built once per dialog; the labels go to the adapter as a plain array while the parallel
        // list stays for index lookups.
        categories = this.database.getHistoryCategories();

        ArrayList<String> cats = new ArrayList<>();
        for(HistoryCategory category : categories){
            cats.add(category.getLabel());
        }
        categoryLabels = cats;

        ArrayAdapter adapter =
                new ArrayAdapter<String>(getContext(), R.layout.listitem_standard, cats.toArray(new String[0]));

        categoryInput.setAdapter(adapter);
    }

    private void setupListeners(){
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes a zero-based month, so the stored one-based month is lowered by
                // one to open on the current date, and raised by one again when a date is set.
                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                date = new LocalDate(year, monthOfYear+1, dayOfMonth);
                                updateDateButton();
                            }
                        }, date.getYear(),
                        date.getMonthOfYear()-1,
                        date.getDayOfMonth()
                );

                dialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the current hour and minute, in 24-hour mode when the device is set to
                // it.
                final TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Seconds are reset to zero on a pick; a time left unpicked keeps the
                        // seconds and milliseconds it was loaded with.
                        time = new LocalTime(hourOfDay, minute, 0);
                        timeButton.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour(), DateFormat.is24HourFormat(getActivity()));

                dialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        gramInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null, empty or non-float text sets calories to 0 and flags the field; the zero
                // then makes save refuse and show a toast.
                if(gramInput.getText() == null || gramInput.getText().toString().isEmpty() || !NumberChecks.isFloat(gramInput.getText().toString())){
                    calories = 0;
                    gramInput.setError(getString(R.string.all_checkyourinput));
                }else{
                    // Commas are replaced by points before Float.parseFloat, which accepts only a
                    // point as the decimal separator.
                    calories = calculateCalories(Float.parseFloat(gramInput.getText().toString().replace(",",".")));
                }
                // The label is rewritten after every change, so unusable input shows as 0
                // calories.
                caloriesText.setText("= " + calories + " " + getString(R.string.all_calories));
            }
        });

        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter labels were added in the same order as categories. Typing filters the
                // dropdown and the position counts in what is shown, so the picked label's
                // position in the full list indexes categories.
                selectedCategory = categories.get(categoryLabels.indexOf(categoryInput.getAdapter().getItem(position)));
            }
        });
    }

    private void loadHistory(){
        // The date comes from the day entry rather than from the record's own timestamp; the time
        // comes from the record.
        this.date = entry.getLocalDate();
        this.time = history.getLocalDateTime().toLocalTime();
        // Seeds calories with the stored value before the gram text is set.
        this.calories = history.getQuantity();

        updateDateButton();
        timeButton.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(time.toDateTimeToday().toDate()));

        // The text watcher is already attached, so this setText fires it and recomputes calories
        // from the rate at the stored grams, replacing the value seeded above.
        gramInput.setText(String.valueOf(history.getServingSize()));

        foodText.setText(history.getProductName());
        // The label is then set from the stored quantity, overwriting the text the watcher just
        // wrote.
        caloriesText.setText("= " + history.getQuantity() + " " + getString(R.string.all_calories));

        // This is resolved from the loaded time for the label; save resolves it again for the
        // time then chosen.
        defaultCategory = database.findCategoryForTime(time);

        // A stored category id is matched against the loaded categories; an id not in the list
        // leaves selectedCategory null.
        if(history.getHistoryCategoryId() != null){
            for(HistoryCategory c : categories){
                if(c.getId().equals(history.getHistoryCategoryId())) {
                    selectedCategory = c;
                    break;
                }
            }
        }

        // An explicit stored category wins over the time-based default, and with neither the field
        // is cleared; false keeps the text change from filtering and opening the dropdown.
        if(selectedCategory != null){
            categoryInput.setText(selectedCategory.getLabel(), false);
        }else if (defaultCategory != null){
            categoryInput.setText(defaultCategory.getLabel(), false);
        }else{
            categoryInput.setText(null, false);
        }
    }

    private void updateDateButton(){
        // Each comparison uses a fresh LocalDate, so the relative labels are measured from the
        // current day whenever the button is refreshed.
        if(date.equals(new LocalDate())) {
            dateButton.setText(getString(R.string.all_today));
        }else if(date.equals(new LocalDate().minusDays(1))) {
            dateButton.setText(getString(R.string.all_yesterday));
        }else if(date.equals(new LocalDate().plusDays(1))) {
            dateButton.setText(getString(R.string.all_tomorrow));
        }else{
            dateButton.setText(SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(date.toDate()));
        }
    }

    /**
     * Held in a plain field, not in the arguments, so it is only present if the caller sets it on
     * this instance.
     */
    public void setListener(DialogCallback listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The arguments must carry a serialized CalorieHistory under the key read below; without
        // it the record lookups have nothing to work on.
        database = CalorieManager.getInstance(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_caloriehistoryeditgram, null);

        foodText = rootView.findViewById(R.id.textview_caloriehistoryedit_food);
        caloriesText = rootView.findViewById(R.id.textview_caloriehistoryedit_calories);
        gramInput = rootView.findViewById(R.id.textinput_caloriehistoryedit_gram);
        dateButton = rootView.findViewById(R.id.button_caloriehistoryedit_date);
        timeButton = rootView.findViewById(R.id.button_caloriehistoryedit_time);
        categoryInput = rootView.findViewById(R.id.autocompletetextview_caloriehistoryedit_category);

        this.history = (CalorieHistory) getArguments().getSerializable("CalorieHistory");
        // The record's day entry is loaded before the views are filled, since loadHistory reads
        // its date.
        entry = database.getCalorieEntry(history.getCalorieEntryId());

        // Order matters: categories must exist before loadHistory searches them, and the watcher
        // must be attached before loadHistory sets the gram text.
        populateCategories();
        setupListeners();
        loadHistory();

        // Focus on the gram field, together with the always-visible soft input mode below, brings
        // up the keyboard for it.
        gramInput.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // These handlers only report to the listener; onStart replaces the positive button's click
        // handling with the saving logic.
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null)
                    listener.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null)
                    listener.onCancel();
            }
        });

        builder.setView(rootView);

        final AlertDialog d = builder.create();
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return d;
    }

    @Override
    public void onStart(){
        super.onStart();

        // AlertDialog buttons can be fetched only once the dialog is shown, which super.onStart
        // does for a DialogFragment; setting this listener also stops the automatic dismiss, so
        // refused input keeps the dialog open.
        final AlertDialog alertDialog = (AlertDialog) this.getDialog();
        if (alertDialog != null){
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // calories is the watcher's latest result; 0 from unusable text, or a negative
                    // value, is refused with a toast.
                    if(calories > 0) {
                        // Day entry for the chosen date, created if none exists; its id is
                        // compared with entry's below to tell a move from an in-place edit.
                        CalorieEntry targetEntry = database.getOrCreateCalorieEntry(EditGramCalorieHistoryDialog.this.date);

                        // Joins the edited date with the edited time, keeping the time's seconds
                        // and milliseconds.
                        LocalDateTime localDateTime = new LocalDateTime(
                                EditGramCalorieHistoryDialog.this.date.getYear(),
                                EditGramCalorieHistoryDialog.this.date.getMonthOfYear(),
                                EditGramCalorieHistoryDialog.this.date.getDayOfMonth(),
                                EditGramCalorieHistoryDialog.this.time.getHourOfDay(),
                                EditGramCalorieHistoryDialog.this.time.getMinuteOfHour(),
                                EditGramCalorieHistoryDialog.this.time.getSecondOfMinute(),
                                EditGramCalorieHistoryDialog.this.time.getMillisOfSecond()
                        );

                        // only store a category when it differs from the default for the chosen time
                        defaultCategory = database.findCategoryForTime(EditGramCalorieHistoryDialog.this.time);
                        // Null means no explicit category; for example, picking the very category
                        // the chosen time already maps to stores null, as does having nothing
                        // selected.
                        UUID newCatId = null;
                        if(selectedCategory != null)
                            if (defaultCategory == null || !selectedCategory.getId().equals(defaultCategory.getId()))
                                newCatId = selectedCategory.getId();

                        // Grams are parsed again from the field for storage, with commas turned
                        // into points as in the watcher.
                        float grams = Float.parseFloat(gramInput.getText().toString().replace(",","."));

                        // The old quantity leaves the source day and the new calories go to the
                        // target day: with 300 stored and 450 new, a move takes 300 off the old
                        // day and adds 450 to the new one, while a same-day edit takes 300 off and
                        // adds 450 back to the same entry.
                        entry.setConsumed(entry.getConsumedTotal()-history.getQuantity());
                        if(!entry.getId().equals(targetEntry.getId())){
                            targetEntry.setConsumed(targetEntry.getConsumedTotal()+calories);
                        }else{
                            entry.setConsumed(entry.getConsumed()+calories);
                        }

                        // The record is repointed to the target day and takes the new timestamp,
                        // category, calories and grams.
                        history.setHistoryCategoryId(newCatId);
                        history.setCalorieEntryId(targetEntry.getId());
                        history.setLocalDateTime(localDateTime);
                        history.setQuantity(calories);
                        history.setServingSize(grams);

                        // The source entry is always written; the target is written separately
                        // only on a move, and the history record last.
                        database.updateCalorieEntry(entry);
                        if(!entry.getId().equals(targetEntry.getId())){
                            database.updateCalorieEntry(targetEntry);
                        }
                        database.updateCalorieHistory(history);

                        // The listener hears of the save before the event is logged and the dialog
                        // dismissed.
                        if(listener != null)
                            listener.onConfirm();

                        database.getAnalytics().logEvent("caloriehistory_updated", new Bundle());
                        dismiss();
                    }else{
                        // The dialog stays open so the gram input can be corrected.
                        Toast.makeText(getActivity(), getResources().getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
