// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.UploadBuilder: writes the stream into
// the stand-in folder; without WriteMode.OVERWRITE an existing file is a conflict.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadBuilder {
    private final File file;
    private final String path;
    private WriteMode mode;

    UploadBuilder(File file, String path) {
        this.file = file;
        this.path = path;
    }

    public UploadBuilder withMode(WriteMode mode) {
        this.mode = mode;
        return this;
    }

    public FileMetadata uploadAndFinish(InputStream in) throws DbxException, IOException {
        if (file.exists() && mode != WriteMode.OVERWRITE)
            throw new DbxException("path/conflict/file: " + path);
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new FileMetadata(path, file.length());
    }
}
