/*
 * Builds one list row per HistoryCategory, showing its label and its from-to range as short,
 * localized clock times. Each getView call inflates a new row, and the position serves as the item
 * id.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

/**
 * Lists HistoryCategories with their time range
 */
public class HistoryCategoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HistoryCategory> categories;

    // <editor-fold desc="Setup">

    public HistoryCategoryAdapter(Context context, ArrayList<HistoryCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    // </editor-fold>

    // <editor-fold desc="BaseAdapter implementation">
    @Override
    public int getCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when categories are added or removed.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HistoryCategory category = categories.get(position);

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the parent's layout params apply while the ListView
        // adds the row itself. convertView is not reused.
        View rowView = inflater.inflate(R.layout.listitem_historycategory, parent, false);
        TextView labelTextView = rowView.findViewById(R.id.textview_historycategory_label);
        TextView detailsTextView = rowView.findViewById(R.id.textview_historycategory_details);

        // Get the Date object and use the DateFormat.SHORT parameter for correct localized formatting
        @SuppressLint("SimpleDateFormat") String categoryTimeFrom = DateFormat.getTimeInstance(DateFormat.SHORT).format(category.getFromTime().toDateTimeToday().toDate());
        // Each time is placed on today's date only to get a Date for DateFormat. The time-only
        // instance prints just the clock time in the device locale's short style.
        @SuppressLint("SimpleDateFormat") String categoryTimeTo = DateFormat.getTimeInstance(DateFormat.SHORT).format(category.getToTime().toDateTimeToday().toDate());

        // Set text of controls
        labelTextView.setText(category.getLabel());
        // Joined with a plain hyphen, e.g. 08:00-10:00 in a 24-hour locale.
        detailsTextView.setText(categoryTimeFrom + "-" + categoryTimeTo);

        return rowView;
    }

    // </editor-fold>
}
