package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodType;
import galnelia.fastcaloriecounter.R;

/**
 * Used for list entries of foods
 */
public class FoodListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Food> foods;
    private FoodActionListener listener;
    private boolean showContextMenu;

    // <editor-fold desc="Setup">

    public FoodListAdapter(Context context, ArrayList<Food> foods, boolean showContextMenu, FoodActionListener foodActionListener) {
        this.context = context;
        this.foods = foods;
        this.showContextMenu = showContextMenu;
        listener = foodActionListener;
    }

    // </editor-fold>

    // <editor-fold desc="ArrayList operations">

    /**
     * Add a new item to the list
     * @param food The new item
     * @param addFirst If true, the item will be added to the start of the list, otherwise to the end of the list
     */
    public void add(Food food, boolean addFirst) {
        // The list is the caller's own instance, so adding here also changes the list the caller
        // holds.
        if(addFirst) {
            foods.add(0, food);
        }
        else {
            foods.add(food);
        }

        notifyDataSetChanged();
    }

    /**
     * Remove an item from the list
     * @param food The item to remove.
     */
    public void remove(Food food) {
        // Matching goes through Food.equals via indexOf, and a food that is not in the list leaves
        // the list unchanged.
        int indexOfFood = foods.indexOf(food);
        if(indexOfFood != -1) {
            foods.remove(indexOfFood);
        }
        // Notifies even when nothing was removed.
        notifyDataSetChanged();
    }

    /**
     * Redefine the backing array and notify the subscribers.
     * @param foods New array part of the adapter
     */
    public void setFoods(ArrayList<Food> foods) {
        // Replaces the reference instead of copying, so later changes to the passed list show up
        // here after the next notify.
        this.foods = foods;
        notifyDataSetChanged();
    }


    // </editor-fold>

    // <editor-fold desc="BaseAdapter implementation">
    @Override
    public int getCount() {
        return foods.size();
    }

    @Override
    public Object getItem(int position) {
        return foods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the food itself.
        return position;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no state from an earlier row
        // carries over.
        Food food = foods.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_food, parent, false);
        TextView productNameTextView = rowView.findViewById(R.id.textview_foodlistitem_productname);
        TextView detailInfoTextView = rowView.findViewById(R.id.textview_foodlistitem_detailinfo);
        ImageView favoriteImageView = rowView.findViewById(R.id.imageview_foodlistitem_favorite);
        ImageView contextMenuImageButton = rowView.findViewById(R.id.imageview_foodlistitem_contextmenu);

        productNameTextView.setText(food.getProductName());
        // A null or empty brand picks the string without a brand placeholder, so the formatted
        // text never shows "null".
        if(food.getBrands() == null || food.getBrands().isEmpty()) {
            detailInfoTextView.setText(context.getString(R.string.listitem_food_detailinfowithoutbrand, food.getEnergyPer100()));
        }
        else {
            detailInfoTextView.setText(context.getString(R.string.listitem_food_detailinfowithbrand, food.getEnergyPer100(), food.getBrands()));
        }

        // <editor-fold desc="Favorite">

        if(food.isFavorite()) {
            favoriteImageView.setImageDrawable(context.getDrawable((R.drawable.ic_star_filled_yellow)));
        }
        else {
            favoriteImageView.setImageDrawable(context.getDrawable((R.drawable.ic_star_filled_grey)));
        }

        // The listener must not be null, since every favourite tap calls it with no check.
        favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFavoriteClick(food);
            }
        });
        // </editor-fold>

        // <editor-fold desc="ContextMenu">

        if(food.getFoodType() == FoodType.CUSTOM.getValue() && showContextMenu) {
            contextMenuImageButton.setVisibility(View.VISIBLE);
        }
        else {
            contextMenuImageButton.setVisibility(View.GONE);
        }
        contextMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_click));

                PopupMenu popup = new PopupMenu(context, contextMenuImageButton);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning true marks the item as handled, and unknown ids return false.
                        switch (menuItem.getItemId()) {
                            case R.id.action_foodlistitem_edit:
                                listener.onEditClick(food);

                                return true;
                            case R.id.action_foodlistitem_delete:
                                listener.onDeleteClick(food);
                                return true;
                            default:
                                return false;
                        }

                    }
                });
                popup.inflate(R.menu.menu_foodlistitem);
                popup.show();
            }
        });
        // </editor-fold>


        return rowView;
    }

    // </editor-fold>

    // <editor-fold desc="Interface">

    /**
     * This interface defines the callbacks for the FoodActionListener
     */
    public interface FoodActionListener {
        /**
         * Gets called when the favorite button was clicked
         * @param food The food item for the action
         */
        void onFavoriteClick(Food food);

        /**
         * Gets called when the edit button was clicked
         * @param food The food item for the action
         */
        void onEditClick(Food food);

        /**
         * Gets called when the delete button was clicked
         * @param food The food item for the action
         */
        void onDeleteClick(Food food);
    }
    // </editor-fold>


}
