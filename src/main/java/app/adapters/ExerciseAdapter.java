/*
 * Lists exercises, each with its name, an estimated calories-per-hour figure and a favorite star.
 * The figure comes from the shared CalorieManager's calculateExerciseCalories for 60 minutes at
 * the current date and time. The star is yellow for favorites and grey otherwise. Tapping it
 * passes the exercise to the ExerciseSelectListener given at construction; the adapter never
 * changes the favorite flag itself. setExercises swaps in a new list and triggers a redraw.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDateTime;

import app.calorie.manager.CalorieManager;

public class ExerciseAdapter extends BaseAdapter
{
    private Context context;
    private CalorieManager dataStore;
    private ArrayList<Exercise> exercises;
    /**
     * Receives the exercise whose star was tapped. Any change to its state happens in the
     * listener.
     */
    private ExerciseSelectListener listener;

    public ExerciseAdapter(Context context, ArrayList<Exercise> exercises, ExerciseSelectListener listener)
    {
        this.context = context;
        dataStore = CalorieManager.getInstance(context);
        this.exercises = exercises;
        this.listener = listener;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks again for the
     * count and the rows.
     */
    public void setExercises(ArrayList<Exercise> exercises)
    {
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return exercises.size();
    }

    @Override
    public Object getItem(int position)
    {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Exercise exercise = exercises.get(position);
        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_exercise, parent, false);
        TextView textViewExerciseName = rowView.findViewById(R.id.textview_exerciselistitem_name);
        TextView textViewExerciseDetailInfo = rowView.findViewById(R.id.textview_exerciselistitem_detailinfo);
        ImageView imageViewFavorite = rowView.findViewById(R.id.imageview_exerciselistitem_favorite);

        textViewExerciseName.setText(exercise.getName());

        // The 60-minute duration and the current date and time make the figure an estimate for one
        // hour of the exercise now. The result fills the placeholder of the string resource.
        String text = context.getString(R.string.fragment_exercises_search_caloriesperhour, dataStore.calculateExerciseCalories(exercise, 60, new LocalDateTime()));

        textViewExerciseDetailInfo.setText(text);

        if (exercise.isFavorite())
        {
            imageViewFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_star_filled_yellow));
        }
        else
        {
            imageViewFavorite.setImageDrawable(context.getDrawable(R.drawable.ic_star_filled_grey));
        }

        // The listener is attached to the star image alone, not to the whole row.
        imageViewFavorite.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.onExerciseSelected(exercise);
            }
        });

        return rowView;
    }

    /**
     * Callback for star taps, supplied by whoever creates the adapter.
     */
    public interface ExerciseSelectListener
    {
        void onExerciseSelected(Exercise exercise);
    }
}
