/*
 * Orders body weight entries by date and time with the operands swapped, so the latest entry comes
 * first.
 */
package app.calorie.manager;

import java.util.Comparator;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;

/**
 * Newest body weight first.
 */
public class BodyWeightDateComparator implements Comparator<BodyWeight> {
    @Override
    public int compare(BodyWeight one, BodyWeight other) {
        return other.getLocalDateTime().compareTo(one.getLocalDateTime());
    }
}
