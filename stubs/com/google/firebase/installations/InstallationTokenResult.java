// Stand-in for Firebase Installations (not served here): the auth token type its API names.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
