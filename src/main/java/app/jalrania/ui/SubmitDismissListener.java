package app.jalrania.ui;

/**
 * Notified when a submit dialog is dismissed.
 */
public interface SubmitDismissListener {

	/**
	 * uploaded tells whether the dialog's upload succeeded.
	 */
	public void onDismissed(boolean uploaded);
}
