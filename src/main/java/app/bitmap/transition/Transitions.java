/*
 * Builds TransitionHandler touch predicates from an action and a motion template, and holds the
 * entity an action is running for in a shared static reference. The shorter overloads fill in
 * defaultSpec through c() and skipLoad false.
 */
package app.bitmap.transition;

import app.core.entity.touch.TouchPredicate;

import f.a.a.d.c.b;
import f.a.a.d.c.i;
import f.a.a.d.c.m;
import f.a.a.d.c.n;

import java.util.concurrent.atomic.AtomicReference;

/**
 * class: Transitions, <br/>
 */
public final class Transitions {
	public static final n defaultSpec = new n(new m(0.2f, 1, 1.1f, 1, 0.85f),
				new b(0.1f),
				new m(0.2f, 1.1f, 1, 0.85f, 1));
	/**
	 * Same arguments as defaultSpec except the first of each part, which is halved: 0.2 to 0.1 and
	 * 0.1 to 0.05.
	 */
	public static final n subtleSpec = new n(new m(0.1f, 1, 1.1f, 1, 0.85f),
				new b(0.05f),
				new m(0.1f, 1.1f, 1, 0.85f, 1));
	
	public static n getSubtleSpec() {
		// Returns c() of the shared spec rather than the static field itself.
		return subtleSpec.c();
	}
	
	public static n getDefaultSpec() {
		return defaultSpec.c();
	}
	
	/**
	 * Set to the entity only while an action runs, and reset to null afterwards, by
	 * TransitionHandler and TransitionLoadListener.
	 */
	public static final AtomicReference<f.a.a.d.b> currentItem = new AtomicReference<>();
	public static AtomicReference getCurrentItem() {
		return currentItem;
	}
	
	/**
	 * method: createTransition, 启动转场.
	 */
	public static final TouchPredicate createTransition(final Runnable action, final boolean animateBubble) {
		return createTransition(action, animateBubble, defaultSpec.c());
	}
	
	/**
	 * method: createTransition, 启动转场.
	 */
	public static final TouchPredicate createTransition(final Runnable action, final boolean animateBubble, final i motionTemplate) {
		return createTransition(action, animateBubble, false, motionTemplate);
	}
	
	public static final TouchPredicate createTransition(final Runnable action, final boolean animateBubble, final boolean skipLoad, final i motionTemplate) {
		// skipLoad becomes the handler's immediate flag: true runs the action straight from
		// onTouch, false leaves it to TransitionLoadListener.
		return new TransitionHandler(motionTemplate, animateBubble, skipLoad, action);
	}
}
