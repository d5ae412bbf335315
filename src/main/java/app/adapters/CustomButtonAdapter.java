/*
 * Shows user-defined buttons as list rows, each with its label, a details line with the calories
 * and an optional time schedule, and a colour swatch. The details line reads "calories: N |
 * schedule: start - end". When either time is missing, a dash takes the place of the schedule. The
 * swatch's background drawable is tinted with the button's hex colour.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.R;

public class CustomButtonAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<CustomButton> customButtons;

    public CustomButtonAdapter(Context context, ArrayList<CustomButton> customButtons)
    {
        this.context = context;
        this.customButtons = customButtons;
    }

    @Override
    public int getCount()
    {
        return customButtons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return customButtons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CustomButton button = customButtons.get(position);
        View rowView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_custombutton, parent, false);
        TextView textViewTitle = rowView.findViewById(R.id.textview_custombuttonlistitem_title);
        TextView textViewDetails = rowView.findViewById(R.id.textview_custombuttonlistitem_details);
        FrameLayout frameLayoutColor = rowView.findViewById(R.id.framelayout_custombuttonlistitem_color);

        textViewTitle.setText(button.getLabel());
        String text = context.getString(R.string.all_calories) + ": " + button.getCalories();

        // Both times must be set; if only one is, the schedule still shows a dash. Each time is
        // anchored to today's date and converted with toDate() so DateFormat can print it in the
        // locale's short time style.
        if (button.getFromTime() != null && button.getToTime() != null)
        {
            String startTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(button.getFromTime().toDateTimeToday().toDate());
            String endTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(button.getToTime().toDateTimeToday().toDate());
            text += " | " + context.getString( R.string.all_schedule) + ": " + startTime + " - " + endTime;
        }
        else
        {
            text += " | " + context.getString( R.string.all_schedule) + ": -";
        }

        textViewDetails.setText(text);

        // The cast requires the swatch's background to be a GradientDrawable, which setColor then
        // changes in place. Color.parseColor throws IllegalArgumentException on a malformed
        // string, while a value such as "#FF8800" is accepted.
        GradientDrawable bgShape = (GradientDrawable) frameLayoutColor.getBackground();
        bgShape.setColor(Color.parseColor(button.getColorHex()));
        return rowView;
    }
}
