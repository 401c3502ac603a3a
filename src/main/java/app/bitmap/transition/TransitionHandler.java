/*
 * Touch predicate that runs an action through a motion template, optionally marking the shape
 * through the parity of H(). When touch.f() holds it starts tracking and, if immediate, runs the
 * action at once; a later touch.i() resets the motion onto the shape and, if not immediate,
 * registers a TransitionLoadListener that runs the action. In bubble mode start makes H() odd, and
 * touch.h() makes it even again.
 */
package app.bitmap.transition;

import app.core.entity.touch.TouchPredicate;

import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

/**
 * class: TransitionHandler, <br/>
 */
public final class TransitionHandler implements TouchPredicate {
	public final i downModifier;
	public final boolean bubble;
	public final boolean immediate;
	public final Runnable action;
	
	public boolean touching;
	public i motion;
	public e_2.b<f.a.a.d.b> loadListener;
	public boolean started;
	
	public TransitionHandler(i downModifier, boolean bubble, boolean immediate, Runnable action) {
		this.downModifier = downModifier;
		this.bubble = bubble;
		this.immediate = immediate;
		this.action = action;

		touching = false;
		// motion starts as downModifier, and nothing in this class reassigns it.
		motion = this.downModifier;
	}

	@Override
	public boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a touch, float x, float y) {
		if (touch.i()) {
			if (!touching) {
				return false;
			}
			if (started) {
				motion.reset();
				
				shape.b(motion);
				shape.a(motion);
				
				if (!immediate) {
					// The listener is created once and registered on motion through both a and b;
					// later cycles reuse that registration.
					if (loadListener == null) {
						loadListener = new TransitionLoadListener(this);
						motion.a(loadListener);
						
						motion.b(loadListener);
					}
				}
				
				touching = false;
			} else {
				if (bubble && shape instanceof f.a.a.d.h.a) {
					f.a.a.d.h.a icon = (f.a.a.d.h.a) shape;
					if (isOdd(icon)) {
						decrementIfOdd(icon);
					}
				}
			}
		} else if (touch.f()) {
			touching = true;
			started = true;
			
			if (immediate) {
				// 立即执行
				Transitions.getCurrentItem().set(shape);
				action.run();
				Transitions.getCurrentItem().set(null);
			}
			
			if (bubble && shape instanceof f.a.a.d.h.a) {
				// Makes H() odd: 4 becomes 5, while 5 stays 5.
				incrementIfEven((f.a.a.d.h.a) shape);
			}
			
			// 当前触摸点不在范围内
			if (x < 0 || y < 0 || x > shape.getWidth() || y > shape.getHeight()) {
				// Returns true whether or not the point lies inside the shape, as the next return
				// does.
				return true;
			}
			
			return true;
		} else if (touch.h()) {
			touching = false;
			started = false;
			
			if (bubble && shape instanceof f.a.a.d.h.a) {
				decrementIfOdd((f.a.a.d.h.a) shape);
			}
		} else if (touch.g()) {
			if (!touching) {
				return false;
			}
		}
		return true;
	}
	
	public void decrementIfOdd(f.a.a.d.h.a shape) {
		if (isOdd(shape)) {
			shape.b(shape.H() - 1);
		}
	}

	public boolean isOdd(f.a.a.d.h.a shape) {
		// A negative odd value gives -1 here and counts as even.
		return shape.H() % 2 == 1;
	}

	public void incrementIfEven(f.a.a.d.h.a shape) {
		if (!isOdd(shape)) {
			shape.b(shape.H() + 1);
		}
	}
}
