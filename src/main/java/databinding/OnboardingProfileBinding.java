package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.skydoves.powerspinner.PowerSpinnerView;

import galnelia.fastcaloriecounter.R;

/**
 * View binding of the layout onboarding_profile: one field per view id.
 */
public final class OnboardingProfileBinding {
    private final ScrollView rootView;

    public final TextView infoText;
    public final TextView errorView;
    public final CheckBox maleCheckbox;
    public final CheckBox femaleCheckbox;
    public final EditText birthdayText;
    public final TextView ageError;
    public final Spinner heightUnitSpinner;
    public final LinearLayout centimeterLayout;
    public final EditText heightCmInput;
    public final LinearLayout feetInchesLayout;
    public final EditText feetInput;
    public final EditText heightInchesInput;
    public final TextView minHeightError;
    public final TextView maxHeightError;
    public final Spinner weightUnitSpinner;
    public final LinearLayout weightLayout;
    public final EditText weightInput;
    public final LinearLayout stoneWeightLayout;
    public final EditText weightStoneInput;
    public final EditText weightPoundsInput;
    public final TextView maxWeightError;
    public final PowerSpinnerView physicalActivitySpinner;
    public final PowerSpinnerView weightGoalSpinner;
    public final Button calculateButton;

    private OnboardingProfileBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.infoText = rootView.findViewById(R.id.info_text);
        this.errorView = rootView.findViewById(R.id.error_view);
        this.maleCheckbox = rootView.findViewById(R.id.male_checkbox);
        this.femaleCheckbox = rootView.findViewById(R.id.female_checkbox);
        this.birthdayText = rootView.findViewById(R.id.birthday_text);
        this.ageError = rootView.findViewById(R.id.age_error);
        this.heightUnitSpinner = rootView.findViewById(R.id.height_unit_spinner);
        this.centimeterLayout = rootView.findViewById(R.id.centimeter_layout);
        this.heightCmInput = rootView.findViewById(R.id.height_cm_input);
        this.feetInchesLayout = rootView.findViewById(R.id.feet_inches_layout);
        this.feetInput = rootView.findViewById(R.id.feet_input);
        this.heightInchesInput = rootView.findViewById(R.id.height_inches_input);
        this.minHeightError = rootView.findViewById(R.id.min_height_error);
        this.maxHeightError = rootView.findViewById(R.id.max_height_error);
        this.weightUnitSpinner = rootView.findViewById(R.id.weight_unit_spinner);
        this.weightLayout = rootView.findViewById(R.id.weight_layout);
        this.weightInput = rootView.findViewById(R.id.weight_input);
        this.stoneWeightLayout = rootView.findViewById(R.id.stone_weight_layout);
        this.weightStoneInput = rootView.findViewById(R.id.weight_stone_input);
        this.weightPoundsInput = rootView.findViewById(R.id.weight_pounds_input);
        this.maxWeightError = rootView.findViewById(R.id.max_weight_error);
        this.physicalActivitySpinner = rootView.findViewById(R.id.physical_activity_spinner);
        this.weightGoalSpinner = rootView.findViewById(R.id.weight_goal_spinner);
        this.calculateButton = rootView.findViewById(R.id.calculate_button);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OnboardingProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.onboarding_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingProfileBinding bind(@NonNull View rootView) {
        return new OnboardingProfileBinding((ScrollView) rootView);
    }
}
