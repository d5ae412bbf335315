/*
 * Copies a list of history entries, given in the arguments, to a chosen date and optionally to a
 * different category. The category dropdown lists a "no change" label first and then each
 * category, and a pick maps to null or to that category. resetFields starts the date at today, and
 * the date picker changes it. onStart replaces the Save button's handler so that
 * saveHistoryEntries, logging, a toast, the callback and dismiss all run in one click.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;

import callbacks.DialogCallback;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class CopyHistoryDialog extends androidx.fragment.app.DialogFragment {
    //DataStore
    private CalorieManager dataStore;

    //Fields
    private ArrayList<HistoryEntry> entries;
    private ArrayList<HistoryCategory> categories;
    /**
     * One longer than categories: index 0 is the no-change label, so label i belongs to
     * categories.get(i - 1).
     */
    private ArrayList<String> categoryLabels;

    private LocalDate date;
    /**
     * null means the entries keep their categories. It stays null until the user picks a real
     * category.
     */
    private HistoryCategory selectedCategory;

    //UI Elements
    private TextView entryCountText;
    private FancyButton dateButton;
    private AutoCompleteTextView categoryInput;

    //Dialog Callback
    private DialogCallback callback;

    /**
     * Inputs come through the arguments bundle, because the framework recreates fragments through
     * this no-argument constructor.
     */
    public CopyHistoryDialog() {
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
        View dialogView = inflater.inflate(R.layout.dialog_copycaloriehistory, null);

        //Set UI Elements
        entryCountText = dialogView.findViewById(R.id.textview_copycaloriehistory_selectedentries);
        dateButton = dialogView.findViewById(R.id.button_copycaloriehistory_date);
        categoryInput = dialogView.findViewById(R.id.autocompletetextview_copycaloriehistory_category);

        entries = (ArrayList)getArguments().getSerializable("HistoryEntries");

        //Setup remaining UI
        setUpCategories();
        setUpListeners();
        resetFields();

        //DateButton Listeners
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        date = new LocalDate(year, month + 1, day);
                        updateDateButton();
                    }
                }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth()).show(getFragmentManager(), "Datepickerdialog");
            }
        });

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
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        //override onStart native dialog to prevent immediate closing on save action
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            // There is no input check here, so each click saves and closes.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Copy entries to the selected date and category
                    dataStore.saveHistoryEntries(entries, date, selectedCategory);

                    dataStore.getAnalytics().logEvent("historyentries_copied", new Bundle());
                    Toast.makeText(getActivity(), getResources().getString(R.string.dialog_copycaloriehistory_copycompleted), Toast.LENGTH_LONG).show();
                    if(callback != null) {callback.onConfirm();}
                    dismiss();
                }
            });
        }
    }

    //Setup UI
    private void setUpCategories() {
        categories = dataStore.getHistoryCategories();
        ArrayList<String> labels = new ArrayList<>();
        for(HistoryCategory category : categories) {
            labels.add(category.getLabel());
        }

        // Inserted at 0 after the loop, so the category at index i sits at label i + 1.
        labels.add(0, getString(R.string.dialog_copycaloriehistory_categorynochange));
        categoryLabels = labels;

        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getContext(), R.layout.listitem_standard, labels.toArray(new String[] {}));
        categoryInput.setAdapter(categoryAdapter);
    }

    private void setUpListeners() {
        //Set Category Input click listener
        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Typing filters the dropdown and the position counts in what is shown, so it is
                // turned into the picked label's position in the full list.
                position = categoryLabels.indexOf(categoryInput.getAdapter().getItem(position));
                // For example, the label at full-list position 2 maps to categories.get(1);
                // position 0 clears the choice.
                if(position == 0) {
                    selectedCategory = null;
                } else {
                    selectedCategory = categories.get(position - 1);
                }
            }
        });
    }

    private void updateDateButton() {
        if(date.equals(new LocalDate())) {
            dateButton.setText(getString(R.string.all_today));
        } else if(date.equals(new LocalDate().minusDays(1))) {
            dateButton.setText(getString(R.string.all_yesterday));
        } else if(date.equals(new LocalDate().plusDays(1))) {
            dateButton.setText(getString(R.string.all_tomorrow));
        } else {
            // Shows the weekday abbreviation from the default locale, then the locale's short
            // date.
            dateButton.setText(new SimpleDateFormat("EEE").format(date.toDate()) + ", " + DateFormat.getDateInstance(DateFormat.SHORT).format(date.toDate()));
        }
    }

    /**
     * Sets text without filtering and fires no item click, so selectedCategory stays null to match
     * the no-change label.
     */
    private void resetFields() {
        date = new LocalDate();
        entryCountText.setText(String.valueOf(entries.size()));
        categoryInput.setText(getString(R.string.dialog_copycaloriehistory_categorynochange), false);
        updateDateButton();
    }
}
