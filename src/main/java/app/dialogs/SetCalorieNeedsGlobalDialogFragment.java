/*
 * Sets the global calorie needs stored in preferences and carries the change over to the calorie
 * entries returned for today. updateViews puts the custom value in the field when one is set,
 * shows the calculated value below it, and remembers the value in effect as currentCalorieNeeds.
 * On Save, a positive number becomes the stored custom value; anything else removes it and falls
 * back to the calculated value. applyCalorieNeeds then moves entries from the old value to the new
 * one before the listener is notified and the dialog closes.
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

import org.joda.time.LocalDate;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import callbacks.DialogCallback;

public class SetCalorieNeedsGlobalDialogFragment extends DialogFragment{
    private TextInputEditText caloriesEdit;
    private TextView calculatedView;
    private DialogCallback listener;
    private CalorieManager dataManager;
    private int calculatedCalorieNeeds;
    /**
     * The needs in effect when the dialog opened: the custom value if above 0, otherwise the
     * calculated one. Used to tell which entries still follow the global default.
     */
    private int currentCalorieNeeds;
    private View dialogView;

    private void updateViews() {
        int customCalorieNeeds = this.dataManager.getPreferences().getInt(getString(R.string.all_settings_customcalorieneeds), 0);
        this.calculatedCalorieNeeds = dataManager.getPreferences().getInt(getString(R.string.all_settings_calculatedcalorieneeds), 0);

        if(customCalorieNeeds > 0) {
            this.caloriesEdit.setText(Integer.toString(customCalorieNeeds));
            this.currentCalorieNeeds = customCalorieNeeds;
        } else {
           this.caloriesEdit.setText("");
           this.currentCalorieNeeds = this.calculatedCalorieNeeds;
        }
        calculatedView.setText(getResources().getString(R.string.dialog_setcalorieneedsglobal_calculatedcalorieneeds, Integer.toString(this.calculatedCalorieNeeds)));
    }

    private void applyCalorieNeeds(int newCalorieNeeds){
        // Only entries whose target equals the old default are changed, so per-day overrides
        // survive. With old needs 2200 and new 1900, an entry at 2200 becomes 1900 while one at
        // 1500 keeps 1500.
        for(CalorieEntry calorieEntry : dataManager.getCalorieEntries(new LocalDate(), null)){
            if(calorieEntry.getTarget() == this.currentCalorieNeeds){
                calorieEntry.setTarget(newCalorieNeeds);
                dataManager.updateCalorieEntry(calorieEntry);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dataManager = CalorieManager.getInstance(getActivity());
        this.dataManager.getAnalytics().logEvent("open_setcalorieneedsglobaldialog", new Bundle());

        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setcalorieneedsglobal, null);
        this.caloriesEdit = this.dialogView.findViewById(R.id.edittext_calorieneedsglobal_calories);
        this.calculatedView = this.dialogView.findViewById(R.id.textview_calorieneedsglobal_calculatedcalorieneeds);
        updateViews();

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
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int result;
                    if (caloriesEdit.getText() != null && !caloriesEdit.getText().toString().isEmpty()
                           && NumberChecks.isInt(caloriesEdit.getText().toString())) {
                        result = Integer.parseInt(caloriesEdit.getText().toString());
                    } else {
                        // Empty or non-integer text becomes 0, which the branch below reads as "no
                        // custom value".
                        result = 0;
                    }

                    if(result > 0){
                        dataManager.getPreferences().edit().putInt(getString(R.string.all_settings_customcalorieneeds), result).apply();
                    }else{
                        // Removing the key, rather than storing 0, makes later reads return their
                        // default of 0, so the calculated value applies. The calculated value is
                        // also used for this save.
                        dataManager.getPreferences().edit().remove(getString(R.string.all_settings_customcalorieneeds)).apply();
                        result = calculatedCalorieNeeds; //Use calculation
                    }

                    // Runs even when the value did not change; each matching entry is then
                    // rewritten with the target it already has.
                    applyCalorieNeeds(result);

                    // Compared against the value in effect when the dialog opened, so clearing the
                    // field when no custom value was set counts as unchanged.
                    if(result != currentCalorieNeeds){
                        dataManager.getAnalytics().logEvent("globalcalorieneeds_changed", new Bundle());
                    }else{
                        dataManager.getAnalytics().logEvent("globalcalorieneeds_notchanged", new Bundle());
                    }

                    if(listener != null)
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
