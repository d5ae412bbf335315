// Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.LookupError (only not_found).
package com.dropbox.core.v2.files;

public final class LookupError {
    public static final LookupError NOT_FOUND = new LookupError();

    private LookupError() {
    }

    public boolean isNotFound() {
        return this == NOT_FOUND;
    }

    @Override
    public String toString() {
        return "not_found";
    }
}
