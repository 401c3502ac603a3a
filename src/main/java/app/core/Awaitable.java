/*
 * Operations on a result that ends either completed or cancelled, with listeners, timed waits and
 * reset.
 */
package app.core;

public interface Awaitable {
    void addListener(CompletionListener completionListener);

    boolean cancel();

    boolean complete();

    boolean isCancelled();

    boolean isDone();

    boolean isFinished();

    void reset();

    void waitFor(long timeout);
}
