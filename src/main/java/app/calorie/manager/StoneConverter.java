/*
 * Runs a one-time migration of stored body weights when the selected weight unit is stone. Each
 * weight value is split at its decimal point into stones and pounds, turned into one figure by
 * CalorieManager.stoneAndPoundsToPounds, and saved back. A preference flag marks the migration
 * done, and any exception is logged to Crashlytics instead of propagating.
 */
package app.calorie.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

public class StoneConverter
{
    private CalorieManager store;
    private FirebaseCrashlytics crashLog = FirebaseCrashlytics.getInstance();

    public StoneConverter(Context context)
    {
        store = CalorieManager.getInstance(context);
    }

    /**
     * Converts all bodyweights that are marked in stone to safe them in pounds.
     */
    public void convertStones()
    {
        try
        {
            boolean stoneConverted = store.getPreferences().getBoolean(store.getContext().getString(R.string.all_settings_update_stoneconverted), false);
            // The unit setting is stored as a string index into WeightUnit.values(), defaulting to
            // "0".
            int bodyWeightUnitIndex = Integer.parseInt(store.getPreferences().getString(store.getContext().getString(R.string.all_settings_bodyweightunit), "0"));
            if (WeightUnit.values()[bodyWeightUnitIndex] == WeightUnit.STONE && !stoneConverted)
            {
                List<BodyWeight> bodyWeights = store.getAllBodyWeights();
                for (BodyWeight weight : bodyWeights)
                {
                    // Digits after the point are read as a whole number of pounds: 10.5f prints as
                    // "10.5", giving 10 stones and 5 pounds, and 11.12f gives 11 stones and 12
                    // pounds.
                    String fullDigitsUnit = Float.toString(weight.getWeight());
                    String[] splitDigitsUnit = null;
                    if (fullDigitsUnit.contains(","))
                    { // handling dot and comma in floats
                        splitDigitsUnit = fullDigitsUnit.split(",");
                    } else
                    {
                        splitDigitsUnit = fullDigitsUnit.split("\\.");
                    }
                    if (splitDigitsUnit.length > 0)
                    {
                        int stones = Integer.parseInt(splitDigitsUnit[0]);
                        float pounds = 0;
                        if (splitDigitsUnit.length > 1)
                        {
                            pounds = Float.parseFloat(splitDigitsUnit[1]);
                        }
                        BodyWeight correctedWeight = store.getBodyWeight(weight.getId());
                        correctedWeight.setWeight(store.stoneAndPoundsToPounds(stones, pounds));
                        store.updateBodyWeight(correctedWeight);
                    }
                }
                Bundle analyticsBundle = new Bundle();
                store.getAnalytics().logEvent("converted_stones_tonewformat", analyticsBundle);
            }
            // The flag is set even when the unit is not stone, so after one call that reaches this
            // line, later calls convert nothing.
            store.getPreferences().edit().putBoolean(store.getContext().getString(R.string.all_settings_update_stoneconverted), true).apply();
        } catch (Exception e)
        {
            crashLog.recordException(e);
        }
    }
}
