// Stand-in for the Dropbox SDK's com.dropbox.core.v2.DbxClientV2: its files live in a folder on
// this machine (see DbxUserFilesRequests).
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

public class DbxClientV2 {
    private final DbxUserFilesRequests files;

    public DbxClientV2(DbxRequestConfig requestConfig, DbxCredential credential) {
        files = new DbxUserFilesRequests(credential);
    }

    public DbxUserFilesRequests files() {
        return files;
    }
}
