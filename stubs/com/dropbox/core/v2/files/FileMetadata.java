// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.FileMetadata.
package com.dropbox.core.v2.files;

public class FileMetadata extends Metadata {
    final long size;

    FileMetadata(String pathDisplay, long size) {
        super(pathDisplay);
        this.size = size;
    }
}
