/*
 * Kinds of data export, each with a fixed int code read through getValue.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum ExportDataType {
    UNDEFINED(0),
    SUMMARY(1),
    DETAILED(2),
    WEIGHTDIARY(3);

    private final int value;

    ExportDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
