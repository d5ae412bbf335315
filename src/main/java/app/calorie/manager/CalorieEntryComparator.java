/*
 * Orders calorie entries by day with the operands swapped, so the most recent day sorts first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;

/**
 * Newest day first.
 */
public class CalorieEntryComparator implements Comparator<CalorieEntry> {
    @Override
    public int compare(CalorieEntry one, CalorieEntry other) {
        return other.getLocalDate().compareTo(one.getLocalDate());
    }
}
