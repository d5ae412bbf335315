/*
 * Edits a quick calorie log entry, one with a typed description and calorie count instead of
 * grams, in a dialog that also changes its date, time and category. onCreateDialog reads the
 * history record from the fragment arguments and loads its day entry. It then fills the category
 * dropdown, wires the pickers and copies the record into the fields. The date, time and
 * selectedCategory fields carry the edited state between the listeners and the save handler. When
 * the positive button is pressed and validateInput passes, the old calories come off the record's
 * day entry and the new ones are added to the target day. The record and entries are then written
 * back before the listener is told.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class EditQuickCalorieHistoryDialog extends DialogFragment{
    /**
     * Optional; each call site checks for null before calling it.
     */
    private DialogCallback listener;
    /**
     * Text fields for the record's description and calorie count; both are read as typed at save.
     */
    private TextInputEditText descriptionInput;
    private TextInputEditText caloriesInput;
    private AutoCompleteTextView categoryInput;
    private FancyButton dateButton;
    private FancyButton timeButton;
    /**
     * Parallel lists: categoryLabels holds each label at the same index as its category, which the
     * dropdown click handler depends on.
     */
    private ArrayList<HistoryCategory> categories;
    private ArrayList<String> categoryLabels;
    /**
     * Time-based default category, resolved from the loaded time for display and from the chosen
     * time at save.
     */
    private HistoryCategory defaultCategory;
    /**
     * Explicitly chosen category; comes from the stored id or a dropdown click and may stay null.
     */
    private HistoryCategory selectedCategory;
    private CalorieManager database;
    /**
     * Record under edit; entry is its day entry at load time, which save debits even when the date
     * has moved.
     */
    private CalorieHistory history;
    private CalorieEntry entry;
    /**
     * Date and time are edited separately and combined only when saving.
     */
    private LocalDate date;
    private LocalTime time;

    private void populateCategories(){
        // Fetched once when the dialog is built; the adapter gets its own array of the labels.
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
                // Months are zero-based in the picker and one-based in Joda, hence the minus one
                // here and the plus one in the callback.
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
                // Opens at the stored hour and minute, following the device's 24-hour setting.
                final TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // A picked time drops seconds to 0; otherwise the loaded seconds and
                        // milliseconds survive into the saved timestamp.
                        time = new LocalTime(hourOfDay, minute, 0);
                        timeButton.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(time.toDateTimeToday().toDate()));
                    }
                }, time.getHourOfDay(), time.getMinuteOfHour(), DateFormat.is24HourFormat(getActivity()));

                dialog.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter labels were added in the same order as categories. Typing filters the
                // dropdown and the click position counts in what is shown, so the picked label's
                // position in the full list is used as an index into categories.
                selectedCategory = categories.get(categoryLabels.indexOf(categoryInput.getAdapter().getItem(position)));
            }
        });
    }

    private void loadHistory(){
        // The date is taken from the day entry, the time from the record's timestamp.
        this.date = entry.getLocalDate();
        this.time = history.getLocalDateTime().toLocalTime();

        updateDateButton();
        timeButton.setText(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(time.toDateTimeToday().toDate()));

        // A null or empty product name shows a generic quick-input label instead, and that label
        // is what gets saved if left unchanged.
        if(history.getProductName() != null && !history.getProductName().isEmpty()){
            descriptionInput.setText(history.getProductName());
        }else{
            descriptionInput.setText(getString(R.string.all_quickinput));
        }

        // The stored calories are shown as text, which validateInput later parses.
        caloriesInput.setText(String.valueOf(history.getQuantity()));

        // This is resolved from the loaded time for the label; save resolves it again for the
        // time then chosen and compares against that.
        defaultCategory = database.findCategoryForTime(time);

        // Only an id found among the loaded categories selects one; otherwise selectedCategory
        // stays null.
        if(history.getHistoryCategoryId() != null){
            for(HistoryCategory c : categories){
                if(c.getId().equals(history.getHistoryCategoryId())) {
                    selectedCategory = c;
                    break;
                }
            }
        }

        // Stored category first, then the time default, else an empty field; false stops the text
        // change from filtering the dropdown.
        if(selectedCategory != null){
            categoryInput.setText(selectedCategory.getLabel(), false);
        }else if (defaultCategory != null){
            categoryInput.setText(defaultCategory.getLabel(), false);
        }else{
            categoryInput.setText(null, false);
        }
    }

    private void updateDateButton(){
        // Relative words replace the date for today, yesterday and tomorrow, each measured from
        // the current day at call time.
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
     * An empty field and a zero or non-integer value each set their own error on the field. Any other parsable
     * integer passes, including negatives.
     */
    private boolean validateInput() {
        // Starts false and becomes true only on the branch where the text is a nonzero integer;
        // for example "0" fails on either branch of the inner check.
        boolean valid = false;

        if(caloriesInput.getText() == null || caloriesInput.getText().toString().isEmpty()){
            caloriesInput.setError(getString(R.string.all_mandatoryfield));
        }else{
            if(!NumberChecks.isInt(caloriesInput.getText().toString()) || Integer.parseInt(caloriesInput.getText().toString()) == 0){
                caloriesInput.setError(getString(R.string.all_checkyourinput));
            }else{
                valid = true;
            }
        }

        return valid;
    }

    /**
     * The callback lives only in this field, so the caller sets it on the instance rather than
     * passing it in the arguments.
     */
    public void setListener(DialogCallback listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Expects a serialized CalorieHistory in the arguments under the key read below.
        database = CalorieManager.getInstance(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_caloriehistoryeditcalories, null);

        descriptionInput = rootView.findViewById(R.id.textinput_caloriehistoryedit_description);
        caloriesInput = rootView.findViewById(R.id.textinput_caloriehistoryedit_calories);
        categoryInput = rootView.findViewById(R.id.autocompletetextview_caloriehistoryedit_category);
        dateButton = rootView.findViewById(R.id.button_caloriehistoryedit_date);
        timeButton = rootView.findViewById(R.id.button_caloriehistoryedit_time);

        this.history = (CalorieHistory) getArguments().getSerializable("CalorieHistory");
        // The day entry is needed before loadHistory, which takes the date from it.
        entry = database.getCalorieEntry(history.getCalorieEntryId());

        // Categories are loaded first because loadHistory matches the stored category id against
        // them.
        populateCategories();
        setupListeners();
        loadHistory();

        // Focus plus the always-visible soft input mode below opens the keyboard on the calorie
        // field.
        caloriesInput.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // These builder handlers stand only until onStart, where the positive button gets its own
        // click listener that validates and saves.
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

        // The button can be fetched only after super.onStart shows the dialog; the own listener
        // also skips AlertDialog's automatic dismiss, so a failed check leaves the dialog up.
        final AlertDialog alertDialog = (AlertDialog) this.getDialog();
        if (alertDialog != null){
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When this fails, validateInput has already put an error on the calorie
                    // field.
                    if(validateInput()) {
                        // Day entry for the chosen date, fetched or created; its id decides below
                        // whether the record moves.
                        CalorieEntry targetEntry = database.getOrCreateCalorieEntry(EditQuickCalorieHistoryDialog.this.date);

                        String description = descriptionInput.getText().toString();
                        // validateInput passed, so this text was accepted by NumberChecks.isInt
                        // and is nonzero.
                        int calories = Integer.parseInt(caloriesInput.getText().toString());
                        // The chosen date and time form the new timestamp.
                        LocalDateTime localDateTime = new LocalDateTime(
                                EditQuickCalorieHistoryDialog.this.date.getYear(),
                                EditQuickCalorieHistoryDialog.this.date.getMonthOfYear(),
                                EditQuickCalorieHistoryDialog.this.date.getDayOfMonth(),
                                EditQuickCalorieHistoryDialog.this.time.getHourOfDay(),
                                EditQuickCalorieHistoryDialog.this.time.getMinuteOfHour(),
                                EditQuickCalorieHistoryDialog.this.time.getSecondOfMinute(),
                                EditQuickCalorieHistoryDialog.this.time.getMillisOfSecond()
                        );

                        // only store a category when it differs from the default for the chosen time
                        defaultCategory = database.findCategoryForTime(EditQuickCalorieHistoryDialog.this.time);
                        // Null is stored when nothing is selected or the selection is the chosen
                        // time's default, so a pick that matches the default saves no id.
                        UUID newCatId = null;
                        if(selectedCategory != null)
                            if (defaultCategory == null || !selectedCategory.getId().equals(defaultCategory.getId()))
                                newCatId = selectedCategory.getId();

                        // With 200 stored and 350 entered: on the same day the entry loses 200 and
                        // gains 350; after a date change the old day loses 200 and the new day
                        // gains 350.
                        entry.setConsumed(entry.getConsumedTotal()-history.getQuantity());
                        if(!entry.getId().equals(targetEntry.getId())){
                            targetEntry.setConsumed(targetEntry.getConsumedTotal()+calories);
                        }else{
                            entry.setConsumed(entry.getConsumed()+calories);
                        }

                        // The record moves to the target day's id and takes the new time,
                        // category, description and calories.
                        history.setHistoryCategoryId(newCatId);
                        history.setCalorieEntryId(targetEntry.getId());
                        history.setLocalDateTime(localDateTime);
                        history.setProductName(description);
                        history.setQuantity(calories);

                        // The source entry is written in every case, the target only when it is a
                        // different entry, and the record last.
                        database.updateCalorieEntry(entry);
                        if(!entry.getId().equals(targetEntry.getId())){
                            database.updateCalorieEntry(targetEntry);
                        }
                        database.updateCalorieHistory(history);

                        // The caller is notified, the update event logged, then the dialog closed.
                        if(listener != null)
                            listener.onConfirm();

                        database.getAnalytics().logEvent("caloriehistory_updated", new Bundle());
                        dismiss();
                    }else{
                        // Shown besides the field error; the dialog remains open for correction.
                        Toast.makeText(getActivity(), getResources().getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
