/*
 * Backs an ExpandableListView whose groups are HistoryCategory objects and whose children are the
 * HistoryEntry items of each category. Group rows show the label and the summed calories of the
 * category's entries. Child rows show name, food quantity or exercise duration, calories and an
 * optional remark, plus a selection checkbox that follows the showCheckBoxes flag. setCategories
 * replaces the whole list and triggers a redraw. setShowCheckBoxes only stores the flag, so rows
 * pick it up when the list next rebuilds them. Group and child ids are positions within their
 * lists.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;
import galnelia.fastcaloriecounter.R;

/**
 * Used to display the HistoryEntries grouped by category.
 */
public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<HistoryCategory> categories;
    /**
     * Read in getChildView. It starts as false, so checkboxes stay hidden until
     * setShowCheckBoxes(true).
     */
    private boolean showCheckBoxes;

    // <editor-fold desc="Setup">

    public HistoryExpandableAdapter(Context context, ArrayList<HistoryCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    // </editor-fold>

    // <editor-fold desc="Operations">

    /**
     * Check if any history entries are present
     * @return True if at least one history entry is present
     */
    public boolean hasEntries() {
        // Returns true at the first category holding entries. An empty category list, or only
        // empty categories, gives false.
        for(HistoryCategory category : categories) {
            if(category.getHistoryEntries().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Display or hide the selection checkboxes
     */
    public void setShowCheckBoxes(boolean showCheckBoxes) {
        // Does not call notifyDataSetChanged, so rows already drawn keep their old checkbox state
        // until something refreshes the list.
        this.showCheckBoxes = showCheckBoxes;
    }

    /**
     * Set the HistoryCategories
     * @param categories HistoryCategories included in the adapter
     */
    public void setCategories(ArrayList<HistoryCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    // </editor-fold>

    // <editor-fold desc="BaseExpandableListAdapter implementation">

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The entry is reached through its category, so both indexes must be in range or the list
        // lookup throws.
        return categories.get(groupPosition).getHistoryEntries().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HistoryEntry historyEntry = (HistoryEntry) getChild(groupPosition, childPosition);

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_history, parent, false);
        TextView dateTextView = rowView.findViewById(R.id.textview_listitemhistory_datetime);
        TextView caloriesTextView = rowView.findViewById(R.id.textview_listitemhistory_calories);
        TextView nameTextView = rowView.findViewById(R.id.textview_listitemhistory_name);
        TextView quantityTextView = rowView.findViewById(R.id.textview_listitemhistory_quantity);
        CheckBox selectionCheckbox = rowView.findViewById(R.id.checkbox_listitemhistory_selection);
        ImageView iconImageView = rowView.findViewById(R.id.imageview_listitemhistory_icon);
        TextView remarkTextView = rowView.findViewById(R.id.textview_listitemhistory_remark);

        // Set initial display configuration
        dateTextView.setVisibility(View.GONE);
        iconImageView.setVisibility(View.GONE);

        // Show or hide checkbox depending on how the adapter is configured
        if(showCheckBoxes) {
            selectionCheckbox.setVisibility(View.VISIBLE);
        }
        else {
            selectionCheckbox.setVisibility(View.GONE);
        }


        // Set text to controls
        dateTextView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(historyEntry.getTime().toDateTimeToday().toDate()));
        // An entry whose name is null or empty is labelled with the quick-input string.
        if(historyEntry.getName() != null && historyEntry.getName().length() > 0) {
            nameTextView.setText(historyEntry.getName());
        }
        else {
            nameTextView.setText(context.getString(R.string.all_quickinput));
        }
        // A null or non-positive quantity shows a dash. Food entries label it as quantity; every
        // other type uses the exercise-duration text.
        if(historyEntry.getQuantity() == null || historyEntry.getQuantity() <= 0) {
            if(historyEntry.getType() == HistoryEntryType.FOOD) {
                quantityTextView.setText(context.getString(R.string.all_quantity) + ": -");
            }
            else {
                quantityTextView.setText(context.getString(R.string.listitem_history_exerciseduration, "-"));
            }
        }
        else {
            if(historyEntry.getType() == HistoryEntryType.FOOD) {
                // A food quantity is printed as its raw value followed by the gram abbreviation
                // resource.
                quantityTextView.setText(context.getString(R.string.all_quantity) + ": " + historyEntry.getQuantity() + context.getString(R.string.dialog_capturefood_gramabbr));
            }
            else {
                // For non-food entries the quantity is treated as seconds and split into minutes
                // and seconds, e.g. 125 gives 2 and 5, shown as 02:05. The int casts drop any
                // fraction of a second.
                int minutes = (int)(historyEntry.getQuantity() / 60);
                int seconds = (int)(historyEntry.getQuantity() - (minutes * 60));
                quantityTextView.setText(context.getString(R.string.listitem_history_exerciseduration, String.format("%02d:%02d", minutes, seconds)));
            }

        }
        // Both branches print the number. Zero or negative calories also get the red text colour.
        if(historyEntry.getCalories() > 0) {
            caloriesTextView.setText(String.valueOf(historyEntry.getCalories()));
        }
        else {
            caloriesTextView.setText(String.valueOf(historyEntry.getCalories()));
            caloriesTextView.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));
        }
        // With no remark, the remark view is set to GONE and takes no space in the row.
        if(historyEntry.getRemark() == null || historyEntry.getRemark().length() <= 0) {
            remarkTextView.setVisibility(View.GONE);
        }
        else {
            remarkTextView.setText(context.getResources().getString(R.string.all_remark) + ":\n\n" + historyEntry.getRemark());
        }

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getHistoryEntries().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoryCategory category = (HistoryCategory)getGroup(groupPosition);

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_caloriehistorygroup, parent, false);
        TextView labelTextView = rowView.findViewById(R.id.textview_caloriehistorygroup_label);
        TextView caloriesTextView = rowView.findViewById(R.id.textview_caloriehistorygroup_calories);

        // Set text to controls
        labelTextView.setText(category.getLabel());

        // Sums every entry in the category, so negative entry values reduce the total, e.g. 300
        // and -120 show 180 followed by the calories abbreviation.
        int calories = 0; // Calculate the summarized calories
        for(HistoryEntry historyEntry : category.getHistoryEntries()) {
            calories += historyEntry.getCalories();
        }
        caloriesTextView.setText(calories + " " + context.getString(R.string.all_caloriesabbr));

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, which lets the list deliver child clicks.
        return true;
    }

    // </editor-fold>
}
