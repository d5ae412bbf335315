// Stand-in for nambimobile expandable-fab's ExpandableFabLayout (not served here): stacks its FabOptions above its ExpandableFab at the bottom end; the options show only while open.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableFabLayout extends LinearLayout {
    private boolean open;

    public ExpandableFabLayout(Context context) {
        this(context, null);
    }

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The main button goes last, below its options.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExpandableFab) {
                removeViewAt(i);
                addView(child);
                break;
            }
        }
        applyState();
    }

    /** Opens the options when closed and closes them when open. */
    public void toggle() {
        open = !open;
        applyState();
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FabOption)
                child.setVisibility(open ? VISIBLE : GONE);
        }
    }
}
