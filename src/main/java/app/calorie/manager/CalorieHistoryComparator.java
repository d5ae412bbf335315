/*
 * Orders calorie history entries by their date and time in ascending order, so the earliest eaten
 * food comes first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;

/**
 * Chronological: earliest food entry first.
 */
public class CalorieHistoryComparator implements Comparator<CalorieHistory> {
    @Override
    public int compare(CalorieHistory one, CalorieHistory other) {
        return one.getLocalDateTime().compareTo(other.getLocalDateTime());
    }
}
