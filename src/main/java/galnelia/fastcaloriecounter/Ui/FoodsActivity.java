/*
 * Runs a three-page food search screen with search, favorites and custom food pages, kept in step
 * with a bottom navigation bar; queries submitted in the search view reach the pager adapter
 * through onNewIntent. onCreate builds the toolbar, search view, pager and both listeners, then
 * applies the page and query from the launching intent, then reads the selected date, and finally
 * starts an interstitial ad load. The two navigation listeners share the userInteracting and
 * restoringState flags, which stop a change in one control from being echoed back from the other
 * and decide when navigation analytics are logged. showCaptureDialog opens a capture dialog for a
 * given food on that date, and a loaded ad is shown once before the activity is left on back
 * press.
 */
package galnelia.fastcaloriecounter.Ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.adapters.FoodSearchPagerAdapter;
import callbacks.DialogCallback;
import app.core.AdsHelper;
import app.core.ResultCallback;
import app.dialogs.CaptureFoodDialog;
import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class FoodsActivity extends AppCompatActivity
{
    private SearchView searchView;
    private ViewPager viewPager;
    private FoodSearchPagerAdapter pagerAdapter;
    private BottomNavigationView bottomNavigationView;
    private CalorieManager calorieManager;
    private LocalDate date;
    private InterstitialAd interstitialAd;
    private FirebaseCrashlytics crashlytics;
    /**
     * Each navigation listener toggles this on entry and resets it to false on exit, and it syncs
     * the other control and logs analytics only when the toggle leaves it true, so a change it
     * causes in the other control is not echoed back.
     */
    private boolean userInteracting;
    /**
     * True only during applyIntentNavigation, so setting the starting page and tab neither syncs
     * the other control nor logs analytics.
     */
    private boolean restoringState;

    private void applyIntentNavigation()
    {
        restoringState = true;
        Intent intent = getIntent();
        if (intent != null)
        {
            // The launching intent must carry extras, because getExtras() is used without a null
            // check; a missing NavigationPosition reads as 0, the search page.
            int intentNavigationPosition = intent.getExtras().getInt("NavigationPosition");
            final String intentSearchQuery = intent.getExtras().getString("SearchQuery");
            viewPager.setCurrentItem(intentNavigationPosition);

            // Positions 0, 1 and 2 select search, favorites and custom food, and any other value,
            // e.g. 5, selects search.
            switch (intentNavigationPosition)
            {
                case 0:
                    bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_search);
                    break;
                case 1:
                    bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_favorites);
                    break;
                case 2:
                    bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_customfood);
                    break;
                default:
                    bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_search);
                    break;
            }

            if (intentSearchQuery != null && !intentSearchQuery.isEmpty())
            {
                // Runs 250 ms later, after restoringState has been reset; submitting with true
                // lets the SearchView's default submit handling run, because onQueryTextSubmit
                // returns false.
                viewPager.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        searchView.setQuery(intentSearchQuery, true);
                    }
                }, 250);
            }
        }
        restoringState = false;
    }

    private void loadInterstitialAd()
    {
        // The field is cleared first, so a back press during loading leaves immediately.
        interstitialAd = null;
        AdsHelper.loadAd(getApplicationContext(), AdsHelper.getInterstitialAdId(getApplicationContext()), new ResultCallback<InterstitialAd>()
        {
            @Override
            public void onError(Exception e) {
                // A failed load leaves no ad, so back presses go straight to super.onBackPressed.
                interstitialAd = null;
            }

            @Override
            public void onSuccess(InterstitialAd result)
            {
                interstitialAd = result;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // The field was cleared when the ad showed, so this back press leaves the
                        // activity instead of showing the ad again.
                        onBackPressed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                        // Dropped so the back press leaves as after a dismissal.
                        interstitialAd = null;
                        onBackPressed();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field here limits the ad to one showing per load, and loads
                        // start only from onCreate.
                        interstitialAd = null;
                    }
                });
            }
        });
    }


    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * The food and the selected date are passed to the dialog as its Food and Date arguments; date
     * is set only near the end of onCreate, so this must be called after onCreate has finished.
     */
    public void showCaptureDialog(Food food)
    {
        // Focus leaves the search view before the dialog is shown.
        searchView.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Food", food);
        bundle.putSerializable("Date", date);
        CaptureFoodDialog captureFoodDialog = new CaptureFoodDialog();
        captureFoodDialog.setArguments(bundle);
        captureFoodDialog.setListener(new DialogCallback()
        {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        captureFoodDialog.show(getSupportFragmentManager(), "CaptureFoodDialog");
    }

    @Override
    public void onBackPressed()
    {
        // The first back press with a loaded ad only shows the ad; leaving follows its dismissal or
        // its failure to show.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods);
        crashlytics = FirebaseCrashlytics.getInstance();
        calorieManager = CalorieManager.getInstance(getApplicationContext());

        // Analytics
        CalorieManager.getInstance(getApplicationContext()).getAnalytics().logEvent("foods_open", new Bundle());

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Search view
        searchView = findViewById(R.id.searchview_food);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        // View pager and adapter
        viewPager = findViewById(R.id.viewpager_foods);
        // The adapter is not given the date; only the capture dialog receives it.
        pagerAdapter = new FoodSearchPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int i)
            {
                userInteracting = !userInteracting;
                // The fragment is refreshed on every selection, including echoes and the intent
                // setup.
                pagerAdapter.refreshFragment(i);

                // Update the bottom navigation
                if (userInteracting && !restoringState)
                {
                    // Only a swipe logs these two events. When this call is the echo of a bar tap,
                    // the toggle has left the flag false, so nothing is logged here.
                    Bundle analyticsBundle = new Bundle();
                    calorieManager.getAnalytics().logEvent("foodspager_changed", analyticsBundle);
                    calorieManager.getAnalytics().logEvent("foodnavigation_changed", analyticsBundle);

                    // Uses the same mapping as applyIntentNavigation: pages 0, 1 and 2 go to their
                    // tabs, and any other page goes to search.
                    switch (i)
                    {
                        case 0:
                            bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_search);
                            break;
                        case 1:
                            bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_favorites);
                            break;
                        case 2:
                            bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_customfood);
                            break;
                        default:
                            bottomNavigationView.setSelectedItemId(R.id.menuitem_foodbottom_search);
                            break;
                    }
                }
                userInteracting = false;
            }
        });

        // Bottom navigation
        bottomNavigationView = findViewById(R.id.bottomnavigation_food);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // Example: a tap on favorites toggles the flag to true, logs the two events below
                // and calls setCurrentItem(1). onPageSelected then toggles the flag to false and
                // neither logs nor reselects, so one tap logs exactly one pair of events.
                userInteracting = !userInteracting;
                if (userInteracting && !restoringState)
                {
                    // Analytics
                    Bundle analyticsBundle = new Bundle();
                    calorieManager.getAnalytics().logEvent("foodbottomnavigation_changed", analyticsBundle);
                    calorieManager.getAnalytics().logEvent("foodnavigation_changed", analyticsBundle);

                    if (menuItem.getItemId() == R.id.menuitem_foodbottom_search) {
                        viewPager.setCurrentItem(0);
                    }
                    else if (menuItem.getItemId() == R.id.menuitem_foodbottom_favorites) {
                        viewPager.setCurrentItem(1);
                    }
                    else if (menuItem.getItemId() == R.id.menuitem_foodbottom_customfood) {
                        viewPager.setCurrentItem(2);
                    }
                }
                userInteracting = false;
                // Returning true keeps the tapped item shown as selected.
                return true;
            }
        });

        // Set query listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView submit on its own; the query reaches the
                // adapter only through onNewIntent.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // A cleared field resets the adapter's query to null; non-empty text is not passed
                // on until it is submitted.
                if (s == null || s.isEmpty())
                {
                    pagerAdapter.setQuery(null);
                }
                return false;
            }
        });

        // Runs after both listeners are attached, so the restored page and tab are set under
        // restoringState.
        applyIntentNavigation();
        Bundle bundle = getIntent().getExtras();
        // A missing SelectedDateMillis reads as 0, and the millis are converted to a LocalDate in
        // the default time zone.
        long selectedDateLong = bundle.getLong("SelectedDateMillis");
        date = new LocalDate(selectedDateLong);
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_foods, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Handles the searching
        super.onNewIntent(intent);
        // Other actions are ignored; a search intent without a query extra passes null to the
        // adapter.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            pagerAdapter.setQuery(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == R.id.action_foods_search)
        {
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            // The search intent goes straight to onNewIntent, so the typed query reaches the
            // adapter without starting an activity.
            Intent intent = new Intent(this, FoodsActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, searchView.getQuery().toString());
            onNewIntent(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Routing Up through onBackPressed means it also shows a loaded ad first.
        onBackPressed();
        return true;
    }
}
