/*
 * Shows a dialog where the user turns a daily calories reminder on or off, sets its time and
 * chooses whether it fires only when no calories were captured. onCreateDialog reads the four
 * stored reminder settings from CalorieManager's preferences and fills the views from them.
 * onStart then puts its own click handler on the Save button. That handler writes the settings
 * back, schedules or cancels CaloriesReminder.CaloriesReminderAlarm, notifies the optional
 * DialogCallback and dismisses the dialog. The trial notice is shown only during the first week
 * for users who are not premium.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import billing.BillingManager;
import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.CaloriesReminder;

public class CaloriesReminderDialog extends DialogFragment {

    /**
     * Optional callback set through setListener; every use checks it for null first.
     */
    private DialogCallback listener;
    private CalorieManager dataStore;

    private View dialogView;
    private LinearLayout configurationLayout;
    private TextView trialInfoText;
    private CheckBox reminderCheckbox, onlyWhenNotCapturedCheckbox;
    private TimePicker timePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The store is fetched here, and onCreateDialog runs before onStart, so the Save handler
        // can rely on it being set.
        dataStore = CalorieManager.getInstance(getActivity());
        dataStore.getAnalytics().logEvent("caloriesreminder_open", new Bundle());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_caloriesreminder, null);
        trialInfoText = dialogView.findViewById(R.id.textview_caloriesreminderdialog_trialinformation);
        configurationLayout = dialogView.findViewById(R.id.linearlayout_caloriesreminderdialog_configuration);
        reminderCheckbox = dialogView.findViewById(R.id.checkbox_caloriesreminderdialog_activatereminder);
        onlyWhenNotCapturedCheckbox = dialogView.findViewById(R.id.checkbox_caloriesreminderdialog_onlywhencaloriesnotcaptured);
        timePicker = dialogView.findViewById(R.id.timepicker_caloriesreminderdialog_time);
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(getActivity()));

        // The trial notice is shown only when both conditions hold. A premium user, or a user past
        // the first week, never sees it.
        if (dataStore.isFirstWeek() && !BillingManager.isPremium(getContext()))
            trialInfoText.setVisibility(View.VISIBLE);
        else
            trialInfoText.setVisibility(View.GONE);

        boolean reminderActivated = dataStore.getPreferences().getBoolean(getString(R.string.all_settings_reminderactivated),false);
        boolean reminderOnlyWhenNotCaptured = dataStore.getPreferences().getBoolean(getString(R.string.all_settings_reminderonlywhencaloriesnotcaptured),false);
        // An hour or minute of -1 means nothing was saved yet. In that case the picker keeps the
        // time it starts with.
        int hour = dataStore.getPreferences().getInt(getString(R.string.all_settings_reminderhour), -1);
        int minute = dataStore.getPreferences().getInt(getString(R.string.all_settings_reminderminute), -1);

        reminderCheckbox.setChecked(reminderActivated);
        // When the reminder is stored as off, neither the stored option nor the stored time is
        // loaded. The checkbox stays unchecked and the picker keeps its default, and a later Save
        // writes those shown values.
        if (reminderActivated) {
            onlyWhenNotCapturedCheckbox.setChecked(reminderOnlyWhenNotCaptured);
            if (hour > -1)
                timePicker.setCurrentHour(hour);
            if (minute > -1)
                timePicker.setCurrentMinute(minute);
            configurationLayout.setVisibility(View.VISIBLE);
        } else {
            configurationLayout.setVisibility(View.GONE);
        }

        // Ticking the box only shows or hides the options. Nothing is stored or scheduled until
        // Save.
        reminderCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    configurationLayout.setVisibility(View.VISIBLE);
                else
                    configurationLayout.setVisibility(View.GONE);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // onStart sets its own click listener on this button, which replaces this one along with
        // the dialog's automatic dismiss.
        builder.setPositiveButton(R.string.all_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null)
                    listener.onConfirm();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onStart () {
        super.onStart();
        // getDialog can return null, and AlertDialog creates its buttons only once the dialog is
        // shown. That is why the handler is attached here rather than in onCreateDialog.
        final AlertDialog d = (AlertDialog) getDialog();

        if (d != null) {
            // Save the settings and (re)schedule or cancel the reminder
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isReminderActivated = reminderCheckbox.isChecked();
                    boolean isOnlyWhenNotCaptured = onlyWhenNotCapturedCheckbox.isChecked();
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();

                    // Each value gets its own editor and apply(), which writes in the background.
                    // Hour and minute are saved even when the reminder is switched off.
                    dataStore.getPreferences().edit().putBoolean(getString(R.string.all_settings_reminderactivated), isReminderActivated).apply();
                    dataStore.getPreferences().edit().putBoolean(getString(R.string.all_settings_reminderonlywhencaloriesnotcaptured), isOnlyWhenNotCaptured).apply();
                    dataStore.getPreferences().edit().putInt(getString(R.string.all_settings_reminderhour), hour).apply();
                    dataStore.getPreferences().edit().putInt(getString(R.string.all_settings_reminderminute), minute).apply();

                    // The alarm is scheduled for the picker's hour and minute. Unticking the
                    // reminder cancels any alarm already set.
                    if (isReminderActivated)
                        CaloriesReminder.CaloriesReminderAlarm.schedule(getContext(), hour, minute);
                    else
                        CaloriesReminder.CaloriesReminderAlarm.cancel(getContext());

                    // The listener hears about the save before the dialog closes itself.
                    if (listener != null)
                        listener.onConfirm();
                    dataStore.getAnalytics().logEvent("caloriesreminder_edited", new Bundle());
                    dismiss();
                }
            });
        }
    }

    public void setListener (DialogCallback listener) {
        this.listener = listener;
    }
}
