// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.WriteMode.
package com.dropbox.core.v2.files;

public enum WriteMode {
    OVERWRITE
}
