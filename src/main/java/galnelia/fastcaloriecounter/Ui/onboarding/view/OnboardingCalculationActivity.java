package galnelia.fastcaloriecounter.Ui.onboarding.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.CalorieCalculationHelpActivity;
import galnelia.fastcaloriecounter.Ui.MainActivity;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Last onboarding step: shows the calorie needs calculated from the profile and leads on to the
 * main screen.
 */
public class OnboardingCalculationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboardingcalculation);

        final CalorieManager dataManager = CalorieManager.getInstance(getApplicationContext());
        if (savedInstanceState == null) {
            dataManager.getAnalytics().logEvent("onboardingcalculationactivity_open", new Bundle());
        }

        int calorieNeeds = dataManager.getPreferences().getInt(getString(R.string.all_settings_calculatedcalorieneeds), 0);
        TextView calorieNeedsText = findViewById(R.id.textview_onboardingcalculation_calorieneeds);
        calorieNeedsText.setText(calorieNeeds + " " + getString(R.string.all_caloriesabbr));

        findViewById(R.id.textview_onboardingcalculation_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnboardingCalculationActivity.this, CalorieCalculationHelpActivity.class));
            }
        });

        FancyButton startButton = findViewById(R.id.button_onboardingcalculation_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.getAnalytics().logEvent("onboarding_completed", new Bundle());
                Intent intent = new Intent(OnboardingCalculationActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
