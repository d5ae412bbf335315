// Stand-in for MPAndroidChart's ViewPortHandler (not served here): only a type handed to value formatters; nothing is drawn.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
