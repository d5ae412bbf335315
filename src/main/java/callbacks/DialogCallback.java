/*
 * Two-way result callback for a dialog: its input was saved, or it was dismissed.
 */
package callbacks;

/**
 * Tells the screen that opened a dialog whether the dialog saved its input or was cancelled.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
