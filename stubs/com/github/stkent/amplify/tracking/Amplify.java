// Stand-in for amplify's Amplify (amplify is not served here): the shared instance keeps its configuration
// (feedback collectors and cooldown days) and shows a prompt view only when the cooldowns since install and
// last update have passed and, with the default rules, the Google Play Store app is installed.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.github.stkent.amplify.feedback.IFeedbackCollector;
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

import java.util.concurrent.TimeUnit;

public class Amplify {
    private static Amplify sharedInstance;

    private final Application application;
    /**
     * Never read here; amplify keeps its tracked prompt events in shared preferences under this
     * name.
     */
    private final String sharedPrefsName;
    private IFeedbackCollector[] positiveFeedbackCollectors = new IFeedbackCollector[0];
    private IFeedbackCollector[] criticalFeedbackCollectors = new IFeedbackCollector[0];
    private boolean defaultRulesApplied = false;
    private int installTimeCooldownDays = 0;
    private int lastUpdateTimeCooldownDays = 0;

    private Amplify(Application application, String sharedPrefsName) {
        this.application = application;
        this.sharedPrefsName = sharedPrefsName;
    }

    public static synchronized Amplify initSharedInstance(Application application, String sharedPrefsName) {
        sharedInstance = new Amplify(application, sharedPrefsName);
        return sharedInstance;
    }

    public static synchronized Amplify getSharedInstance() {
        if (sharedInstance == null)
            throw new IllegalStateException("You must call initSharedInstance before calling getSharedInstance.");
        return sharedInstance;
    }

    public Amplify setPositiveFeedbackCollectors(IFeedbackCollector... collectors) {
        // Only stored; no code here hands feedback to a collector.
        this.positiveFeedbackCollectors = collectors;
        return this;
    }

    public Amplify setCriticalFeedbackCollectors(IFeedbackCollector... collectors) {
        this.criticalFeedbackCollectors = collectors;
        return this;
    }

    public Amplify applyAllDefaultRules() {
        this.defaultRulesApplied = true;
        return this;
    }

    public Amplify setInstallTimeCooldownDays(int cooldownPeriodDays) {
        this.installTimeCooldownDays = cooldownPeriodDays;
        return this;
    }

    public Amplify setLastUpdateTimeCooldownDays(int cooldownPeriodDays) {
        this.lastUpdateTimeCooldownDays = cooldownPeriodDays;
        return this;
    }

    public void promptIfReady(DefaultLayoutPromptView promptView) {
        if (isReady()) {
            promptView.display();
        } else {
            promptView.setVisibility(View.GONE);
        }
    }

    private boolean isReady() {
        PackageManager packageManager = application.getPackageManager();
        try {
            if (defaultRulesApplied) {
                // Only this Play Store check comes from the default rules here; amplify's default
                // rules also add rules drawn from earlier prompt answers.
                packageManager.getPackageInfo("com.android.vending", 0);
            }
            PackageInfo info = packageManager.getPackageInfo(application.getPackageName(), 0);
            long now = System.currentTimeMillis();
            return now - info.firstInstallTime >= TimeUnit.DAYS.toMillis(installTimeCooldownDays)
                    && now - info.lastUpdateTime >= TimeUnit.DAYS.toMillis(lastUpdateTimeCooldownDays);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
