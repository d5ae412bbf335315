/*
 * Declares a single-method callback that consumes a value of type T.
 */
package app.functional;

public interface ValueConsumer<T> {
    void accept(T value);
}
