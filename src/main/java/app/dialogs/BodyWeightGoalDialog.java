/*
 * Lets the user set or clear a custom body-weight goal in the unit stored in preferences.
 * onCreateDialog binds the views and calls populateFields, which reads the stored goal, the unit
 * and the calculated goal from CalorieManager's preferences. It then shows either the single value
 * field or the stone and pound pair. onStart swaps the positive button's handler so that a tap
 * runs saveGoal, which calls validateInput and writes or removes the goal; the dialog closes and
 * notifies the listener only when that succeeds. Cancel goes straight to the listener's onCancel.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import callbacks.DialogCallback;
import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

public class BodyWeightGoalDialog extends androidx.fragment.app.DialogFragment {
    private View dialogView;
    private CalorieManager calorieManager;
    private DialogCallback listener;

    private TextInputEditText bodyWeightField;
    private TextInputEditText stoneField;
    private TextInputEditText poundField;
    private TextView unitLabel;
    private TextView calculatedWeightLabel;
    private TextView validationErrorView;
    private LinearLayout standardWeightLayout;
    private LinearLayout stoneWeightLayout;
    /**
     * Set by populateFields from preferences and read by saveGoal and validateInput to decide
     * which fields hold the goal; it stays null until populateFields runs.
     */
    private WeightUnit weightUnit;

    /**
     * Returns 0 when the field is null, empty or rejected by NumberChecks.isFloat, so saveGoal
     * treats such input as no goal. A comma is turned into a dot before parsing, so "72,5" becomes
     * 72.5 once isFloat has accepted the text.
     */
    private float getBodyWeightValue() {
        float bodyWeight = 0.0f;

        if (bodyWeightField.getText() != null && !bodyWeightField.getText().toString().isEmpty() && NumberChecks.isFloat(bodyWeightField.getText().toString())) {
            bodyWeight = Float.parseFloat(bodyWeightField.getText().toString().replace(",", "."));
        }

        return bodyWeight;
    }

    /**
     * Same rules as getBodyWeightValue, applied to the pound field of the stone layout; an empty
     * pound field gives 0, so 11 stone with no pounds is read as 11 and 0.
     */
    private float getPoundValue() {
        float pounds = 0.0f;

        if (poundField.getText() != null && !poundField.getText().toString().isEmpty() && NumberChecks.isFloat(poundField.getText().toString())) {
            pounds = Float.parseFloat(poundField.getText().toString().replace(",", "."));
        }

        return pounds;
    }

    /**
     * Whole stones only: text that NumberChecks.isInt rejects yields 0 rather than a partial
     * value, and no comma replacement is done here.
     */
    private int getStoneValue() {
        int stone = 0;

        if (stoneField.getText() != null && !stoneField.getText().toString().isEmpty() && NumberChecks.isInt(stoneField.getText().toString())) {
            stone = Integer.parseInt(stoneField.getText().toString());
        }

        return stone;
    }

    /**
     * Needs every view field bound and calorieManager set, so it only runs from onCreateDialog after the
     * lookups.
     */
    private void populateFields() {
        validationErrorView.setVisibility(View.GONE);

        // Both goals default to 0, which this method treats as unset.
        float customBodyWeightGoal = calorieManager.getPreferences().getFloat(getString(R.string.all_settings_custombodyweightgoal), 0.0f);
        float calculatedBodyWeightGoal = calorieManager.getPreferences().getFloat(getString(R.string.all_settings_calculatedbodyweightgoal), 0.0f);
        // The unit is stored as a numeric string and used as an index into WeightUnit.values(); a
        // non-numeric value makes parseInt throw, and a number past the enum's size throws when
        // indexing.
        int bodyWeightUnit = Integer.parseInt(calorieManager.getPreferences().getString(getString(R.string.all_settings_bodyweightunit), "0"));

        weightUnit = WeightUnit.values()[bodyWeightUnit];

        // A stored custom goal fills the fields for the current unit. For stone it is split with
        // poundsToStones and getPoundsPartOfStone, the same pound total that saveGoal builds with
        // stoneAndPoundsToPounds. Kilogram and pound goals are shown as stored.
        if (customBodyWeightGoal > 0.0f) {
            if (weightUnit == WeightUnit.STONE) {
                int stone = calorieManager.poundsToStones(customBodyWeightGoal);
                float pounds = calorieManager.getPoundsPartOfStone(customBodyWeightGoal);

                stoneField.setText(Integer.toString(stone));
                poundField.setText(Float.toString(pounds));
            } else {
                bodyWeightField.setText( String.valueOf( customBodyWeightGoal ) );
            }
        } else {
            // With no custom goal all three fields are cleared, so no stale text stays.
            bodyWeightField.setText("");
            stoneField.setText("");
            poundField.setText("");
        }

        // The label comes from all_weightunitarray by position: 0 for kilogram, 1 for pounds, 2
        // for stone. The same branch chooses which input layout is visible.
        if (weightUnit == WeightUnit.KILOGRAM) {
            unitLabel.setText(getResources().getStringArray(R.array.all_weightunitarray)[0]);

            standardWeightLayout.setVisibility(View.VISIBLE);
            stoneWeightLayout.setVisibility(View.GONE);
        } else if (weightUnit == WeightUnit.POUNDS) {
            unitLabel.setText(getResources().getStringArray(R.array.all_weightunitarray)[1]);

            standardWeightLayout.setVisibility(View.VISIBLE);
            stoneWeightLayout.setVisibility(View.GONE);
        } else if (weightUnit == WeightUnit.STONE) {
            unitLabel.setText(getResources().getStringArray(R.array.all_weightunitarray)[2]);

            standardWeightLayout.setVisibility(View.GONE);
            stoneWeightLayout.setVisibility(View.VISIBLE);
        }

        // The calculated goal is shown only when positive. For pounds and stone it is passed
        // through kgToPounds, and for stone it is then split into stones and leftover pounds, so
        // the hint matches the unit of the inputs.
        if (calculatedBodyWeightGoal > 0.0f) {
            if (weightUnit == WeightUnit.POUNDS || weightUnit == WeightUnit.STONE) {
                calculatedBodyWeightGoal = calorieManager.kgToPounds(calculatedBodyWeightGoal);
            }

            if (weightUnit == WeightUnit.STONE) {
                int calculatedStone = calorieManager.poundsToStones(calculatedBodyWeightGoal);
                float calculatedPounds = calorieManager.getPoundsPartOfStone(calculatedBodyWeightGoal);

                calculatedWeightLabel.setText(
                        getResources().getString(
                                R.string.dialog_custombodyweightgoal_calculatedidealweight,
                                getString(
                                        R.string.all_st_lbs_placeholder,
                                        Integer.toString(calculatedStone),
                                        Float.toString(calculatedPounds)
                                )
                        )
                );
            } else {
                String[] weightUnitArray = getResources().getStringArray(R.array.all_weightunitarray);
                // Plain units are shown as the number, a space and the unit label; any unit other
                // than kilogram or pounds in this branch falls back to the first label.
                String calculatedBodyWeightGoalString = calculatedBodyWeightGoal + " ";

                if (weightUnit == WeightUnit.KILOGRAM) {
                    calculatedBodyWeightGoalString = calculatedBodyWeightGoalString + weightUnitArray[0];
                } else if (weightUnit == WeightUnit.POUNDS) {
                    calculatedBodyWeightGoalString = calculatedBodyWeightGoalString + weightUnitArray[1];
                } else {
                    calculatedBodyWeightGoalString = calculatedBodyWeightGoalString + weightUnitArray[0];
                }

                calculatedWeightLabel.setText(getString(R.string.dialog_custombodyweightgoal_calculatedidealweight, calculatedBodyWeightGoalString));
            }
        }
    }

    private boolean saveGoal() {
        // Invalid input leaves preferences untouched and returns false, which keeps the dialog
        // open in onStart.
        if (validateInput()) {
            float goal = 0.0f;

            if (weightUnit == WeightUnit.STONE) {
                goal = calorieManager.stoneAndPoundsToPounds(getStoneValue(), getPoundValue());
            } else {
                goal = getBodyWeightValue();
            }

            // A goal of 0 or below, which includes empty fields, removes the key. populateFields
            // then later sees the 0.0 default and shows empty fields.
            if (goal > 0) {
                calorieManager.getPreferences().edit().putFloat(getString(R.string.all_settings_custombodyweightgoal), goal).apply();
            } else {
                calorieManager.getPreferences().edit().remove(getString(R.string.all_settings_custombodyweightgoal)).apply();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the fields for the current unit are checked. Empty input passes, and only unparsable
     * text fails; stone must be a whole number.
     */
    private boolean validateInput() {
        boolean valid = true;

        // Empty fields are allowed; they clear the goal on save
        if (weightUnit == WeightUnit.STONE) {
            if (stoneField.getText() != null && !stoneField.getText().toString().isEmpty() && !NumberChecks.isInt(stoneField.getText().toString())) {
                stoneField.setError(getString(R.string.all_checkyourinput));
                valid = false;
            }
            if (poundField.getText() != null && !poundField.getText().toString().isEmpty() && !NumberChecks.isFloat(poundField.getText().toString())) {
                poundField.setError(getString(R.string.all_checkyourinput));
                valid = false;
            }
        } else {
            if (bodyWeightField.getText() != null && !bodyWeightField.getText().toString().isEmpty() && !NumberChecks.isFloat(bodyWeightField.getText().toString())) {
                bodyWeightField.setError(getString(R.string.all_checkyourinput));
                valid = false;
            }
        }

        // The shared error text is hidden only by populateFields, not by this method, so after a
        // failed attempt it stays visible while the user corrects the input.
        if (!valid) {
            validationErrorView.setVisibility(View.VISIBLE);
        }

        return valid;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // CalorieManager and all the views must be set before populateFields, which reads both.
        calorieManager = CalorieManager.getInstance(getActivity());

        // No parent is given because AlertDialog takes the view through setView below.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setcustombodyweightgoal, null);
        bodyWeightField = dialogView.findViewById(R.id.edittext_custombodyweightgoaldialog_bodyweight);
        stoneField = dialogView.findViewById(R.id.edittext_custombodyweightgoaldialog_stone);
        poundField = dialogView.findViewById(R.id.edittext_custombodyweightgoaldialog_pound);
        unitLabel = dialogView.findViewById(R.id.textview_custombodyweightgoaldialog_bodyweightunit);
        calculatedWeightLabel = dialogView.findViewById(R.id.textview_custombodyweightgoaldialog_calculatedbodyweight);
        standardWeightLayout = dialogView.findViewById(R.id.linearlayout_custombodyweightgoaldialog_standardbodyweight);
        stoneWeightLayout = dialogView.findViewById(R.id.linearlayout_custombodyweightgoaldialog_stonebodyweight);
        validationErrorView = dialogView.findViewById(R.id.textview_custombodyweightgoaldialog_validationerror);

        populateFields();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // This handler only reports confirm to the listener and never saves; onStart replaces it,
        // while the negative handler stays and reports cancel.
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The button is looked up after super.onStart, once the dialog has been shown and its
        // buttons exist.
        final AlertDialog dialog = (AlertDialog)getDialog();

        if (dialog != null) {
            // Replaces the default handler so the dialog stays open on invalid input
            final Button saveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a successful save notifies the listener and dismisses; on failure the
                    // dialog stays open with the field errors showing.
                    if (saveGoal()) {
                        if (listener != null) {
                            listener.onConfirm();
                        }

                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Optional; every call site checks for null, so without a listener the dialog just saves and
     * closes.
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
