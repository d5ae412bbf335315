package app.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Access to the installation ID and auth token of Firebase Installations.
 */
public interface InstallationsApi {
    /**
     * Gets the installation ID.
     *
     * @return the installation ID
     */
    Task<String> getInstallationId();

    /**
     * Gets an auth token for this installation.
     *
     * @return an auth token for this installation
     */
    Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
