// Stand-in for MPAndroidChart's Chart (not served here): a plain View that keeps its data, description, x axis and no-data text; nothing is rendered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private T data;
    private String noDataText = "No chart data available.";

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        // Only stores the data here; MPAndroidChart's setData also sets up default value
        // formatters and calls notifyDataSetChanged to recompute the chart.
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Drops the data, so the chart shows its no-data text. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }
}
