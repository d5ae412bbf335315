// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.GetMetadataError (only its path case).
package com.dropbox.core.v2.files;

public final class GetMetadataError {
    private final LookupError pathValue;

    private GetMetadataError(LookupError pathValue) {
        this.pathValue = pathValue;
    }

    public static GetMetadataError path(LookupError value) {
        return new GetMetadataError(value);
    }

    public boolean isPath() {
        return pathValue != null;
    }

    public LookupError getPathValue() {
        return pathValue;
    }

    @Override
    public String toString() {
        return "path/" + pathValue;
    }
}
