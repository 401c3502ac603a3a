/*
 * Computes a shot's outcome from an angle, optionally reusing a result object.
 */
package app.solrenia;

public interface Shooter extends Cloneable {
	public ShootResult shoot(float shootDegrees, ShootResult result);

	public void reset();

	Shooter clone();
}
