/*
 * Sorts exercises by how well their names fit a fixed search text. The ranking, lowercasing and
 * null handling all come from SearchRelevance.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;

/**
 * Most relevant exercise for the search text first (see SearchRelevance).
 */
public class ExerciseSearchComparator implements Comparator<Exercise> {
    /**
     * Set once per sort; the same text is used for every comparison.
     */
    private final String search;

    public ExerciseSearchComparator(String search) {
        this.search = search;
    }

    @Override
    public int compare(Exercise one, Exercise other) {
        return SearchRelevance.compare(search, one.getName(), other.getName());
    }
}
