/*
 * Chooses ad unit ids and sizes for the app's banner, native and interstitial ads, and decides
 * whether ads may be shown at all. Ads appear only when the showAds resource flag is on and the
 * user is not premium. Interstitials also wait until 24 hours after first startup. loadAd checks
 * that eligibility before asking the Google Mobile Ads SDK for an interstitial and reports the
 * outcome through ResultCallback, while getInterstitialAdId picks the unit id from two remote
 * config values.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import galnelia.fastcaloriecounter.R;

import org.joda.time.Hours;
import org.joda.time.LocalDateTime;

import billing.BillingManager;

public class AdsHelper {
    /**
     * Converts the display width from pixels to density-independent pixels, which the adaptive
     * banner API expects; for example 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    public static AdSize getAdSize(WindowManager windowManager, Context context){
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        float adWidth = widthPixels / density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int)adWidth);
    }


    public static NativeTemplateStyle createAdStyle(Context context) {
        // Only the main background colour is set; the template keeps its defaults for everything
        // else.
        return new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(context.getResources().getColor(R.color.colorAccent))).build();
    }

    public static String getExportPublisherId(Context context){
        return context.getString(R.string.all_exportdatanativead_pubid);
    }

    public static String getBannerAdId(Context context){
        return context.getString(R.string.all_banneradmain);
    }

    public static String getMainNativeAdId(Context context){
        return context.getString(R.string.all_mainnativead_id);
    }

    public static String getInterstitialAdId(Context context){



        // The muted flag is checked first and wins over the capping value, so a muted setting
        // yields the non-video id whatever the hours say.
        boolean isInterstitialVideoMuted = RemoteConfig.getRemoteConfig().getBoolean("interstitialads_mute");
        double interstitialFrequencyCappingHours = RemoteConfig.getRemoteConfig().getDouble("interstitial_frequencycapping_hours");

        if(isInterstitialVideoMuted){
            return context.getString(R.string.all_maininterstitial_nonvid_onein24h_pubid);
        }

        // The hours value is truncated, not rounded: 6.9 becomes 6 and picks the six-hour id,
        // while 24, 0 or any value other than 6 or 12 falls to the default id.
        int limit = (int)interstitialFrequencyCappingHours;

        switch (limit){
            case 6:
                return context.getString(R.string.all_maininterstitial_onein6h_pubid);
            case 12:
                return context.getString(R.string.all_maininterstitial_onein12h_pubid);
            default:
                return context.getString(R.string.all_interstitialadedit);
        }
    }

    public static String getStatisticsNativeAdId(Context context){
        return context.getString(R.string.all_statisticsnativead_id);
    }

    /**
     * Loads only when isAdEligible passes; otherwise it returns without loading and neither
     * callback method runs, so callers must not wait for a result. Load errors go to Crashlytics
     * first and are then passed on as an Exception carrying the SDK message.
     */
    public static void loadAd(Context context, String id, ResultCallback<InterstitialAd> callback){
        if(isAdEligible(context)) {
            InterstitialAd.load(context, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(new Exception(error.toString()));
                    callback.onError(new Exception(error.getMessage()));
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    callback.onSuccess(interstitialAd);
                }
            });
        }
    }

    public static Boolean shouldShowAds(Context context){
        // Both the build resource flag and the premium state must allow ads; premium users get no
        // ads even when the flag is on.
        return context.getResources().getBoolean(R.bool.showAds) && !BillingManager.isPremium(context);
    }

    public static boolean isAdEligible(Context context) {
        if (!shouldShowAds(context)) return false;

        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
        // A missing first-startup value defaults to 0, the epoch, so the hour count is far above
        // 24 and the user counts as eligible.
        long firstStartUpDateMillis = preferences.getLong(context.getString(R.string.all_settings_firststartupdate), 0);
        LocalDateTime installDate = new LocalDateTime(firstStartUpDateMillis);
        LocalDateTime now = new LocalDateTime();

        // Counts whole hours between the two local times, truncated: 23 h 59 min counts as 23 and
        // still blocks ads.
        Hours hoursSinceInstalled = Hours.hoursBetween(installDate,now);

        return hoursSinceInstalled.getHours() >= 24;
    }
}
