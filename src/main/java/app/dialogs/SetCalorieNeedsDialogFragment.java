/*
 * Edits the daily calorie target of one CalorieEntry passed under "CalorieEntry". updateDefaults
 * reads the custom and calculated needs from preferences and shows the one in effect as the
 * default. It leaves the field empty when the entry already uses that default. On Save, the
 * handler set in onStart parses the field or falls back to a default, and updates the entry only
 * if its target changed. It then logs which case happened, notifies the listener and dismisses.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import callbacks.DialogCallback;

public class SetCalorieNeedsDialogFragment extends DialogFragment {
    private TextInputEditText caloriesEdit;
    private TextView defaultCaloriesView;
    private DialogCallback listener;
    private CalorieEntry entry;
    private CalorieManager dataManager;
    /**
     * Both are read from preferences with 0 when unset. A value above 0 counts as set, and the
     * custom value wins over the calculated one.
     */
    int customCalorieNeeds;
    int calculatedCalorieNeeds;

    private void updateDefaults() {
        this.customCalorieNeeds = dataManager.getPreferences().getInt(getString(R.string.all_settings_customcalorieneeds), 0);
        this.calculatedCalorieNeeds = dataManager.getPreferences().getInt(getString(R.string.all_settings_calculatedcalorieneeds), 0);

        int defaultTarget;
        if (this.customCalorieNeeds > 0) {
            defaultTarget = this.customCalorieNeeds;
            this.defaultCaloriesView.setText(getResources().getString(R.string.dialog_setcalorieneeds_defaultcalorieneeds, Integer.toString(this.customCalorieNeeds)));
        } else {
            defaultTarget = this.calculatedCalorieNeeds;
            this.defaultCaloriesView.setText(getResources().getString(R.string.dialog_setcalorieneeds_defaultcalorieneeds, Integer.toString(this.calculatedCalorieNeeds)));
        }
        // An empty field stands for "use the default". With custom 0, calculated 2200 and an entry
        // target of 2200 the field stays blank, while a target of 1800 is shown as 1800.
        if (entry.getTarget() != defaultTarget) {
            caloriesEdit.setText(String.valueOf(entry.getTarget()));
        } else {
            caloriesEdit.setText("");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dataManager = CalorieManager.getInstance(getActivity());
        dataManager.getAnalytics().logEvent("open_setcalorieneedsdialog", new Bundle());
        this.entry = (CalorieEntry) getArguments().getSerializable("CalorieEntry");

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_setcalorieneeds, null);
        this.caloriesEdit = view.findViewById(R.id.dialog_calorieneeds_calories);
        this.defaultCaloriesView = view.findViewById(R.id.textview_calorieneeds_defaultcalorieneeds);
        updateDefaults();

        //DIALOG WINDOW
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Replacing the click listener keeps AlertDialog from dismissing on its own; the
            // dialog closes through the dismiss() at the end.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int result;
                    if (caloriesEdit.getText() != null && !caloriesEdit.getText().toString().isEmpty()
                            && NumberChecks.isInt(caloriesEdit.getText().toString())) {
                        result = Integer.parseInt(caloriesEdit.getText().toString());
                    } else {
                        // Blank or non-integer input falls back in order to the custom needs, then
                        // the calculated needs, then 2000 when neither is above 0. Clearing the
                        // field therefore returns the entry to the default.
                        if (customCalorieNeeds > 0) {
                            result = customCalorieNeeds;
                        } else if (calculatedCalorieNeeds > 0) {
                            result = calculatedCalorieNeeds;
                        } else {
                            result = 2000;
                        }
                    }

                    // The entry is written only when the target actually differs, so saving an
                    // unchanged value makes no call to updateCalorieEntry.
                    if (entry.getTarget() != result) {
                        entry.setTarget(result);
                        dataManager.updateCalorieEntry(entry);
                        dataManager.getAnalytics().logEvent("dailycalorieneeds_changed", new Bundle());

                    } else {
                        dataManager.getAnalytics().logEvent("dailycalorieneeds_notchanged", new Bundle());
                    }
                    if (listener != null)
                        listener.onConfirm();
                    dismiss();
                }
            });
        }

    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
