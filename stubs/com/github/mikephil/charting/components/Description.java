// Stand-in for MPAndroidChart's Description (not served here): the chart's description label, on or off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
