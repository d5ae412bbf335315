/*
 * Kinds of backup destination, each carrying a fixed int code returned by getValue.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum BackupTargetType {
    LOCAL(0),
    DROPBOX(1);

    private final int value;

    BackupTargetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
