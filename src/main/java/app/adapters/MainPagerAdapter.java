/*
 * Supplies the main ViewPager with up to five pages at fixed positions: overview, calorie diary,
 * body weight, statistics and photo timeline, in positions 0 to 4. getItem and refreshPage both
 * find a page's fragment by its class among the fragments the fragment manager already holds.
 * getItem creates a new instance only when none is found. When
 * RemoteConfig.migrateBottomNavigationSetting returns true, getCount reports four pages, so the
 * photo timeline at position 4 is not reached.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.RemoteConfig;
import app.ui.BodyWeightDiaryFragment;
import app.ui.CalorieDiaryFragment;
import app.ui.MainFragment;
import app.ui.PhotoTimelineFragment;
import app.ui.StatisticsFragment;
import galnelia.fastcaloriecounter.R;

/**
 * Used for the main pages
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Constructor
     * @param fm The fragment manager
     */
    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
    }

    /**
     * Call the corresponding refresh method in the already created fragments in the fragment manager for the specified position.
     * @param position Position in the view pager that should be refreshed
     */
    public void refreshPage(int position) {
        // Each position is tied to one fragment class. A page whose fragment the manager does not
        // hold yet is skipped, so refreshing it does nothing.
        for(Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MainFragment && position == 0) {
                ((MainFragment)fragment).refreshDay();
            }
            if (fragment instanceof CalorieDiaryFragment && position == 1) {
                ((CalorieDiaryFragment)fragment).reloadEntries();
            }
            if (fragment instanceof BodyWeightDiaryFragment && position == 2) {
                ((BodyWeightDiaryFragment)fragment).refreshList();
            }
            if (fragment instanceof StatisticsFragment && position == 3) {
                ((StatisticsFragment)fragment).reloadDateRange();
            }
            if (fragment instanceof PhotoTimelineFragment && position == 4) {
                ((PhotoTimelineFragment)fragment).loadWeights();
            }
        }
    }

    @Override
    public int getCount() {
        // Returning 4 leaves the last position, the photo timeline, out of the pager.
        if(RemoteConfig.migrateBottomNavigationSetting(context)) {
            return 4;
        }

        return 5;
    }

    @Override
    public Fragment getItem(int i) {
        // Return the fragment if an instance of it already exists
        for(Fragment fragment : fragmentManager.getFragments()) {
            // Class and position must both match, so a fragment the manager already holds is
            // returned instead of creating a second instance for that page.
            if (fragment instanceof MainFragment && i == 0) {
                return fragment;
            }
            if (fragment instanceof CalorieDiaryFragment && i == 1) {
                return fragment;
            }
            if (fragment instanceof BodyWeightDiaryFragment && i == 2) {
                return fragment;
            }
            if (fragment instanceof StatisticsFragment && i == 3) {
                return fragment;
            }
            if (fragment instanceof PhotoTimelineFragment && i == 4) {
                return fragment;
            }
        }

        // Else return a new fragment
        switch(i) {
            case 0:
                return new MainFragment();
            case 1:
                return new CalorieDiaryFragment();
            case 2:
                return new BodyWeightDiaryFragment();
            case 3:
                return new StatisticsFragment();
            case 4:
                return new PhotoTimelineFragment();
            // Only positions outside 0 to 4 reach this. getCount never exceeds 5, so the pager
            // does not request them.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.activity_main_overview);
            case 1:
                return context.getString(R.string.activity_main_diary);
            case 2:
                return context.getString(R.string.all_bodyweight);
            case 3:
                return context.getString(R.string.activity_main_statistics);
            case 4:
                return context.getString(R.string.activity_main_photodiary);
            // Returned only for positions outside 0 to 4.
            default:
                return "Error";
        }
    }
}
