/*
 * Moves an entity by a fixed offset over a duration. c(entity) records the entity's n() and o()
 * values as the start point, and each b call places the entity at the start plus the offset scaled
 * by d() over the duration. c() builds a fresh copy with the same f_3 duration and offsets but no
 * listener.
 */
package app.core.entity.move;

import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

@Deprecated
public class MoveModifier extends f.a.a.j.k.b<f.a.a.d.b> implements i {
	public float	deltaX;
	public float	deltaY;

	public float	startX;
	public float	startY;

	public MoveModifier(float duration, float deltaX, float deltaY) {
		this(duration, deltaX, deltaY, null);
	}

	public MoveModifier(float duration, float deltaX, float deltaY, e_2.b<f.a.a.d.b> listener) {
		super(duration, listener);

		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	@Override
	public i c() {
		return new MoveModifier(this.f_3, this.deltaX, this.deltaY);
	}

	@Override
	public void b(float secondsElapsed, f.a.a.d.b entity) {
		float spawnX = this.startX;
		float spawnY = this.startY;

		// Example: with offset (100, -40) and d() at a quarter of the duration, the entity goes to
		// start + (25, -10). The ratio is not clamped here.
		float percent = d() / this.getDuration();
		float moveX = percent * this.deltaX;
		float moveY = percent * this.deltaY;

		entity.b(spawnX + moveX, spawnY + moveY);
	}

	@Override
	public void c(f.a.a.d.b entity) {
		this.startX = entity.n();
		this.startY = entity.o();
	}
}
