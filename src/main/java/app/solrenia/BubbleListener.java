/*
 * Callback set that a BubbleModel notifies when its bubbles change.
 */
package app.solrenia;

public interface BubbleListener {
	public void changed();
	public void onBubblesAdded(Bubble ...bubbles);
	public void onBubblesRemoved(Bubble ...bubbles);
	public void onBubbleAdded(Bubble bubble);
}
