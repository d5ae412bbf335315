/*
 * Orders exercise history entries by their start time in ascending order, so the exercise done
 * earliest comes first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;

/**
 * Chronological: earliest start time first.
 */
public class ExerciseHistoryComparator implements Comparator<ExerciseHistory> {
    @Override
    public int compare(ExerciseHistory one, ExerciseHistory other) {
        return one.getStartTime().compareTo(other.getStartTime());
    }
}
