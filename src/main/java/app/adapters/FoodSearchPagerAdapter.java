package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;

import app.ui.FoodSearchFragment;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodSearchType;
import galnelia.fastcaloriecounter.R;

/**
 * Used for the ViewPager that contains the search, favorites and custom food fragments
 */
public class FoodSearchPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private String query;
    private FragmentManager fragmentManager;

    /**
     * Constructor
     * @param fm The fragment manager
     */
    public FoodSearchPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragmentManager = fm;
    }

    /**
     * Calls the search method of the fragment at the specified position if that fragment is at least started.
     * @param position Used position in the ViewPager
     */
    public void refreshFragment(int position) {
        // The cast holds for positions 0 to 2, which always resolve to a FoodSearchFragment.
        FoodSearchFragment searchFragment = (FoodSearchFragment)getItem(position);
        if(searchFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            searchFragment.search(query);
        }
    }

    /**
     * Set the query text
     * @param query New query text
     */
    public void setQuery(String query) {
        // The query is stored so refreshFragment can apply it later to pages that are not yet
        // running.
        this.query = query;

        // Only fragments the manager already holds receive the query right away.
        for(Fragment fragment : fragmentManager.getFragments()) {
            if(fragment instanceof FoodSearchFragment) {
                ((FoodSearchFragment) fragment).search(query);
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        // Positions outside 0 to 2 keep UNDEFINED.
        FoodSearchType searchType = FoodSearchType.UNDEFINED;

        switch (i) {
            case 0:
                searchType = FoodSearchType.ALL;
                break;
            case 1:
                searchType = FoodSearchType.FAVORITES;
                break;
            case 2:
                searchType = FoodSearchType.CUSTOM;
                break;
        }

        // Check if a fragment for the searchType already exists in the fragment manager
        for(Fragment fragment : fragmentManager.getFragments()) {
            Bundle arguments = fragment.getArguments();
            if(arguments != null && arguments.getInt("FoodSearchTypeId", 0) == searchType.getValue()) {
                return fragment;
            }
        }

        // If the fragment cant be found in the fragment manager, create a new instance
        Bundle bundle = new Bundle();
        bundle.putInt("FoodSearchTypeId", searchType.getValue());
        FoodSearchFragment fragment = new FoodSearchFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.activity_foods_search);
            case 1:
                return context.getString(R.string.activity_foods_favorites);
            case 2:
                return context.getString(R.string.activity_foods_customfood);
            default:
                // Reached only for positions outside 0 to 2, which getCount never hands out.
                return "Error";
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
