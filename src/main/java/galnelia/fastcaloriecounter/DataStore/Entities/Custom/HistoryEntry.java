/*
 * Holds one diary item: its kind, time of day, name, calories, an optional quantity and remark,
 * and an attached object. Values are set once in the constructor, and there are no setters. Two
 * entries are equal when their UUIDs match.
 */
package galnelia.fastcaloriecounter.DataStore.Entities.Custom;

import java.io.Serializable;
import java.util.UUID;

import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;

import org.joda.time.LocalTime;

public class HistoryEntry implements Serializable {

    private UUID _id;
    private HistoryEntryType _type;
    private LocalTime _time;
    private String _name;
    private int _calories;
    /**
     * Boxed Float, so a caller can pass null when no quantity applies; the calories field is a
     * plain int and always holds a number.
     */
    private Float _quantity;
    private String _remark;
    /**
     * Typed only as Object, so readers must cast it according to the entry's type.
     */
    private Object _data;

    public HistoryEntry(UUID id, HistoryEntryType type, LocalTime time, String name, int calories, Float quantity, String remark, Object data) {
        _id = id;
        _type = type;
        _time = time;
        _name = name;
        _calories = calories;
        _quantity = quantity;
        _remark = remark;
        _data = data;
    }

    public int getCalories() {
        return _calories;
    }

    public Object getData() {
        return _data;
    }

    public UUID getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public Float getQuantity() {
        return _quantity;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HistoryEntry))
            return false;

        // Only the ids are compared: two entries with different names or calories but the same
        // UUID are equal. An argument whose id is null makes getId().equals throw
        // NullPointerException.
        return ((HistoryEntry) obj).getId().equals(this.getId());
    }

    public String getRemark() {
        return _remark;
    }

    public LocalTime getTime() {
        return _time;
    }

    public HistoryEntryType getType() {
        return _type;
    }
}
