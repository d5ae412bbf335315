/*
 * Ranks two names against a search text for the search comparators. Names and text are lowercased
 * and trimmed, and a null name counts as empty.
 */
package app.calorie.manager;

/**
 * Orders names by relevance to a search text: exact match, then prefix match, then smaller edit
 * distance, then name. Used by FoodSearchComparator and ExerciseSearchComparator.
 */
class SearchRelevance {

    static int compare(String search, String one, String other) {
        one = one != null ? one.toLowerCase().trim() : "";
        other = other != null ? other.toLowerCase().trim() : "";

        if (search != null && !search.isEmpty()) {
            search = search.toLowerCase().trim();

            // Operands are swapped so true sorts before false; for search "apple", "apple" beats
            // "apples".
            int result = Boolean.compare(other.equals(search), one.equals(search));
            if (result != 0)
                return result;

            result = Boolean.compare(other.startsWith(search), one.startsWith(search));
            if (result != 0)
                return result;

            result = Integer.compare(EditDistance.distance(search, one), EditDistance.distance(search, other));
            if (result != 0)
                return result;
        }

        // With no search text, or a tie on all checks, plain alphabetical order of the normalised
        // names decides.
        return one.compareTo(other);
    }
}
