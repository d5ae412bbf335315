/*
 * Shows a four-slide welcome walkthrough and, when it is finished, hands over to the profile
 * onboarding screen. onCreate logs an open event, adds the slides in display order and styles the
 * pager. onDonePressed logs two completion events and starts the next screen.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.calorie.manager.CalorieManager;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.onboarding.view.OnboardingProfileActivity;

public class IntroActivity extends AppIntro {
    private CalorieManager dataManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched first because both the open event below and onDonePressed log through it.
        dataManager = CalorieManager.getInstance(getApplicationContext());

        // Track that the intro has been opened
        dataManager.getAnalytics().logEvent(
                "intro_open", new Bundle());

        // Default slides with title, description, image and colors.
        addSlide(AppIntroFragment.newInstance(
                getResources().getString(R.string.intro_welcome_title),
                getResources().getString(R.string.intro_welcome_text),
                R.drawable.welcome_header,
                Color.rgb(255, 255, 255),
                Color.rgb(66, 66, 66),
                Color.rgb(66, 66, 66)
        ));
        // Like the welcome slide, each slide passes a white background and the same dark grey for
        // title and description; slides show in the order they are added.
        addSlide(AppIntroFragment.newInstance(
                getResources().getString(R.string.intro_datapolicy_title),
                getResources().getString(R.string.intro_datapolicy_text),
                R.drawable.dataprotection_header,
                Color.rgb(255, 255, 255),
                Color.rgb(66, 66, 66),
                Color.rgb(66, 66, 66)
        ));
        addSlide(AppIntroFragment.newInstance(
                getResources().getString(R.string.intro_minimal_title),
                getResources().getString(R.string.intro_minimal_text),
                R.drawable.relax_header,
                Color.rgb(255, 255, 255),
                Color.rgb(66, 66, 66),
                Color.rgb(66, 66, 66)
        ));
        addSlide(AppIntroFragment.newInstance(
                getResources().getString(R.string.intro_custom_title),
                getResources().getString(R.string.intro_custom_text),
                R.drawable.onclick_header,
                Color.rgb(255, 255, 255),
                Color.rgb(66, 66, 66),
                Color.rgb(66, 66, 66)
        ));

        // Hide Skip button.
        setSkipButtonEnabled(false);

        // Immersive mode without vibration
        setImmersive(true);
        setVibrate(false);

        // The first color is for the current page's dot, the second for all other dots.
        setIndicatorColor(Color.rgb(38, 166, 154),Color.rgb(221,221,221));
        setColorDoneText(Color.rgb(66, 66, 66));
        setNextArrowColor(Color.rgb(66, 66, 66));
        setBackArrowColor(Color.rgb(66, 66, 66));
    }

    /**
     * Called when the done button is pressed
     */
    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The superclass handler runs first, then two completion events are logged.
        super.onDonePressed(currentFragment);
        // Analytics
        dataManager.getAnalytics().logEvent(
                "intro_completed", new Bundle());
        dataManager.getAnalytics().logEvent(
                "intro_completed_done", new Bundle());

        Intent intent = new Intent(this,
                OnboardingProfileActivity.class);
        startActivity(intent);
        // finish() removes the intro from the back stack, so pressing back during onboarding does
        // not reopen it.
        finish();
    }
}
