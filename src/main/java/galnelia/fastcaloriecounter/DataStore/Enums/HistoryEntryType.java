/*
 * Kinds of history entry, each constructed with a fixed int code.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum HistoryEntryType {
    UNDEFINED(0),
    FOOD(1),
    EXERCISE(2);

    private final int value;

    HistoryEntryType(int value) {
        this.value = value;
    }
}
