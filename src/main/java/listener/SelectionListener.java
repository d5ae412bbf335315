package listener;

/**
 * Tells the opener of a choice dialog which item was chosen, or that the choice was cancelled.
 */
public interface SelectionListener<T> {
    void onSelected(T item);

    void onCancel(String reason);
}
