// Stand-in for MPAndroidChart's DefaultValueFormatter (not served here): writes a value with a fixed number of decimal digits.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DefaultValueFormatter implements IValueFormatter {
    private final int digits;
    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        this.digits = digits;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        if (digits > 0)
            pattern.append('.');
        for (int i = 0; i < digits; i++)
            pattern.append('0');
        format = new DecimalFormat(pattern.toString());
    }

    public int getDecimalDigits() {
        return digits;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format.format(value);
    }
}
