package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Completion state is written under lock and waiters check and wait on it. Completing and
 * cancelling decide under this object's monitor, which also guards the listener list, and
 * listeners run on the finishing thread while that monitor is held.
 */
public class PendingResult implements Awaitable {

	public Object lock = new Object();

	public List<CompletionListener> listeners = new ArrayList();

	public boolean cancelled;

	public boolean done;

	public Object result;

	@Override
	public boolean complete() {
		return completeWith(null);
	}

	@Override
	public boolean isFinished() {
		return this.cancelled || this.done;
	}

	@Override
	public boolean cancel() {
		synchronized (this) {
			if (isDone()) {
				return false;
			}
			if (isCancelled()) {
				return true;
			}
			synchronized (this.lock) {
				this.cancelled = true;
				this.lock.notifyAll();
			}
			synchronized (this) {
				for (CompletionListener listener : this.listeners) {
					listener.onCancelled(this);
				}
			}
		}
		return true;
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public boolean isDone() {
		return this.done;
	}

	@Override
	public void reset() {
		synchronized (this) {
			this.listeners.clear();
		}
		// The stored result is left as it was.
		this.cancelled = false;
		this.done = false;
	}

	/**
	 * Returns false only once cancelled. A second completion keeps the first result and tells no
	 * listener.
	 */
	public synchronized boolean completeWith(Object result) {
		if (isCancelled()) {
			return false;
		}
		if (isDone()) {
			return true;
		}
		synchronized (this.lock) {
			this.done = true;
			this.result = result;
			this.lock.notifyAll();
		}
		synchronized (this) {
			for (CompletionListener listener : this.listeners) {
				listener.onCompleted(this);
			}
		}
		return true;
	}

	@Override
	public void waitFor(long timeout) {
		synchronized (this.lock) {
			if (!isFinished()) {
				try {
					this.lock.wait(timeout);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	@Override
	public void addListener(CompletionListener listener) {
		synchronized (this) {
			this.listeners.add(listener);
		}
	}
}
