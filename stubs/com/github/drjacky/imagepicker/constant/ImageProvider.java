// Stand-in for Drjacky's ImagePicker ImageProvider (not served here): where the picker takes the image from.
package com.github.drjacky.imagepicker.constant;

public enum ImageProvider {
    BOTH
}
