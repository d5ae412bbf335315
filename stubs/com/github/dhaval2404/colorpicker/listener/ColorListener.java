// Stand-in for Dhaval2404 ColorPicker's ColorListener (not served here).
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
