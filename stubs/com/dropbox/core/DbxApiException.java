// Stand-in for the Dropbox SDK's com.dropbox.core.DbxApiException: an error answered by a route.
package com.dropbox.core;

public class DbxApiException extends DbxException {
    public DbxApiException(String message) {
        super(message);
    }
}
