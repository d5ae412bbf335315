/*
 * Collects the onboarding profile (gender, birthday, height, weight, activity level and weekly
 * weight goal), stores every edit in a view model, and opens the calculation screen once the input
 * passes validation. onCreate builds the view binding and view model, fills the adapters and
 * fields from the loaded profile, and registers listeners only after that. From then on, text
 * watchers, spinners, checkboxes and the date dialog callbacks write straight into the view model,
 * and the inputs are only read back from it. The calculate button runs validateInput, which marks
 * every bad field and logs one analytics event per failure, before calling calculate and starting
 * the next activity.
 */
package galnelia.fastcaloriecounter.Ui.onboarding.view;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;

import core.ActivityUtils;

import java.text.DateFormat;

import app.adapters.PhysicalActivityLevelAdapter;
import adapters.WeightGoalAdapter;

import app.dialogs.SpinnerDatePickerDialog;

import app.calorie.manager.NumberChecks;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.PhysicalActivityLevel;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.WeightGoalPerWeek;
import galnelia.fastcaloriecounter.DataStore.Enums.Gender;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

import viewmodel.OnboardingProfileViewModel;
import databinding.OnboardingProfileBinding;

public class OnboardingProfileActivity extends AppCompatActivity implements SpinnerDatePickerDialog.DatePickerCallback {

    /**
     * Holds all profile values; the widgets never keep their own copy, so validation and
     * fillFields both read from here.
     */
    private OnboardingProfileViewModel viewModel;

    /**
     * Generated view binding; set in onCreate before any other method touches a widget.
     */
    private OnboardingProfileBinding binding;
    /**
     * Used for screen-open, calculate and per-field validation-error events; each event is logged
     * with an empty Bundle.
     */
    private FirebaseAnalytics analytics;

    /**
     * Kept as a field so fillFields can preselect the saved level after setupSpinners has created
     * it.
     */
    private PhysicalActivityLevelAdapter physicalActivityAdapter;
    /**
     * Kept as a field because the weight unit listener refills its items whenever the unit
     * changes.
     */
    private WeightGoalAdapter weightGoalAdapter;

    // Prevents opening another birthday picker until the current one is dismissed
    private boolean datePickerEnabled = true;
    /**
     * Wires every input to the view model; it must run after setupSpinners, because the weight
     * unit listener uses weightGoalAdapter, and after fillFields, so that the setText calls there
     * do not pass back through these watchers.
     */
    private void addListeners() {
        this.binding.heightCmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text that is empty or fails the check stores 0, the value fillFields treats
                // as unset because it only writes values above zero back into the fields.
                if (!s.toString().isEmpty() && NumberChecks.isFloat(s.toString())) {
                    // A comma decimal separator is turned into a dot before parsing, so "172,5" is
                    // stored as 172.5f.
                    viewModel.setHeightCentimeter(Float.parseFloat(s.toString().replace(",", ".")));
                } else {
                    viewModel.setHeightCentimeter(0f);
                }
            }
        });

        this.binding.feetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Feet is a whole number: "5" stores 5, while "5.5" fails the integer check and
                // stores 0.
                if (!s.toString().isEmpty() && NumberChecks.isInt(s.toString())) {
                    viewModel.setHeightFeet(Integer.parseInt(s.toString()));
                } else {
                    viewModel.setHeightFeet(0);
                }
            }
        });

        this.binding.weightPoundsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && NumberChecks.isFloat(s.toString())) {
                    // Same comma handling as the other decimal fields, so "150,2" becomes 150.2f.
                    viewModel.setWeightPounds(Float.parseFloat(s.toString().replace(",", ".")));
                } else {
                    viewModel.setWeightPounds(0f);
                }
            }
        });

        this.binding.weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && NumberChecks.isFloat(s.toString())) {
                    // Shared by the kilogram and pound units, because the weight unit listener
                    // shows weightLayout for both.
                    viewModel.setWeight(Float.parseFloat(s.toString().replace(",", ".")));
                } else {
                    viewModel.setWeight(0f);
                }
            }
        });

        this.binding.weightStoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stone is parsed as an integer; text that fails the check stores 0.
                if (!s.toString().isEmpty() && NumberChecks.isInt(s.toString())) {
                    viewModel.setWeightStone(Integer.parseInt(s.toString()));
                } else {
                    viewModel.setWeightStone(0);
                }
            }
        });

        this.binding.heightInchesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty() && NumberChecks.isFloat(s.toString())) {
                    // Inches accept decimals with the same comma-to-dot step, unlike feet.
                    viewModel.setHeightInches(Float.parseFloat(s.toString().replace(",", ".")));
                } else {
                    viewModel.setHeightInches(0f);
                }
            }
        });

        // With an ArrayAdapter the id equals the position, so 0 and 1 are the first two entries of
        // the size unit array; fillFields selects the same indices.
        binding.heightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only one of the centimeter and feet/inches layouts is visible at a time,
                // matching the unit stored in the view model.
                if (id == 0) {
                    viewModel.setSizeUnit(SizeUnit.CENTIMETER);
                    binding.centimeterLayout.setVisibility(View.VISIBLE);
                    binding.feetInchesLayout.setVisibility(View.GONE);
                } else if (id == 1) {
                    viewModel.setSizeUnit(SizeUnit.FEETINCHES);
                    binding.centimeterLayout.setVisibility(View.GONE);
                    binding.feetInchesLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ids 0, 1 and 2 map to kilogram, pounds and stone, mirroring the selection indices used
        // in fillFields.
        binding.weightUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (id == 0) {
                    viewModel.setWeightUnit(WeightUnit.KILOGRAM);
                    binding.weightLayout.setVisibility(View.VISIBLE);
                    binding.stoneWeightLayout.setVisibility(View.GONE);
                } else if (id == 1) {
                    viewModel.setWeightUnit(WeightUnit.POUNDS);
                    binding.weightLayout.setVisibility(View.VISIBLE);
                    binding.stoneWeightLayout.setVisibility(View.GONE);
                } else if (id == 2) {
                    viewModel.setWeightUnit(WeightUnit.STONE);
                    binding.weightLayout.setVisibility(View.GONE);
                    binding.stoneWeightLayout.setVisibility(View.VISIBLE);
                }
                // Runs after the unit has been stored, so the goal spinner is refilled from the
                // view model with the new unit already set; any id outside 0 to 2 still refills
                // it.
                weightGoalAdapter.setItems(viewModel.getWeightGoals());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A touch rather than a click listener opens the picker; returning true consumes the
        // event, so the birthday field never keeps focus or opens a keyboard.
        binding.birthdayText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // One gesture delivers several touch events (down, move, up); the flag makes sure
                // only the first opens a dialog, and onDialogDismissed clears it again.
                if (!datePickerEnabled) {
                    return true;
                }
                datePickerEnabled = false;
                binding.birthdayText.clearFocus();
                showBirthdayPicker();
                return true;
            }
        });

        this.binding.calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is calculated and no screen opens unless every check passes; the field
                // errors set by validateInput stay visible instead.
                if (validateInput()) {
                    analytics.logEvent("onboardingprofileactivity_calculate", new Bundle());
                    viewModel.calculate();
                    openCalculation();
                }
            }
        });

        // Both checkbox listeners share the same body, so male wins if both boxes are checked, and
        // unchecking both leaves the stored gender unchanged.
        this.binding.maleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (binding.maleCheckbox.isChecked()) {
                    viewModel.setGender(Gender.MALE);
                } else if (binding.femaleCheckbox.isChecked()) {
                    viewModel.setGender(Gender.FEMALE);
                }
                // Any change to either box clears the mandatory-field error that validateInput
                // puts on both.
                binding.maleCheckbox.setError(null);
                binding.femaleCheckbox.setError(null);
            }
        });

        this.binding.femaleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (binding.maleCheckbox.isChecked()) {
                    viewModel.setGender(Gender.MALE);
                } else if (binding.femaleCheckbox.isChecked()) {
                    viewModel.setGender(Gender.FEMALE);
                }
                binding.maleCheckbox.setError(null);
                binding.femaleCheckbox.setError(null);
            }
        });
    }

    /**
     * Builds both list adapters from the view model's current lists and attaches the unit
     * adapters; it must run before fillFields, which selects items through these adapters.
     */
    private void setupSpinners() {
        this.physicalActivityAdapter = new PhysicalActivityLevelAdapter(this.viewModel.getPhysicalActivityLevels(), this.getApplicationContext(), this.binding.physicalActivitySpinner);
        this.physicalActivityAdapter.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<PhysicalActivityLevel>() {
            @Override
            public void onItemSelected(int oldIndex, PhysicalActivityLevel oldItem, int newIndex, PhysicalActivityLevel newItem) {
                // Picking an entry stores it and clears the mandatory error that validateInput may
                // have set on this spinner.
                viewModel.setPhysicalActivityLevel(newItem);
                binding.physicalActivitySpinner.setError(null);
            }
        });
        this.binding.physicalActivitySpinner.setSpinnerAdapter(physicalActivityAdapter);

        this.weightGoalAdapter = new WeightGoalAdapter(this.viewModel.getWeightGoals(), this.getApplicationContext(), this.binding.weightGoalSpinner);
        this.weightGoalAdapter.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<WeightGoalPerWeek>() {
            @Override
            public void onItemSelected(int oldIndex, WeightGoalPerWeek oldItem, int newIndex, WeightGoalPerWeek newItem) {
                // Stores the chosen goal; a later unit change refills the items but does not clear
                // this stored value.
                viewModel.setWeightGoal(newItem);
                binding.weightGoalSpinner.setError(null);
            }
        });
        this.binding.weightGoalSpinner.setSpinnerAdapter(weightGoalAdapter);

        // Unit adapters for weight and size:
        ArrayAdapter<CharSequence> weightUnitAdapter = ArrayAdapter.createFromResource(this, R.array.all_weightunitarray, R.layout.spinner_item);
        // Both unit spinners get their entries from string array resources, so their positions
        // must keep the order the listeners and fillFields expect.
        binding.weightUnitSpinner.setAdapter(weightUnitAdapter);

        ArrayAdapter<CharSequence> sizeUnitAdapter = ArrayAdapter.createFromResource(this, R.array.all_sizeunitarray, R.layout.spinner_item);
        binding.heightUnitSpinner.setAdapter(sizeUnitAdapter);
    }

    /**
     * Copies the loaded profile back into the widgets, writing only values that are set: non-null
     * dates and choices and numbers above zero.
     */
    private void fillFields() {
        // Only the matching box is checked; any other gender, such as undefined, leaves both
        // unchecked.
        if (this.viewModel.getGender() == Gender.MALE) {
            this.binding.maleCheckbox.setChecked(true);
        } else if (this.viewModel.getGender() == Gender.FEMALE) {
            this.binding.femaleCheckbox.setChecked(true);
        }

        if (this.viewModel.getBirthday() != null) {
            // The birthday is shown in the device's medium date format, and the same formatting is
            // used when a date is picked.
            this.binding.birthdayText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(this.viewModel.getBirthday().toDate()));
        }

        // Any unit other than pounds or stone falls through to the kilogram layout and position 0.
        switch (this.viewModel.getWeightUnit()) {
            case POUNDS:
                binding.weightLayout.setVisibility(View.VISIBLE);
                binding.stoneWeightLayout.setVisibility(View.GONE);
                binding.weightUnitSpinner.setSelection(1);
                break;
            case STONE:
                binding.weightLayout.setVisibility(View.GONE);
                binding.stoneWeightLayout.setVisibility(View.VISIBLE);
                binding.weightUnitSpinner.setSelection(2);
                break;
            case KILOGRAM:
            default:
                binding.weightLayout.setVisibility(View.VISIBLE);
                binding.stoneWeightLayout.setVisibility(View.GONE);
                binding.weightUnitSpinner.setSelection(0);
                break;
        }

        if (this.viewModel.getWeight() > 0.0f) {
            this.binding.weightInput.setText(Float.toString(this.viewModel.getWeight()));
        }
        if (this.viewModel.getWeightStone() > 0) {
            this.binding.weightStoneInput.setText(Integer.toString(this.viewModel.getWeightStone()));
        }
        if (this.viewModel.getHeightInches() > 0.0f) {
            this.binding.heightInchesInput.setText(Float.toString(this.viewModel.getHeightInches()));
        }

        // Anything other than feet/inches shows the centimeter layout at spinner position 0.
        if (this.viewModel.getSizeUnit() == SizeUnit.FEETINCHES) {
            this.binding.centimeterLayout.setVisibility(View.GONE);
            this.binding.feetInchesLayout.setVisibility(View.VISIBLE);
            binding.heightUnitSpinner.setSelection(1);
        } else {
            this.binding.centimeterLayout.setVisibility(View.VISIBLE);
            this.binding.feetInchesLayout.setVisibility(View.GONE);
            binding.heightUnitSpinner.setSelection(0);
        }
        if (this.viewModel.getHeightCentimeter() > 0.0f) {
            this.binding.heightCmInput.setText(Float.toString(this.viewModel.getHeightCentimeter()));
        }
        if (this.viewModel.getHeightFeet() > 0) {
            this.binding.feetInput.setText(Integer.toString(this.viewModel.getHeightFeet()));
        }
        if (this.viewModel.getWeightPounds() > 0) {
            this.binding.weightPoundsInput.setText(Float.toString(this.viewModel.getWeightPounds()));
        }

        if (this.viewModel.getPhysicalActivityLevel() != null) {
            // The saved level is found by its multiplier value rather than by position in the
            // list.
            this.physicalActivityAdapter.selectByValue(this.viewModel.getPhysicalActivityLevel().getMultiplier());
        }
        if (this.viewModel.getWeightGoal() != null) {
            // The saved goal is found by its weekly change in kilograms, independent of the unit
            // shown.
            this.weightGoalAdapter.selectByValue(this.viewModel.getWeightGoal().getWeightChangePerWeekInKilogram());
        }
    }

    /**
     * The keyboard is hidden first so it does not stay open behind the dialog.
     */
    private void showBirthdayPicker() {
        ActivityUtils.hideKeyboard(this);

        Bundle args = new Bundle();
        args.putString("Title", this.getString(R.string.profile_selectbirthday));
        // The current birthday, which may be null, is passed under the "Date" key; the result
        // comes back through this activity's DatePickerCallback methods.
        args.putSerializable("Date", this.viewModel.getBirthday());
        SpinnerDatePickerDialog fragment = new SpinnerDatePickerDialog();
        fragment.setArguments(args);
        fragment.show(this.getSupportFragmentManager(), "SpinnerDatePicker");
    }

    private void openCalculation() {
        Intent calculationActivityIntent = new Intent(this, OnboardingCalculationActivity.class);
        this.startActivity(calculationActivityIntent);
    }

    /**
     * Runs every check without returning early, so all faulty fields are flagged in one pass and
     * each failure logs its own event.
     */
    private boolean validateInput() {
        boolean everythingFine = true;

        // The banner-style errors are hidden first so that only those failing in this pass become
        // visible again.
        this.binding.errorView.setVisibility(View.GONE);
        this.binding.ageError.setVisibility(View.GONE);
        this.binding.minHeightError.setVisibility(View.GONE);
        this.binding.maxHeightError.setVisibility(View.GONE);
        this.binding.maxWeightError.setVisibility(View.GONE);

        // For example, an undefined gender plus a missing weight sets errors on both checkboxes
        // and the weight field, logs two events, shows errorView and returns false.
        if (this.viewModel.getGender() == Gender.UNDEFINED) {
            this.binding.maleCheckbox.setError(this.getString(R.string.all_mandatoryfield));
            this.binding.femaleCheckbox.setError(this.getString(R.string.all_mandatoryfield));
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_gender", new Bundle());
        }
        // Height checks are chained: a missing height hides the min/max checks, and below-minimum
        // wins over above-maximum; only one height error is reported per pass.
        if (!this.viewModel.isHeightSet()) {
            if (this.viewModel.getSizeUnit() == SizeUnit.CENTIMETER) {
                this.binding.heightCmInput.setError(this.getString(R.string.all_mandatoryfield));
            } else if (this.viewModel.getSizeUnit() == SizeUnit.FEETINCHES) {
                // For feet/inches every height error is placed on the feet field, not on inches.
                this.binding.feetInput.setError(this.getString(R.string.all_mandatoryfield));
            }
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_bodyheight", new Bundle());
        } else if (this.viewModel.isHeightBelowMinimum()) {
            this.binding.minHeightError.setVisibility(View.VISIBLE);
            if (this.viewModel.getSizeUnit() == SizeUnit.CENTIMETER) {
                this.binding.heightCmInput.setError(this.getString(R.string.all_checkyourinput));
            } else if (this.viewModel.getSizeUnit() == SizeUnit.FEETINCHES) {
                this.binding.feetInput.setError(this.getString(R.string.all_checkyourinput));
            }
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_minimumheight", new Bundle());
        } else if (this.viewModel.isHeightAboveMaximum()) {
            this.binding.maxHeightError.setVisibility(View.VISIBLE);
            if (this.viewModel.getSizeUnit() == SizeUnit.CENTIMETER) {
                this.binding.heightCmInput.setError(this.getString(R.string.all_checkyourinput));
            } else if (this.viewModel.getSizeUnit() == SizeUnit.FEETINCHES) {
                this.binding.feetInput.setError(this.getString(R.string.all_checkyourinput));
            }
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_maxheight", new Bundle());
        }
        // Weight is checked for being missing and above the maximum only; stone errors go on the
        // stone field, while kilogram and pound errors share weightInput.
        if (!this.viewModel.isWeightSet()) {
            if (this.viewModel.getWeightUnit() == WeightUnit.STONE) {
                this.binding.weightStoneInput.setError(this.getString(R.string.all_mandatoryfield));
            } else {
                this.binding.weightInput.setError(this.getString(R.string.all_mandatoryfield));
            }
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_weight", new Bundle());
        } else if (this.viewModel.isWeightAboveMaximum()) {
            this.binding.maxWeightError.setVisibility(View.VISIBLE);
            if (this.viewModel.getWeightUnit() == WeightUnit.STONE) {
                this.binding.weightStoneInput.setError(this.getString(R.string.all_checkyourinput));
            } else {
                this.binding.weightInput.setError(this.getString(R.string.all_checkyourinput));
            }
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_maxweight", new Bundle());
        }
        // Unlike the checks above, this one shows a dedicated age message on the birthday field
        // instead of the generic mandatory text.
        if (!this.viewModel.isAgeValid()) {
            this.binding.ageError.setVisibility(View.VISIBLE);
            this.binding.birthdayText.setError(this.getString(R.string.profile_minimumage));
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_age", new Bundle());
        }
        // The two spinner choices are null until picked, either loaded by the view model or set by
        // the spinner listeners.
        if (this.viewModel.getPhysicalActivityLevel() == null) {
            this.binding.physicalActivitySpinner.setError(this.getString(R.string.all_mandatoryfield));
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_pal", new Bundle());
        }
        if (this.viewModel.getWeightGoal() == null) {
            this.binding.weightGoalSpinner.setError(this.getString(R.string.all_mandatoryfield));
            everythingFine = false;
            this.analytics.logEvent("profile_validationerror_weightgoal", new Bundle());
        }
        // The general error view appears whenever at least one check failed.
        if (!everythingFine) {
            this.binding.errorView.setVisibility(View.VISIBLE);
        }

        return everythingFine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = OnboardingProfileBinding.inflate(getLayoutInflater());
        // Makes links inside the info text clickable.
        this.binding.infoText.setMovementMethod(LinkMovementMethod.getInstance());
        setContentView(this.binding.getRoot());

        this.analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        // A null saved state means a fresh start, so the open event is not logged again when the
        // activity is recreated.
        if (savedInstanceState == null) {
            this.analytics.logEvent("onboardingprofileactivity_open", new Bundle());
        }

        // ViewModelProvider keeps the view model tied to this activity, and loadProfile runs
        // before the spinners and fields read from it.
        this.viewModel = new ViewModelProvider(this).get(OnboardingProfileViewModel.class);
        this.viewModel.loadProfile();

        // The order matters: adapters first, then fields that select through them, then listeners,
        // so that filling does not echo back into the view model.
        setupSpinners();
        fillFields();

        addListeners();
    }

    @Override
    public void onDateSelected(LocalDate date) {
        // The value is read back after setting it, and the display, error clearing and focus
        // change run only if the view model now holds a non-null birthday.
        this.viewModel.setBirthday(date);
        if (this.viewModel.getBirthday() != null) {
            this.binding.birthdayText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(this.viewModel.getBirthday().toDate()));
            this.binding.birthdayText.setError(null);
            InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            // Focus moves to the first height field of the current unit, so entry continues there
            // right after the birthday is chosen.
            if (this.viewModel.getSizeUnit() == SizeUnit.CENTIMETER) {
                this.binding.heightCmInput.requestFocus();
            } else {
                this.binding.feetInput.requestFocus();
            }
            // Forces the keyboard open for the field just focused, since showBirthdayPicker hid it
            // before the dialog appeared.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Cancelling keeps the previous birthday; the picker is re-enabled in onDialogDismissed, not
     * here.
     */
    @Override
    public void onDateCancelled() {

    }

    @Override
    public void onDialogDismissed() {
        // Clears the lock set in the birthday touch listener, so the next touch can open a new
        // picker.
        this.datePickerEnabled = true;
    }
}
