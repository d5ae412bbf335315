/*
 * Runs a two-page exercise search screen: a ViewPager whose selected page is kept in step with a
 * bottom navigation bar, and a search view whose submitted queries reach the pager adapter through
 * onNewIntent. onCreate builds the toolbar, search view, pager and both listeners, and only then
 * applies the page and query from the launching intent, and finally starts loading an interstitial
 * ad. The two navigation listeners share the userInteracting and restoringState flags so that a
 * change made in one control is not echoed back from the other. While an ad is loaded, a back
 * press shows it once before the activity is left.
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

import app.adapters.ExerciseSearchPagerAdapter;
import callbacks.DialogCallback;
import app.core.AdsHelper;
import app.core.ResultCallback;
import app.dialogs.ExerciseQuickInputDialog;
import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class ExercisesActivity extends AppCompatActivity
{
    private SearchView searchView;
    private ViewPager viewPager;
    private ExerciseSearchPagerAdapter pagerAdapter;
    private BottomNavigationView bottomNavigationView;
    private LocalDate date;
    private CalorieManager calorieManager;
    private InterstitialAd interstitialAd;
    private FirebaseCrashlytics crashlytics;
    /**
     * Each navigation listener toggles this on entry and resets it to false on exit, and it syncs
     * the other control only when the toggle leaves it true; a change it causes in the other
     * control re-enters that listener with the flag already true, so the change is not echoed
     * back.
     */
    private boolean userInteracting;
    /**
     * True only while applyIntentNavigation sets the starting page and tab, so neither listener
     * syncs the other control during that setup.
     */
    private boolean restoringState;

    private void applyIntentNavigation()
    {
        restoringState = true;
        Intent intent = getIntent();
        if (intent != null)
        {
            // getExtras() is used without a null check, so the launching intent must carry extras;
            // a missing NavigationPosition reads as 0, the search page.
            int intentNavigationPosition = intent.getExtras().getInt("NavigationPosition");
            final String intentSearchQuery = intent.getExtras().getString("SearchQuery");
            viewPager.setCurrentItem(intentNavigationPosition);
            // Page 1 maps to favorites; every other position, e.g. 0 or 2, maps to search.
            if (intentNavigationPosition != 1) {
                bottomNavigationView.setSelectedItemId(R.id.menuitem_exercisesbottom_search);
            }
            else {
                bottomNavigationView.setSelectedItemId(R.id.menuitem_exercisesbottom_favorites);
            }

            if (intentSearchQuery != null && !intentSearchQuery.isEmpty()) {
                // The query is set 250 ms later, when restoringState is already false again;
                // passing true submits it, and because onQueryTextSubmit returns false, the
                // SearchView's own submit handling runs.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        searchView.setQuery(intentSearchQuery, true);
                    }
                }, 250L);
            }
        }
        restoringState = false;
    }

    private void loadInterstitialAd()
    {
        // The field is cleared first, so a back press while the ad is still loading leaves at
        // once.
        interstitialAd = null;
        AdsHelper.loadAd(getApplicationContext(), AdsHelper.getInterstitialAdId(getApplicationContext()), new ResultCallback<InterstitialAd>()
        {
            @Override
            public void onError(Exception e) {
                // After a failed load the field stays null and back presses leave directly.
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
                        // onAdShowedFullScreenContent has already cleared the field, so this call
                        // reaches super.onBackPressed and leaves the activity.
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
                        // Clearing the field here shows the ad at most once per load, and
                        // loadInterstitialAd is called only from onCreate.
                        interstitialAd = null;
                    }
                });
            }
        });
    }

    private void showQuickInputDialog()
    {
        searchView.clearFocus();
        Bundle args = new Bundle();
        // The dialog gets the date this activity was opened with, and both listener callbacks are
        // left empty.
        args.putSerializable("Date", date);
        ExerciseQuickInputDialog exerciseQuickInputDialog = new ExerciseQuickInputDialog();
        exerciseQuickInputDialog.setArguments(args);
        exerciseQuickInputDialog.setListener(new DialogCallback()
        {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        exerciseQuickInputDialog.show(getSupportFragmentManager(), "ExerciseQuickInputDialog");
    }


    public SearchView getSearchView()
    {
        // Null until onCreate has found the view.
        return searchView;
    }

    @Override
    public void onBackPressed()
    {
        // With an ad loaded, the first back press only shows the ad; leaving happens from its
        // dismiss callback, or its failed-show callback.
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

        setContentView(R.layout.activity_exercises);
        crashlytics = FirebaseCrashlytics.getInstance();
        calorieManager = CalorieManager.getInstance(getApplicationContext());

        // Get the intent date
        date = (LocalDate)getIntent().getExtras().getSerializable("Date");

        // Analytics
        CalorieManager.getInstance(getApplicationContext()).getAnalytics().logEvent("exercises_open", new Bundle());

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Search view
        searchView = findViewById(R.id.searchview_exercises);
        // The view takes the searchable configuration declared for this activity's own component,
        // and setIconifiedByDefault(false) keeps the field expanded.
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);

        // Create the view pager
        viewPager = findViewById(R.id.viewpager_exercises);
        // The adapter is built with the date read from the Date extra above, so that read must
        // stay before this line.
        pagerAdapter = new ExerciseSearchPagerAdapter(getSupportFragmentManager(), this, date);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int i)
            {
                // Example: a swipe to page 1 toggles the flag to true and selects favorites. That
                // selection re-enters onNavigationItemSelected with the flag true, which toggles
                // it to false and skips setCurrentItem. The flag is then reset to false here.
                userInteracting = !userInteracting;
                // The page is refreshed on every selection, including echoes and the setup done in
                // applyIntentNavigation.
                pagerAdapter.refreshPage(i);
                if (userInteracting && !restoringState)
                {
                    if (i != 1) {
                        bottomNavigationView.setSelectedItemId(R.id.menuitem_exercisesbottom_search);
                    }
                    else {
                        bottomNavigationView.setSelectedItemId(R.id.menuitem_exercisesbottom_favorites);
                    }
                }
                userInteracting = false;
            }
        });

        // Create the bottom navigation view
        bottomNavigationView = findViewById(R.id.bottomnavigation_exercises);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
                // Uses the same toggle as onPageSelected: a tap moves the pager, and the resulting
                // onPageSelected sees the flag already true and does not reselect the tab.
                userInteracting = !userInteracting;
                if (userInteracting && !restoringState)
                {
                    if (menuItem.getItemId() == R.id.menuitem_exercisesbottom_search) {
                        viewPager.setCurrentItem(0);
                    }
                    else if (menuItem.getItemId() == R.id.menuitem_exercisesbottom_favorites) {
                        viewPager.setCurrentItem(1);
                    }
                }
                userInteracting = false;
                // Returning true keeps the tapped item shown as selected, even on calls where the
                // pager is left unchanged.
                return true;
            }
        });

        // Init search listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling; results
                // arrive through onNewIntent or the search menu action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Only a cleared query reaches the adapter here, as null; typed text is not
                // searched until it is submitted.
                if (s == null || s.isEmpty()) {
                    pagerAdapter.setSearchQuery(null);
                }
                return false;
            }
        });

        // Runs after both listeners exist, so the starting page and tab are set while
        // restoringState guards them.
        applyIntentNavigation();
        loadInterstitialAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_exercises, menu);
        return true;
    }


    /**
     * @param intent the intent containing the search criteria
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // Handles the searching
        super.onNewIntent(intent);
        // Intents with other actions are ignored; if the query extra is missing, the adapter
        // receives null.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            pagerAdapter.setSearchQuery(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        if (id == R.id.action_exercises_search)
        {
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            // The search intent goes straight to onNewIntent, so the typed query reaches the
            // adapter without starting an activity.
            Intent intent = new Intent(this, ExercisesActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, searchView.getQuery().toString());
            onNewIntent(intent);
            return true;
        }
        else if (id == R.id.action_exercises_quickinput) {
            // After the dialog opens, this branch falls through to the superclass result.
            showQuickInputDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation goes through onBackPressed, so it also shows a loaded ad first.
        onBackPressed();
        return true;
    }
}
