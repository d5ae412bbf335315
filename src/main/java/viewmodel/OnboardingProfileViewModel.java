package viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Years;

import java.util.ArrayList;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.PhysicalActivityLevel;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.WeightGoalPerWeek;
import galnelia.fastcaloriecounter.DataStore.Enums.Gender;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

/**
 * Holds the profile entered during onboarding, validates it and stores it in the settings (gender,
 * birthday, units, height, activity level, weekly goal) plus a first body weight.
 */
public class OnboardingProfileViewModel extends AndroidViewModel {
    // Same limits as the body height dialog: 135 to 250 cm or 4.4 to 8.3 feet.
    private static final float MIN_HEIGHT_CM = 135f;
    private static final float MAX_HEIGHT_CM = 250f;
    private static final float MIN_HEIGHT_FEET = 4.4f;
    private static final float MAX_HEIGHT_FEET = 8.3f;
    private static final float MAX_WEIGHT_KG = 500f;
    // Same rule as the settings screen: users must be older than 14 years.
    private static final int MIN_AGE_EXCLUSIVE = 14;

    private final CalorieManager dataManager;
    private boolean loaded = false;

    private Gender gender = Gender.UNDEFINED;
    private LocalDate birthday;
    private WeightUnit weightUnit = WeightUnit.KILOGRAM;
    private SizeUnit sizeUnit = SizeUnit.CENTIMETER;
    private float weight;
    private int weightStone;
    private float weightPounds;
    private float heightCentimeter;
    private int heightFeet;
    private float heightInches;
    private PhysicalActivityLevel physicalActivityLevel;
    private WeightGoalPerWeek weightGoal;

    public OnboardingProfileViewModel(@NonNull Application application) {
        super(application);
        this.dataManager = CalorieManager.getInstance(application);
    }

    private String key(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * Reads a profile stored earlier into the fields. Runs once per view model, so values typed in
     * survive a recreation of the activity.
     */
    public void loadProfile() {
        if (loaded) {
            return;
        }
        loaded = true;

        SharedPreferences preferences = dataManager.getPreferences();

        gender = Gender.values()[Integer.parseInt(preferences.getString(key(R.string.all_settings_gender), "0"))];

        long birthdayMillis = preferences.getLong(key(R.string.all_settings_birthdaymillis), 0);
        birthday = birthdayMillis != 0 ? new LocalDate(birthdayMillis) : null;

        WeightUnit storedWeightUnit = WeightUnit.values()[Integer.parseInt(preferences.getString(key(R.string.all_settings_bodyweightunit), "0"))];
        if (storedWeightUnit != WeightUnit.UNDEFINED) {
            weightUnit = storedWeightUnit;
        }
        SizeUnit storedSizeUnit = SizeUnit.values()[Integer.parseInt(preferences.getString(key(R.string.all_settings_bodyheightunit), "0"))];
        if (storedSizeUnit != SizeUnit.UNDEFINED) {
            sizeUnit = storedSizeUnit;
        }

        float height = preferences.getFloat(key(R.string.all_settings_bodyheight), 0f);
        if (height > 0f) {
            if (sizeUnit == SizeUnit.FEETINCHES) {
                // Stored as decimal feet, e.g. 5.75 is 5 feet 9 inches.
                heightFeet = (int) height;
                heightInches = Math.round(((height * 12f) % 12f) * 10f) / 10f;
            } else {
                heightCentimeter = height;
            }
        }

        ArrayList<BodyWeight> weights = dataManager.getAllBodyWeights();
        if (weights.size() > 0) {
            float currentWeight = weights.get(0).getWeight();
            if (weightUnit == WeightUnit.STONE) {
                // Stone weights are stored in pounds.
                weightStone = dataManager.poundsToStones(currentWeight);
                weightPounds = dataManager.getPoundsPartOfStone(currentWeight);
            } else {
                weight = currentWeight;
            }
        }

        if (preferences.contains(key(R.string.all_settings_calorieneedsmultiplier))) {
            float multiplier = Float.parseFloat(preferences.getString(key(R.string.all_settings_calorieneedsmultiplier), "0"));
            for (PhysicalActivityLevel level : getPhysicalActivityLevels()) {
                if (level.getMultiplier() == multiplier) {
                    physicalActivityLevel = level;
                }
            }
        }
        if (preferences.contains(key(R.string.all_settings_weightgoalperweek))) {
            float goal = Float.parseFloat(preferences.getString(key(R.string.all_settings_weightgoalperweek), "0"));
            for (WeightGoalPerWeek option : getWeightGoals()) {
                if (option.getWeightChangePerWeekInKilogram() == goal) {
                    weightGoal = option;
                }
            }
        }
    }

    public ArrayList<PhysicalActivityLevel> getPhysicalActivityLevels() {
        return dataManager.getPhysicalActivityLevels();
    }

    /**
     * The goal options with labels in the current weight unit.
     */
    public ArrayList<WeightGoalPerWeek> getWeightGoals() {
        return dataManager.getWeightGoalOptions(weightUnit);
    }

    private float heightInFeet() {
        return dataManager.feetInchesToFeet(heightFeet, heightInches);
    }

    public boolean isHeightSet() {
        if (sizeUnit == SizeUnit.FEETINCHES) {
            return heightInFeet() > 0f;
        }
        return heightCentimeter > 0f;
    }

    public boolean isHeightBelowMinimum() {
        if (sizeUnit == SizeUnit.FEETINCHES) {
            return heightInFeet() < MIN_HEIGHT_FEET;
        }
        return heightCentimeter < MIN_HEIGHT_CM;
    }

    public boolean isHeightAboveMaximum() {
        if (sizeUnit == SizeUnit.FEETINCHES) {
            return heightInFeet() > MAX_HEIGHT_FEET;
        }
        return heightCentimeter > MAX_HEIGHT_CM;
    }

    /**
     * The weight in the unit it is stored in: kilograms, or pounds for pounds and stone.
     */
    private float storedWeight() {
        if (weightUnit == WeightUnit.STONE) {
            return dataManager.stoneAndPoundsToPounds(weightStone, weightPounds);
        }
        return weight;
    }

    public boolean isWeightSet() {
        return storedWeight() > 0f;
    }

    public boolean isWeightAboveMaximum() {
        if (weightUnit == WeightUnit.KILOGRAM) {
            return storedWeight() > MAX_WEIGHT_KG;
        }
        return dataManager.poundsToKilograms(storedWeight()) > MAX_WEIGHT_KG;
    }

    public boolean isAgeValid() {
        return birthday != null && Years.yearsBetween(birthday, new LocalDate()).getYears() > MIN_AGE_EXCLUSIVE;
    }

    /**
     * Stores the profile and a body weight for now, then calculates the calorie needs from it.
     */
    public void calculate() {
        SharedPreferences.Editor editor = dataManager.getPreferences().edit();
        editor.putString(key(R.string.all_settings_gender), String.valueOf(gender.ordinal()));
        editor.putLong(key(R.string.all_settings_birthdaymillis), birthday.toDateTimeAtStartOfDay().getMillis());
        editor.putString(key(R.string.all_settings_bodyweightunit), String.valueOf(weightUnit.ordinal()));
        editor.putString(key(R.string.all_settings_bodyheightunit), String.valueOf(sizeUnit.ordinal()));
        editor.putFloat(key(R.string.all_settings_bodyheight), sizeUnit == SizeUnit.FEETINCHES ? heightInFeet() : heightCentimeter);
        editor.putString(key(R.string.all_settings_calorieneedsmultiplier), String.valueOf(physicalActivityLevel.getMultiplier()));
        editor.putString(key(R.string.all_settings_weightgoalperweek), String.valueOf(weightGoal.getWeightChangePerWeekInKilogram()));
        // The weight is saved in pounds already, so the one-time stone conversion must not run on it.
        editor.putBoolean(key(R.string.all_settings_update_stoneconverted), true);
        editor.commit();

        dataManager.addBodyWeight(new LocalDateTime(), storedWeight());
        dataManager.updateCalculatedCalorieNeeds();
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public LocalDate getBirthday() {
        return birthday;
    }

    public void setBirthday(LocalDate birthday) {
        this.birthday = birthday;
    }

    public WeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    public SizeUnit getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(SizeUnit sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWeightStone() {
        return weightStone;
    }

    public void setWeightStone(int weightStone) {
        this.weightStone = weightStone;
    }

    public float getWeightPounds() {
        return weightPounds;
    }

    public void setWeightPounds(float weightPounds) {
        this.weightPounds = weightPounds;
    }

    public float getHeightCentimeter() {
        return heightCentimeter;
    }

    public void setHeightCentimeter(float heightCentimeter) {
        this.heightCentimeter = heightCentimeter;
    }

    public int getHeightFeet() {
        return heightFeet;
    }

    public void setHeightFeet(int heightFeet) {
        this.heightFeet = heightFeet;
    }

    public float getHeightInches() {
        return heightInches;
    }

    public void setHeightInches(float heightInches) {
        this.heightInches = heightInches;
    }

    public PhysicalActivityLevel getPhysicalActivityLevel() {
        return physicalActivityLevel;
    }

    public void setPhysicalActivityLevel(PhysicalActivityLevel physicalActivityLevel) {
        this.physicalActivityLevel = physicalActivityLevel;
    }

    public WeightGoalPerWeek getWeightGoal() {
        return weightGoal;
    }

    public void setWeightGoal(WeightGoalPerWeek weightGoal) {
        this.weightGoal = weightGoal;
    }
}
