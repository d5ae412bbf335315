// Stand-in for Dhaval2404 ColorPicker's ColorSwatch (not served here): the Material colour palette at one shade.
package com.github.dhaval2404.colorpicker.model;

public enum ColorSwatch {
    _400(new String[]{"#EF5350", "#EC407A", "#AB47BC", "#7E57C2", "#5C6BC0", "#42A5F5", "#29B6F6", "#26C6DA", "#26A69A",
            "#66BB6A", "#9CCC65", "#D4E157", "#FFEE58", "#FFCA28", "#FFA726", "#FF7043", "#8D6E63", "#BDBDBD", "#78909C"});

    private final String[] colors;

    ColorSwatch(String[] colors) {
        this.colors = colors;
    }

    /** The swatch's colours as "#RRGGBB" strings. */
    public String[] getColors() {
        return colors.clone();
    }
}
