/*
 * Height units with fixed int codes; UNDEFINED holds 0, read through getValue.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum SizeUnit {
    UNDEFINED(0),
    CENTIMETER(1),
    FEETINCHES(2);

    private final int value;

    SizeUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
