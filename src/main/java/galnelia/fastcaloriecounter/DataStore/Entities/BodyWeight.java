/*
 * Records one body-weight measurement with its time, an optional remark and an optional photo held
 * as raw bytes.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class BodyWeight implements Serializable {
    private UUID _id;

    private LocalDateTime _localDateTime;
    private float _weight = 0;
    private String _remark;
    /**
     * This flag is set on its own through setHasPhoto, and no setter ties it to whether _photo
     * holds bytes, so callers update both.
     */
    private boolean _hasPhoto;
    private byte[] _photo;

    public LocalDateTime getLocalDateTime() {
        return _localDateTime;
    }

    public boolean hasPhoto() {
        return _hasPhoto;
    }

    public UUID getId() {
        return _id;
    }

    public LocalDate getLocalDate() {
        // Drops the time of day, e.g. 2020-03-01T08:15 becomes 2020-03-01. Throws
        // NullPointerException if no date-time has been set.
        return _localDateTime.toLocalDate();
    }

    public byte[] getPhoto() {
        return _photo;
    }

    public String getRemark() {
        return _remark;
    }

    public float getWeight() {
        return _weight;
    }

    public void setLocalDateTime(LocalDateTime localDateTime) {
        this._localDateTime = localDateTime;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this._hasPhoto = hasPhoto;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setPhoto(byte[] photo) {
        // Stores the caller's array itself, so later changes the caller makes to that array show
        // through getPhoto.
        this._photo = photo;
    }

    public void setRemark(String remark) {
        this._remark = remark;
    }

    public void setWeight(float weight) {
        this._weight = weight;
    }
}
