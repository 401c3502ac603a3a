/*
 * Runs the content task for the non-first-launch path of showLoadingThen, then attaches to the
 * centred logo an f.a.a.d.c.b built from 1.0f and a ShowActionListener, which removes the logo and
 * queues onDone.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.c.b;
import f.a.a.d.g.c_2;

public class ShowAction implements Runnable{
    public final RotateEntryActivity activity;
    public final Runnable action;
    public final c_2 loadingSprite;
    public final Runnable onDone;

    public ShowAction(RotateEntryActivity activity, Runnable action, c_2 loadingSprite, Runnable onDone) {
        this.activity = activity;
        this.action = action;
        this.loadingSprite = loadingSprite;
        this.onDone = onDone;
    }
    @Override
    public void run() {
        action.run();
        // wait some time then remove the loading image
        loadingSprite.a(new b(1.0f, new ShowActionListener(this)));
    }
}
