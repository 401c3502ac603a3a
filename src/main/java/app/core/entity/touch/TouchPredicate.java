/*
 * Touch callback given the touched shape, the event and local coordinates; the touch sprites
 * return its boolean unchanged.
 */
package app.core.entity.touch;

public abstract interface TouchPredicate
{
	public abstract boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a touchEvent, float x, float y);
}
