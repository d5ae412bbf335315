// Stand-in for nambimobile expandable-fab's ExpandableFabLayout (not served here): stacks its FabOptions above its ExpandableFab at the bottom end; the options show only while open. A button's label stands above it.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            CharSequence text = child instanceof FabOption ? ((FabOption) child).labelText
                    : child instanceof ExpandableFab ? ((ExpandableFab) child).labelText : null;
            if (text != null) {
                TextView label = new TextView(getContext());
                label.setText(text);
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.WHITE);
                label.setPadding(8, 4, 8, 4);
                addView(label, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        applyState();
    }

    /** The app:label_text that a button's layout gives, or null. */
    static CharSequence labelText(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("label_text", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = values.getText(0);
        values.recycle();
        return text;
    }

    /** Opens the options when closed and closes them when open. */
    public void toggle() {
        open = !open;
        applyState();
    }

    private void applyState() {
        // From the bottom up, so that a label takes the state of the button below it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FabOption)
                child.setVisibility(open ? VISIBLE : GONE);
            else if (!(child instanceof ExpandableFab))
                child.setVisibility(getChildAt(i + 1).getVisibility());
        }
    }
}
