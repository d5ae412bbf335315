package galnelia.fastcaloriecounter.DataStore.Enums;

/**
 * Codes are explicit, with UNDEFINED at 0; the stored preference is the code as a string.
 */
public enum Gender {
    UNDEFINED(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
