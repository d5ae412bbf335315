// Stand-in for the Dropbox Android SDK's com.dropbox.core.android.AuthActivity: there is no login
// page, so it closes at once and returns to the app.
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
