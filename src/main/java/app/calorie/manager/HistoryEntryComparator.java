/*
 * Orders history entries by their time in ascending order, so the entry with the earliest time
 * comes first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;

/**
 * Chronological: earliest time first.
 */
public class HistoryEntryComparator implements Comparator<HistoryEntry> {
    @Override
    public int compare(HistoryEntry one, HistoryEntry other) {
        return one.getTime().compareTo(other.getTime());
    }
}
