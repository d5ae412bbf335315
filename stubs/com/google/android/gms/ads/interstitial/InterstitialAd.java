// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not served here): every load ends in
// onAdFailedToLoad with "no fill", so no instance is handed out.
// Test hook: only setFailsToShowForTest(true) makes loads hand out an ad, one whose show fails
// (onAdFailedToShowFullScreenContent), until it is cleared with false.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private static volatile boolean failsToShow;

    /** Test hook: while set, a load hands out an ad whose show fails. */
    public static void setFailsToShowForTest(boolean fails) {
        failsToShow = fails;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback callback) {
        // Read when load is called, so a later setFailsToShowForTest(false) does not stop a load
        // already started from handing out the ad; the SDK has no such switch.
        final boolean handOut = failsToShow;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handOut) {
                    callback.onAdLoaded(new FailingToShow());
                    return;
                }
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    private static class FailingToShow extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown.", "com.google.android.gms.ads"));
            }
        }
    }
}
