/*
 * Named int request codes read through getValue. The constants use 0, 1000, 2000 and 3000, so each
 * is distinct.
 */
package galnelia.fastcaloriecounter.DataStore.Enums;

public enum RequestCode {
    UNDEFINED(0),
    RESTORE_FILEPICKER(1000),
    CUSTOMBUTTONEDITACTIVITY(2000),
    EXPORTDATA_FOLDERPICKER(3000);

    private final int value;

    RequestCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
