// Stand-in for the Dropbox SDK's com.dropbox.core.oauth.DbxCredential: holds the OAuth tokens.
package com.dropbox.core.oauth;

public class DbxCredential {
    private final String accessToken;
    private final Long expiresAt;
    private final String refreshToken;
    private final String appKey;

    public DbxCredential(String accessToken, Long expiresAt, String refreshToken, String appKey) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
        this.appKey = appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
