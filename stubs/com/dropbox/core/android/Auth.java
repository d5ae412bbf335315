// Stand-in for the Dropbox Android SDK's com.dropbox.core.android.Auth: the sign-in succeeds at
// once. It hands out a fresh credential and passes through AuthActivity, which closes itself, so
// the caller is paused and resumed as after a real login.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

import java.util.UUID;

public class Auth {
    private static DbxCredential credential;

    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig requestConfig) {
        credential = new DbxCredential("stand-in-access-" + UUID.randomUUID(),
                System.currentTimeMillis() + 4 * 60 * 60 * 1000L,
                "stand-in-refresh-" + UUID.randomUUID(), appKey);

        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static DbxCredential getDbxCredential() {
        return credential;
    }
}
