/*
 * Runs the app's main screen: a toolbar and navigation drawer over one fragment container. The
 * base of that container is a MainContainerFragment with numbered pages, and most other drawer
 * entries replace it with a full-screen fragment on the back stack. Three listeners keep the
 * drawer's checked item and the title in step with what is shown: the page listener, the
 * back-stack listener and the item-selection listener. onCreate also sets reminder and day-change
 * alarms from saved preferences, enqueues periodic logging, sets up feedback prompts, acts on a
 * dynamic link and converts stone data. onResume repeats the conversion and refreshes the ad and
 * premium banners, and onPause refreshes home-screen widgets.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.calorie.manager.CalorieManager;
import app.calorie.manager.StoneConverter;

import app.core.AdsHelper;
import app.core.RemoteConfig;

import billing.BillingManager;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import cleanup.WidgetRefresher;

import fragments.AppRecommendationsFragment;
import app.ui.BackupFragment;
import app.ui.ExportDataFragment;
import app.ui.FeedbackFragment;
import app.ui.MainContainerFragment;
import app.ui.PhotoTimelineFragment;
import app.ui.SettingsFragment;
import app.ui.WidgetFragment;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.CaloriesReminder;
import galnelia.fastcaloriecounter.Service.DayChangeAlarm;
import galnelia.fastcaloriecounter.Service.LoggingWorker;
import galnelia.fastcaloriecounter.Service.NotUsedReminder;
import galnelia.fastcaloriecounter.Service.WeighReminder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.github.stkent.amplify.feedback.AmazonAppStoreFeedbackCollector;
import com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector;
import com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector;
import com.github.stkent.amplify.tracking.Amplify;

public class MainActivity extends AppCompatActivity {

    private CalorieManager calorieManager;
    private FirebaseCrashlytics crashReporter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Action view of the premium drawer item, shown only to users without premium while a pricing
     * discount is active.
     */
    private FrameLayout premiumContainer;
    /**
     * Bottom frame that holds the banner ad. Its height is set from the ad size when the banner is
     * first built.
     */
    private FrameLayout adContainer;
    /**
     * Null until updateAdBanner first decides to show ads. Once it is set, later calls neither
     * build nor load another banner.
     */
    private AdView adView;
    private FragmentContainerView fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, which is where a recreated activity restores its
        // fragments.
        this.crashReporter = FirebaseCrashlytics.getInstance();
        this.calorieManager = CalorieManager.getInstance(getApplicationContext());
        // Analytics collection is switched on at every start of this activity.
        this.calorieManager.getAnalytics().setAnalyticsCollectionEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(8.0F);

        this.navigationView = findViewById(R.id.navigationview_main);
        this.drawerLayout = findViewById(R.id.drawerlayout_main);
        // The premium menu item's action view must be a FrameLayout, or this cast throws.
        this.premiumContainer = (FrameLayout) this.navigationView.getMenu().findItem(R.id.menuitem_maindrawer_premium).getActionView();
        this.adContainer = findViewById(R.id.framelayout_main_ad_bottom);
        this.fragmentContainer = findViewById(R.id.fragmentcontainer_main);

        // The toggle ties the toolbar's home icon to the drawer. Both accessibility strings are
        // the app name. syncState, called after the listener is added, sets the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout,
                toolbar, R.string.app_name, R.string.app_name);
        this.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // A recreated activity gets its MainContainerFragment back from the fragment manager.
        MainContainerFragment mainContainerFragment = savedInstanceState == null ? new MainContainerFragment()
                : (MainContainerFragment) getSupportFragmentManager().findFragmentByTag("MainContainer");
        // Set on every onCreate, on a new or a restored fragment alike. Indices map as 0 today, 1
        // calories diary, 2 body weight diary, 3 statistics and 4 photo diary. Any other index
        // leaves the check as it is.
        mainContainerFragment.setPageListener(new MainContainerFragment.PageSelectionListener() {
            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        navigationView.setCheckedItem(R.id.menuitem_maindrawer_today);
                        break;
                    case 1:
                        navigationView.setCheckedItem(R.id.menuitem_maindrawer_caloriesdiary);
                        break;
                    case 2:
                        navigationView.setCheckedItem(R.id.menuitem_maindrawer_bodyweightdiary);
                        break;
                    case 3:
                        navigationView.setCheckedItem(R.id.menuitem_maindrawer_statistics);
                        break;
                    case 4:
                        navigationView.setCheckedItem(R.id.menuitem_maindrawer_photodiary);
                        break;
                    default:
                        break;
                }
            }
        });
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Only a first start commits the MainContainerFragment. On recreation the fragment manager
        // restores the container and its back stack itself.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously, so findFragmentById can return it
            // right away. The "MainContainer" tag is the one looked up when the activity is
            // recreated.
            fragmentManager.beginTransaction().replace(R.id.fragmentcontainer_main, mainContainerFragment, "MainContainer").commitNow();
        }

        // Start state for title and drawer check. Later changes come from the three listeners.
        setTitle(R.string.activity_main_overview);
        this.navigationView.setCheckedItem(R.id.menuitem_maindrawer_today);

        // After every back-stack change, the type of fragment now in the container sets the title
        // and the checked item. A MainContainerFragment always maps to the overview title and the
        // today item, whatever page it shows. Any other fragment type changes neither.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
                if (fragment instanceof MainContainerFragment) {
                    setTitle(R.string.activity_main_overview);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_today);
                } else if (fragment instanceof PhotoTimelineFragment) {
                    setTitle(R.string.activity_main_photodiary);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_photodiary);
                } else if (fragment instanceof SettingsFragment) {
                    setTitle(R.string.activity_main_settings);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_settings);
                } else if (fragment instanceof BackupFragment) {
                    setTitle(R.string.activity_main_backup);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_backup);
                } else if (fragment instanceof ExportDataFragment) {
                    setTitle(R.string.activity_main_exportdata);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_exportdata);
                } else if (fragment instanceof WidgetFragment) {
                    setTitle(R.string.all_widget);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_widget);
                } else if (fragment instanceof AppRecommendationsFragment) {
                    setTitle(R.string.activity_main_apprecommendations);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_recommendations);
                } else if (fragment instanceof FeedbackFragment) {
                    setTitle(R.string.activity_main_feedback);
                    navigationView.setCheckedItem(R.id.menuitem_maindrawer_feedback);
                }
            }
        });

        // Each tap either replaces the container, starts another activity, or returns to the
        // MainContainerFragment and selects one of its pages. The drawer is then closed.
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Share, about and premium open something outside the container, so they are not
                // marked checked and the item of the shown screen stays checked.
                boolean opensInContainer = menuItem.getItemId() != R.id.menuitem_maindrawer_share
                        && menuItem.getItemId() != R.id.menuitem_maindrawer_infos
                        && menuItem.getItemId() != R.id.menuitem_maindrawer_premium;
                // The returned value tells NavigationView whether to show the item as selected, so
                // this matches what is returned at the end.
                if (opensInContainer) {
                    menuItem.setChecked(true);
                }
                // Each screen branch replaces the container with a new fragment and adds an
                // unnamed back-stack entry. Back or a tap on a main item then pops back to the
                // MainContainerFragment. Tapping screens one after another stacks one entry per
                // tap.
                if (menuItem.getItemId() == R.id.menuitem_maindrawer_settings) {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, settingsFragment).addToBackStack(null).commit();
                } else if (RemoteConfig.migrateBottomNavigationSetting(getApplicationContext())
                        && menuItem.getItemId() == R.id.menuitem_maindrawer_photodiary){
                    PhotoTimelineFragment photoTimelineFragment = new PhotoTimelineFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, photoTimelineFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_backup) {
                    BackupFragment backupFragment = new BackupFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, backupFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_exportdata) {
                    ExportDataFragment exportDataFragment = new ExportDataFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, exportDataFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_widget) {
                    WidgetFragment widgetFragment = new WidgetFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, widgetFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_recommendations) {
                    AppRecommendationsFragment appRecommendationsFragment = new AppRecommendationsFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, appRecommendationsFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_feedback) {
                    FeedbackFragment feedbackFragment = new FeedbackFragment();
                    FragmentManager manager = getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.fragmentcontainer_main, feedbackFragment).addToBackStack(null).commit();
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_share) {
                    // Sends plain text made of the share string, two line breaks and a store link
                    // built from the package-name string resource. The chooser gets an empty
                    // title.
                    calorieManager.getAnalytics().logEvent("tellafriend", new Bundle());
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareBody = getResources().getString(R.string.all_sharetext) + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + " https://play.google.com/store/apps/details?id=" +
                            getResources().getString(R.string.all_apppackagename));
                    startActivity(Intent.createChooser(shareIntent, ""));
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_infos) {
                    // About and premium start separate activities, so the container and its back
                    // stack stay as they were.
                    Intent about = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(about);
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_premium) {
                    Intent buyIntent = new Intent(MainActivity.this, BuyActivity.class);
                    startActivity(buyIntent);
                } else if (menuItem.getItemId() == R.id.menuitem_maindrawer_today ||
                        menuItem.getItemId() == R.id.menuitem_maindrawer_caloriesdiary ||
                        menuItem.getItemId() == R.id.menuitem_maindrawer_bodyweightdiary ||
                        menuItem.getItemId() == R.id.menuitem_maindrawer_statistics ||
                        (!RemoteConfig.migrateBottomNavigationSetting(getApplicationContext())
                                && menuItem.getItemId() == R.id.menuitem_maindrawer_photodiary)) {
                    // Pop everything of the backstack
                    getSupportFragmentManager().popBackStackImmediate(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    // popBackStackImmediate runs synchronously with POP_BACK_STACK_INCLUSIVE, so
                    // the whole stack is gone and the container again holds the
                    // MainContainerFragment that this cast expects. For example, with Settings
                    // then Backup on the stack, tapping statistics pops both and then selects page
                    // 3.
                    MainContainerFragment mainFragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);

                    // Total container will be be restored from the backstack
                    if(menuItem.getItemId() == R.id.menuitem_maindrawer_today) {
                        // Overview
                        mainFragment.selectPage(0);
                    } else if(menuItem.getItemId() == R.id.menuitem_maindrawer_caloriesdiary) {
                        // Calories Diary
                        mainFragment.selectPage(1);
                    } else if(menuItem.getItemId() == R.id.menuitem_maindrawer_bodyweightdiary) {
                        // Bodyweight Diary
                        mainFragment.selectPage(2);
                    } else if(menuItem.getItemId() == R.id.menuitem_maindrawer_statistics) {
                        // Statistics
                        mainFragment.selectPage(3);
                    } else if(menuItem.getItemId() == R.id.menuitem_maindrawer_photodiary) {
                        // Photo Diary
                        mainFragment.selectPage(4);
                    }
                }
                // The drawer closes for every item, including those that start another activity.
                drawerLayout.closeDrawer(GravityCompat.START);
                return opensInContainer;
            }
        });

        // Init alarms for reminders and daychange alarm
        boolean reminderActivated = this.calorieManager.getPreferences().getBoolean(getString(R.string.all_settings_reminderactivated), false);
        // When a key is missing, the reminder counts as off and its time falls back to 0:00.
        int reminderHour = this.calorieManager.getPreferences().getInt(getString(R.string.all_settings_reminderhour), 0);
        int reminderMinute = this.calorieManager.getPreferences().getInt(getString(R.string.all_settings_reminderminute), 0);
        boolean weighReminderActivated = this.calorieManager.getPreferences().getBoolean(getString(R.string.all_settings_weighreminderactivated), false);
        int weighReminderHour = this.calorieManager.getPreferences().getInt(getString(R.string.all_settings_weighreminderhour), 0);
        int weighReminderMinute = this.calorieManager.getPreferences().getInt(getString(R.string.all_settings_weighreminderminute), 0);
        // The notification channels are created before any alarm that may post a notification is
        // scheduled.
        this.calorieManager.createNotificationChannels();
        // These two alarms are scheduled on every start, whatever the settings are.
        NotUsedReminder.NotUsedReminderAlarm.schedule(this);
        DayChangeAlarm.DayChangeAlarmScheduler.schedule(this);

        // On each start the reminder is either scheduled at the stored time or cancelled, so the
        // alarm state follows the saved setting. The weigh reminder below works the same way.
        if (reminderActivated) {
            CaloriesReminder.CaloriesReminderAlarm.schedule(this, reminderHour, reminderMinute);
        } else {
            CaloriesReminder.CaloriesReminderAlarm.cancel(this);
        }
        if (weighReminderActivated) {
            WeighReminder.AlarmScheduler.schedule(this, weighReminderHour, weighReminderMinute);
        } else {
            WeighReminder.AlarmScheduler.cancel(this);
        }

        // Enqueue periodic logging work
        LoggingWorker.enqueuePeriodic(getApplicationContext());

        // If reminder has been showed, send analytic event
        if (this.calorieManager.getPreferences().getBoolean(getString(R.string.all_settings_notusednotificationshowed), false)) {
            // The event is logged on every start while this flag is true. This method does not
            // reset the flag.
            this.calorieManager.getAnalytics().logEvent("appopen_afternotusedreminder", new Bundle());
        }

        // Feedback mechanism
        Amplify.initSharedInstance(getApplication(),"AMPLIFY_SHARED_PREFERENCES_NAME").setPositiveFeedbackCollectors(new GooglePlayStoreFeedbackCollector(), new AmazonAppStoreFeedbackCollector()).setCriticalFeedbackCollectors(new DefaultEmailFeedbackCollector(getResources().getString(R.string.all_feedbackemail))).applyAllDefaultRules().setInstallTimeCooldownDays(3).setLastUpdateTimeCooldownDays(2);

        // Handle dynamic links
        handleDynamicLink();

        // Convert data
        StoneConverter converter = new StoneConverter(getApplicationContext());
        // The conversion runs here and again in every onResume, so on a first start it runs twice
        // in a row.
        converter.convertStones();

        // Update premium banner
        updatePremiumBanner();

        // Report custom analytics event
        this.calorieManager.getAnalytics().logEvent("mainactivity_loaded", new Bundle());
    }

    /**
     * Resolves the launching intent's dynamic link asynchronously. The listeners are bound to this
     * activity, so they are dropped once it stops. Only the path "/premium" has an effect: it logs
     * an event and opens BuyActivity. Other paths and a missing link do nothing, and failures are
     * sent to Crashlytics.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Get deep link from result (may be null if no link is found)
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                }

                if (deepLink != null) {
                    switch (deepLink.getPath()) {
                        case "/premium":
                            calorieManager.getAnalytics().logEvent("open_buyactivity_bydynamiclink", new Bundle());
                            Intent buyIntent = new Intent(MainActivity.this, BuyActivity.class);
                            startActivity(buyIntent);
                            break;
                    }
                }
            }
        })
        .addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * The banner is hidden when ads should not show or when the remote bottom-navigation setting
     * is on. Otherwise the container is made visible, and the banner is built and loaded only on
     * the first call for this activity instance. Later calls only change visibility.
     */
    private void updateAdBanner() {
        if (!AdsHelper.shouldShowAds(getApplicationContext()) ||
                RemoteConfig.migrateBottomNavigationSetting(getApplicationContext())) {
            this.adContainer.setVisibility(View.GONE);
            return;
        } else {
            this.adContainer.setVisibility(View.VISIBLE);
        }

        if (this.adView == null) {
            this.adView = new AdView(this);
            this.adView.setAdUnitId(AdsHelper.getBannerAdId(getApplicationContext()));
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed load hides the whole container and records the error text as an
                    // exception.
                    adContainer.setVisibility(View.GONE);

                    // Log error to Firebase
                    crashReporter.recordException(new Exception(error.toString()));
                }
            });
            // The banner is added to the container before its size is set and before it is loaded.
            this.adContainer.addView(this.adView);

            AdSize adSize = AdsHelper.getAdSize(getWindowManager(), getApplicationContext());
            this.adView.setAdSize(adSize);

            // Update size of container
            ViewGroup.LayoutParams layoutParams = this.adContainer.getLayoutParams();
            // Converts the ad height from dp to pixels, with the fraction cut off. A 50 dp ad at
            // density 2.75 gives 137.5, stored as 137.
            layoutParams.height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
            adContainer.setLayoutParams(layoutParams);

            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }
    }

    private void updatePremiumBanner() {
        // The premium item shows only when both conditions hold: no premium and an active
        // discount. It is checked again on every onResume.
        if (!BillingManager.isPremium(getApplicationContext()) && RemoteConfig.isPricingDiscountActive()) {
            this.premiumContainer.setVisibility(View.VISIBLE);
        } else {
            this.premiumContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Back first closes an open drawer. Otherwise the whole back stack is popped. The activity
     * closes only if the stack was already empty and page 0 was showing; in every other case page
     * 0 is selected. For example, from Settings (one entry) a first back shows page 0, and a
     * second back closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Close navigation drawer if it is open
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // If other fragments are in the backstack, we have to leave them first
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // backStackCount is read before the pop, so the check below still sees whether a screen
        // was open.
        if (backStackCount > 0) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // After the stack is emptied, the container holds the MainContainerFragment, so this cast
        // holds.
        MainContainerFragment mainFragment = (MainContainerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
        if (backStackCount == 0 && mainFragment.getCurrentPage() == 0) {
            // We are on the first page of the total container, close activity
            super.onBackPressed();
        } else {
            // Go to first page
            mainFragment.selectPage(0);
            this.navigationView.setCheckedItem(R.id.menuitem_maindrawer_today);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Widgets are refreshed each time the activity leaves the foreground, so they show changes
        // made here.
        WidgetRefresher.refreshWidgets(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update ad banner
        updateAdBanner();

        // Convert data
        StoneConverter converter = new StoneConverter(getApplicationContext());
        converter.convertStones();

        // Update premium banner
        updatePremiumBanner();
    }
}
