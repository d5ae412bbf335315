package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import billing.BillingManager;
import app.core.RemoteConfig;
import app.core.ResultCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import app.calorie.manager.CalorieManager;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.android.billingclient.api.BillingResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import galnelia.fastcaloriecounter.R;

import org.joda.time.DateTime;

/**
 * Initializes the app (purchases, analytics, ads SDK and data) and opens the next screen.
 */
public class InitActivity extends AppCompatActivity {
    private CalorieManager dataManager;
    private boolean initialized = false;
    private boolean billingChecked = false;
    private boolean profileComplete = false;

    /**
     * Runs asynchronously and is not awaited; navigation in openNextScreen does not wait for the
     * billing result.
     */
    private void checkPurchases(){
        final BillingManager billingManager = new BillingManager();
        billingManager.startConnection(this, false, new BillingClientStateListener(){
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is the billing library's OK response code. Only then is the stored premium
                // flag overwritten.
                if(billingResult.getResponseCode() == 0){
                    billingManager.queryPurchases();

                    // Store the received premium state in the preferences.
                    dataManager.getPreferences().edit().putBoolean(
                            getResources().getString(R.string.all_settings_premium),
                            billingManager.isPremium()).apply();
                }
                else {
                    // On any other code the stored premium flag keeps its previous value; the
                    // failure is only reported.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Could not " +
                            "check purchases at app startup. BillingResponseCode: " +
                            billingResult.getResponseCode()));
                }
            }
            @Override
            public void onBillingServiceDisconnected() { }
        }, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) { }
        });
    }

    /**
     * Refreshes the remote config and then continues to the main activity or intro activity.
     */
    private void refreshRemoteConfig(){
        // profileComplete holds the value set from isProfileComplete after data initialization. If
        // it is false, the config is fetched and activated; if true, the fetched config is
        // activated and then fetched again.
        if(!profileComplete){
            RemoteConfig.getRemoteConfig().fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // Crashlytics
                            if(!task.isSuccessful() && task.getException() != null)
                                FirebaseCrashlytics.getInstance().recordException(task.getException());

                            // Proceed
                            openNextScreen();
                        }
                    });
        }
        else{
            RemoteConfig.getRemoteConfig().activate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // Crashlytics
                            if(!task.isSuccessful() && task.getException() != null)
                                FirebaseCrashlytics.getInstance().recordException(task.getException());

                            // Reloads even when the upload failed.
                            RemoteConfig.getRemoteConfig().fetch();

                            // Proceed
                            openNextScreen();
                        }
                    });
        }
    }

    /**
     * Checks whether the device currently uses the light theme, the dark theme or an undefined
     * night mode and sends a corresponding event.
     */
    private void trackDarkMode(){
        // The mask keeps only the night-mode bits of uiMode. Any other value logs no event.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK){
            case Configuration.UI_MODE_NIGHT_NO:
                dataManager.getAnalytics().logEvent("darkmode_no", new Bundle());
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                dataManager.getAnalytics().logEvent(
                        "darkmode_yes", new Bundle());
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                dataManager.getAnalytics().logEvent(
                        "darkmode_undefined", new Bundle());
                break;
        }

        // Always use the light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * 0 means no date stored yet. Only the first start writes the value, as epoch milliseconds;
     * later starts keep it.
     */
    private void storeFirstStartupDate(){
        long firstStartupDate = dataManager.getPreferences()
                .getLong(getString(R.string.all_settings_firststartupdate),0);
        if(firstStartupDate == 0){
            dataManager.getPreferences().edit().putLong(
                    getString(R.string.all_settings_firststartupdate),
                    new DateTime().getMillis()).apply();
        }
    }

    /**
     * Logs the phone's default language.
     */
    private void trackLanguage(){
        // Produces events such as "language_de", with all spaces removed from the language code.
        String language = Locale.getDefault().getLanguage();
        dataManager.getAnalytics().logEvent(
                "language_" + language.trim().replace(" ", ""),
                new Bundle());
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to this startup
     * screen.
     */
    private void openNextScreen(){
        // Open the MainActivity if the profile is complete or entries exist, otherwise the IntroActivity.
        if(profileComplete || dataManager.getCalorieEntries(null, null).size() > 0){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_init);

        // On recreation with saved state nothing here runs again: no initialization, no tracking
        // and no navigation.
        if(savedInstanceState == null) {
            dataManager = CalorieManager.getInstance(getApplicationContext());

            // Check if the user has any purchases
            checkPurchases();

            // Send an event to know if dark/bright mode is mostly used (or system setting)
            trackDarkMode();

            // Store first startup date
            storeFirstStartupDate();

            // Send an event to know the language
            trackLanguage();

            // Initialize the ads SDK
            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                // The ads initialization result is ignored and does not hold up startup.
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });

            // Initialize the data manager, then refresh the remote config and open the next screen
            dataManager.initializeDataAsync(new ResultCallback<Boolean>(){
                @Override
                public void onError(Exception exception) {
                    // On a data error the activity closes without opening another screen.
                    finish();
                }

                @Override
                public void onSuccess(Boolean result) {
                    // Runs only after data initialization, because isProfileComplete and the entry
                    // count in openNextScreen depend on loaded data.
                    profileComplete = dataManager.isProfileComplete();
                    refreshRemoteConfig();
                }
            });
        }
    }
}
