/*
 * Sources of food data, each with a fixed int code read through getValue. The codes are not the
 * ordinals: they start at 1 and skip 8, so code 9 belongs to the eighth constant.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum FoodDataSourceType {
    CUSTOM(1),
    OPENFOODFACTS(2),
    SWISSFOODCOMPOSITIONDATABASEDE(3),
    SWISSFOODCOMPOSITIONDATABASEENG(4),
    SWISSFOODCOMPOSITIONDATABASEFR(5),
    SWISSFOODCOMPOSITIONDATABASEIT(6),
    FOODCENTRALUSGENERIC(7),
    FOODCENTRALUSBRANDED(9);

    private final int value;

    FoodDataSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
