/*
 * Explains how the daily calorie target is built by showing its parts: base need, activity add-on,
 * weekly goal adjustment and total. populateValues reads the body weight and profile settings,
 * converts them to kilograms and centimeters, and calls calculateCalorieNeeds four times with the
 * activity multiplier and weekly goal switched on or off. Each add-on is found by subtracting the
 * base result.
 */
package galnelia.fastcaloriecounter.Ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.DataStore.Enums.Gender;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class CalorieCalculationHelpActivity extends AppCompatActivity {

    private CalorieManager dataStore;
    private TextView bmrText;
    private TextView palText;
    private TextView goalText;
    private TextView sumText;
    private TextView arithmeticSymbolText;

    private void populateValues() {

        // Uses the first stored body weight, so at least one entry must exist before this screen
        // opens.
        float currentWeight = dataStore.getAllBodyWeights().get(0).getWeight();

        // Units and gender are stored as string indexes into enum order, and a value outside that
        // range throws.
        int weightUnitIndex = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_bodyweightunit), "0"));
        WeightUnit bodyWeightUnit = WeightUnit.values()[weightUnitIndex];

        long birthdayMillis = dataStore.getPreferences().getLong(getString(R.string.all_settings_birthdaymillis), 0);
        // Counts only full years; for example, a birthday one day short of the 30th anniversary
        // gives 29.
        int age = Years.yearsBetween(new LocalDate(birthdayMillis), new LocalDate()).getYears();

        float bodyActivityLevelMultiplier = Float.parseFloat(dataStore.getPreferences().getString(getString(R.string.all_settings_calorieneedsmultiplier), "-1"));

        float weightPerWeek = Float.parseFloat(dataStore.getPreferences().getString(getString(R.string.all_settings_weightgoalperweek), "0"));

        int genderIndex = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_gender), "0"));
        Gender gender = Gender.values()[genderIndex];

        float height = dataStore.getPreferences().getFloat(getString(R.string.all_settings_bodyheight), 0);
        int bodyHeightUnitIndex = Integer.parseInt(dataStore.getPreferences().getString(getString(R.string.all_settings_bodyheightunit), "0"));
        SizeUnit bodyHeightUnit = SizeUnit.values()[bodyHeightUnitIndex];

        float weightInKilograms;
        if (bodyWeightUnit == WeightUnit.POUNDS)
            weightInKilograms = dataStore.poundsToKilograms(currentWeight);
        else if(bodyWeightUnit == WeightUnit.STONE)
            weightInKilograms = dataStore.poundsToKilograms(currentWeight);
        else
            weightInKilograms = currentWeight;

        float heightInCentimeters;
        // For FEETINCHES the stored height is in feet (inches as a fraction), converted as a whole.
        if (bodyHeightUnit == SizeUnit.FEETINCHES)
            heightInCentimeters = dataStore.feetToCentimeters(height);
        else
            heightInCentimeters = height;

        // Passing 0 for both the multiplier and the goal gives the base need, and each add-on is
        // the result with one factor set minus that base. Example: if the calls return 1600, 2400
        // and 1100, pal is 800 and goal is -500, shown as "500" with a "-" sign.
        int bmr = dataStore.calculateCalorieNeeds(gender, weightInKilograms, heightInCentimeters, age, 0, 0);
        int pal = dataStore.calculateCalorieNeeds(gender, weightInKilograms, heightInCentimeters, age, bodyActivityLevelMultiplier, 0) - bmr;
        int goal = dataStore.calculateCalorieNeeds(gender, weightInKilograms, heightInCentimeters, age, 0, weightPerWeek) - bmr;
        // The total comes from its own call with both factors set, not from adding the displayed
        // parts.
        int sum = dataStore.calculateCalorieNeeds(gender, weightInKilograms, heightInCentimeters, age, bodyActivityLevelMultiplier, weightPerWeek);

        bmrText.setText(String.valueOf(bmr));
        palText.setText(String.valueOf(pal));
        goalText.setText(String.valueOf(Math.abs(goal)));
        sumText.setText(String.valueOf(sum));

        // The goal field shows the absolute value, so this symbol carries the sign; a goal of 0
        // shows "+".
        if (goal < 0) {

            arithmeticSymbolText.setText("-");

        }
        else {

            arithmeticSymbolText.setText("+");

        }

    }

    /**
     * The views are looked up before populateValues runs, since it writes into all five text
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caloriecalculationhelp);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dataStore = CalorieManager.getInstance(getApplicationContext());

        bmrText = findViewById(R.id.textview_caloriecalculationhelp_bmr);
        palText = findViewById(R.id.textview_caloriecalculationhelp_pal);
        arithmeticSymbolText = findViewById(R.id.textview_caloriecalculationhelp_arithmeticsymbol);
        goalText = findViewById(R.id.textview_caloriecalculationhelp_goal);
        sumText = findViewById(R.id.textview_caloriecalculationhelp_sum);

        populateValues();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true; // Up navigation handled
    }

}
