/*
 * Orders history categories by their start time in ascending order, so the earliest category comes
 * first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;

/**
 * By start time, earliest first.
 */
public class HistoryCategoryComparator implements Comparator<HistoryCategory> {
    @Override
    public int compare(HistoryCategory one, HistoryCategory other) {
        return one.getFromTime().compareTo(other.getFromTime());
    }
}
