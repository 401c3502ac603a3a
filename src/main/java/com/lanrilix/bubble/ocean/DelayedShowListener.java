/*
 * When its a callback fires, disposes the owner's cache and loading labels through activity.helper
 * and, only if onDone is non-null, passes onDone to activity.a; b does nothing.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.b;
import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

public class DelayedShowListener implements i.a{
    public final DelayedShowAction owner;
    
    public DelayedShowListener(DelayedShowAction owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(e_2<b> pModifier, b pItem) {

        owner.activity.helper.dispose(owner.cacheText, owner.loadingText);
        if (owner.onDone!= null) {
            owner.activity.a(owner.onDone);
        }

    }
    
    @Override
    public void b(e_2<b> pModifier, b pItem) {
    }
}
