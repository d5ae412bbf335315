package app.installations;

import j7.g_2;

/**
 * Access to the installation ID and auth token of Firebase Installations.
 */
public interface InstallationsApi {
    /**
     * Gets the installation ID.
     *
     * @return the installation ID
     */
    g_2<String> getInstallationId();

    /**
     * Gets an auth token for this installation.
     *
     * @return an auth token for this installation
     */
    g_2<com.google.firebase.installations.f_2> getAuthToken(boolean forceRefresh);
}
