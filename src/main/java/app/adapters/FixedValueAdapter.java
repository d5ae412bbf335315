/*
 * Shows a list of CustomButton entries as FancyButtons in a RecyclerView and passes taps on to a
 * CustomButtonListener. The adapter gives its current listener to each view holder when the holder
 * is created. Each holder keeps the CustomButton it last bound, so a tap reports the entry that
 * row shows now. Button text and colours come from the bound entry.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listeners.CustomButtonListener;
import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.R;

public class FixedValueAdapter extends RecyclerView.Adapter<FixedValueAdapter.FixedValueViewHolder> {
    private Context context;
    private ArrayList<CustomButton> buttons;
    private CustomButtonListener listener;

    public FixedValueAdapter(Context context, ArrayList<CustomButton> buttons) {
        this.context = context;
        this.buttons = buttons;
    }

    /**
     * Only onCreateViewHolder reads the listener, so set it before the RecyclerView creates rows.
     * Holders made while it is null get no click handler.
     */
    public void setListener(CustomButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FixedValueViewHolder holder, int position) {
        holder.bind(buttons.get(position));
    }

    @NonNull
    @Override
    public FixedValueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_fixedvalue, null);

        return new FixedValueViewHolder(view, context, listener);
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    static class FixedValueViewHolder extends RecyclerView.ViewHolder {
        private FancyButton fancyButton;
        private Context context;
        /**
         * Replaced on every bind, so the click handler, made once per holder, reports the entry
         * the recycled row shows now.
         */
        private CustomButton button;

        public FixedValueViewHolder(@NonNull View itemView, Context context, CustomButtonListener listener) {
            super(itemView);
            fancyButton = itemView.findViewById(R.id.button_fixedvalue);
            this.context = context;

            if (listener != null) {
                fancyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fancyButton.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                        listener.onButtonClicked(button);
                    }
                });
            }
        }

        private void bind(CustomButton button) {
            this.button = button;

            // Shows the label alone when showLabel and hideCalories are both set. With showLabel
            // alone it shows the label and the calories in brackets, e.g. Apple and 95 give "Apple
            // (95)". Otherwise it shows only the calorie number, whatever hideCalories is.
            String buttonText;
            if(button.isShowLabel() && this.button.isHideCalories()) {
                buttonText = this.button.getLabel();
            }
            else if(button.isShowLabel() && !this.button.isHideCalories()) {
                buttonText = this.button.getLabel() + " (" + this.button.getCalories() + ")";
            }
            else {
                buttonText = String.valueOf(this.button.getCalories());
            }

            fancyButton.setText(buttonText);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // both stored colour strings must be in a form such as #RRGGBB.
            fancyButton.setBackgroundColor(Color.parseColor(this.button.getColorHex()));
            fancyButton.setTextColor(Color.parseColor(this.button.getFontColorHex()));
            fancyButton.setFocusBackgroundColor(context.getResources().getColor(R.color.grey_400));
        }
    }
}
