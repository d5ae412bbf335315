// Stand-in for Firebase Analytics (not served here): events go to the log, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.i(TAG, name + (params == null ? "" : " " + params));
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory, so a new process starts with collection enabled again, unlike
        // Firebase, which persists this setting across sessions.
        collectionEnabled = enabled;
    }
}
