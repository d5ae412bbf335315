// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.DbxUserFilesRequests. The app folder is
// a folder on this machine, named by the system property dropbox.stand-in.dir (default:
// <java.io.tmpdir>/dropbox-stand-in); a Dropbox path such as /a.zip is a file under it.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.oauth.DbxCredential;

import java.io.File;

public class DbxUserFilesRequests {
    private final DbxCredential credential;

    public DbxUserFilesRequests(DbxCredential credential) {
        this.credential = credential;
    }

    File resolve(String path) throws DbxException {
        if (credential == null || credential.getAccessToken() == null || credential.getAccessToken().isEmpty())
            throw new DbxException("invalid_access_token");
        if (path == null || !path.startsWith("/") || path.contains(".."))
            throw new DbxException("path/malformed_path: " + path);
        File root = new File(System.getProperty("dropbox.stand-in.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stand-in").getPath()));
        return new File(root, path.substring(1));
    }

    public UploadBuilder uploadBuilder(String path) throws DbxException {
        return new UploadBuilder(resolve(path), path);
    }

    public DbxDownloader<FileMetadata> download(String path) throws DbxException {
        File file = resolve(path);
        if (!file.isFile())
            throw new DbxException("path/not_found: " + path);
        return new DbxDownloader<>(new FileMetadata(path, file.length()), file);
    }

    public Metadata getMetadata(String path) throws GetMetadataErrorException, DbxException {
        File file = resolve(path);
        if (!file.exists())
            throw new GetMetadataErrorException(GetMetadataError.path(LookupError.NOT_FOUND));
        return file.isFile() ? new FileMetadata(path, file.length()) : new Metadata(path);
    }
}
