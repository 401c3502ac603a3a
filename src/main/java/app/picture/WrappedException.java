/*
 * Unchecked exception carrying another Throwable as cause, so it needs no throws clause.
 */
package app.picture;

public class WrappedException extends RuntimeException {

	public WrappedException(Throwable e) {
		super(e);
	}
}
