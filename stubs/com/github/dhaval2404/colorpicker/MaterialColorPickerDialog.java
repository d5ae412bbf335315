// Stand-in for Dhaval2404 ColorPicker's MaterialColorPickerDialog (not served here): a bottom sheet with the swatch's colours; a tap hands the colour to the listener.
package com.github.dhaval2404.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;
import com.github.dhaval2404.colorpicker.model.ColorSwatch;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Builder settings go into a Sheet whose view is a title above a five-column grid of square colour
 * views; a tap passes the colour to the listener and closes the sheet. Unlike the library, which
 * draws its swatches in the chosen ColorShape, this stub stores the shape but never uses it.
 */
public class MaterialColorPickerDialog {

    public static class Builder {
        private final Context context;
        private String title = "Choose Color";
        private ColorShape colorShape = ColorShape.SQAURE;
        private ColorSwatch colorSwatch = ColorSwatch._400;
        private ColorListener colorListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColorShape(ColorShape colorShape) {
            this.colorShape = colorShape;
            return this;
        }

        public Builder setColorSwatch(ColorSwatch colorSwatch) {
            this.colorSwatch = colorSwatch;
            return this;
        }

        public Builder setColorListener(ColorListener colorListener) {
            this.colorListener = colorListener;
            return this;
        }

        public void showBottomSheet(FragmentManager fragmentManager) {
            Sheet sheet = new Sheet();
            sheet.title = title;
            sheet.colors = colorSwatch.getColors();
            sheet.listener = colorListener;
            sheet.show(fragmentManager, "MaterialColorPickerBottomSheet");
        }
    }

    /** The bottom sheet shown by showBottomSheet. */
    public static class Sheet extends BottomSheetDialogFragment {
        private String title;
        private String[] colors;
        private ColorListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (colors == null) { // recreated without its builder: nothing to offer
                dismissAllowingStateLoss();
                return root;
            }
            int unit = (int) (48 * context.getResources().getDisplayMetrics().density);
            root.setPadding(unit / 3, unit / 3, unit / 3, unit / 3);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);

            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(5);
            for (final String hex : colors) {
                View swatch = new View(context);
                swatch.setBackgroundColor(Color.parseColor(hex));
                swatch.setContentDescription(hex);
                swatch.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onColorSelected(Color.parseColor(hex), hex);
                    dismiss();
                });
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = unit;
                params.height = unit;
                params.setMargins(unit / 6, unit / 6, unit / 6, unit / 6);
                grid.addView(swatch, params);
            }
            root.addView(grid);
            return root;
        }
    }
}
