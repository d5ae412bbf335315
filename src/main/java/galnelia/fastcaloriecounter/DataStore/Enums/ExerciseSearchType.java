/*
 * Exercise list filters, each carrying a fixed int code; UNDEFINED holds 0.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum ExerciseSearchType {
    UNDEFINED(0),
    ALL(1),
    FAVORITES(2);

    private final int value;

    ExerciseSearchType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
