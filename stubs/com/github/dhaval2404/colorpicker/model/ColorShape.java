// Stand-in for Dhaval2404 ColorPicker's ColorShape (not served here); the library spells it SQAURE.
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    SQAURE
}
