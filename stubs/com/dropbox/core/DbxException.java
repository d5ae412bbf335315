// Stand-in for the Dropbox SDK's com.dropbox.core.DbxException: the base of every Dropbox error.
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
