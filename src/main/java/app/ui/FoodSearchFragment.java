/*
 * Searches foods in one of three modes chosen by a FoodSearchType argument (ALL, FAVORITES,
 * CUSTOM) and shows the result in a list, switching between intro, loading, result and no-result
 * panels. onCreateView wires the views and adapter. FAVORITES and CUSTOM then load at once through
 * search(null), while ALL waits for a non-empty query passed to the public search method. search
 * starts an asynchronous lookup on the CalorieManager and posts the result back to the view. There
 * updateVisibility picks the panel from the adapter count and the stored query. Custom foods are
 * added, edited and deleted through dialogs that update the store and the adapter together.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapters.FoodListAdapter;
import app.calorie.manager.CalorieManager;
import app.core.ResultCallback;
import app.dialogs.AddCustomFoodDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.concurrent.Future;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodSearchType;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodType;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.LoggingWorker;
import galnelia.fastcaloriecounter.Ui.FoodsActivity;

public class FoodSearchFragment extends Fragment {
    private CalorieManager dataStore;
    /**
     * Last query that search actually ran; null means no query was run, which updateVisibility
     * uses to show the intro panel rather than the no-result panel.
     */
    private String query;
    private FoodListAdapter adapter;
    private FoodSearchType searchType;
    private ListView resultList;
    private LinearLayout introLayout;
    private LinearLayout loadLayout;
    private LinearLayout resultLayout;
    private LinearLayout noResultLayout;
    private Switch onlyGenericSwitch;
    private CardView noMatchHintCard;
    private ImageButton noMatchHintClose;
    private FrameLayout brandedFilterLayout;

    private ImageView headerImage;
    private TextView introText;
    private FancyButton addFoodNoResultButton;
    private FancyButton addFoodIntroButton;
    private FloatingActionButton addFoodFab;
    /**
     * Handle of the lookup returned by searchFoodsAsync, kept so onStop can cancel it; each search
     * call replaces it.
     */
    private Future searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dataStore = CalorieManager.getInstance(getActivity());

        // The stored int is used as an index into FoodSearchType.values(), so it must follow the
        // enum's declaration order. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException, and the fragment must be created with an arguments
        // bundle.
        int id = getArguments().getInt("FoodSearchTypeId", 1);
        searchType = FoodSearchType.values()[id];

        View v = inflater.inflate(R.layout.fragment_foodsearch, container, false);
        resultList = v.findViewById(R.id.listview_foodsearch);
        introLayout = v.findViewById(R.id.linearlayout_foodsearch_intro);
        loadLayout = v.findViewById(R.id.linearlayout_foodsearch_load);
        resultLayout = v.findViewById(R.id.linearlayout_foodsearch_result);
        noResultLayout = v.findViewById(R.id.linearlayout_foodsearch_noresult);
        onlyGenericSwitch = v.findViewById(R.id.switch_foodsearch_onlygeneric);
        noMatchHintCard = v.findViewById(R.id.cardview_foodssearch_nomatchhint);
        noMatchHintClose = v.findViewById(R.id.imagebutton_foodssearch_nomatchhint);
        brandedFilterLayout = v.findViewById(R.id.framelayout_foodsearch_brandedfilter);

        headerImage = v.findViewById(R.id.imageview_foodsearch_intro);
        introText = v.findViewById(R.id.textview_foodsearch_intro);
        addFoodNoResultButton = v.findViewById(R.id.button_foodsearch_noresultsaddfood);
        addFoodIntroButton = v.findViewById(R.id.button_foodsearch_introaddfood);
        addFoodFab = v.findViewById(R.id.floationactionbutton_foodsearch_addfood);

        // The hint defaults to visible until its close button stores false under the same key, and
        // it is only shown for ALL searches.
        boolean showNoMatchHint = dataStore.getPreferences().getBoolean(getString(R.string.all_settings_fooddatabase_shownomatchhint), true);
        noMatchHintCard.setVisibility(showNoMatchHint && searchType == FoodSearchType.ALL ? View.VISIBLE : View.GONE);

        adapter = new FoodListAdapter(
                getContext(),
                new ArrayList<>(),
                searchType == FoodSearchType.CUSTOM,
                new FoodListAdapter.FoodActionListener() {
                    @Override
                    public void onFavoriteClick(Food food) {
                        // Toggles the flag on the Food object held by the adapter, persists it,
                        // logs an event named after the new state, then redraws so the row shows
                        // the change without a new search.
                        food.setFavorite(!food.isFavorite());
                        dataStore.updateFood(food);
                        if (food.isFavorite()) {
                            dataStore.getAnalytics().logEvent("foodfavorite_added", new Bundle());
                        } else {
                            dataStore.getAnalytics().logEvent("foodfavorite_removed", new Bundle());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEditClick(Food food) {
                        showAddDialog(food);
                    }

                    @Override
                    public void onDeleteClick(Food food) {
                        confirmDelete(food);
                    }
                });
        resultList.setAdapter(adapter);

        bindListeners();

        // Only ALL shows the branded filter and waits for input. FAVORITES and CUSTOM load at once
        // with a null query, so an empty favorites or custom list falls back to the intro panel,
        // not the no-result panel. Only CUSTOM shows the add buttons.
        switch (searchType) {
            case ALL:
                brandedFilterLayout.setVisibility(View.VISIBLE);
                addFoodIntroButton.setVisibility(View.GONE);
                addFoodFab.setVisibility(View.GONE);
                headerImage.setImageResource(R.drawable.header_foodsearch);
                introText.setText(R.string.fragment_foodsearch_introtext_all);
                break;
            case FAVORITES:
                brandedFilterLayout.setVisibility(View.GONE);
                addFoodIntroButton.setVisibility(View.GONE);
                addFoodFab.setVisibility(View.GONE);
                headerImage.setImageResource(R.drawable.header_bookmark);
                introText.setText(R.string.fragment_foodsearch_introtext_favorites);
                search(null);
                break;
            case CUSTOM:
                brandedFilterLayout.setVisibility(View.GONE);
                addFoodIntroButton.setVisibility(View.VISIBLE);
                addFoodFab.setVisibility(View.VISIBLE);
                headerImage.setImageResource(R.drawable.header_cooking);
                introText.setText(R.string.fragment_foodsearch_introtext_custom);
                search(null);
                break;
        }

        return v;
    }

    private void bindListeners() {
        onlyGenericSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-runs the current query so the generic-only filter takes effect at once; with
                // no query yet, the new switch state is only read by the next search call.
                if (query != null && !query.isEmpty()) {
                    search(query);
                }
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casts the host to FoodsActivity, so this fragment must be hosted there; a tap
                // hands the food to that activity's capture dialog.
                Food food = (Food) adapter.getItem(position);
                ((FoodsActivity) getActivity()).showCaptureDialog(food);
            }
        });

        // The long-press edit/delete menu is bound only in CUSTOM mode.
        if (searchType == FoodSearchType.CUSTOM) {
            resultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Food food = (Food) adapter.getItem(position);
                    FoodSearchFragment.this.showItemActions(food);
                    return true;
                }
            });
        }

        noMatchHintClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false so later onCreateView calls keep the hint hidden.
                dataStore.getPreferences().edit().putBoolean(getString(R.string.all_settings_fooddatabase_shownomatchhint), false).apply();
                noMatchHintCard.setVisibility(View.GONE);
            }
        });

        addFoodNoResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(null);
            }
        });

        addFoodIntroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(null);
            }
        });

        addFoodFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(null);
            }
        });
    }

    /**
     * On "yes" the food is deleted from the store and removed from the adapter. updateVisibility
     * then swaps in the intro or no-result panel if the list became empty. "No" only closes the
     * dialog.
     */
    private void confirmDelete(final Food food) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.fragment_overview_deletionquestion);

        builder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dataStore.deleteFood(food);
                adapter.remove(food);
                updateVisibility();
                dataStore.getAnalytics().logEvent("customfood_deleted", new Bundle());
            }
        });
        builder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.create().show();
    }

    /**
     * Hides the three content panels, then shows exactly one: results when the adapter holds any
     * item, else no-result if a query was run, else intro. Example: CUSTOM runs search(null) and
     * gets an empty list, so the count is 0, the query is null, and intro is shown. The loading
     * panel is left alone; callers hide it themselves.
     */
    private void updateVisibility() {
        introLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);

        if (adapter.getCount() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            if (query != null) {
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                introLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null food opens the dialog to create a new food; a non-null food is passed under "Food"
     * for editing. Search view focus is cleared first only when the host is a FoodsActivity.
     */
    private void showAddDialog(final Food food) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FoodsActivity) {
            FoodsActivity foodsActivity = (FoodsActivity) activity;
            foodsActivity.getSearchView().clearFocus();
        }

        Bundle arguments = new Bundle();
        arguments.putSerializable("Food", food);

        AddCustomFoodDialog dialog = new AddCustomFoodDialog();
        dialog.setArguments(arguments);
        dialog.setOnFoodSavedListener(new ResultCallback<Food>() {
            @Override
            public void onSuccess(Food resultFood) {
                // A new food is appended to the adapter. For an edit the result is not inserted,
                // so the list gains no duplicate row; the adapter is only redrawn.
                if (food == null) {
                    adapter.add(resultFood, true);
                } else {
                    adapter.notifyDataSetChanged();
                }
                updateVisibility();
                // Work is enqueued after every successful save, new or edited.
                LoggingWorker.enqueue(getContext());
            }

            @Override
            public void onError(Exception e) {
            }
        });
        dialog.show(getFragmentManager(), "AddCustomFoodDialog");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels only a lookup still in progress; cancel(true) allows the running task to be
        // interrupted.
        if (searchTask != null && !searchTask.isCancelled() && !searchTask.isDone()) {
            searchTask.cancel(true);
        }
    }

    public void search(final String query) {
        // In ALL mode a null or empty query returns before any state changes, so the previous
        // query, results and panels stay as they are.
        if (searchType == FoodSearchType.ALL && (query == null || query.isEmpty())) {
            return;
        }

        this.query = query;

        // Only the loading panel is visible while the lookup runs; both callbacks hide it again.
        introLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);

        // GENERIC applies only in ALL mode with the switch on, and CUSTOM in CUSTOM mode. Every
        // other case passes null, including FAVORITES, which is selected by the boolean flag
        // instead.
        FoodType foodType = null;
        switch (searchType) {
            case ALL:
                if (onlyGenericSwitch.isChecked()) {
                    foodType = FoodType.GENERIC;
                }
                break;
            case CUSTOM:
                foodType = FoodType.CUSTOM;
                break;
        }

        searchTask = dataStore.searchFoodsAsync(query, (searchType == FoodSearchType.FAVORITES), foodType, new ResultCallback<ArrayList<Food>>() {

            @Override
            public void onError(Exception e) {
                // The callback may arrive after the view is destroyed, so the result is dropped
                // when getView() is null; post moves the UI update onto the view's thread.
                if (getView() != null) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            // An error is shown like an empty result: the list is cleared, so
                            // updateVisibility falls back to no-result or intro.
                            adapter.setFoods(new ArrayList<>());
                            updateVisibility();
                            loadLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final ArrayList<Food> result) {
                if (getView() != null) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFoods(result);
                            updateVisibility();

                            loadLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * The chosen index matches the order of the items array: 0 opens the edit dialog, 1 asks to
     * delete.
     */
    public void showItemActions(final Food food) {
        final CharSequence[] items = {
                getString(R.string.fragment_overview_edit),
                getString(R.string.fragment_overview_delete)
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.fragment_overview_action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    showAddDialog(food);
                } else if (item == 1) {
                    confirmDelete(food);
                }
            }
        });
        builder.create().show();
    }
}
