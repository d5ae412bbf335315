// Stand-in for the Dropbox SDK's com.dropbox.core.DbxDownloader: copies a file kept by the
// local Dropbox stand-in folder into the given stream.
package com.dropbox.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class DbxDownloader<R> {
    private final R result;
    private final File source;

    public DbxDownloader(R result, File source) {
        this.result = result;
        this.source = source;
    }

    public R download(OutputStream out) throws DbxException, IOException {
        Files.copy(source.toPath(), out);
        out.flush();
        return result;
    }
}
