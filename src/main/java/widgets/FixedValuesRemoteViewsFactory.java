/*
 * Supplies the rows of a widget collection view from the custom buttons that CalorieManager
 * returns, with one button layout per row. The widget host calls onDataSetChanged to reload the
 * list, then getCount and getViewAt for each position, and onDestroy empties the list. Each row
 * carries its text, its colours and a fill-in intent that holds the CustomButton itself. When a
 * row is tapped, the framework merges that intent into the collection's pending-intent template.
 */
package widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

import org.joda.time.LocalTime;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.R;

/**
 * Fills the edit widget's grid with the custom buttons marked "show on widget". A tap fills in the
 * extra "CustomButton", which CaloriesEditAppWidgetProvider reads.
 */
public class FixedValuesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 until the first onDataSetChanged.
     */
    private ArrayList<CustomButton> buttons = new ArrayList<>();

    public FixedValuesRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the whole list on each call. The framework runs this callback off the main
        // thread, so a blocking database read is acceptable here.
        buttons = CalorieManager.getInstance(context).getCustomButtons(true, new LocalTime(), new LocalTime());
    }

    @Override
    public void onDestroy() {
        // After this, getCount returns 0 and getViewAt returns only the bare layout.
        buttons.clear();
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_caloriesedit_fixedvalue);
        // Guards against a position left over from before a reload or onDestroy shrank the list:
        // the row gets the empty layout instead of an IndexOutOfBoundsException.
        if (position < 0 || position >= buttons.size()) {
            return views;
        }
        CustomButton button = buttons.get(position);

        String buttonText;
        // Example with label "Apple" and 95 calories: label shown and calories hidden gives
        // "Apple", label shown only gives "Apple (95)", and label not shown gives "95" whatever
        // isHideCalories says.
        if (button.isShowLabel() && button.isHideCalories()) {
            buttonText = button.getLabel();
        } else if (button.isShowLabel()) {
            buttonText = button.getLabel() + " (" + button.getCalories() + ")";
        } else {
            buttonText = String.valueOf(button.getCalories());
        }
        views.setTextViewText(R.id.button_widgetfixedvalue, buttonText);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so both
        // stored colours must be in a form it accepts, such as #RRGGBB.
        views.setInt(R.id.button_widgetfixedvalue, "setBackgroundColor", Color.parseColor(button.getColorHex()));
        views.setTextColor(R.id.button_widgetfixedvalue, Color.parseColor(button.getFontColorHex()));

        Bundle extras = new Bundle();
        // putSerializable accepts only a Serializable, so CustomButton must be one. The key must
        // match the one the tap handler reads.
        extras.putSerializable("CustomButton", button);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // A fill-in intent only fires when the collection view was given a pending-intent
        // template. The extras are merged into that template on tap.
        views.setOnClickFillInIntent(R.id.button_widgetfixedvalue, fillInIntent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // A null return lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions. With hasStableIds false, the host does not rely on them across
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
