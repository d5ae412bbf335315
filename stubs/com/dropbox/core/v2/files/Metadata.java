// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.Metadata.
package com.dropbox.core.v2.files;

public class Metadata {
    final String pathDisplay;

    Metadata(String pathDisplay) {
        this.pathDisplay = pathDisplay;
    }
}
