// Stand-in for Google Mobile Ads' NativeAd (the ads SDK is not served here); no instance is ever loaded.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
