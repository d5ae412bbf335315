/*
 * Shows a form for creating a custom food, or for editing one passed in the "Food" argument, then
 * saves it through the CalorieManager singleton and reports the result to an optional
 * ResultCallback. onCreateDialog inflates the form, fills it from the passed food if there is one,
 * and builds the dialog. onStart then takes over the save button, so validateInput runs first and
 * the dialog stays open while input is invalid. A valid save either updates the passed Food in
 * place or keeps the new one returned by addCustomFood, and hands that object to onSuccess before
 * dismissing.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.NumberChecks;
import app.core.ResultCallback;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.R;

public class AddCustomFoodDialog extends DialogFragment {
    private CalorieManager dataStore;
    private View view;
    private EditText nameInput;
    private EditText brandInput;
    private EditText energyInput;
    private EditText servingSizeInput;
    /**
     * Null in create mode and set from the arguments in edit mode; after a new food is added it
     * holds the object returned by the data store.
     */
    private Food food;
    private ResultCallback<Food> callback;

    /**
     * Marks every failing field with an error instead of stopping at the first one, so all
     * problems show at once. Name and energy must be non-empty; serving size is optional and is
     * rejected only when text is present that NumberChecks.isFloat does not accept.
     */
    private boolean validateInput() {
        boolean valid = true;
        if (this.nameInput.getText() == null || this.nameInput.getText().toString().isEmpty()) {
            this.nameInput.setError(getString(R.string.all_mandatoryfield));
            valid = false;
        }
        if (this.energyInput.getText() == null || this.energyInput.getText().toString().isEmpty()) {
            this.energyInput.setError(getString(R.string.all_mandatoryfield));
            valid = false;
        }
        if (this.servingSizeInput.getText() != null && !this.servingSizeInput.getText().toString().isEmpty() && !NumberChecks.isFloat(this.servingSizeInput.getText().toString())) {
            this.servingSizeInput.setError(getString(R.string.all_checkyourinput));
            valid = false;
        }
        return valid;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dataStore = CalorieManager.getInstance(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate the layout for the dialog
        this.view = inflater.inflate(R.layout.dialog_addcustomfood, null);
        this.nameInput = this.view.findViewById(R.id.edittext_addcustomfood_name);
        this.energyInput = this.view.findViewById(R.id.edittext_addcustomfood_energyper100);
        this.servingSizeInput = this.view.findViewById(R.id.edittext_addcustomfood_servingsize);
        this.brandInput = this.view.findViewById(R.id.edittext_addcustomfood_brand);

        // Load the custom food if existing
        Serializable customFoodSerializable = getArguments() != null ? getArguments().getSerializable("Food") : null;
        // Edit mode: the fields are prefilled from the Food object passed in as a Serializable
        // argument.
        if (customFoodSerializable != null) {
            // Convert serializable to food object
            this.food = (Food)customFoodSerializable;
            this.nameInput.setText(this.food.getProductName());
            this.energyInput.setText(String.valueOf(this.food.getEnergyPer100()));
            // A serving size of 0 stands for none, so the field is left empty rather than showing
            // "0.0".
            if (this.food.getServingSize() > 0f)
                this.servingSizeInput.setText(Float.toString(this.food.getServingSize()));
            this.brandInput.setText(this.food.getBrands());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Registering the positive button here makes the dialog create it, but onStart replaces
        // its click handler, so this listener does not run for the shown dialog's save button.
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (AddCustomFoodDialog.this.callback != null)
                    AddCustomFoodDialog.this.callback.onSuccess(null);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel reports through onError with a null argument, which lets the caller tell
                // a cancel apart from a save.
                if (AddCustomFoodDialog.this.callback != null)
                    AddCustomFoodDialog.this.callback.onError(null);
            }
        });
        builder.setView(this.view);
        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // super.onStart has already shown the dialog, which is what creates its buttons, so the
        // positive button lookup has to come after it.
        AlertDialog d = (AlertDialog) getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // This handler replaces the default one, which would dismiss the dialog on
                    // every click; here dismiss runs only after a successful save, and invalid
                    // input leaves the dialog open with a toast.
                    if (AddCustomFoodDialog.this.validateInput()) {
                        String name = AddCustomFoodDialog.this.nameInput.getText().toString();
                        // Energy is read as a whole number.
                        int energyPer100 = Integer.parseInt(AddCustomFoodDialog.this.energyInput.getText().toString());
                        float servingSize = 0f;
                        if (AddCustomFoodDialog.this.servingSizeInput.getText() != null && !AddCustomFoodDialog.this.servingSizeInput.getText().toString().isEmpty())
                            servingSize = Float.parseFloat(AddCustomFoodDialog.this.servingSizeInput.getText().toString().replace(",", "."));
                        // An empty brand is stored as null rather than as an empty string.
                        String brand = null;
                        if (AddCustomFoodDialog.this.brandInput.getText() != null && !AddCustomFoodDialog.this.brandInput.getText().toString().isEmpty())
                            brand = AddCustomFoodDialog.this.brandInput.getText().toString();

                        // Edit mode changes the same Food instance that was passed in and then
                        // persists it; create mode stores the newly returned object in the field,
                        // so the callback below receives the saved food in both cases.
                        if(AddCustomFoodDialog.this.food != null) {
                            // Update existing object
                            AddCustomFoodDialog.this.food.setProductName(name);
                            AddCustomFoodDialog.this.food.setEnergyPer100(energyPer100);
                            AddCustomFoodDialog.this.food.setServingSize(servingSize);
                            AddCustomFoodDialog.this.food.setBrands(brand);
                            AddCustomFoodDialog.this.dataStore.updateFood(AddCustomFoodDialog.this.food);
                        } else {
                            // Add food to data store
                            AddCustomFoodDialog.this.food = AddCustomFoodDialog.this.dataStore.addCustomFood(name, energyPer100, servingSize, brand);
                        }

                        // Analytics
                        AddCustomFoodDialog.this.dataStore.getAnalytics().logEvent("customfood_created", new Bundle());

                        // Return food object
                        if (AddCustomFoodDialog.this.callback != null)
                            AddCustomFoodDialog.this.callback.onSuccess(AddCustomFoodDialog.this.food);
                        // Close dialog
                        AddCustomFoodDialog.this.dismiss();
                    } else
                        Toast.makeText(view.getContext(), AddCustomFoodDialog.this.getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The callback is optional; every call site checks it for null, so saving works without one.
     */
    public void setOnFoodSavedListener(ResultCallback<Food> callback) {
        this.callback = callback;
    }
}
