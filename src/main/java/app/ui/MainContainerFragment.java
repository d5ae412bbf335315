/*
 * Hosts the app's main pages in a ViewPager and switches between two navigation modes decided by
 * RemoteConfig.migrateBottomNavigationSetting. One mode shows a title strip; the other shows a
 * bottom navigation bar with a bottom app bar and a floating action button. Page swipes and
 * bottom-navigation taps are kept in step, and both update the activity title. The action button
 * opens a body weight or quick calorie dialog depending on the selected tab, refreshes the current
 * page on confirm, and may show an interstitial ad that is reloaded after each use. Other
 * components follow page changes through PageSelectionListener and move pages with selectPage.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import app.adapters.MainPagerAdapter;
import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;
import app.core.AdsHelper;
import app.core.RemoteConfig;
import app.core.ResultCallback;
import app.dialogs.BodyWeightDialogFragment;
import app.dialogs.QuickCalorieInputDialog;
import app.dialogs.SetCalorieNeedsGlobalDialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class MainContainerFragment extends Fragment {
    private CalorieManager dataStore;
    private MainPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private PagerTitleStrip titleStrip;
    private BottomNavigationView bottomNavigation;
    private BottomAppBar bottomAppBar;
    private FloatingActionButton fab;
    private PageSelectionListener pageListener;
    /**
     * The loaded ad ready to show, or null while none is loaded or after one was shown; every show
     * site checks for null first.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dataStore = CalorieManager.getInstance(getContext());

        View v = inflater.inflate(R.layout.fragment_maincontainer, container, false);

        viewPager = v.findViewById(R.id.viewpager_maincontainer);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);

        titleStrip = v.findViewById(R.id.pagertitlestrip_maincontainer);

        bottomNavigation = v.findViewById(R.id.bottomnavigation_maincontainer);
        bottomAppBar = v.findViewById(R.id.bottomappbar_maincontainer);
        fab = v.findViewById(R.id.floatingactionbutton_maincontainer);
        applyNavigationMode();
        setupListeners();

        loadInterstitialAd();

        return v;
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The newly selected page is refreshed before the title, the navigation state and
                // the outside listener are updated.
                pagerAdapter.refreshPage(position);
                updateTitle(position);
                // Mirrors the page into the bottom navigation only in bottom-navigation mode.
                // Positions 0 to 3 map to overview, calories diary, body weight diary and
                // statistics; any other position selects overview.
                if (RemoteConfig.migrateBottomNavigationSetting(getContext())) {
                    switch (position) {
                        case 0:
                            bottomNavigation.setSelectedItemId(R.id.menuitem_mainbottom_overview);
                            break;
                        case 1:
                            bottomNavigation.setSelectedItemId(R.id.menuitem_mainbottom_caloriesdiary);
                            break;
                        case 2:
                            bottomNavigation.setSelectedItemId(R.id.menuitem_mainbottom_bodyweightdiary);
                            break;
                        case 3:
                            bottomNavigation.setSelectedItemId(R.id.menuitem_mainbottom_statistics);
                            break;
                        default:
                            bottomNavigation.setSelectedItemId(R.id.menuitem_mainbottom_overview);
                            break;
                    }
                }
                // The outside listener is told last, after the fragment's own updates.
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each tab sets the action button icon (a scale for the body weight diary, a
                // lightning bolt otherwise) and shows the matching page. Returning true keeps the
                // tapped item displayed as selected.
                if (item.getItemId() == R.id.menuitem_mainbottom_overview) {
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_lightning_bolt));
                    selectPage(0);
                } else if (item.getItemId() == R.id.menuitem_mainbottom_caloriesdiary) {
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_lightning_bolt));
                    selectPage(1);
                } else if (item.getItemId() == R.id.menuitem_mainbottom_bodyweightdiary) {
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_scale_bathroom));
                    selectPage(2);
                } else if (item.getItemId() == R.id.menuitem_mainbottom_statistics) {
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_lightning_bolt));
                    selectPage(3);
                }
                return true;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the dialog from the selected navigation item, not the pager position:
                // the body weight diary tab gets the weight entry dialog, and every other tab gets
                // quick calorie input.
                if (bottomNavigation.getSelectedItemId() == R.id.menuitem_mainbottom_bodyweightdiary) {
                    showBodyWeightDialog();
                } else {
                    showQuickInputDialog();
                }
            }
        });
    }

    // Loads the interstitial ad again once it was dismissed or failed to show.
    private void loadInterstitialAd() {
        // Cleared before the new request so an ad that was already used is never shown while
        // loading; a failed load leaves it null.
        interstitialAd = null;

        AdsHelper.loadAd(getContext(), AdsHelper.getInterstitialAdId(getContext()), new ResultCallback<InterstitialAd>() {

            @Override
            public void onError(Exception e) {
                interstitialAd = null;
            }

            @Override
            public void onSuccess(InterstitialAd ad) {
                interstitialAd = ad;
                // Registered on each loaded ad: dismissing it, or failing to show it, starts a new
                // load. A show failure is also recorded to Crashlytics with the ad error message.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropped as soon as it appears so the same ad object cannot be shown
                        // twice; a fresh one only arrives after dismissal or a show failure.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void updateTitle(int pageId) {
        Activity activity = getActivity();
        // getActivity() is null while the fragment is detached, and then the title is left
        // unchanged.
        if (activity != null) {
            activity.setTitle(pagerAdapter.getPageTitle(pageId));
        }
    }

    private void applyNavigationMode() {
        if (RemoteConfig.migrateBottomNavigationSetting(getContext())) {
            // Reserves 100 pixels below the pager when the bottom bar and button are shown; the
            // other mode shows the title strip and hides all three bottom controls.
            viewPager.setPadding(0, 0, 0, 100);
            bottomAppBar.setVisibility(View.VISIBLE);
            titleStrip.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        } else {
            viewPager.setPadding(0, 0, 0, 0);
            bottomAppBar.setVisibility(View.GONE);
            titleStrip.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
    }

    private void showBodyWeightDialog() {
        BodyWeightDialogFragment dialog = new BodyWeightDialogFragment();
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // After a weight entry is confirmed, the current page is reloaded and calorie
                // needs are recalculated with a snackbar. An interstitial is then shown if one is
                // loaded.
                pagerAdapter.refreshPage(viewPager.getCurrentItem());
                showCalorieNeedsSnackbar();

                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getFragmentManager(), "BodyWeightEntryDialog");
    }

    private void showCalorieNeedsDialog() {
        SetCalorieNeedsGlobalDialogFragment dialog = new SetCalorieNeedsGlobalDialogFragment();
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getParentFragmentManager(), "SetCalorieNeedsGlobalDialog");
    }

    private void showQuickInputDialog() {
        // Takes the date selected on page 0 when that page is a MainFragment, so quick input
        // targets the day being viewed. Otherwise, or when that page returns null, Joda's
        // LocalDate gives today's date in the default time zone.
        Fragment fragment = pagerAdapter.getItem(0);
        LocalDate date = null;

        if (fragment != null && fragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) fragment;
            date = mainFragment.getSelectedDate();
        }

        if (date == null) {
            date = new LocalDate();
        }

        Bundle args = new Bundle();
        args.putSerializable("Date", date);

        QuickCalorieInputDialog dialog = new QuickCalorieInputDialog();
        dialog.setArguments(args);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                pagerAdapter.refreshPage(viewPager.getCurrentItem());
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getParentFragmentManager(), "CaloriesQuickInputDialog");
    }

    private void showCalorieNeedsSnackbar() {
        // Recalculates the stored calorie needs before telling the user they changed. The snackbar
        // lasts 6000 ms, sits above the action button and offers to open the calorie needs dialog;
        // getView() must be non-null here.
        dataStore.recalculateCalorieNeeds();
        Snackbar.make(getView(), getString(R.string.profile_changedcalorieneeds), 6000)
                .setAction(getString(R.string.activity_main_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCalorieNeedsDialog();
                    }
                })
                .setAnchorView(fab)
                .show();
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void selectPage(int pageNumber) {
        // Jumps without the scroll animation and sets the title directly.
        viewPager.setCurrentItem(pageNumber, false);
        updateTitle(pageNumber);
    }

    /**
     * Holds a single listener; each call replaces the previous one, and null removes it.
     */
    public void setPageListener(PageSelectionListener listener) {
        this.pageListener = listener;
    }

    /**
     * onPageSelected receives the new position after the fragment's own handling of the change.
     */
    public interface PageSelectionListener {
        void onPageSelected(int page);
    }
}
