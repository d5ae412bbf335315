// Stand-in for MPAndroidChart's LimitLine (not served here): a marked value on an axis, with its line width.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    private final float limit;
    private float lineWidth = 2f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineWidth(float width) {
        // Taken as given here; MPAndroidChart clamps it to 0.2–12.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
