// Stand-in for MPAndroidChart's AxisBase (not served here): keeps an axis' range, label formatter, limit lines, granularity and grid setting.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private IAxisValueFormatter valueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;
    private float granularity = 1f;
    private boolean drawGridLines = true;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The minimum set by setAxisMinimum, or null while the chart chooses it. */
    public Float getAxisMinimum() {
        // Null until set here; MPAndroidChart returns a float the chart computes from its data.
        return axisMinimum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The maximum set by setAxisMaximum, or null while the chart chooses it. */
    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        // Null until set here; MPAndroidChart makes a default formatter instead.
        return valueFormatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
