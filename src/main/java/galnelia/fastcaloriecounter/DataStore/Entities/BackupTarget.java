/*
 * Describes one place that backups go: its path, its kind and the time of the last backup. The
 * kind is kept as an int and turned into a BackupTargetType when read.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.UUID;

import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;

import org.joda.time.LocalDateTime;

public class BackupTarget implements Serializable {

    private UUID _id;

    private String _path;

    /**
     * Holds a position in BackupTargetType.values(). setType(int) writes it directly, and
     * setType(BackupTargetType) writes it from getValue().
     */
    private int _type;

    private LocalDateTime _lastBackupDate;

    public UUID getId() {
        return _id;
    }

    public LocalDateTime getLastBackupDate() {
        return _lastBackupDate;
    }

    public String getPath() {
        return _path;
    }

    public BackupTargetType getType() {
        // Indexes the enum by position, so a stored value outside 0..values().length-1 throws
        // ArrayIndexOutOfBoundsException.
        return BackupTargetType.values()[_type];
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setLastBackupDate(LocalDateTime lastBackupDate) {
        this._lastBackupDate = lastBackupDate;
    }

    public void setPath(String path) {
        this._path = path;
    }

    public void setType(int type) {
        this._type = type;
    }

    public void setType(BackupTargetType type) {
        // The same constant comes back from getType only when its getValue() equals its position
        // in values().
        this._type = type.getValue();
    }
}
