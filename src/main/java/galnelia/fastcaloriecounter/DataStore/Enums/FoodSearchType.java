/*
 * Food list filters, each carrying a fixed int code; UNDEFINED holds code 0.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum FoodSearchType {
    UNDEFINED(0),
    ALL(1),
    FAVORITES(2),
    CUSTOM(3);

    private final int value;

    FoodSearchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
