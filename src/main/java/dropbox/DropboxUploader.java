package dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.R;

/**
 * Moves backup archives to and from the app folder of the linked Dropbox account, with the tokens
 * BackupFragment stored after the sign-in.
 */
public class DropboxUploader {

    private final Context context;
    private DbxClientV2 client;

    public DropboxUploader(Context context) {
        this.context = context;
    }

    /**
     * Builds the client from the stored tokens; the credential refreshes the access token itself.
     */
    public void connect() {
        SharedPreferences preferences = CalorieManager.getInstance(context).getPreferences();
        String accessToken = preferences.getString(context.getString(R.string.all_settings_dropbox_authtoken), null);
        String refreshToken = preferences.getString(context.getString(R.string.all_settings_dropbox_refreshtoken), null);
        long expiresAt = preferences.getLong(context.getString(R.string.all_settings_dropbox_tokenexpiresat), 0);
        if (accessToken == null || accessToken.isEmpty() || refreshToken == null || refreshToken.isEmpty())
            throw new IllegalStateException("Dropbox is not linked");

        DbxCredential credential = new DbxCredential(accessToken, expiresAt, refreshToken, context.getString(R.string.all_dropbox_appkey));
        client = new DbxClientV2(DbxRequestConfig.newBuilder("FastCalorieCounter").build(), credential);
    }

    /**
     * Throws on any failure, so the caller never counts a failed upload as done.
     */
    public void uploadFile(String localPath, String remotePath) throws Exception {
        try (InputStream in = new FileInputStream(localPath)) {
            client.files().uploadBuilder(remotePath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        }
    }

    /**
     * False only when Dropbox answers that nothing is at the path; other errors are thrown.
     */
    public boolean fileExists(String remotePath) throws Exception {
        try {
            client.files().getMetadata(remotePath);
            return true;
        } catch (GetMetadataErrorException e) {
            if (e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound())
                return false;
            throw e;
        }
    }

    public boolean downloadFile(String remotePath, String localPath) throws Exception {
        try (OutputStream out = new FileOutputStream(localPath)) {
            return client.files().download(remotePath).download(out) != null;
        }
    }
}
