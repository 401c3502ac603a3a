/*
 * Callback that TransitionHandler registers on its motion. a() runs the owner's action with
 * Transitions.currentItem set to the entity for the length of the run, and b() does nothing.
 */
package app.bitmap.transition;

import f.a.a.j.k.e_2;

/**
 * class: TransitionLoadListener, 转场加载.<br/>
 */
public class TransitionLoadListener implements e_2.b<f.a.a.d.b> {
	public final TransitionHandler owner;
	public TransitionLoadListener(TransitionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void a(e_2<f.a.a.d.b> modifier, f.a.a.d.b entity) {
		if (owner.bubble && entity instanceof f.a.a.d.h.a) {
			f.a.a.d.h.a icon = (f.a.a.d.h.a) entity;
			// In bubble mode the action runs only while H() is odd, and H() is made even first, so
			// each mark set by the handler gives at most one run.
			if (owner.isOdd(icon)) {	// 还原
				owner.decrementIfOdd(icon);
				Transitions.getCurrentItem().set(entity);
				owner.action.run();
				Transitions.getCurrentItem().set(null);
			}
		} else {
			Transitions.getCurrentItem().set(entity);
			owner.action.run();
			Transitions.getCurrentItem().set(null);
		}
	}

	@Override
	public void b(e_2<f.a.a.d.b> modifier, f.a.a.d.b entity) {
	}
}
