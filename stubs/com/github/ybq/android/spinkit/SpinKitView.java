// Stand-in for ybq's Android-SpinKit SpinKitView (not served here): a plain View standing where the loading animation would spin.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here; SpinKit's SpinKitView extends ProgressBar.
 */
public class SpinKitView extends View {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
