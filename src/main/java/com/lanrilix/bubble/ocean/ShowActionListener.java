/*
 * When its a callback fires, calls d() on the owner's loading sprite and, if onDone is non-null,
 * passes it to activity.a; b does nothing.
 */
package com.lanrilix.bubble.ocean;

import f.a.a.d.b;
import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

public class ShowActionListener implements i.a{
    public final ShowAction owner;
    
    public ShowActionListener(ShowAction owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(e_2<b> pModifier, b pItem) {

        owner.loadingSprite.d();
        if (owner.onDone!= null) {
            owner.activity.a(owner.onDone);
        }   

    }
    
    @Override
    public void b(e_2<b> pModifier, b pItem) {
    }
}
