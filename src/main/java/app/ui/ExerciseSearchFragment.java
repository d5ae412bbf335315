/*
 * Searches exercises either by a typed query or as the list of favorites, and opens a capture
 * dialog for the exercise the user taps. search hides the result layouts, shows the loading layout
 * and starts an asynchronous lookup whose callback posts the results to the view, where
 * updateResultVisibility shows exactly one of the result, no-result or intro layouts. The search
 * type and date come from the fragment arguments; a favorites fragment searches as soon as its
 * view is built. A running search is cancelled in onStop and started again with the same query in
 * onStart. A dismissible hint card is shown while the stored calorie-needs multiplier is above 1.0
 * and the user has not closed it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.adapters.ExerciseAdapter;
import callbacks.DialogCallback;
import app.core.ResultCallback;
import app.dialogs.CaptureExerciseDialog;
import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.DataStore.Enums.ExerciseSearchType;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.ExercisesActivity;

import org.joda.time.LocalDate;

public class ExerciseSearchFragment extends Fragment {

    private CalorieManager appRepository;

    private ListView resultList;
    private ExerciseAdapter exerciseAdapter;
    private LinearLayout introLayout;
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;
    private LinearLayout noResultLayout;
    private ImageView introImage;
    private TextView introText;

    private CardView palHintCard;
    private ImageButton hintCloseButton;

    /**
     * Read from the arguments and passed on unchanged to each capture dialog.
     */
    private LocalDate date;

    /**
     * The last query passed to search; it stays null until a search runs, and a favorites search
     * keeps it null.
     */
    private String query;
    private ExerciseSearchType searchType;

    /**
     * The latest search only; onStop cancels it and onStart reruns its query when it was
     * cancelled.
     */
    private Future searchTask;

    private void setupListeners() {
        resultList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Exercise exercise = (Exercise) exerciseAdapter.getItem(position);
                openCaptureDialog(exercise);
            }
        });

        hintCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false makes onCreateView keep the card hidden from now on, not only in
                // this view.
                appRepository.getPreferences().edit()
                        .putBoolean(getString(R.string.all_settings_exercises_showpalhint), false)
                        .apply();
                palHintCard.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides all three layouts first so exactly one ends up visible; the loading layout is left to
     * the caller. For example, no results with query "run" shows the no-result layout, while no
     * results with a null query, as in an empty favorites list, shows the intro.
     */
    private void updateResultVisibility() {

        introLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);

        if (exerciseAdapter.getCount() > 0)
            resultLayout.setVisibility(View.VISIBLE);
        else if (query != null)
            noResultLayout.setVisibility(View.VISIBLE);
        else
            introLayout.setVisibility(View.VISIBLE);
    }

    public void search(final String query) {
        // In ALL mode a null or empty query returns without touching any state, so the previous
        // results stay on screen; a FAVORITES search goes ahead with null.
        if (searchType == ExerciseSearchType.ALL && (query == null || query.isEmpty()))
            return;

        // Stored before the lookup so updateResultVisibility and the rerun in onStart both see
        // this query.
        this.query = query;

        introLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);

        // The second argument is true only for FAVORITES. Both callbacks post their work to the
        // view, so the adapter and the layouts are changed on the view's thread.
        searchTask = appRepository.searchExercisesAsync(query, searchType == ExerciseSearchType.FAVORITES, new ResultCallback<ArrayList<Exercise>>() {
            @Override
            public void onError(Exception e) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // An error empties the list, so the user sees the no-result or intro
                        // layout instead of stale results.
                        exerciseAdapter.setExercises(new ArrayList<Exercise>());
                        updateResultVisibility();
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess(final ArrayList<Exercise> exercises) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        exerciseAdapter.setExercises(exercises);
                        updateResultVisibility();
                        loadingLayout.setVisibility(View.GONE);
                    }
                });

            }
        });
    }

    public void openCaptureDialog(Exercise exercise) {
        ((ExercisesActivity) getActivity()).getSearchView().clearFocus();

        Bundle bundle = new Bundle();
        bundle.putSerializable("Exercise", exercise);
        bundle.putSerializable("Date", date);
        CaptureExerciseDialog dialog = new CaptureExerciseDialog();
        dialog.setArguments(bundle);

        // Both callbacks are empty, so confirming or cancelling leaves this list unchanged.
        dialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });

        dialog.show(getParentFragmentManager(), "CaptureExerciseDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        appRepository = CalorieManager.getInstance(getActivity());

        // Used as an index into values(), so the stored id must be a valid ordinal; when the
        // argument is missing, index 1 is used.
        int exerciseSearchTypeId = getArguments().getInt("ExerciseSearchTypeId", 1);
        searchType = ExerciseSearchType.values()[exerciseSearchTypeId];

        date = (LocalDate) getArguments().getSerializable("Date");

        final View inflatedView = inflater.inflate(R.layout.fragment_exercises_search, container, false);

        resultList = inflatedView.findViewById(R.id.listview_exercises);
        introLayout = inflatedView.findViewById(R.id.linearlayout_exercises_intro);
        loadingLayout = inflatedView.findViewById(R.id.linearlayout_exercises_load);
        resultLayout = inflatedView.findViewById(R.id.linearlayout_exercises_result);
        noResultLayout = inflatedView.findViewById(R.id.linearlayout_exercises_noresult);
        introImage = inflatedView.findViewById(R.id.imageview_exercises_intro);
        introText = inflatedView.findViewById(R.id.textview_exercises_intro);

        palHintCard = inflatedView.findViewById(R.id.cardview_exercises_palhint);
        hintCloseButton = inflatedView.findViewById(R.id.imagebutton_exercises_palhint);

        // Tapping the favorite control flips the flag, saves the exercise, logs whether it was
        // added or removed, and redraws the rows.
        exerciseAdapter = new ExerciseAdapter(getContext(), new ArrayList<Exercise>(), new ExerciseAdapter.ExerciseSelectListener() {
            @Override
            public void onExerciseSelected(Exercise exercise) {
                exercise.setFavorite(!exercise.isFavorite());
                appRepository.updateExercise(exercise);

                if (exercise.isFavorite())
                    appRepository.getAnalytics().logEvent("exercisefavorite_added", new Bundle());
                else
                    appRepository.getAnalytics().logEvent("exercisefavorite_removed", new Bundle());

                exerciseAdapter.notifyDataSetChanged();
            }
        });
        resultList.setAdapter(exerciseAdapter);

        // Runs only after the list, its adapter and the hint views exist, since it registers
        // listeners on them.
        setupListeners();

        // Change Introduction depending on the Search Type
        switch (searchType) {
            case ALL:
                introImage.setImageResource(R.drawable.header_exercises);
                introText.setText(R.string.fragment_exercises_search_introtext_all);
                break;

            case FAVORITES:
                // A favorites search starts at once with a null query, which
                // updateResultVisibility later treats as the intro case when nothing is found.
                introImage.setImageResource(R.drawable.header_bookmark);
                introText.setText(R.string.fragment_exercises_search_introtext_favorites);

                // Start Search for Favorites
                search(null);
        }

        // Check PAL
        float calorieNeedsMultiplier = Float.parseFloat(appRepository.getPreferences().getString(getString(R.string.all_settings_calorieneedsmultiplier), "-1"));
        boolean showPalHint = appRepository.getPreferences().getBoolean(getString(R.string.all_settings_exercises_showpalhint), true);

        if (calorieNeedsMultiplier > 1.0f && showPalHint)
            palHintCard.setVisibility(View.VISIBLE);
        else
            palHintCard.setVisibility(View.GONE);

        return inflatedView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancel a running search task
        if (searchTask != null && !searchTask.isCancelled() && !searchTask.isDone())
            searchTask.cancel(true);

    }

    @Override
    public void onStart() {
        super.onStart();

        // A search cancelled in onStop runs again, so its loading layout does not stay
        if (searchTask != null && searchTask.isCancelled())
            search(query);
    }
}
