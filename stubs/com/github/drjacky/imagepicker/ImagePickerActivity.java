// Stand-in for Drjacky's ImagePicker activity (not served here): finishes at once with the image its Intent names
// (RESULT_OK, data = that file's Uri) or with ImagePicker.RESULT_ERROR when there is none or it is unreadable.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && uri.getPath() != null && new File(uri.getPath()).canRead()) {
            setResult(RESULT_OK, new Intent().setData(uri));
        } else {
            setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, "No image to hand back"));
        }
        finish();
    }
}
