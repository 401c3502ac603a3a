/*
 * Holds the one ad view shared across layouts and the parent it currently sits in, so the view can
 * be moved to a new layout instead of rebuilt.
 */
package app.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ViewShareHelper {
	public ViewGroup parent;
	public View view;

	public void clear() {
		view = null;
	}

	public View getView() {
		return view;
	}

	public boolean hasView() {
		return view != null;
	}

	/**
	 * The first view wins; its parent is read here, so it must already be in a layout.
	 */
	public void attachView(final View view) {
		if (hasView()) {
			return;
		}
		this.view = view;
		this.parent = (ViewGroup) view.getParent();
	}

	public void reparent(final ViewGroup newParent) {
		if (newParent == null) {
			return;
		}
		
		try {
			// Without a recorded parent nothing moves; errors such as a failed add are only
			// logged.
			if (parent != null) {
				parent.removeView(view);
				
				newParent.addView(view);
				
				parent = newParent;
			}
		} catch (Exception e) {
			Log.e("ViewShareAssist", "", e);
		}
	}
}
