/*
 * Shows history entries, each with a type icon, a time, a name, a quantity or duration, calories
 * and an optional remark. Food quantities are shown in grams. For exercise entries the same
 * quantity field is shown as an hh:mm duration. setSelectionMode shows or hides each row's
 * checkbox, and setHistoryEntries swaps the data and triggers a redraw.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;
import galnelia.fastcaloriecounter.R;

public class HistoryAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<HistoryEntry> historyEntries;
    /**
     * False by default. The setter does not call notifyDataSetChanged, so checkboxes appear or
     * vanish only when the rows are next built.
     */
    private boolean selectionMode;

    public HistoryAdapter(Context context, ArrayList<HistoryEntry> historyEntries)
    {
        this.context = context;
        this.historyEntries = historyEntries;
    }

    public void setSelectionMode(boolean value)
    {
        this.selectionMode = value;
    }

    public void setHistoryEntries(ArrayList<HistoryEntry> historyEntries)
    {
        this.historyEntries = historyEntries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return historyEntries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return historyEntries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Read through getItem, which returns Object, hence the cast.
        HistoryEntry entry = (HistoryEntry)getItem(position);

        View rowView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_history, parent, false);
        TextView textViewDateTime = rowView.findViewById(R.id.textview_listitemhistory_datetime);
        TextView textViewCalories = rowView.findViewById(R.id.textview_listitemhistory_calories);
        TextView textViewName = rowView.findViewById(R.id.textview_listitemhistory_name);
        TextView textViewQuantityDuration = rowView.findViewById(R.id.textview_listitemhistory_quantity);
        CheckBox checkBoxSelect = rowView.findViewById(R.id.checkbox_listitemhistory_selection);
        ImageView imageViewIcon = rowView.findViewById(R.id.imageview_listitemhistory_icon);
        TextView textViewRemark = rowView.findViewById(R.id.textview_listitemhistory_remark);

        // Any type other than FOOD gets the running icon.
        imageViewIcon.setImageResource(entry.getType() == HistoryEntryType.FOOD ? R.drawable.ic_food_fork_drink : R.drawable.ic_run);

        if (selectionMode)
        {
            checkBoxSelect.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBoxSelect.setVisibility(View.GONE);
        }

        // Only the time of day is shown. It is anchored to today's date so DateFormat can format
        // it in the short time style.
        textViewDateTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(entry.getTime().toDateTimeToday().toDate()));

        // A null or empty name is shown with the quick-input label.
        if (entry.getName() != null && entry.getName().length() > 0)
        {
            textViewName.setText(entry.getName());
        }
        else
        {
            textViewName.setText(context.getString( R.string.all_quickinput));
        }

        // The quantity can be null. Both null and zero, or less, fall through to the dash branch
        // below.
        if (entry.getQuantity() != null && entry.getQuantity() > 0)
        {
            if (entry.getType() == HistoryEntryType.FOOD)
            {
                textViewQuantityDuration.setText(context.getString(R.string.all_quantity) + ": " + entry.getQuantity() + context.getString(R.string.dialog_capturefood_gramabbr));
            }
            else
            {
                // For exercises the quantity holds the duration in minutes
                int hours = (int) (entry.getQuantity() / 60.0f);
                // Splits minutes into hours and minutes, e.g. 135 gives 135 / 60.0 = 2.25, cut to
                // 2 hours, then 135 - 120 = 15 minutes, shown as "02:15".
                int minutes = (int) ((entry.getQuantity() - hours * 60));
                textViewQuantityDuration.setText(context.getString(R.string.listitem_history_exerciseduration, String.format("%02d:%02d", hours, minutes)));
            }
        }
        else
        {
            if (entry.getType() == HistoryEntryType.FOOD)
            {
                textViewQuantityDuration.setText(context.getString(R.string.all_quantity) + ": -");
            }
            else
            {
                textViewQuantityDuration.setText(context.getString(R.string.listitem_history_exerciseduration, "-"));
            }
        }

        // Both branches show the number. Zero or negative calories are also painted red, while
        // positive values keep the layout colour.
        if (entry.getCalories() > 0)
        {
            textViewCalories.setText(String.valueOf(entry.getCalories()));
        }
        else
        {
            textViewCalories.setText(String.valueOf(entry.getCalories()));
            textViewCalories.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));
        }
        // A null or empty remark hides the view with GONE.
        if (entry.getRemark() != null && entry.getRemark().length() > 0)
        {
            textViewRemark.setText(context.getResources().getString(R.string.all_remark) + ":\n\n" + entry.getRemark());
        }
        else
        {
            textViewRemark.setVisibility(View.GONE);
        }

        return rowView;
    }
}
