/*
 * Edits one custom button or creates a new one, depending on whether the launching intent carries
 * a CustomButton extra. onCreate binds views, attaches listeners, reads the intent and fills the
 * form, in that order, then syncs the schedule section. The form keeps its choices in fields
 * (color, selectedCategory, fromTime, toTime) that the pickers and the category dropdown update.
 * save validates them, writes through CalorieManager by updating the passed object or creating a
 * new row, and finishes with RESULT_OK so the caller reloads. A schedule is stored only when its
 * switch is on, and its start must be strictly before its end.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.github.dhaval2404.colorpicker.model.ColorSwatch;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.UUID;

import mehdi.sakout.fancybuttons.FancyButton;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalTime;

import cleanup.WidgetRefresher;

import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;

public class CustomButtonEditActivity extends AppCompatActivity
{
    private CalorieManager database;
    /**
     * Null in add mode; in edit mode the object from the intent, which save changes in place
     * before updating it.
     */
    private CustomButton button;
    /**
     * Same order as the dropdown minus its first entry, so dropdown index i maps to
     * categories[i-1].
     */
    private ArrayList<HistoryCategory> categories;
    /**
     * Background color as a string parsed by Color.parseColor; set by populateFields and by the
     * color picker.
     */
    private String color;
    /**
     * Null means no category, which the dropdown's first entry selects.
     */
    private HistoryCategory selectedCategory;
    /**
     * Kept even while the schedule switch is off, but save stores the times only when it is on.
     */
    private LocalTime fromTime;
    private LocalTime toTime;

    private TextInputEditText labelInput;
    private TextInputEditText caloriesInput;
    private AutoCompleteTextView categoryInput;
    private SwitchMaterial showLabelSwitch;
    private SwitchMaterial hideCaloriesSwitch;
    private SwitchMaterial showOnWidgetSwitch;
    private SwitchMaterial enableScheduleSwitch;
    private TextView scheduleDescription;
    private TextView enterTimeError;
    /**
     * Its background is the color preview, cast to GradientDrawable wherever the color changes.
     */
    private FrameLayout colorFrame;
    private FancyButton fromTimeButton;
    private FancyButton toTimeButton;
    private LinearLayout scheduleLayout;
    private ExtendedFloatingActionButton saveButton;
    private Spinner fontColorSpinner;


    private void readIntent()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            // A null extra, as sent for a new button, fails instanceof and leaves button null,
            // giving add mode.
            if(intent.getExtras().getSerializable("CustomButton") instanceof CustomButton)
            {
                button = (CustomButton) intent.getExtras().getSerializable("CustomButton");
            }
        }
    }

    private void populateFields()
    {
        // Loaded before the button's values are applied, since the category lookup below searches
        // this list.
        categories = database.getHistoryCategories();

        ArrayList<String> categoryLabels = new ArrayList<>();

        for(HistoryCategory category: categories)
        {
            categoryLabels.add(category.getLabel());
        }

        // The first entry stands for "no category"
        categoryLabels.add(0, getString(R.string.activity_custombuttonedit_defaultcategory));

        // The adapter gets the labels as an array, so its indices match categoryLabels: with
        // categories [A, B] the dropdown shows the default entry, A, B.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.listitem_standard, categoryLabels.toArray(new String[0]));
        categoryInput.setAdapter(categoryAdapter);

        // Spinner position 1 stands for #000000 and any other position for #FFFFFF, matching the
        // mapping in save.
        ArrayAdapter<CharSequence> fontColorAdapter = ArrayAdapter.createFromResource(this, R.array.activity_custombuttonedit_fontcolor, R.layout.spinner_item);
        fontColorSpinner.setAdapter(fontColorAdapter);

        if(button != null)
        {
            setTitle(getResources().getString(R.string.activity_custombuttonedit_editbutton));

            color = button.getColorHex();
            ((GradientDrawable)colorFrame.getBackground()).setColor(Color.parseColor(color));

            labelInput.setText(button.getLabel());
            caloriesInput.setText(String.valueOf(button.getCalories()));
            showLabelSwitch.setChecked(button.isShowLabel());
            hideCaloriesSwitch.setChecked(button.isHideCalories());
            showOnWidgetSwitch.setChecked(button.isShowOnWidget());

            // Only a stored start and end together turn the schedule on; if either is missing,
            // dashes are shown and fromTime and toTime stay null.
            if(button.getFromTime() != null && button.getToTime() != null)
            {
                fromTime = (button.getFromTime());
                toTime = button.getToTime();

                // The LocalTime is anchored to today so it can be shown in the device locale's
                // short time format.
                fromTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(fromTime.toDateTimeToday().toDate()));
                toTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(toTime.toDateTimeToday().toDate()));

                // Listeners are already attached, so a change of checked state here also runs
                // updateScheduleVisibility; fromTime is already set, so no category times are
                // copied.
                enableScheduleSwitch.setChecked(true);
            }
            else
            {
                fromTimeButton.setText("-");
                toTimeButton.setText("-");

                enableScheduleSwitch.setChecked(false);
            }

            // If the stored id matches no loaded category, selectedCategory stays null and the
            // default entry is shown.
            if(button.getHistoryCategoryId() != null)
            {
                for(HistoryCategory category: categories)
                {
                    if(category.getId().equals(button.getHistoryCategoryId()))
                    {
                        selectedCategory = category;
                        break;
                    }
                }
            }

            if(selectedCategory != null)
            {
                // The false flag turns off filtering, so setting the text does not pop up
                // suggestions.
                categoryInput.setText(selectedCategory.getLabel(), false);
            }
            else
            {
                categoryInput.setText(getString(R.string.activity_custombuttonedit_defaultcategory), false);
            }

            // Any font color other than #000000 maps to position 0.
            if(button.getFontColorHex().equals("#000000"))
            {
                fontColorSpinner.setSelection(1);
            }
            else
            {
                fontColorSpinner.setSelection(0);
            }
        }
        else
        {
            setTitle(getResources().getString(R.string.activity_custombuttonedit_addbutton));

            // New buttons start with a fixed default background color, label shown, calories
            // visible, widget display on and no schedule.
            color = "#26A69A";
            ((GradientDrawable)colorFrame.getBackground()).setColor(Color.parseColor(color));

            showLabelSwitch.setChecked(true);
            hideCaloriesSwitch.setChecked(false);
            showOnWidgetSwitch.setChecked(true);
            enableScheduleSwitch.setChecked(false);

            fromTimeButton.setText("-");
            toTimeButton.setText("-");

            categoryInput.setText(getString(R.string.activity_custombuttonedit_defaultcategory), false);

            fontColorSpinner.setSelection(0);
        }
    }

    private void setUpListeners()
    {
        colorFrame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickColor();
            }
        });

        categoryInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Index 0 is the no-category entry; for example i=2 picks categories[1].
                if(i == 0)
                {
                    selectedCategory = null;
                }
                else
                {
                    selectedCategory = categories.get(i-1);
                }
            }
        });

        fromTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickFromTime();
            }
        });

        toTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickToTime();
            }
        });

        enableScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                updateScheduleVisibility();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                save();
            }
        });
    }

    private void save()
    {
        if(validateInput())
        {
            String label = labelInput.getText().toString();
            // Parsed only after validateInput has accepted the text with NumberChecks.isInt.
            int calories = Integer.valueOf(caloriesInput.getText().toString());
            // With the switch off both times become null, which clears any stored schedule on
            // update.
            LocalTime startTime = enableScheduleSwitch.isChecked() ? fromTime : null;
            LocalTime endTime = enableScheduleSwitch.isChecked() ? toTime : null;
            // Spinner position 1 yields #000000, any other position #FFFFFF.
            String fontColor = fontColorSpinner.getSelectedItemPosition() == 1 ? "#000000" : "#FFFFFF";
            UUID categoryId = selectedCategory != null ? selectedCategory.getId() : null;

            if(button != null)
            {
                // Edit mode changes the object read from the intent, then persists it.
                button.setHistoryCategoryId(categoryId);
                button.setLabel(label);
                button.setCalories(calories);
                button.setShowLabel(showLabelSwitch.isChecked());
                button.setHideCalories(hideCaloriesSwitch.isChecked());
                button.setShowOnWidget(showOnWidgetSwitch.isChecked());
                button.setColorHex(color);
                button.setFontColorHex(fontColor);
                button.setFromTime(startTime);
                button.setToTime(endTime);
                database.updateCustomButton(button);
                database.getAnalytics().logEvent("custombutton_updated", new Bundle());
            }
            else
            {
                // Add mode passes each value to createCustomButton instead of building an object
                // here.
                database.createCustomButton(categoryId, label, calories, showLabelSwitch.isChecked(), hideCaloriesSwitch.isChecked(), showOnWidgetSwitch.isChecked(), color, fontColor, startTime, endTime);
                database.getAnalytics().logEvent("custombutton_created", new Bundle());
            }

            database.getAnalytics().logEvent("customstaticbutton_settings_saved", new Bundle());

            // RESULT_OK is what makes the list screen reload; invalid input instead keeps this
            // screen open with a toast.
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.all_checkyourinput), Toast.LENGTH_LONG).show();
        }
    }

    private void updateScheduleVisibility()
    {
        if(enableScheduleSwitch.isChecked())
        {
            // On shows the time buttons and hides the description; off does the reverse.
            scheduleDescription.setVisibility(View.GONE);
            scheduleLayout.setVisibility(View.VISIBLE);

            // Without own times the schedule starts from the selected category's times
            if(fromTime == null && toTime == null && selectedCategory != null)
            {
                // For example, switching on with a category selected and no times set copies that
                // category's start and end; if either time is already set, nothing is copied.
                fromTime = selectedCategory.getFromTime();
                toTime = selectedCategory.getToTime();

                fromTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(fromTime.toDateTimeToday().toDate()));
                toTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(toTime.toDateTimeToday().toDate()));
            }
        }
        else
        {
            scheduleDescription.setVisibility(View.VISIBLE);
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    private void pickColor()
    {
        MaterialColorPickerDialog.Builder builder = new MaterialColorPickerDialog.Builder(getApplicationContext());
        builder.setTitle(getString(R.string.activity_custombuttonedit_selectcolor))
                .setColorShape(ColorShape.SQAURE)
                .setColorSwatch(ColorSwatch._400)
                .setColorListener(new ColorListener()
                {
                    @Override
                    public void onColorSelected(int selectedColor, String name)
                    {
                        // The listener's name string is stored as the color and parsed for the
                        // preview; save later stores this same string as colorHex.
                        color = name;
                        ((GradientDrawable)colorFrame.getBackground()).setColor(Color.parseColor(color));
                    }
                })
                .showBottomSheet(getSupportFragmentManager());
    }

    private void pickFromTime()
    {
        // An unset time opens the picker at 0:00; the chosen seconds are dropped and stored as 0.
        int hour = fromTime != null ? fromTime.getHourOfDay() : 0;
        int minute = fromTime != null ? fromTime.getMinuteOfHour() : 0;
        // The picker's 12/24-hour mode follows the device setting.
        TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second)
            {
                fromTime = new LocalTime(hour, minute, 0);
                fromTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(fromTime.toDateTimeToday().toDate()));
            }
        }, hour, minute, android.text.format.DateFormat.is24HourFormat(getApplicationContext()));
        dialog.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    private void pickToTime()
    {
        // Mirrors pickFromTime for the end time.
        int hour = toTime != null ? toTime.getHourOfDay() : 0;
        int minute = toTime != null ? toTime.getMinuteOfHour() : 0;
        TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second)
            {
                toTime = new LocalTime(hour, minute, 0);
                toTimeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(toTime.toDateTimeToday().toDate()));
            }
        }, hour, minute, android.text.format.DateFormat.is24HourFormat(getApplicationContext()));
        dialog.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    /**
     * Checks every field so all errors show at once. The label must be non-empty and the calories
     * an integer.
     * A failing schedule returns right away, after any field errors were already set.
     */
    private boolean validateInput()
    {
        boolean valid = true;

        if(labelInput.getText() == null || labelInput.getText().toString().isEmpty())
        {
            labelInput.setError(getString(R.string.all_mandatoryfield));
            valid = false;
        }

        if(caloriesInput.getText() == null || !app.calorie.manager.NumberChecks.isInt(caloriesInput.getText().toString()))
        {
            caloriesInput.setError(getString(R.string.all_mandatoryfield));
            valid = false;
        }

        if(enableScheduleSwitch.isChecked())
        {
            // Fails when either time is missing or fromTime is not before toTime.
            if(fromTime == null || toTime == null || !fromTime.isBefore(toTime))
            {
                // For example 08:00 to 08:00 fails because equal times are not before each other,
                // and 22:00 to 02:00 fails because LocalTime has no date, so windows crossing
                // midnight are rejected.
                enterTimeError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        // Reached only when the schedule is off or valid, so correcting the times hides the error
        // on the next save.
        enterTimeError.setVisibility(View.GONE);

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custombuttonedit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        database = CalorieManager.getInstance(getApplicationContext());

        labelInput = findViewById(R.id.textinput_custombuttonedit_label);
        caloriesInput = findViewById(R.id.textinput_custombuttonedit_calories);
        categoryInput = findViewById(R.id.autocompletetextview_custombuttonedit_category);
        showLabelSwitch = findViewById(R.id.switch_custombuttonedit_showlabel);
        hideCaloriesSwitch = findViewById(R.id.switch_custombuttonedit_hidecalories);
        showOnWidgetSwitch = findViewById(R.id.switch_custombuttonedit_showonwidget);
        colorFrame = findViewById(R.id.framelayout_custombuttonedit_color);
        enableScheduleSwitch = findViewById(R.id.switch_custombuttonedit_enableschedule);
        scheduleDescription = findViewById(R.id.textview_custombuttonedit_scheduledescription);
        scheduleLayout = findViewById(R.id.linearlayout_custombuttonedit_schedule);
        fromTimeButton = findViewById(R.id.button_custombuttonedit_fromtime);
        toTimeButton = findViewById(R.id.button_custombuttonedit_totime);
        enterTimeError = findViewById(R.id.textview_custombuttonedit_entertime);
        saveButton = findViewById(R.id.floationactionbutton_custombuttonedit_save);
        fontColorSpinner = findViewById(R.id.spinner_custombuttonedit_fontcolor);

        // Listeners go on before populateFields sets the switch; updateScheduleVisibility runs
        // last so the schedule section matches the switch even if setChecked changed nothing.
        setUpListeners();
        readIntent();
        populateFields();
        updateScheduleVisibility();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Widgets are refreshed on each pause, whether or not anything was saved.
        WidgetRefresher.refreshWidgets(getApplicationContext());
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up behaves like back, so no RESULT_OK is set and the list screen does not reload.
        onBackPressed();
        return true;
    }
}
