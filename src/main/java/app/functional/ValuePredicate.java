/*
 * Declares a single-method test that tells whether a value of type T matches.
 */
package app.functional;

public interface ValuePredicate<T> {
    boolean test(T value);
}
