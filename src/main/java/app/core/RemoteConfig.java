/*
 * Wraps a lazily created Firebase Remote Config instance and exposes flags read from it.
 * getRemoteConfig configures the instance on first use with a 15-second minimum fetch interval and
 * the XML defaults. The other methods read named flags, and migrateBottomNavigationSetting copies
 * one flag into local preferences.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import galnelia.fastcaloriecounter.R;

public class RemoteConfig {
    private static FirebaseRemoteConfig remoteConfig;

    public static FirebaseRemoteConfig getRemoteConfig(){

        if(remoteConfig == null){
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(15)
                    .build();

            // Both calls are asynchronous and return before the settings and defaults are applied.
            remoteConfig.setConfigSettingsAsync(configSettings);

            remoteConfig.setDefaultsAsync(R.xml.remotconfigdefaults);
        }

        return remoteConfig;
    }

    public static boolean migrateBottomNavigationSetting(Context context){
        //Transfer setting from RemoteConfigFlag to local settings.
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);

        boolean setting = preferences.getBoolean(context.getString(R.string.all_settings_bottomnavigation), false);
        boolean config = RemoteConfig.getRemoteConfig().getBoolean("main_bottomnavigation_activated");

        // Only a change from off to on is stored: once the local setting is true it stays true
        // even if the remote flag is later turned off, and a false remote flag never clears it.
        // For example, local false with remote true writes true and returns true.
        if(!setting && config){
             SharedPreferences.Editor editor = preferences.edit();
             editor.putBoolean(context.getString(R.string.all_settings_bottomnavigation), true).apply();
        }

        return setting || config;
    }

    public static boolean isPricingDiscountActive(){
        return RemoteConfig.getRemoteConfig().getBoolean("pricingdiscount_activated");
    }

    public static boolean isTier2PricesActive(){
        return RemoteConfig.getRemoteConfig().getBoolean("tier2prices_activated");
    }
}
