/*
 * Weight units with fixed int codes; UNDEFINED holds 0, read through getValue.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum WeightUnit {
    UNDEFINED(0),
    KILOGRAM(1),
    POUNDS(2),
    STONE(3);

    private final int value;

    WeightUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
