/*
 * Defines a named time-of-day window, running from one hour and minute to another, and holds a
 * list of HistoryEntry objects grouped under it. Both constructors start with an empty list, and
 * getHistoryEntries hands out that same list, so callers fill it in place. The time accessors turn
 * the int fields into Joda LocalTime values.
 */
package galnelia.fastcaloriecounter.DataStore.Entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;

import org.joda.time.LocalTime;

public class HistoryCategory implements Serializable {

    private UUID _id;
    private String _label;
    /**
     * With the no-argument constructor these stay 0, so an unset window runs from 00:00 to 00:00.
     */
    private int _fromHour;
    private int _fromMinute;
    private int _toHour;
    private int _toMinute;

    private ArrayList<HistoryEntry> _historyEntries;

    public HistoryCategory(){
        // The list is created here so that getHistoryEntries does not return null for a new
        // object.
        this._historyEntries = new ArrayList<>();
    }

    public int getFromHour() {
        return _fromHour;
    }

    public int getFromMinute() {
        return _fromMinute;
    }

    public LocalTime getFromTime() {
        // Hours outside 0-23 or minutes outside 0-59 make Joda throw IllegalFieldValueException.
        return new LocalTime(_fromHour, _fromMinute, 0);
    }

    public ArrayList<HistoryEntry> getHistoryEntries() {
        // Returns the live list rather than a copy, so adding to it changes this category.
        return _historyEntries;
    }

    public UUID getId() {
        return _id;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof HistoryCategory)){
            return false;
        }

        // Equality depends on the id alone, and the other category's id must be set, or this
        // throws NullPointerException.
        return ((HistoryCategory)o).getId().equals(this.getId());
    }

    public String getLabel() {
        return _label;
    }

    public int getToHour() {
        return _toHour;
    }

    public int getToMinute() {
        return _toMinute;
    }

    public LocalTime getToTime() {
        return new LocalTime(_toHour, _toMinute, 0);
    }

    public void setFromHour(int fromHour) {
        this._fromHour = fromHour;
    }

    public void setFromMinute(int fromMinute) {
        this._fromMinute = fromMinute;
    }

    public void setId(UUID id) {
        this._id = id;
    }

    public void setLabel(String label) {
        this._label = label;
    }

    public void setToHour(int toHour) {
        this._toHour = toHour;
    }

    public void setToMinute(int toMinute) {
        this._toMinute = toMinute;
    }

    /**
     * Fills every field at once and, like the no-argument constructor, starts with an empty entry
     * list.
     */
    public HistoryCategory(UUID id, String label, int fromHour, int fromMinute, int toHour, int toMinute) {
        this._id = id;
        this._label = label;
        this._fromHour = fromHour;
        this._fromMinute = fromMinute;
        this._toHour = toHour;
        this._toMinute = toMinute;
        this._historyEntries = new ArrayList<>();
    }
}
