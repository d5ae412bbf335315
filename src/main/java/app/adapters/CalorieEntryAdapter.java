/*
 * Shows daily calorie summaries, one row per entry, with the target, the consumed calories, the
 * exercise calories and what remains. The remainder is computed per row and turns red when it
 * falls below zero. The date column shows a "today" label for the current date and a medium-style
 * locale date for any other day. A non-empty remark is shown with a heading; otherwise it is
 * hidden.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;

public class CalorieEntryAdapter extends BaseAdapter
{
    private Context context;

    private LayoutInflater inflater;

    private ArrayList<CalorieEntry> entries;

    public CalorieEntryAdapter(Context context, ArrayList<CalorieEntry> entries)
    {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final CalorieEntry entry = entries.get(position);

        View rowView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_calories, parent, false);
        TextView textViewDate = rowView.findViewById(R.id.itemDateTextView);
        TextView textViewCalorieNeeds = rowView.findViewById(R.id.textview_listitemcalories_calorieneeds);
        TextView textViewConsumedCalories = rowView.findViewById(R.id.textview_listitemcalories_consumedcalories);
        TextView textViewExerciseCalories = rowView.findViewById(R.id.textview_listitemcalories_exercisecalories);
        TextView textViewRemainingCalories = rowView.findViewById(R.id.textview_listitemcalories_remainingcalories);
        TextView textViewRemark = rowView.findViewById(R.id.textview_listitemcalories_remark);

        int consumedCalories = entry.getConsumedTotal();
        int burnedCalories = entry.getExerciseTotal();
        // Exercise adds to the allowance: target 2000, burned 300 and consumed 2500 give 2000 +
        // 300 - 2500 = -200.
        int remainingCalories = entry.getTarget() + burnedCalories - consumedCalories;

        textViewCalorieNeeds.setText(Integer.toString(entry.getTarget()));
        textViewConsumedCalories.setText(Integer.toString(consumedCalories));
        textViewExerciseCalories.setText(Integer.toString(burnedCalories));
        textViewRemainingCalories.setText(Integer.toString(remainingCalories));

        // The colour is set in both branches. Exactly zero counts as within target and keeps the
        // default colour.
        if (remainingCalories < 0)
        {
            textViewRemainingCalories.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));
        }
        else
        {
            textViewRemainingCalories.setTextColor(context.getResources().getColor(R.color.colorTextDefault));
        }

        // new LocalDate() is the current date in the default time zone. Only an exact match with
        // the entry's date gets the "today" label.
        LocalDate today = new LocalDate();

        if (today.isEqual(entry.getLocalDate()))
        {
            textViewDate.setText(inflater.getContext().getResources().getString(R.string.all_today));
        }
        else
        {
            textViewDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(entry.getLocalDate().toDate()));
        }

        // A null or empty remark hides the view instead of showing an empty heading.
        if (entry.getRemark() != null && entry.getRemark().length() > 0)
        {
            textViewRemark.setText(context.getResources().getString(R.string.all_personalnote) + ":\n\n" + entry.getRemark());
        }
        else
        {
            textViewRemark.setVisibility(View.GONE);
        }
        return rowView;
    }
}
