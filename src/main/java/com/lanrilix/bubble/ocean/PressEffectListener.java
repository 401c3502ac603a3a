/*
 * When the press animation calls a, posts the owner's clickTask to the UI thread, so a menu action
 * starts from that callback rather than on release itself; b does nothing.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.b;
import f.a.a.j.k.e_2;

public class PressEffectListener implements e_2.b<b> {

    public final PressTouchListener owner;
    public PressEffectListener(PressTouchListener pressTouchListener) {
        this.owner = pressTouchListener;
    }

    @Override
    public void a(
            e_2<b> pModifier,
            b pItem) {
        owner.activity.runOnUiThread(owner.clickTask);
    }

    @Override
    public void b(
            e_2<b> pModifier,
            b pItem) {
    }
}
