/*
 * Date display formats, each with a fixed int code; UNDEFINED holds code 0.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum DateFormatType {
    UNDEFINED(0),
    ISO(1),
    EUROPEAN(2),
    AMERICAN(3);

    private final int value;

    DateFormatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
