// Stand-in for nambimobile expandable-fab's FabOption (not served here): a small floating button shown while its ExpandableFabLayout is open. Its icon is android:src; its app:label_text shows above it.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabOption extends FloatingActionButton {
    final CharSequence labelText;

    public FabOption(Context context) {
        this(context, null);
    }

    public FabOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_MINI);
        labelText = ExpandableFabLayout.labelText(context, attrs);
    }

    /** The option's icon drawable (an empty one if the layout gave none). */
    public Drawable getFabOptionIcon() {
        if (getDrawable() == null)
            setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        return getDrawable();
    }
}
