// Stand-in for Drjacky's ImagePicker (not served here): no camera or gallery; it hands back the image file set in
// ImagePicker.nextImage (a test or run sets it). The picker Intent and its result Intent carry that file's Uri.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.github.drjacky.imagepicker.constant.ImageProvider;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";

    /** The image file the next pick hands back; null makes the pick end with RESULT_ERROR. */
    public static volatile File nextImage;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The file a successful result carries, or null. */
    public static File getFile(Intent data) {
        if (data == null || data.getData() == null || data.getData().getPath() == null)
            return null;
        return new File(data.getData().getPath());
    }

    /** The message an error result carries. */
    public static String getError(Intent data) {
        return data != null && data.getStringExtra(EXTRA_ERROR) != null ? data.getStringExtra(EXTRA_ERROR) : "Unknown Error!";
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder cropSquare() {
            return this;
        }

        public Builder maxResultSize(int width, int height, boolean keepRatio) {
            return this;
        }

        public Builder provider(ImageProvider provider) {
            return this;
        }

        /** Hands the Intent that starts the picker to onResult (the caller launches it for a result). */
        public void createIntentFromDialog(Function1<Intent, Unit> onResult) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            File image = nextImage;
            if (image != null)
                intent.setData(Uri.fromFile(image));
            onResult.invoke(intent);
        }
    }
}
