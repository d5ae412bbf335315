/*
 * Fills a list view with one row per position, taking the title and description from two parallel
 * string lists. Each getView call inflates a new listitem_apps row and sets both texts. An icon is
 * set explicitly only for the first position. The row count comes from the titles list alone.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import galnelia.fastcaloriecounter.R;

public class AppListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Titles and descriptions are read at the same index. Because the count comes from titles,
     * descriptions must hold at least as many entries, or descriptions.get throws
     * IndexOutOfBoundsException.
     */
    private List<String> titles;
    private List<String> descriptions;

    public AppListAdapter(Context context, List<String> titles, List<String> descriptions)
    {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount()
    {
        return titles.size();
    }

    @Override
    public Object getItem(int position)
    {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id, so ids follow list order rather than content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_apps, parent, false);
        TextView textViewTitle = rowView.findViewById(R.id.textview_listitemapps_title);
        TextView textViewDescription = rowView.findViewById(R.id.textview_listitemapps_description);
        ImageView imageViewIcon = rowView.findViewById(R.id.imageview_listitem_apps);
        textViewTitle.setText(titles.get(position));
        textViewDescription.setText(descriptions.get(position));

        // Only position 0 gets an icon here; every other row shows whatever the listitem_apps
        // layout gives its image view.
        switch (position)
        {
            case 0:
                imageViewIcon.setImageResource(R.drawable.ic_caloriecalculator);
                break;
        }

        return rowView;
    }
}
