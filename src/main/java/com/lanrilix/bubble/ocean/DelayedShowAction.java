/*
 * Runs the content task for the first-launch path of showLoadingThen, then hands scene.a a 4.0f
 * item carrying a DelayedShowListener, which later disposes the two labels and queues onDone. Each
 * run also adds one to activity.shownCount.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.i.b;

public class DelayedShowAction implements Runnable{
    public final RotateEntryActivity activity;
    public final Runnable action;
    public final b cacheText;
    public final b loadingText;
    public final Runnable onDone;

    public DelayedShowAction(RotateEntryActivity activity,Runnable action, b cacheText,
            b loadingText,Runnable onDone) {
        this.activity = activity;
        this.action = action;
        this.cacheText = cacheText;
        this.loadingText = loadingText;
        this.onDone = onDone;
    }
    @Override
    public void run() {
        // The content task runs before the listener exists, so onDone can rely on what it built.
        action.run();
        // wait some time then remove the labels
        activity.scene.a(new f.a.a.d.c.b(4.0f, 
                new DelayedShowListener(this)));
        activity.shownCount++;
    }
}
