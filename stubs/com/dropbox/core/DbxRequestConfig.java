// Stand-in for the Dropbox SDK's com.dropbox.core.DbxRequestConfig: keeps the client identifier.
package com.dropbox.core;

public class DbxRequestConfig {
    private final String clientIdentifier;

    private DbxRequestConfig(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    public static Builder newBuilder(String clientIdentifier) {
        return new Builder(clientIdentifier);
    }

    public static final class Builder {
        private final String clientIdentifier;

        private Builder(String clientIdentifier) {
            this.clientIdentifier = clientIdentifier;
        }

        public DbxRequestConfig build() {
            return new DbxRequestConfig(clientIdentifier);
        }
    }
}
