/*
 * Lets the user switch a weigh-in reminder on or off and choose how often, on which weekdays and
 * at what time it fires. onCreateDialog loads the saved settings from CalorieManager's preferences
 * into a checkbox, an interval spinner, a multi-select weekday spinner and a time picker, and it
 * logs an analytics event. The weekdays field is the shared state: it starts from preferences and
 * is rebuilt by the weekday spinner's callback on every selection change. onStart replaces the
 * Save handler so that a tap validates, writes all five settings, schedules or cancels the alarm
 * through WeighReminder.AlarmScheduler, notifies the listener and only then closes.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.MultiSpinnerListener;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.BillingManager;
import callbacks.DialogCallback;
import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.WeighReminder;

public class WeighReminderDialog extends androidx.fragment.app.DialogFragment {
    private View dialogView;
    private CalorieManager settings;
    private DialogCallback listener;

    private TextView trialInfoView;
    private LinearLayout configLayout;
    private CheckBox activateCheckBox;
    private TimePicker timePicker;
    private Spinner howOftenSpinner;
    private MultiSpinnerSearch weekdaysSpinner;
    private TextView validationErrorView;

    /**
     * Selected weekday ids joined with ';', for example "1;3;5". It is both the value saved on
     * Save and what validation checks for emptiness.
     */
    private String weekdays;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = CalorieManager.getInstance(getActivity());

        settings.getAnalytics().logEvent("weighreminder_open", new Bundle());

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_weighreminder, null);
        trialInfoView = dialogView.findViewById(R.id.textview_weighreminderdialog_trialinformation);
        configLayout = dialogView.findViewById(R.id.linearlayout_weighreminderdialog_configuration);
        activateCheckBox = dialogView.findViewById(R.id.checkbox_weighreminderdialog_activatereminder);
        howOftenSpinner = dialogView.findViewById(R.id.spinner_weighreminderdialog_howoft);
        weekdaysSpinner = dialogView.findViewById(R.id.multispinner_weighreminder_onwhichdays);
        timePicker = dialogView.findViewById(R.id.timepicker_weighreminderdialog_time);
        timePicker.setIs24HourView( DateFormat.is24HourFormat( getActivity() ) );
        validationErrorView = dialogView.findViewById(R.id.textview_weighreminder_onwhichdaysvalidationerror);

        weekdaysSpinner.setSearchEnabled(false);
        weekdaysSpinner.setShowSelectAllButton(true);

        boolean activated = settings.getPreferences().getBoolean(getString(R.string.all_settings_weighreminderactivated), false);
        // -1 marks the interval, hour and minute as never saved; such values leave the spinner and
        // time picker at their defaults.
        int howOften = settings.getPreferences().getInt(getString(R.string.all_settings_weighreminderhowoft), -1);
        weekdays = settings.getPreferences().getString(getString(R.string.all_settings_weighreminderweekdays), "");
        int hour = settings.getPreferences().getInt(getString(R.string.all_settings_weighreminderhour), -1);
        int minute = settings.getPreferences().getInt(getString(R.string.all_settings_weighreminderminute), -1);

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(dialogView.getContext(), R.array.all_reminderweekcount, R.layout.spinner_item);
        howOftenSpinner.setAdapter(spinnerAdapter);

        List<String> weekdayNames = Arrays.asList(getResources().getStringArray(R.array.all_weekdays));
        List<KeyPairBoolData> weekdayItems = new ArrayList<>();

        // Weekdays are numbered from 1 and stored as a ';'-separated list
        for(int i=0; i<7; i++){
            KeyPairBoolData weekdayItem = new KeyPairBoolData();

            weekdayItem.setId(i + 1);
            weekdayItem.setName(weekdayNames.get(i));
            // Preselection is a substring test on the stored string, so "1;3;5" selects ids 1, 3
            // and 5; this holds because each id is a single digit.
            weekdayItem.setSelected(weekdays.contains(String.valueOf(i + 1)));

            weekdayItems.add(weekdayItem);
        }

        weekdaysSpinner.setItems(weekdayItems, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(List<KeyPairBoolData> items) {
                validationErrorView.setVisibility(View.GONE);
                // The string is rebuilt from scratch on every callback, with ';' only between ids,
                // so picking days 2 and 6 gives "2;6" and clearing all gives "". The error text is
                // hidden as soon as the selection changes.
                weekdays = "";

                for (KeyPairBoolData item : items) {
                    if (item.isSelected()) {
                        if (weekdays.isEmpty()) {
                            weekdays = weekdays  + String.valueOf(item.getId());
                        } else {
                            weekdays = weekdays  + ";" + String.valueOf(item.getId());
                        }
                    }
                }
            }
        });

        activateCheckBox.setChecked(activated);

        // Interval and time are restored only when the reminder is on; when it is off, the section
        // is hidden and those controls keep their defaults.
        if (activated) {
            // Stored intervals 1, 2 and 4 map to spinner positions 0, 1 and 2
            switch (howOften) {
                case 1:
                    howOftenSpinner.setSelection(0);
                    break;
                case 2:
                    howOftenSpinner.setSelection(1);
                    break;
                case 4:
                    howOftenSpinner.setSelection(2);
                    break;
            }

            if (hour > -1) {
                timePicker.setCurrentHour(hour);
            }

            if (minute > -1) {
                timePicker.setCurrentMinute(minute);
            }

            configLayout.setVisibility(View.VISIBLE);
        } else {
            configLayout.setVisibility(View.GONE);
        }

        // Toggling only shows or hides the section; nothing is saved until Save.
        activateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    configLayout.setVisibility(View.VISIBLE);
                } else {
                    configLayout.setVisibility(View.GONE);
                }
            }
        });

        // The trial note shows only during the first week, and only for users without premium.
        if (settings.isFirstWeek() && !BillingManager.isPremium(getContext())) {
            trialInfoView.setVisibility(View.VISIBLE);
        } else {
            trialInfoView.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // This handler only reports confirm to the listener and never saves; onStart replaces it,
        // while Cancel just reports cancel.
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

        final AlertDialog dialog = (AlertDialog)getDialog();

        if (dialog != null) {
            // Replaces the default handler so the dialog stays open on invalid input
            Button saveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Validation applies only when the reminder is on. An empty weekday set then
                    // shows the inline error and a toast and keeps the dialog open; turning the
                    // reminder off saves even with no days chosen.
                    boolean activated = activateCheckBox.isChecked();

                    if (activated && weekdays.isEmpty()) {
                        validationErrorView.setVisibility(View.VISIBLE);

                        Toast.makeText(dialogView.getContext(), getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
                    } else {
                        validationErrorView.setVisibility(View.GONE);

                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();
                        // Positions 0, 1 and 2 become intervals 1, 2 and 4, the reverse of the
                        // mapping used when loading; any other position keeps the default of 1.
                        int spinnerPosition = howOftenSpinner.getSelectedItemPosition();
                        int howOften = 1;

                        switch (spinnerPosition) {
                            case 0:
                                howOften = 1;
                                break;
                            case 1:
                                howOften = 2;
                                break;
                            case 2:
                                howOften = 4;
                                break;
                        }

                        // All five values are written even when the reminder is off, each through
                        // its own editor and apply(). Weekdays saved while off still preselect
                        // days next time, because that preselection does not depend on the
                        // checkbox.
                        settings.getPreferences().edit().putBoolean(getString(R.string.all_settings_weighreminderactivated), activated).apply();
                        settings.getPreferences().edit().putInt(getString(R.string.all_settings_weighreminderhowoft), howOften).apply();
                        settings.getPreferences().edit().putString(getString(R.string.all_settings_weighreminderweekdays), weekdays).apply();
                        settings.getPreferences().edit().putInt(getString(R.string.all_settings_weighreminderhour), hour).apply();
                        settings.getPreferences().edit().putInt(getString(R.string.all_settings_weighreminderminute), minute).apply();

                        // The scheduler is given only the hour and minute read from the picker;
                        // turning the reminder off calls cancel instead.
                        if (activated) {
                            WeighReminder.AlarmScheduler.schedule(getContext(), hour, minute);
                        } else {
                            WeighReminder.AlarmScheduler.cancel(getContext());
                        }

                        if (listener != null) {
                            listener.onConfirm();
                        }

                        // The edit event is logged only after a successful save, paired with the
                        // open event logged in onCreateDialog.
                        settings.getAnalytics().logEvent("weighreminder_edited", new Bundle());

                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Optional; every call site checks for null before using it.
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }
}
