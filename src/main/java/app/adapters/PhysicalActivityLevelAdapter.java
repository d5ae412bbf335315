package app.adapters;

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

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.PhysicalActivityLevel;
import galnelia.fastcaloriecounter.R;

/**
 * Wraps PowerSpinnerView and a RecyclerView to create a custom layout for the
 * physical activity level spinner.
 */
public class PhysicalActivityLevelAdapter extends RecyclerView.Adapter<PhysicalActivityLevelAdapter.TitleDescriptionViewHolder> implements PowerSpinnerInterface<PhysicalActivityLevel> {

    private Context context;
    private PowerSpinnerView spinner;
    private ArrayList<PhysicalActivityLevel> levels;
    private OnSpinnerItemSelectedListener<PhysicalActivityLevel> itemSelectedListener;

    // <editor-fold desc="Setup">

    public PhysicalActivityLevelAdapter(ArrayList<PhysicalActivityLevel> levels, Context context, PowerSpinnerView spinner) {
        this.context = context;
        this.levels = levels;
        this.spinner = spinner;
    }

    // </editor-fold>

    // <editor-fold desc="Operations">

    /**
     * Selects the option from the spinner where the multiplier is equal to the argument multiplier
     * @param multiplier The value for wanted PhysicalActivityLevel
     */
    public void selectByValue(float multiplier) {
        PhysicalActivityLevel selectedLevel = null;
        for (PhysicalActivityLevel level : levels) {
            if (level.getMultiplier() == multiplier) {
                selectedLevel = level;
                break;
            }
        }

        if (selectedLevel != null) {
            int index = levels.indexOf(selectedLevel);
            if (index != -1) {
                spinner.selectItemByIndex(index);
            }
        }
    }

    /**
     * Programmatically set the selected item.
     * @param index The item index to select.
     */
    @Override
    public void notifyItemSelected(int index) {
        if (index < 0) {
            return;
        }

        PhysicalActivityLevel item = levels.get(index);
        spinner.notifyItemSelected(index, item.getTitle());

        // The selected listener has to be registered through setOnSpinnerItemSelectedListener before any selection, because it is
        // called here without a null check.
        itemSelectedListener.onItemSelected(index, item, index, item);
    }

    // </editor-fold>

    // <editor-fold desc="RecyclerView.Adapter">

    @Override
    public void onBindViewHolder(@NonNull final TitleDescriptionViewHolder holder, final int position) {
        holder.bind(levels.get(position));
        // Uses the position captured at bind time, so it depends on the adapter being bound again
        // whenever the list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(position);
            }
        });
    }

    @NonNull
    @Override
    public TitleDescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_titleanddescription, parent, false);

        return new TitleDescriptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    // </editor-fold>

    // <editor-fold desc="PowerSpinnerInterface implementation">

    /**
     * Replace the spinner items.
     */
    @Override
    public void setItems(@NonNull List<? extends PhysicalActivityLevel> list) {
        // The passed list has to be an ArrayList, or the cast throws ClassCastException. Replacing
        // it here does not notify the RecyclerView.
        levels = (ArrayList<PhysicalActivityLevel>)list;
    }

    /**
     * Store the item selected listener and register it at the spinner.
     */
    @Override
    public void setOnSpinnerItemSelectedListener(@NonNull OnSpinnerItemSelectedListener<PhysicalActivityLevel> listener) {
        // Keeps the listener for notifyItemSelected and also registers it on the spinner itself.
        itemSelectedListener = listener;
        spinner.setOnSpinnerItemSelectedListener(listener);
    }

    /**
     * Returns the item selected listener.
     */
    @NonNull
    @Override
    public OnSpinnerItemSelectedListener<PhysicalActivityLevel> getOnSpinnerItemSelectedListener() {
        return itemSelectedListener;
    }

    // </editor-fold>

    // <editor-fold desc="ViewHolder">

    /**
     * Holds a title and description textview.
     */
    public static class TitleDescriptionViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleView;
        private TextView descriptionView;

        public TitleDescriptionViewHolder(@NonNull View itemView) {
            super(itemView);
            // Keeps the root view as well, although the lookups below go through itemView.
            this.view = itemView;
            titleView = this.itemView.findViewById(R.id.textview_titleanddescriptionlistitem_title);
            descriptionView = this.itemView.findViewById(R.id.textview_titleanddescriptionlistitem_description);
        }

        /**
         * Display a PhysicalActivityLevel
         * @param activityLevel The PhysicalActivityLevel to display
         */
        public void bind(PhysicalActivityLevel activityLevel) {
            titleView.setText(activityLevel.getTitle());
            descriptionView.setText(activityLevel.getDescription());
        }

    }

    // </editor-fold>

}
