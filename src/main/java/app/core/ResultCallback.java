/*
 * Reports an asynchronous operation's outcome as either a typed result or an exception.
 */
package app.core;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(Exception e);
}
