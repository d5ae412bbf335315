/*
 * Lets the user enter body height either in centimetres or in feet and inches, depending on the
 * body-height unit stored in the app's shared preferences, and saves the result to the body-height
 * preference. onCreateDialog binds the views and calls loadBodyHeight, which reads the unit and
 * the stored value and shows only the matching input group. onStart then takes over the confirm
 * button, so saveBodyHeight, which runs validateBodyHeight first, decides whether the dialog
 * closes. The stored value is centimetres for CENTIMETER and decimal feet for FEETINCHES. The unit
 * read at load time, kept in sizeUnit, governs conversion, validation and saving.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import callbacks.DialogCallback;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.R;

public class BodyHeightDialog extends DialogFragment {
    private CalorieManager dataStore;
    private DialogCallback listener;
    private LinearLayout metricLayout;
    private LinearLayout feetInchLayout;
    private TextInputEditText metricInput;
    private TextInputEditText feetInput;
    private TextInputEditText inchInput;
    private TextView validationError;
    private TextView minimumHeightError;
    private TextView maximumHeightError;
    /**
     * Set by loadBodyHeight and read by validation and saving, so those must not run before the
     * dialog has been created.
     */
    private SizeUnit sizeUnit;

    /**
     * Returns 0 for empty or non-integer text, so a blank or unreadable field reaches validation
     * as zero instead of throwing.
     */
    private int getFeet() {
        return this.feetInput.getText() != null && !this.feetInput.getText().toString().isEmpty() && NumberChecks.isInt(this.feetInput.getText().toString()) ? Integer.parseInt(this.feetInput.getText().toString()) : 0;
    }
    /**
     * Like getFeet, but fractional and accepting a comma as decimal separator, e.g. "3,5" gives
     * 3.5; unreadable text gives 0.
     */
    private float getInches() {
        return this.inchInput.getText() != null && !this.inchInput.getText().toString().isEmpty() && NumberChecks.isFloat(this.inchInput.getText().toString()) ? Float.parseFloat(this.inchInput.getText().toString().replace(",", ".")) : 0f;
    }
    /**
     * Same parsing as getInches, for the centimetre field; 0 means nothing usable was entered.
     */
    private float getCentimeters() {
        return this.metricInput.getText() != null && !this.metricInput.getText().toString().isEmpty() && NumberChecks.isFloat(this.metricInput.getText().toString()) ? Float.parseFloat(this.metricInput.getText().toString().replace(",", ".")) : 0f;
    }

    /**
     * Starts with all error texts hidden, resolves the unit, and prefills the matching input from
     * the stored height; the input stays blank while the stored height is 0, meaning none has been
     * saved.
     */
    private void loadBodyHeight() {
        float bodyHeight;

        // Hide all error text views
        this.validationError.setVisibility(View.GONE);
        this.minimumHeightError.setVisibility(View.GONE);
        this.maximumHeightError.setVisibility(View.GONE);

        // Load unit
        int sizeUnitId = Integer.parseInt(this.dataStore.getPreferences().getString(this.getString(R.string.all_settings_bodyheightunit), "0"));
        // The unit preference holds the enum ordinal as a string, defaulting to "0", the first
        // SizeUnit constant; it is used as an index into values(), so the stored number must be a
        // valid ordinal.
        this.sizeUnit = SizeUnit.values()[sizeUnitId];

        // Load body height and show/hide all relevant controls
        bodyHeight = this.dataStore.getPreferences().getFloat(this.getString(R.string.all_settings_bodyheight), 0f);
        if(this.sizeUnit == SizeUnit.CENTIMETER) {
            this.metricLayout.setVisibility(View.VISIBLE);
            this.feetInchLayout.setVisibility(View.GONE);
            if(bodyHeight > 0f)
                this.metricInput.setText(Float.toString(bodyHeight));
            this.metricInput.requestFocus();
        } else if(this.sizeUnit == SizeUnit.FEETINCHES) {
            this.metricLayout.setVisibility(View.GONE);
            this.feetInchLayout.setVisibility(View.VISIBLE);
            if (bodyHeight > 0f) {
                // Splits decimal feet into whole feet and inches: 5.75 ft gives 69 % 12 = 9
                // inches, and the cast below gives 5 feet, so the fields show 5 and 9.0.
                float inches = (bodyHeight * 12f) % 12f;
                // Rounds to one decimal place, so float noise such as 8.9999 shows as 9.0.
                inches = Math.round(inches * 10f) / 10f;
                this.feetInput.setText(Integer.toString((int)bodyHeight));
                // Whole-foot heights leave the inch field empty rather than showing 0.0.
                if (inches > 0f)
                    this.inchInput.setText(Float.toString(inches));
            }
            // In feet-and-inches mode focus goes to the layout, not to a specific field.
            this.feetInchLayout.requestFocus();
        }
    }

    /**
     * Persists only after validation passes, recomputing the height the same way
     * validateBodyHeight does; apply writes asynchronously. The return value tells the confirm
     * handler whether to close the dialog.
     */
    private boolean saveBodyHeight() {
        boolean valid = this.validateBodyHeight();
        if (valid) {
            float bodyHeight = 0f;

            // feetInchesToFeet combines the two fields into the decimal-feet form that
            // loadBodyHeight splits back apart.
            if (this.sizeUnit == SizeUnit.FEETINCHES)
                // Convert feet and inches to feet as decimal value
                bodyHeight = this.dataStore.feetInchesToFeet(this.getFeet(), this.getInches());
            else if (this.sizeUnit == SizeUnit.CENTIMETER)
                bodyHeight = this.getCentimeters();

            // Save in settings
            SharedPreferences.Editor editor = this.dataStore.getPreferences().edit();
            editor.putFloat(this.getString(R.string.all_settings_bodyheight), bodyHeight);
            editor.apply();
        }

        return valid;
    }

    /**
     * Checks run in order (presence, then minimum, then maximum), and each later check runs only
     * while valid is still true. So at most one specific message appears, plus the general
     * validationError whenever a check failed. The error is attached to the centimetre field or
     * the feet field, never to the inch field.
     */
    private boolean validateBodyHeight() {
        boolean valid;
        float bodyHeight = 0f;

        // Reset errors
        this.validationError.setVisibility(View.GONE);
        this.minimumHeightError.setVisibility(View.GONE);
        this.maximumHeightError.setVisibility(View.GONE);

        // Calculate body height in the selected unit
        if (this.sizeUnit == SizeUnit.FEETINCHES)
            // Convert feet and inches to total feet
            bodyHeight = this.dataStore.feetInchesToFeet(this.getFeet(), this.getInches());
        else if (this.sizeUnit == SizeUnit.CENTIMETER)
            bodyHeight = this.getCentimeters();

        // Validate body height depending on selected unit
        valid = !(bodyHeight <= 0f);
        // Unreadable text also lands here, because the getters turn it into 0, so it is reported
        // as a missing mandatory field.
        if (!valid) {
            if (this.sizeUnit == SizeUnit.CENTIMETER)
                this.metricInput.setError(this.getString(R.string.all_mandatoryfield));
            else if (this.sizeUnit == SizeUnit.FEETINCHES)
                this.feetInput.setError(this.getString(R.string.all_mandatoryfield));
        }
        // Lower limits are 4.4 decimal feet or 135 cm; for example, 130 cm fails here and shows
        // minimumHeightError.
        if (valid && ((this.sizeUnit == SizeUnit.FEETINCHES && bodyHeight < 4.4f) || (this.sizeUnit == SizeUnit.CENTIMETER && bodyHeight < 135f))) {
            valid = false;
            this.minimumHeightError.setVisibility(View.VISIBLE);
            if (this.sizeUnit == SizeUnit.CENTIMETER)
                this.metricInput.setError(this.getString(R.string.all_checkyourinput));
            else if (this.sizeUnit == SizeUnit.FEETINCHES)
                this.feetInput.setError(this.getString(R.string.all_checkyourinput));
        }
        // Upper limits are 8.3 decimal feet or 250 cm; for example, 251 cm passes the minimum
        // check, then fails here and shows maximumHeightError.
        if (valid && ((this.sizeUnit == SizeUnit.FEETINCHES && bodyHeight > 8.3f) || (this.sizeUnit == SizeUnit.CENTIMETER && bodyHeight > 250f))) {
            valid = false;
            this.maximumHeightError.setVisibility(View.VISIBLE);
            if (this.sizeUnit == SizeUnit.CENTIMETER)
                this.metricInput.setError(this.getString(R.string.all_checkyourinput));
            else if (this.sizeUnit == SizeUnit.FEETINCHES)
                this.feetInput.setError(this.getString(R.string.all_checkyourinput));
        }
        if (!valid)
            this.validationError.setVisibility(View.VISIBLE);
        return valid;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate the layout for the dialog
        View view = inflater.inflate(R.layout.dialog_bodyheightsetting, null);
        // The data store and views are assigned before loadBodyHeight, which reads the preferences
        // and fills these views.
        this.dataStore = CalorieManager.getInstance(this.getContext());
        this.metricInput = view.findViewById(R.id.textinput_bodyheightsetting_metricbodyheight);
        this.feetInput = view.findViewById(R.id.textinput_bodyheightsetting_feet);
        this.inchInput = view.findViewById(R.id.textinput_bodyheightsetting_inch);
        this.metricLayout = view.findViewById(R.id.linearlayout_bodyheightsetting_metricbodyheight);
        this.feetInchLayout = view.findViewById(R.id.linearlayout_bodyheightsetting_feetinchbodyheight);
        this.validationError = view.findViewById(R.id.textview_bodyheightsetting_validationerror);
        this.minimumHeightError = view.findViewById(R.id.textview_bodyheightsetting_minimumheighterror);
        this.maximumHeightError = view.findViewById(R.id.textview_bodyheightsetting_maxheighterror);

        // Load body height
        this.loadBodyHeight();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The onStart handler replaces this listener, and that handler calls onConfirm only after
        // a successful save.
        builder.setPositiveButton(this.getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (BodyHeightDialog.this.listener != null)
                    BodyHeightDialog.this.listener.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (BodyHeightDialog.this.listener != null)
                    BodyHeightDialog.this.listener.onCancel();
            }
        });
        builder.setView(view);

        // Open keyboard automatically
        Dialog d = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog window appears.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return d;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // super.onStart has shown the dialog, so its positive button exists and its default,
        // always-dismissing click handler can be replaced.
        AlertDialog d = (AlertDialog) getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog closes only when saveBodyHeight stored a valid height; otherwise
                    // it stays open with the error texts that validation made visible.
                    if (BodyHeightDialog.this.saveBodyHeight()) {
                        // Call listener
                        if (BodyHeightDialog.this.listener != null)
                            BodyHeightDialog.this.listener.onConfirm();
                        // Close dialog
                        BodyHeightDialog.this.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The listener is optional; when it is null, confirm and cancel notify no one.
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
