package galnelia.fastcaloriecounter.Ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nambimobile.widgets.efab.ExpandableFabLayout;
import com.nambimobile.widgets.efab.FabOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.adapters.HistoryAdapter;
import app.adapters.HistoryExpandableAdapter;

import app.calorie.manager.CalorieManager;

import app.core.AdsHelper;
import app.core.ResultCallback;

import app.dialogs.CaptureExerciseDialog;
import app.dialogs.CopyHistoryDialog;
import app.dialogs.EditGramCalorieHistoryDialog;
import app.dialogs.EditQuickCalorieHistoryDialog;
import app.dialogs.ExerciseQuickInputDialog;
import app.dialogs.PersonalNoteDialog;
import app.dialogs.QuickCalorieInputDialog;

import callbacks.DialogCallback;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

/**
 * Displays the calorie history for a specified day. Allows navigation through the different days.
 */
public class HistoryActivity extends AppCompatActivity {
    //region Fields

    private CalorieManager dataStore;
    private LocalDate selectedDate;
    private CalorieEntry calorieEntry;

    private LinearLayout groupedContainer;
    private LinearLayout chronologicalContainer;
    private LinearLayout emptyContainer;
    private ExpandableListView groupedListView;
    private ListView chronologicalListView;
    private HistoryExpandableAdapter groupedAdapter;
    private HistoryAdapter chronologicalAdapter;
    private Switch showCategoriesSwitch;
    private FrameLayout showCategoriesContainer;
    private ImageButton previousDayButton;
    private ImageButton nextDayButton;
    private CardView summaryCard;
    private TextView currentDayView;

    private ExpandableFabLayout addFabLayout;
    private FabOption quickInputOption;
    private FabOption foodSearchOption;
    private FabOption exercisesOption;

    private InterstitialAd exitInterceptor;

    private TextView calorieNeedsView;
    private TextView consumedCaloriesView;
    private TextView exerciseCaloriesView;
    private TextView remainingCaloriesView;

    private ActionMode actionMode;
    private boolean actionModeActive;

    //endregion

    /**
     * Gets a list of all checked items in the current adapter.
     */
    private ArrayList<HistoryEntry> getCheckedEntries() {
        SparseBooleanArray array;
        if (showCategoriesSwitch.isChecked()) {
            array = groupedListView.getCheckedItemPositions();
        } else {
            array = chronologicalListView.getCheckedItemPositions();
        }
        ArrayList<HistoryEntry> checkedEntries = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            // A key of -1 can appear because the select-multiple menu action calls
            // setItemChecked(-1, true) to start selection. It matches no row, so it is skipped
            // here.
            if (key != -1) {
                if (array.valueAt(i)) {
                    Object item;
                    if (showCategoriesSwitch.isChecked()) {
                        item = groupedListView.getItemAtPosition(key);
                    } else {
                        item = chronologicalListView.getItemAtPosition(key);
                    }
                    // In the grouped view the keys are flat positions that also count group rows,
                    // and any row whose item is not a HistoryEntry is left out. Only real entries
                    // are returned, even if other positions are checked.
                    if (item instanceof HistoryEntry) {
                        checkedEntries.add((HistoryEntry) item);
                    }
                }
            }
        }
        return checkedEntries;
    }

    /**
     * Loads a new ad for the exit interceptor. The ad is shown when the user leaves the activity.
     */
    private void initExitInterceptor() {
        // Any earlier result is dropped first, so until the new load succeeds a back press uses
        // the default behaviour.
        exitInterceptor = null;
        AdsHelper.loadAd(getApplicationContext(), AdsHelper.getInterstitialAdId(getApplicationContext()), new ResultCallback<InterstitialAd>() {
            @Override
            public void onSuccess(InterstitialAd result) {
                exitInterceptor = result;
                exitInterceptor.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        HistoryActivity.this.onBackPressed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The error is recorded as a non-fatal report; the ad is dropped and the
                        // back press goes on as after a dismissal.
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                        exitInterceptor = null;
                        HistoryActivity.this.onBackPressed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        exitInterceptor = null;
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed load leaves the field null, so back presses finish the activity as
                // usual.
                exitInterceptor = null;
            }
        });
    }

    /**
     * Initializes all listeners.
     */
    private void setupListeners() {
        // Open the options dialog if a history-entry was clicked
        chronologicalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryEntry entry = (HistoryEntry) chronologicalAdapter.getItem(position);
                // Entries with negative calories offer only copy and delete, never edit.
                if (entry.getCalories() < 0) {
                    showCopyDeleteOptions(entry);
                } else {
                    showEntryOptions(entry);
                }
            }
        });

        // Open the options dialog if a history-entry was clicked
        groupedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (actionModeActive) {
                    // The checked positions of an ExpandableListView are flat list positions, so
                    // the group/child pair is packed and converted before toggling.
                    int pos = groupedListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                    if (actionModeActive) {
                        groupedListView.setItemChecked(pos, !groupedListView.isItemChecked(pos));
                    }
                } else {
                    HistoryEntry entry = (HistoryEntry) groupedAdapter.getChild(groupPosition, childPosition);
                    if (entry.getCalories() < 0) {
                        showCopyDeleteOptions(entry);
                    } else {
                        showEntryOptions(entry);
                    }
                }
                // Returning true consumes the click, so the list does not handle it any further.
                return true;
            }
        });

        // Selection of grouped or chronological view
        showCategoriesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved under the same key that onCreate reads, so the next visit
                // opens in the same view.
                dataStore.getPreferences().edit().putBoolean(getString(R.string.all_settings_caloriehistory_showcategories), isChecked).apply();
                refreshContent();
            }
        });

        // Go to the day after the currently selected day
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any day can be reached, including days in the future.
                selectedDate = selectedDate.plusDays(1);
                refreshContent();                            //Set calorieEntry for the new date
            }
        });

        // Go to the day before the currently selected day
        previousDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = selectedDate.minusDays(1);
                refreshContent();                            //Set calorieEntry for the new date
            }
        });

        // Go to the current day
        currentDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate = new LocalDate();
                refreshContent();
            }
        });

        // Opens the quick input dialog
        quickInputOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuickInput();
            }
        });

        // Opens the food-search screen
        foodSearchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFoodSearch();
            }
        });

        // Opens the exercise-selection screen
        exercisesOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExercises();
            }
        });

        chronologicalListView.setMultiChoiceModeListener(multiChoiceListener);
        groupedListView.setMultiChoiceModeListener(multiChoiceListener);
    }

    /**
     * Gets all history entries for the current day and shows them in the overview.
     */
    private void updateChronologicalList() {
        ArrayList<HistoryEntry> entries;
        if (calorieEntry == null) {
            entries = new ArrayList<>();
        } else {
            entries = dataStore.getHistoryEntries(calorieEntry.getId());
        }
        // An empty list is set when the day has no entry, so the previous day's rows are cleared.
        chronologicalAdapter.setHistoryEntries(entries);
    }

    /**
     * Refreshes all data and updates the currently selected date.
     */
    private void refreshContent() {
        //Get the calorie entry of the currently selected date
        calorieEntry = dataStore.getCalorieEntryForDate(selectedDate);

        //Set the title
        LocalDate today = new LocalDate();
        // Today, yesterday and tomorrow get a word instead of a date; new LocalDate() is today in
        // the default time zone.
        if (selectedDate.equals(today)) {
            currentDayView.setText(getString(R.string.all_today));
        } else if (selectedDate.equals(today.minusDays(1))) {
            currentDayView.setText(getString(R.string.all_yesterday));
        } else if (selectedDate.equals(today.plusDays(1))) {
            currentDayView.setText(getString(R.string.all_tomorrow));
        } else {
            // The title is the weekday abbreviation in the default locale, followed by the date in
            // the locale's short format.
            DateFormat dateFormat = new SimpleDateFormat("EEE");
            currentDayView.setText(dateFormat.format(selectedDate.toDate()) + ", " + DateFormat.getDateInstance(DateFormat.SHORT).format(selectedDate.toDate()));
        }

        //Get entries in the selected view
        if (showCategoriesSwitch.isChecked()) {
            updateGroupedList();
        } else {
            updateChronologicalList();
        }

        //Update the rest of the interface
        updateSummary();
        updateEmptyState();
    }

    /**
     * Gets all history categories and entries and shows them in the grouped list.
     */
    private void updateGroupedList() {
        ArrayList categories;
        if (calorieEntry == null) {
            categories = new ArrayList<>();
        } else {
            categories = dataStore.getHistoryCategoriesWithEntries(calorieEntry.getId());
        }
        // As with the chronological list, an empty list clears the previous day's categories.
        groupedAdapter.setCategories(categories);
    }

    /**
     * Opens the exercises-screen.
     */
    private void openExercises() {
        //Open the exercises activity on the first page
        Intent exercisesIntent = new Intent(this, ExercisesActivity.class);
        exercisesIntent.putExtra("NavigationPosition", 0);
        // ExercisesActivity receives the LocalDate itself under "Date".
        exercisesIntent.putExtra("Date", selectedDate);
        startActivity(exercisesIntent);
    }

    /**
     * Opens the food-search screen.
     */
    private void openFoodSearch() {
        Intent foodIntent = new Intent(this, FoodsActivity.class);
        // FoodsActivity receives the date as milliseconds, taken from midnight of the selected day
        // in the default time zone.
        foodIntent.putExtra("SelectedDateMillis", selectedDate.toDate().getTime());
        startActivity(foodIntent);
    }

    /**
     * Shows a warning and, if accepted, deletes all given entries.
     *
     * @param entries The entries to delete.
     */
    private void confirmDeleteEntries(final ArrayList<HistoryEntry> entries) {        //Confirms the deletion and forwards the call if the user confirmed
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setMessage(R.string.all_deletemultiplequestion);

        //"Yes"-button to delete, pos = positive
        deleteDialogBuilder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                for (HistoryEntry entry : entries) {
                    // Deleting a food entry takes its calories back out of the day's consumed
                    // total. Both branches come to consumed minus the entry's calories. With 1500
                    // consumed, deleting a 300 entry gives 1200, and deleting a -200 entry gives
                    // 1700.
                    if (entry.getType() == HistoryEntryType.FOOD) {
                        if (entry.getCalories() < 0) {
                            calorieEntry.setConsumed(calorieEntry.getConsumedTotal() + Math.abs(entry.getCalories()));
                        } else {
                            calorieEntry.setConsumed(calorieEntry.getConsumedTotal() - entry.getCalories());
                        }
                        dataStore.deleteCalorieHistory((CalorieHistory) entry.getData());
                    }
                    else if (entry.getType() == HistoryEntryType.EXERCISE) {
                        dataStore.deleteExerciseHistory((ExerciseHistory) entry.getData());
                    }
                }
                // The day entry is written once, after every deletion has been applied.
                // calorieEntry is non-null here because the lists are emptied when there is no
                // entry for the date, so nothing can be selected.
                dataStore.updateCalorieEntry(calorieEntry);

                // This reloads calorieEntry from the store, replacing the copy that was just
                // updated.
                refreshContent();
                Toast.makeText(getApplicationContext(), getString(R.string.fragment_overview_deleted), Toast.LENGTH_LONG).show();

                dataStore.getAnalytics().logEvent("historyehntry_deleted", new Bundle());
            }
        });
        //"No"-button for cancel
        deleteDialogBuilder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //nothing needs to be done here
            }
        });
        AlertDialog deleteDialog = deleteDialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * Shows or hides different UI elements that are based on whether or not the currently selected
     * view has items.
     */
    private void updateEmptyState() {
        // Exactly one of the three containers is visible at a time. The summary card is shown only
        // when the selected view has items.
        if (!showCategoriesSwitch.isChecked() && chronologicalAdapter.getCount() > 0) {
            groupedContainer.setVisibility(View.GONE);
            chronologicalContainer.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            summaryCard.setVisibility(View.VISIBLE);
        } else if (showCategoriesSwitch.isChecked() && groupedAdapter.hasEntries()) {
            groupedContainer.setVisibility(View.VISIBLE);
            chronologicalContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
            summaryCard.setVisibility(View.VISIBLE);
        } else {
            groupedContainer.setVisibility(View.GONE);
            chronologicalContainer.setVisibility(View.GONE);
            summaryCard.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            ArrayList<HistoryEntry> entries = getCheckedEntries();
            // With nothing selected, a message is shown and the selection mode stays open so the
            // user can still pick entries.
            if (entries.size() == 0) {
                showSelectOneEntryMessage();
                return true;
            } else {
                if (item.getItemId() == R.id.action_caloriehistory_copymultiple) {
                    copyEntries(entries);
                } else if (item.getItemId() == R.id.action_caloriehistory_deletemultiple) {
                    confirmDeleteEntries(entries);        //Deletes the selected entries
                }
            }
            // The selected entries were already copied into a list, so the copy and delete dialogs
            // still work after the selection is cleared here.
            mode.finish();
            return true;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The selection mode is not started when the shown list has no entries; the hidden
            // list's adapter may still hold another day's rows.
            if (showCategoriesSwitch.isChecked() ? !groupedAdapter.hasEntries() : chronologicalAdapter.getCount() == 0) {
                return false;
            }
            // actionMode is kept so that onPause can finish a running selection.
            actionMode = mode;
            actionModeActive = true;
            // The view switch is hidden while selecting, because checked positions belong to the
            // list that started the selection. It is shown again in onDestroyActionMode.
            showCategoriesContainer.setVisibility(View.GONE);

            if (showCategoriesSwitch.isChecked()) {
                groupedAdapter.setShowCheckBoxes(true);
            } else {
                chronologicalAdapter.setSelectionMode(true);
            }

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_caloriehistory_actionmode, menu);
            // The title holds the number of selected entries, and onItemCheckedStateChanged keeps
            // it updated.
            mode.setTitle("0");
            // The summary and add buttons are hidden during selection and restored in
            // onDestroyActionMode.
            summaryCard.setVisibility(View.GONE);
            addFabLayout.setVisibility(View.GONE);
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            actionModeActive = false;
            showCategoriesContainer.setVisibility(View.VISIBLE);

            if (showCategoriesSwitch.isChecked()) {
                groupedAdapter.setShowCheckBoxes(false);
            } else {
                chronologicalAdapter.setSelectionMode(false);
            }
            summaryCard.setVisibility(View.VISIBLE);
            addFabLayout.setVisibility(View.VISIBLE);
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // This counts only HistoryEntry items, so the -1 key and group rows never raise the
            // number shown.
            final int checkedCount = getCheckedEntries().size();
            mode.setTitle(String.valueOf(checkedCount));
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu needs no update after onCreateActionMode.
            return false;
        }
    };

    /**
     * Shows a dialog that allows users to edit a food history entry that was captured using the
     * quick-add feature.
     * @param calorieHistory A food history entry that was captured using the quick-add feature.
     */
    private void editCalories(CalorieHistory calorieHistory) {
        Bundle args = new Bundle();
        args.putSerializable("CalorieHistory", calorieHistory);
        EditQuickCalorieHistoryDialog dialog = new EditQuickCalorieHistoryDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() { }

            @Override
            public void onConfirm() {
                // The day entry is read again because the dialog changed the stored totals.
                calorieEntry = dataStore.getCalorieEntryForDate(selectedDate);
                refreshContent();
            }
        });
        dialog.show(getSupportFragmentManager(), "CalorieHistoryEditCaloriesDialog");
    }

    /**
     * Shows a dialog that allows users to edit a food history entry that was captured with a
     * quantity.
     * @param calorieHistory A food history entry that was captured with a quantity.
     */
    private void editGramCalories(CalorieHistory calorieHistory) {
        Bundle args = new Bundle();
        args.putSerializable("CalorieHistory", calorieHistory);
        EditGramCalorieHistoryDialog dialog = new EditGramCalorieHistoryDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() { }

            @Override
            public void onConfirm() {
                calorieEntry = dataStore.getCalorieEntryForDate(selectedDate);
                refreshContent();                        //Updates the view with the new values
            }
        });
        dialog.show(getSupportFragmentManager(), "CalorieHistoryEditGramDialog");
    }

    /**
     * Copies the (calorie/exercise) history entries to another day.
     *
     * @param entries The entries to copy.
     */
    private void copyEntries(ArrayList<HistoryEntry> entries) {
        Bundle args = new Bundle();
        // The entries are passed in the arguments bundle, so the dialog works on the list as it
        // was when it opened.
        args.putSerializable("HistoryEntries", entries);
        CopyHistoryDialog dialog = new CopyHistoryDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() { }

            @Override
            public void onConfirm() {
                refreshContent();
            }
        });
        dialog.show(getSupportFragmentManager(), "CalorieHistoryEditGramDialog");
    }

    /**
     * Opens a quick-edit dialog for the exercise history entry.
     *
     * @param history The history entry to edit.
     */
    private void quickEditExercise(ExerciseHistory history) {
        Bundle args = new Bundle();
        args.putSerializable("ExerciseHistory", history);
        ExerciseQuickInputDialog dialog = new ExerciseQuickInputDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                refreshContent();
            }
        });
        dialog.show(getSupportFragmentManager(), "ExerciseQuickInputDialog");
    }

    /**
     * Shows options for the specified entry (edit, copy, delete).
     *
     * @param entry The selected entry.
     */
    private void showEntryOptions(final HistoryEntry entry) {
        CharSequence[] items = {getString(R.string.fragment_overview_edit), getString(R.string.all_copy), getString(R.string.fragment_overview_delete)};
        AlertDialog.Builder optionsDialog = new AlertDialog.Builder(this);
        optionsDialog.setTitle(getString(R.string.fragment_overview_action));
        optionsDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ArrayList<HistoryEntry> entries = new ArrayList<>();
                entries.add(entry);
                if (item == 0) {
                    if (entry.getType() == HistoryEntryType.FOOD) {
                        // Food entries with a quantity open the gram dialog; entries without one
                        // were added as plain calories.
                        if (entry.getQuantity() > 0) {
                            editGramCalories((CalorieHistory) entry.getData());
                        } else {
                            editCalories((CalorieHistory) entry.getData());
                        }
                    } else if (entry.getType() == HistoryEntryType.EXERCISE) {
                        ExerciseHistory history = (ExerciseHistory) entry.getData();
                        // An exercise without an exercise id was entered as quick input, so it
                        // opens the quick dialog. Otherwise it opens the full capture dialog.
                        if (history.getExerciseId() == null) {
                            quickEditExercise(history);
                        } else {
                            captureExercise(history);
                        }
                    }
                } else if (item == 1) {
                    copyEntries(entries);
                } else if (item == 2) {
                    confirmDeleteEntries(entries);        //Deletes this single item
                }
            }
        });
        AlertDialog optionsDlg = optionsDialog.create();
        optionsDlg.show();
    }

    /**
     * Shows copy/delete options for the specified entry.
     *
     * @param entry The selected entry.
     */
    private void showCopyDeleteOptions(final HistoryEntry entry) {
        CharSequence[] items = {getString(R.string.all_copy), getString(R.string.fragment_overview_delete)};
        AlertDialog.Builder optionsDialog = new AlertDialog.Builder(this);
        optionsDialog.setTitle(getString(R.string.fragment_overview_action));
        optionsDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ArrayList<HistoryEntry> entries = new ArrayList<>();
                entries.add(entry);
                if (item == 0) {
                    copyEntries(entries);
                } else if (item == 1) {
                    confirmDeleteEntries(entries);        //Deletes this single item
                }
            }
        });
        AlertDialog optionsDlg = optionsDialog.create();
        optionsDlg.show();
    }

    /**
     * Shows a message to the user that they need to select at least one item.
     */
    private void showSelectOneEntryMessage() {
        AlertDialog.Builder noEntrySelectedDialogBuilder = new AlertDialog.Builder(this);
        noEntrySelectedDialogBuilder.setMessage(getString(R.string.all_selectoneentry));
        noEntrySelectedDialogBuilder.setPositiveButton(R.string.all_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog noEntrySelectedDialog = noEntrySelectedDialogBuilder.create();
        noEntrySelectedDialog.show();
    }

    /**
     * Shows a dialog that gives users the option to write a personal note for the day.
     */
    private void editPersonalNote() {
        Bundle args = new Bundle();
        // The note dialog gets only the date; this screen shows nothing that depends on the note,
        // so both callbacks stay empty.
        args.putSerializable("Date", selectedDate);
        PersonalNoteDialog dialog = new PersonalNoteDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.show(getSupportFragmentManager(), "CalorieEntryPersonalNoteDialog");
    }

    /**
     * Sets the values of the displayed summary and calculates the remaining calories.
     */
    private void updateSummary() {                //Updates the values displayed above the history
        // With no entry for the date the four views keep their previous numbers. Both lists are
        // then empty, so updateEmptyState hides the summary card.
        if (calorieEntry != null) {
            //values that are displayed above the history
            int consumedCalories = calorieEntry.getConsumedTotal();

            int exerciseCalories = calorieEntry.getExerciseTotal();

            //the values are now known, so calculate the remaining calories
            int remaining = calorieEntry.getTarget() + exerciseCalories - consumedCalories;

            //set the new values on the 4 views
            calorieNeedsView.setText(Integer.toString(calorieEntry.getTarget()));
            consumedCaloriesView.setText(Integer.toString(consumedCalories));
            exerciseCaloriesView.setText(Integer.toString(exerciseCalories));
            remainingCaloriesView.setText(Integer.toString(remaining));

            //set the color of the remaining calories to be red if the value is negative (overeating)
            remainingCaloriesView.setTextColor((getResources().getColor(remaining < 0 ? R.color.colorPrimaryRed : R.color.colorTextDefault)));
        }
    }

    //region "Quick input"

    /**
     * Opens a dialog where users can enter a number of calories to be added to the Calorie history.
     */
    public void openQuickInput() {

        //prepare the data to be transferred to the QuickCalorieInputDialog
        Bundle args = new Bundle();
        // The dialog receives the selected date, so calories are added to the day being viewed,
        // not always to today.
        args.putSerializable("Date", selectedDate);

        //open quick input dialog as a fragment
        QuickCalorieInputDialog quickInputDialog = new QuickCalorieInputDialog();
        quickInputDialog.setArguments(args);
        quickInputDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                refreshContent();
            }
        });
        quickInputDialog.show(getSupportFragmentManager(), "CaloriesQuickInputDialog");
    }

    /**
     * Opens the exercise-capture dialog.
     * @param history The exercise history that should be edited.
     */
    public void captureExercise(ExerciseHistory history) {

        //open exercise capture dialog as a fragment
        Bundle args = new Bundle();
        args.putSerializable("ExerciseHistory", history);
        CaptureExerciseDialog dialog = new CaptureExerciseDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshContent();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager(), "CaptureExerciseDialog");
    }

    //endregion

    //region appcompat lifecycle

    @Override
    public void onBackPressed() {
        // While an exitInterceptor is loaded the back press is handed to it instead of leaving the
        // activity.
        if (exitInterceptor != null) {
            exitInterceptor.show(HistoryActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {    //Init UI and get the prefs, updates the different views
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dataStore = CalorieManager.getInstance(getApplicationContext());

        dataStore.getAnalytics().logEvent("caloriehistory_open", new Bundle());
        // The caller must pass a LocalDate under "Date". Without any extras, getExtras() returns
        // null and this line throws.
        selectedDate = (LocalDate) getIntent().getExtras().getSerializable("Date");

        groupedListView = findViewById(R.id.listview_caloriehistory_grouped);
        chronologicalListView = findViewById(R.id.listview_caloriehistory_chronological);
        chronologicalContainer = findViewById(R.id.linearlayout_caloriehistory_chronological);
        emptyContainer = findViewById(R.id.linearlayout_caloriehistory_empty);
        groupedContainer = findViewById(R.id.linearlayout_caloriehistory_grouped);
        showCategoriesSwitch = findViewById(R.id.switch_caloriehistory_showcategories);
        currentDayView = findViewById(R.id.textview_caloriehistory_currentday);
        previousDayButton = findViewById(R.id.imagebutton_caloriehistory_previousday);
        nextDayButton = findViewById(R.id.imagebutton_caloriehistory_nextday);
        showCategoriesContainer = findViewById(R.id.framelayout_caloriehistory_showcategoriesoption);
        summaryCard = findViewById(R.id.cardview_caloriehistory_summary);

        quickInputOption = findViewById(R.id.faboption_caloriehistory_quickinput);
        foodSearchOption = findViewById(R.id.faboption_caloriehistory_foodsearch);
        exercisesOption = findViewById(R.id.faboption_caloriehistory_exercises);
        addFabLayout = findViewById(R.id.expandablefablayout_caloriehistory_add);

        calorieNeedsView = findViewById(R.id.textview_caloriehistory_calorieneeds);
        consumedCaloriesView = findViewById(R.id.textview_caloriehistory_consumedcalories);
        exerciseCaloriesView = findViewById(R.id.textview_caloriehistory_exercisecalories);
        remainingCaloriesView = findViewById(R.id.textview_caloriehistory_remainingcalories);

        boolean showCategories = dataStore.getPreferences().getBoolean(getString(R.string.all_settings_caloriehistory_showcategories), false);
        // The saved view choice is applied before setupListeners runs. Otherwise the change
        // listener would write the preference again and call refreshContent before the adapters
        // exist.
        showCategoriesSwitch.setChecked(showCategories);

        groupedAdapter = new HistoryExpandableAdapter(this, new ArrayList<>());
        groupedListView.setAdapter(groupedAdapter);
        chronologicalAdapter = new HistoryAdapter(this, new ArrayList<HistoryEntry>());
        chronologicalListView.setAdapter(chronologicalAdapter);

        // Listeners are registered only after both adapters are set, because the switch listener
        // refreshes the lists.
        setupListeners();
        initExitInterceptor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu
        getMenuInflater().inflate(R.menu.menu_caloriehistory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //what to do when the user selected an option from the top-right overflow menu
        int id = item.getItemId();
        if (id == R.id.action_caloriehistory_categories) {
            startActivity(new Intent(this, HistoryCategoriesActivity.class));
            return true;
        } else if (id == R.id.action_caloriehistory_selectmultiple) { //------------ Select multiple
            if (showCategoriesSwitch.isChecked()) { //the action-mode is started either from the grouped or the chronological list
                groupedListView.startActionMode(multiChoiceListener);
                // Position -1 matches no row, but checking it starts the selection mode with
                // nothing selected yet. It can leave a -1 key in the checked positions, which
                // getCheckedEntries skips.
                groupedListView.setItemChecked(-1, true);
            } else {
                chronologicalListView.startActionMode(multiChoiceListener);
                chronologicalListView.setItemChecked(-1, true);
            }
        } else if (id == R.id.action_caloriehistory_editpersonalnote) {//------------ Edit personal note
            editPersonalNote();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {    //Finish a running action mode

        super.onPause();
        // Finishing the selection mode here runs onDestroyActionMode, which restores the hidden
        // views before the activity is paused.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the first place the lists are filled, since onCreate does not call
        // refreshContent. It also shows changes made in other screens when returning here.
        refreshContent();                //Update the view in case some value has changed
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it follows the same path as the back button.
        onBackPressed();
        return true;
    }

    //endregion
}
