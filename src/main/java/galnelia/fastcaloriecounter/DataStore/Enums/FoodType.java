/*
 * Food categories with fixed int codes starting at 1, read through getValue.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum FoodType {
    GENERIC(1),
    BRANDED(2),
    CUSTOM(3);

    private final int value;

    FoodType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
