/*
 * Drives a two-page pager of ExerciseSearchFragment pages: page 0 searches all exercises and page
 * 1 searches favorites. getItem first looks in the FragmentManager for a fragment whose arguments
 * carry the matching search-type id. Only if it finds none does it build a new fragment with that
 * id and the date. setSearchQuery stores the query and pushes it at once to every
 * ExerciseSearchFragment the manager holds. refreshPage re-runs the stored query on one page, but
 * only when that page has been started.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;

import java.util.List;

import galnelia.fastcaloriecounter.DataStore.Enums.ExerciseSearchType;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

import app.ui.ExerciseSearchFragment;

public class ExerciseSearchPagerAdapter extends FragmentPagerAdapter
{
    private Context context;
    private LocalDate date;
    private FragmentManager fragmentManager;
    /**
     * Last query passed to setSearchQuery, reused by refreshPage; null until the first call.
     */
    private String searchQuery;

    public ExerciseSearchPagerAdapter(FragmentManager supportFragmentManager, Context context, LocalDate date)
    {
        super(supportFragmentManager);
        this.context = context;
        fragmentManager = supportFragmentManager;
        this.date = date;
    }

    @Override
    public int getCount()
    {
        return 2; // All, Favorites
    }

    /**
     * The fragment is found through getItem, which may build a new, unattached fragment. Such a
     * fragment is not STARTED, so no search runs for it.
     */
    public void refreshPage(int position)
    {
        ExerciseSearchFragment fragment = (ExerciseSearchFragment) getItem(position);

        if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            fragment.search(searchQuery);
        }
    }

    public void setSearchQuery(String query)
    {
        searchQuery = query;
        // The query goes to every ExerciseSearchFragment the manager knows of, on either page.
        List<Fragment> fragmentList = fragmentManager.getFragments();

        for (Fragment tempFragment : fragmentList)
        {
            if (tempFragment instanceof ExerciseSearchFragment)
            {
                ((ExerciseSearchFragment) tempFragment).search(query);
            }
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        // UNDEFINED remains only for positions outside 0 and 1.
        ExerciseSearchType searchType = ExerciseSearchType.UNDEFINED;

        switch (position)
        {
            case 0:
                searchType = ExerciseSearchType.ALL;
                break;
            case 1:
                searchType = ExerciseSearchType.FAVORITES;
                break;
        }

        // Try to reuse an already existing fragment
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment tempFragment : fragmentList)
        {
            Bundle args = tempFragment.getArguments();
            if (args != null)
            {
                // Matching uses the stored id alone, and fragments without arguments are skipped.
                // A fragment whose arguments lack the key reads as 0 and matches whichever search
                // type has value 0.
                if (args.getInt("ExerciseSearchTypeId", 0) == searchType.getValue())
                {
                    return tempFragment;
                }
            }
        }

        Bundle args = new Bundle();
        args.putInt("ExerciseSearchTypeId", searchType.getValue());
        // The date travels in the arguments as a Serializable, for the fragment to read back.
        args.putSerializable("Date", date);

        ExerciseSearchFragment fragment = new ExerciseSearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        switch (position)
        {
            case 0:
                return context.getString(R.string.activity_foods_search);
            case 1:
                return context.getString(R.string.activity_foods_favorites);
        }
        // Positions outside 0 and 1 get the literal title "Error".
        return "Error";
    }
}
