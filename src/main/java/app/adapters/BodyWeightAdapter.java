/*
 * Shows a log of body weights, one row per entry, with the date, the weight in the unit chosen in
 * preferences and the change against the entry that follows in the list. The unit index comes from
 * shared preferences through the shared CalorieManager, which also splits a weight into stones and
 * pounds when stone is chosen. The difference sets an arrow image, a colour and a signed label. A
 * non-empty remark is shown with a heading; otherwise the remark view is hidden.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

import app.calorie.manager.CalorieManager;

public class BodyWeightAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared CalorieManager, used for preferences and for the stone conversions.
     */
    private CalorieManager dataStore;

    private ArrayList<BodyWeight> weights;

    public BodyWeightAdapter(Context context, ArrayList<BodyWeight> weights)
    {
        this.context = context;
        this.weights = weights;
        dataStore = CalorieManager.getInstance(context);
    }

    @Override
    public int getCount()
    {
        return weights.size();
    }

    @Override
    public Object getItem(int position)
    {
        return weights.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_bodyweight, parent, false);
        TextView textViewDate = rowView.findViewById(R.id.textview_listitembodyweight_date);
        TextView textViewValue = rowView.findViewById(R.id.textview_listitembodyweight_weight);
        ImageView imageViewArrow = rowView.findViewById(R.id.imageview_listitembodyweight_arrow);
        TextView textViewRemark = rowView.findViewById(R.id.textview_listitembodyweight_remark);
        TextView textViewDifference = rowView.findViewById(R.id.textview_listitembodyweight_difference);

        BodyWeight currentWeight = weights.get(position);
        BodyWeight nextWeight = null;

        // The last row has no following entry, so nextWeight stays null and that row gets only the
        // neutral arrow.
        if (position < weights.size() - 1)
        {
            nextWeight = weights.get(position + 1);
        }

        textViewDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(currentWeight.getLocalDateTime().toDate()));
        // The preference stores a numeric string that indexes WeightUnit.values() and defaults to
        // "0", the first constant. A non-numeric value makes parseInt throw, and an index past the
        // enum's size throws ArrayIndexOutOfBoundsException.
        int selectedUnitId = Integer.parseInt(dataStore.getPreferences().getString(context.getString(R.string.all_settings_bodyweightunit), "0"));
        String unitString;
        WeightUnit currentUnit = WeightUnit.values()[selectedUnitId];

        // Every unit other than POUNDS and STONE falls back to the kilogram abbreviation.
        if (currentUnit == WeightUnit.POUNDS)
        {
            unitString = context.getString(R.string.all_pound_abbr);
        }
        else if (currentUnit == WeightUnit.STONE)
        {
            unitString = context.getString(R.string.all_stone_abbr);
        }
        else
        {
            unitString = context.getString(R.string.all_kilogram_abbr);
        }

        // In stone mode the raw weight goes through poundsToStones and getPoundsPartOfStone, and
        // the two parts fill the stones and pounds placeholder resource.
        if (currentUnit == WeightUnit.STONE)
        {
            int stones = dataStore.poundsToStones(currentWeight.getWeight());
            float pounds = dataStore.getPoundsPartOfStone(currentWeight.getWeight());
            textViewValue.setText(context.getString(R.string.all_st_lbs_placeholder, Integer.toString(stones), Float.toString(pounds)));
        }
        else
        {
            // Other units show the stored float unchanged, followed by the unit abbreviation.
            textViewValue.setText(Float.toString(currentWeight.getWeight()) + " " + unitString);
        }

        if (nextWeight != null)
        {
            // Rounds to two decimals by scaling by 100, rounding and dividing back, e.g. 80.456 -
            // 79.9 = 0.556 becomes 55.6, then 56, then 0.56.
            float difference = Math.round((currentWeight.getWeight() - nextWeight.getWeight()) * 100);
            difference = difference / 100;

            // A gain gets an explicit "+", an up arrow and red text. A loss needs no prefix,
            // because Float.toString already includes the minus sign.
            if (difference > 0)
            {
                imageViewArrow.setImageResource(R.drawable.arrow_top_right);
                textViewDifference.setTextColor(context.getResources().getColor(R.color.colorPrimaryRed));

                if (currentUnit == WeightUnit.STONE)
                {
                    textViewDifference.setText("+" + context.getString(R.string.all_lbs_placeholder, Float.toString(difference)));
                }
                else
                {
                    textViewDifference.setText("+" + Float.toString(difference) + " " + unitString);
                }
            }
            else if (difference < 0)
            {
                imageViewArrow.setImageResource(R.drawable.arrow_bottom_left);
                textViewDifference.setTextColor(context.getResources().getColor(R.color.colorAccent));

                // In stone mode the difference uses the pounds label and the same number computed
                // above, with no conversion.
                if (currentUnit == WeightUnit.STONE)
                {
                    textViewDifference.setText(context.getString(R.string.all_lbs_placeholder, Float.toString(difference)));
                }
                else
                {
                    textViewDifference.setText(Float.toString(difference) + " " + unitString);
                }
            }
            else
            {
                // An exact zero after rounding shows the neutral arrow, the default text colour
                // and "0.0".
                imageViewArrow.setImageResource(R.drawable.ic_arrow_collapse_grey600_24dp);
                textViewDifference.setTextColor(context.getResources().getColor(R.color.colorTextDefault));

                if (currentUnit == WeightUnit.STONE)
                {
                    textViewDifference.setText(context.getString(R.string.all_lbs_placeholder, Float.toString(difference)));
                }
                else
                {
                    textViewDifference.setText(Float.toString(difference) + " " + unitString);
                }
            }
        }
        else
        {
            // With no following entry, the difference text is left as the layout supplies it.
            imageViewArrow.setImageResource(R.drawable.ic_arrow_collapse_grey600_24dp);
        }

        // A null or empty remark hides the view with GONE, so it takes up no space in the row.
        if (currentWeight.getRemark() != null && currentWeight.getRemark().length() > 0)
        {
            textViewRemark.setText(context.getResources().getString(R.string.all_personalnote) + ":\n\n" + currentWeight.getRemark());
        }
        else
        {
            textViewRemark.setVisibility(View.GONE);
        }
        return rowView;
    }
}
