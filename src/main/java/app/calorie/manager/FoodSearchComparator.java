/*
 * Sorts foods by how well their product names fit a fixed search text. The ranking, lowercasing
 * and null handling all come from SearchRelevance.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.Food;

/**
 * Most relevant food for the search text first (see SearchRelevance).
 */
public class FoodSearchComparator implements Comparator<Food> {
    /**
     * Set once per sort; the same text is used for every comparison.
     */
    private final String search;

    public FoodSearchComparator(String search) {
        this.search = search;
    }

    @Override
    public int compare(Food one, Food other) {
        return SearchRelevance.compare(search, one.getProductName(), other.getProductName());
    }
}
