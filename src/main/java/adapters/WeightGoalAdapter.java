/*
 * Feeds a PowerSpinner dropdown with weekly weight goal rows and keeps the spinner's shown text
 * and the listener in step with what the user picks. Rows are bound through WeightGoalViewHolder,
 * and a tap on a row goes through notifyItemSelected. That method puts the item's title on the
 * spinner and passes the item on to the registered listener. The goals list is shared by the row
 * binding, the item count and both selection paths, so positions in the spinner and indexes into
 * goals are the same numbers.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerInterface;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.List;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.WeightGoalPerWeek;
import galnelia.fastcaloriecounter.R;

/**
 * Spinner adapter for the weekly weight goal options (title and description per row).
 */
public class WeightGoalAdapter extends RecyclerView.Adapter<WeightGoalAdapter.WeightGoalViewHolder> implements PowerSpinnerInterface<WeightGoalPerWeek> {

    private Context context;
    /**
     * Gets the selected title in notifyItemSelected, and selectByValue drives it by index.
     */
    private PowerSpinnerView spinner;
    /**
     * The constructor keeps the caller's list reference, while setItems swaps in a private copy,
     * so only the first list is affected by outside changes.
     */
    private ArrayList<WeightGoalPerWeek> goals;
    private OnSpinnerItemSelectedListener<WeightGoalPerWeek> itemSelectedListener;

    public WeightGoalAdapter(ArrayList<WeightGoalPerWeek> goals, Context context, PowerSpinnerView spinner) {
        this.context = context;
        this.goals = goals;
        this.spinner = spinner;
    }

    /**
     * Selects the option whose weight change per week (kg) equals the argument.
     */
    public void selectByValue(float weightChangePerWeekInKilogram) {
        // Compares floats with ==, so only an exactly equal value matches; the first match wins,
        // and with no match the current selection stays as it was.
        for (int index = 0; index < goals.size(); index++) {
            if (goals.get(index).getWeightChangePerWeekInKilogram() == weightChangePerWeekInKilogram) {
                spinner.selectItemByIndex(index);
                return;
            }
        }
    }

    @Override
    public void notifyItemSelected(int index) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a holder is unbound or
        // its position is pending, so a tap at that moment is ignored instead of calling
        // goals.get(-1).
        if (index < 0) {
            return;
        }

        WeightGoalPerWeek item = goals.get(index);
        spinner.notifyItemSelected(index, item.getTitle());

        if (itemSelectedListener != null) {
            // The same index and item are passed as both the previous and the new selection.
            itemSelectedListener.onItemSelected(index, item, index, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final WeightGoalViewHolder holder, int position) {
        holder.bind(goals.get(position));
        // The position is read when the click happens, not captured at bind time, so the click
        // still hits the right item after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public WeightGoalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_titleanddescription, parent, false);
        return new WeightGoalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    /**
     * Replaces the options (their labels follow the weight unit) and redraws the list.
     */
    @Override
    public void setItems(@NonNull List<? extends WeightGoalPerWeek> list) {
        // Copies the list so the adapter never holds the caller's collection, then redraws every
        // row because there is no diff.
        goals = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void setOnSpinnerItemSelectedListener(@NonNull OnSpinnerItemSelectedListener<WeightGoalPerWeek> listener) {
        // Replaces any earlier listener; the one set here is the only one notifyItemSelected
        // calls.
        itemSelectedListener = listener;
    }

    @Override
    public OnSpinnerItemSelectedListener<WeightGoalPerWeek> getOnSpinnerItemSelectedListener() {
        return itemSelectedListener;
    }

    /**
     * Caches the title and description views once per inflated row so bind only sets text.
     */
    public static class WeightGoalViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;

        public WeightGoalViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview_titleanddescriptionlistitem_title);
            descriptionView = itemView.findViewById(R.id.textview_titleanddescriptionlistitem_description);
        }

        public void bind(WeightGoalPerWeek goal) {
            titleView.setText(goal.getTitle());
            descriptionView.setText(goal.getDescription());
        }
    }
}
