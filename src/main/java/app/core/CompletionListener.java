/*
 * Callback handed the Awaitable itself when it is cancelled or when it completes.
 */
package app.core;

public interface CompletionListener {
    void onCancelled(Awaitable awaitable);

    void onCompleted(Awaitable awaitable);
}
