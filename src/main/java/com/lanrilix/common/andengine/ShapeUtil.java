/*
 * Static helpers that compute a pair of floats from the getWidth, getHeight, n, o, m and e values
 * of a reference s and a target, then pass the pair to target.b. applyAlphaBlend instead passes
 * blend factors to target.a. placeAbove and placeBelow take an Align that picks the formula for
 * one value of the pair. Some of their branches first call another helper on target and then read
 * target's value back.
 */
package com.lanrilix.common.andengine;

import f.a.a.d.g.a;

import javax.microedition.khronos.opengles.GL10;

public class ShapeUtil {

    /**
     * placeAbove and placeBelow also accept null, which keeps target's own n or o for that value.
     */
    public static enum Align {
	CENTER, HEAD, TAIL
	}

	public static void alignCenterXInside(a s, a target) {
        target.b(s.n()
                        + (s.getWidth() - s.m()) * 0.5f
                        - (target.getWidth() - target.m()) * 0.5f,
                        target.o());
	}

	public static void applyAlphaBlend(a target) {
	    // Standard OpenGL alpha blending: the source is weighted by its alpha and the destination
	    // by one minus it.
	    target.a(GL10.GL_SRC_ALPHA,
			GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public static void centerHorizontally(a s, a target) {
        target.b(s.n()
                        + (s.getWidth() - target.getWidth()) * 0.5f,
                        target.o());
	}

	public static void centerInParent(a s, a target) {
	    // A null s leaves target untouched. Only the size difference is used, not s.n or s.o, e.g.
	    // widths 100 and 40 give 30.
	    if(s == null){
		return;
	    }
        target.b((s.getWidth() - target.getWidth()) * 0.5f,
                (s.getHeight() - target.getHeight()) * 0.5f);
	}

	public static void centerOverParent(a s, a target) {
        target.b(s.n()
                        + (s.getWidth() - target.getWidth()) * 0.5f,
                        s.o()
                                        + (s.getHeight() - target.getHeight())
                                        * 0.5f);
	}

	public static void centerVerticallyInside(a s, a target) {
        target.b(
                        target.n(),
                        s.o()
                        + (s.getHeight() - s.e()) * 0.5f
                        - (target.getHeight() - target.e()) * 0.5f
	    );
	}

    public static void placeAbove(a s, a target, Align align) {
	float x = 0;
	if (align == null) {
	    x = target.n();
	} else {
	    switch (align) {
	    case CENTER:
		// For example, s.n() 10, s width 100 and target width 40 give 40.
		x = s.n() + s.getWidth() / 2
			- target.getWidth() / 2;
		break;

	    // HEAD and TAIL apply another helper to target and then read target.n(), so they rely on
	    // that call having changed it.
	    case HEAD:
		alignCenterXInside(s, target);
		x = target.n();
		break;

	    case TAIL:
		placeRightOf(s, target);
		x = target.n();
		break;

	    }

	}
        target.b(
                        x,
                        s.o()
                                        + 0.5f * (s.getHeight() + s.e())
                                        + (target.e() - target.getHeight())
                                        * 0.5f);
	}

    public static void placeAboveCenter(a s, a target) {
	    placeAbove(s, target, Align.CENTER);

	}

    public static void placeBelow(a s, a target, Align align) {
	float y = 0;
	if (align == null) {
	    y = target.o();
	} else {
	    switch (align) {
	    case CENTER:
		y = s.o()
			+ (s.getHeight() - target.getHeight()) * 0.5f;
		break;

	    case HEAD:
		centerVerticallyInside(s, target);
		y = target.o();
		break;

	    case TAIL:
		placeBelow(s, target);
		y = target.o();
		break;

	    }

	}
        target.b(
                        s.n()
                                        + (s.getWidth() - s.m()) * 0.5f
                                        - (target.getWidth() + target.m()) * 0.5f,
	    y);
	}

    public static void placeBelow(a s, a target) {
        target.b(
                        target.n(),
                        s.o()
                                        + 0.5f * (s.getHeight() + s.e())
                                        + (-target.e() - target.getHeight())
                                        * 0.5f);
	}

    public static void placeLeftOfCenter(a s, a target) {
	    // Delegates to placeBelow with CENTER, so y is s.o() plus half the height difference and x
	    // comes from placeBelow's fixed formula.
	    placeBelow(s, target, Align.CENTER);

	}

    public static void placeRightOf(a s, a target) {
        target.b(
                        s.n()
                                        + 0.5f * (s.getWidth() + s.m())
                                        + (-target.m() - target.getWidth())
                                        * 0.5f,
                        target.o());
	}

	public static void setCenterAt(a s, float x, float y) {
	    // Subtracts half the size, e.g. x 100 and y 50 on a 20 by 10 object pass 90 and 45.
	    s.b(
	      x-s.getWidth()*0.5f,
	      y- s.getHeight()*0.5f);
	}
}
