/*
 * Static helpers that send a file or content URI to the system chooser with read access granted.
 */
package core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system share sheet for a file.
 */
public class ShareHelper {

    /**
     * The file must lie in a folder the app's FileProvider (authority <package>.fileprovider)
     * shares.
     */
    public static void shareFile(File file, Context context) {
        // FileProvider turns the file into a content URI; a file outside the provider's paths
        // throws IllegalArgumentException.
        shareFile(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), context);
    }

    public static void shareFile(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the resolver, with a generic binary type as fallback when it is
        // unknown.
        String type = context.getContentResolver().getType(uri);
        intent.setType(type != null ? type : "application/octet-stream");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant is set on both the send intent and the chooser so the app chosen can open
        // the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }
}
