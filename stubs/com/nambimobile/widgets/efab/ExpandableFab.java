// Stand-in for nambimobile expandable-fab's ExpandableFab (not served here): the main floating button; a tap opens or closes the FabOptions of its ExpandableFabLayout; its app:label_text shows above it.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {
    final CharSequence labelText;

    public ExpandableFab(Context context) {
        this(context, null);
    }

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelText = ExpandableFabLayout.labelText(context, attrs);
        setOnClickListener(v -> {
            ViewParent parent = getParent();
            if (parent instanceof ExpandableFabLayout)
                ((ExpandableFabLayout) parent).toggle();
        });
    }
}
