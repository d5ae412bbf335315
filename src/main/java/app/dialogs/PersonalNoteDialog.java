/*
 * Edits the personal note (remark) of the calorie entry for the date passed as the "Date"
 * argument, getting the entry from the data store's getOrCreateCalorieEntry. onCreateDialog loads
 * the entry and fills the text field. onStart replaces the confirm button's handler so that it
 * turns empty text into null, logs an analytics event when the note changed, saves the entry,
 * notifies the listener and closes the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;

import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class PersonalNoteDialog extends DialogFragment {
    private CalorieManager dataStore;
    private CalorieEntry calorieEntry;
    private TextInputEditText personalNoteInput;
    private DialogCallback listener;

    /**
     * A null remark and an empty remark both leave the field cleared.
     */
    private void loadPersonalNote() {
        if (this.calorieEntry.getRemark() != null && !this.calorieEntry.getRemark().isEmpty())
            this.personalNoteInput.setText(this.calorieEntry.getRemark());
        else
            this.personalNoteInput.setText(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate the layout for the dialog
        View view = inflater.inflate(R.layout.dialog_calorieentrypersonalnote, null);
        this.dataStore = CalorieManager.getInstance(this.getContext());

        // Load calorie entry
        LocalDate date = (LocalDate) getArguments().getSerializable("Date");
        // The arguments must hold a LocalDate under "Date", since getArguments is dereferenced
        // directly above; the entry's remark is read right away by loadPersonalNote.
        this.calorieEntry = this.dataStore.getOrCreateCalorieEntry(date);

        // Load views
        this.personalNoteInput = view.findViewById(R.id.textinput_calorieentrypersonalnote_personalnote);

        // Load personal note
        this.loadPersonalNote();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(this.getString(R.string.all_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (PersonalNoteDialog.this.listener != null)
                    PersonalNoteDialog.this.listener.onConfirm();
            }
        });
        // Cancel only notifies the listener; the entry is not written.
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (PersonalNoteDialog.this.listener != null)
                    PersonalNoteDialog.this.listener.onCancel();
            }
        });
        builder.setView(view);

        // Open keyboard automatically
        this.personalNoteInput.requestFocus();
        Dialog d = builder.create();
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return d;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // super.onStart has shown the dialog, so the positive button exists and its dismissing
        // default handler can be swapped for the saving one.
        AlertDialog d = (AlertDialog) getDialog();
        if(d != null)
        {
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Empty text is saved as null, so "no note" is stored one way and compares
                    // equal to an old null remark in the check below.
                    String remark = null;
                    if (PersonalNoteDialog.this.personalNoteInput.getText() != null && !PersonalNoteDialog.this.personalNoteInput.getText().toString().isEmpty())
                        remark = PersonalNoteDialog.this.personalNoteInput.getText().toString();

                    // Analytics
                    if ((PersonalNoteDialog.this.calorieEntry.getRemark() == null && remark != null) || (PersonalNoteDialog.this.calorieEntry.getRemark() != null && remark == null) ||
                            (PersonalNoteDialog.this.calorieEntry.getRemark() != null && remark != null && !PersonalNoteDialog.this.calorieEntry.getRemark().equals(remark)))
                        PersonalNoteDialog.this.dataStore.getAnalytics().logEvent("calorieentry_personalnote_changed", new Bundle());
                    // The old remark is overwritten only after the change check above has compared
                    // against it; the entry is saved even when the note is unchanged, but then no
                    // event is logged.
                    PersonalNoteDialog.this.calorieEntry.setRemark(remark);
                    PersonalNoteDialog.this.dataStore.updateCalorieEntry(PersonalNoteDialog.this.calorieEntry);
                    // Call listener
                    if (PersonalNoteDialog.this.listener != null)
                        PersonalNoteDialog.this.listener.onConfirm();
                    // Close dialog
                    PersonalNoteDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * The listener is optional; when it is null, the note is still saved and the dialog still
     * closes.
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
