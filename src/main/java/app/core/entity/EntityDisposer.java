/*
 * Implements Disposer by wrapping the whole varargs array in one Runnable passed to the activity's
 * a method. When that Runnable runs, it calls d on each entry in order and skips null entries.
 */
package app.core.entity;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public class EntityDisposer implements Disposer {
	public BaseGameActivity activity;

	public EntityDisposer(BaseGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispose(final f.a.a.d.b... entities) {
		this.activity.a(new Runnable() {
			@Override
			public void run() {
				for (f.a.a.d.b entity : entities) {
					if (entity != null)
						entity.d();
				}
			}
		});
	}
}
