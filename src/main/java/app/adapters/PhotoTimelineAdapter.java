/*
 * Shows body weight entries as cards in a RecyclerView, each with a date, a weight formatted in
 * the user's chosen unit, and a photo. On every bind the full entry is read from the
 * CalorieManager store by id, and its photo is decoded at a reduced sample size. Card taps and
 * export taps go to the PhotoActionListener. The adapter reads its list but never changes it, so
 * the caller owns the list and its change notifications.
 */
package app.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

/**
 * One card per body weight entry with a photo: the photo, its date and weight, and a save button.
 * The listed entries carry no photo bytes, so each photo is loaded from the store by id.
 */
public class PhotoTimelineAdapter extends RecyclerView.Adapter<PhotoTimelineAdapter.ViewHolder> {

    /**
     * onEntryClick gets the listed entry, and onExportClick gets the entry reloaded from the store
     * when that lookup succeeds.
     */
    public interface PhotoActionListener {
        void onEntryClick(BodyWeight bodyWeight);

        void onExportClick(BodyWeight bodyWeight);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView date;
        final TextView weight;
        final ImageButton export;

        ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.imageview_listitemphototimeline_photo);
            date = itemView.findViewById(R.id.textview_listitemphototimeline_date);
            weight = itemView.findViewById(R.id.textview_listitemphototimeline_weight);
            export = itemView.findViewById(R.id.imagebutton_listitemphototimeline_export);
        }
    }

    /**
     * Decoding halves the photo while both halved sides would still be below this; a 4000x3000
     * photo gets inSampleSize 2 and decodes to about 2000x1500.
     */
    private static final int MAX_PHOTO_SIZE = 1080;

    private final ArrayList<BodyWeight> weights;
    private final Context context;
    private final PhotoActionListener listener;
    /**
     * The CalorieManager singleton, used for photo lookups, preferences and the stone conversions.
     */
    private final CalorieManager dataStore;

    public PhotoTimelineAdapter(ArrayList<BodyWeight> weights, Context context, PhotoActionListener listener) {
        this.weights = weights;
        this.context = context;
        this.listener = listener;
        this.dataStore = CalorieManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_phototimeline, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BodyWeight weight = weights.get(position);

        // Locale medium date format of the entry's LocalDate, turned into a java.util.Date for
        // DateFormat.
        holder.date.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(weight.getLocalDate().toDate()));
        holder.weight.setText(formatWeight(weight.getWeight()));

        // A store read on each bind; a missing entry, a null photo or an empty one all leave the
        // image cleared.
        BodyWeight fullWeight = dataStore.getBodyWeight(weight.getId());
        byte[] photo = fullWeight != null ? fullWeight.getPhoto() : null;
        if (photo != null && photo.length > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first decode fills only outWidth and outHeight and allocates no bitmap.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(photo, 0, photo.length, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles while either side halved once more stays at or above 1080: for 4000x3000,
            // 4000/2=2000 moves it to 2, then 4000/4=1000 and 3000/4=750 stop it.
            while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_PHOTO_SIZE
                    || bounds.outHeight / (options.inSampleSize * 2) >= MAX_PHOTO_SIZE) {
                options.inSampleSize *= 2;
            }
            holder.photo.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length, options));
        } else {
            // A recycled holder would otherwise still show the previous entry's photo.
            holder.photo.setImageDrawable(null);
        }

        // Both listeners are set again on each bind so they capture this position's entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEntryClick(weight);
            }
        });
        holder.export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the entry loaded by id, which carries the photo bytes.
                BodyWeight withPhoto = dataStore.getBodyWeight(weight.getId());
                // Falls back to the listed entry when the lookup by id returns null.
                listener.onExportClick(withPhoto != null ? withPhoto : weight);
            }
        });
    }

    @Override
    public int getItemCount() {
        return weights.size();
    }

    private String formatWeight(float value) {
        // The unit is kept as a numeric string, with "0" as default, and used as an ordinal into
        // WeightUnit.values(); a non-numeric value throws NumberFormatException and an
        // out-of-range one throws ArrayIndexOutOfBoundsException.
        int unitIndex = Integer.parseInt(dataStore.getPreferences().getString(context.getString(R.string.all_settings_bodyweightunit), "0"));
        WeightUnit unit = WeightUnit.values()[unitIndex];
        // For stone, the stored value goes through the store's whole-stone and remaining-pound
        // helpers into the placeholder string; for pounds and kilograms it is printed as is with
        // Float.toString.
        if (unit == WeightUnit.STONE) {
            return context.getString(R.string.all_st_lbs_placeholder, Integer.toString(dataStore.poundsToStones(value)), Float.toString(dataStore.getPoundsPartOfStone(value)));
        } else if (unit == WeightUnit.POUNDS) {
            return value + " " + context.getString(R.string.all_pound_abbr);
        }
        return value + " " + context.getString(R.string.all_kilogram_abbr);
    }
}
