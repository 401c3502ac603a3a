package app.jalrania.ui;

/**
 * Notified when a toggle changes its state.
 */
public interface LevelToggleListener {

	/**
	 * badge carries the toggle's new state after the change.
	 */
	public void onChanged(boolean badge);
}
