/*
 * Keeps the game's sound effects as public static LazyLevel fields, each built from an asset path.
 * A static block gives all of them one factory, which builds from a resource name through b.a
 * using the activity last passed to initial. The factory reads that activity on each create call,
 * so until initial runs, or after the activity is collected, create returns null.
 */
package com.lanrilix.bubble.ocean.sound;

import app.melretor.LazyLevel;

import f.a.a.a.f.b;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public class SoundLibrary {

    /**
     * Held weakly so this static field does not keep the activity from being garbage collected.
     */
    public static WeakReference<BaseGameActivity> activity;

    static public final app.melretor.LazyLevel shootSound = new app.melretor.LazyLevel(
		    "mfx/bubble_shoot2.ogg");
    static public final app.melretor.LazyLevel collisionSound = new app.melretor.LazyLevel(
		    "mfx/bubble_collision2.ogg");
    static public final app.melretor.LazyLevel burstSound = new app.melretor.LazyLevel(
		    "mfx/bubble_burst2.ogg");
    static public final app.melretor.LazyLevel buttonPressed = new app.melretor.LazyLevel(
		    "mfx/button_pressed.ogg");
    public static final app.melretor.LazyLevel hurrySound = new app.melretor.LazyLevel(
		    "mfx/HURRY.ogg");
    public static final app.melretor.LazyLevel readyGoSound = new app.melretor.LazyLevel(
		    "mfx/READY_GO.ogg");
    public static final app.melretor.LazyLevel sinkSound = new app.melretor.LazyLevel(
		    "mfx/bubble_sink.ogg");
    public static final app.melretor.LazyLevel riseSound = new app.melretor.LazyLevel(
		    "mfx/bubble_sink.ogg");
    public static final app.melretor.LazyLevel clearSound = new app.melretor.LazyLevel(
		    "mfx/CLEAR.ogg");
    public static final app.melretor.LazyLevel deadSound = new app.melretor.LazyLevel(
		    "mfx/gameover2.ogg");
    public static final app.melretor.LazyLevel bubbleDropOutSound = new app.melretor.LazyLevel(
		    "mfx/bubble_drop_out.ogg");
    public static final app.melretor.LazyLevel bubbleDropInSound = new app.melretor.LazyLevel(
		    "mfx/bubble_drop_in.ogg");
    public static final app.melretor.LazyLevel bubbleRiseSound = new app.melretor.LazyLevel(
		    "mfx/bubble_drop_in.ogg");
    public static final app.melretor.LazyLevel gainExpSound = new app.melretor.LazyLevel(
		    "mfx/gainExp.ogg");
    public static final app.melretor.LazyLevel levelUpSound = new app.melretor.LazyLevel(
		    "mfx/levelUp.ogg");
    public static final app.melretor.LazyLevel winSound = new app.melretor.LazyLevel(
		    "mfx/win.ogg");

    /**
     * Declared after the sound fields and before the static block, so it is already set when the
     * block fills it, since static initializers run in textual order.
     */
    public static final ArrayList<LazyLevel> wrappers = new ArrayList<LazyLevel>();

    static {

	LazyLevel.LevelFactory factory = new app.melretor.LazyLevel.LevelFactory() {
	    @Override
	    public f.a.a.a.f.a create(String resourceName) {
		WeakReference<BaseGameActivity> ref = activity;
		if (ref == null){
		    return null;
		}
		BaseGameActivity gActivity = ref.get();
		if(gActivity == null){
		    return null;
		}
		// Any failure while building is printed and answered with null, as in the no-activity
		// cases.
		try {
		    return b.a(gActivity.j(), gActivity, resourceName);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	    }
	};

	// register every public static sound field with the shared factory
	for (Field field : SoundLibrary.class.getFields()) {
	    int modifiers = field.getModifiers();
	    // getFields sees only public fields, so a new sound must be public, static and typed
	    // exactly LazyLevel to receive the factory.
	    if (Modifier.isStatic(modifiers) && field.getType().equals(LazyLevel.class)) {
		LazyLevel levelWrapper = null;
		try {
		    levelWrapper = (LazyLevel) field.get(null);
		} catch (Exception e) {

		}
		wrappers.add(levelWrapper);
		levelWrapper.setFactory(factory);
	    }
	}

    }

    public static final void initial(BaseGameActivity gameActivity) {
	// The activity is swapped before clearLevel runs on each wrapper, so anything the factory
	// builds afterwards uses this activity.
	activity= new WeakReference<>(gameActivity);
	for (LazyLevel wrapper : wrappers) {
	    wrapper.clearLevel();
	}
    }

    /**
     * Calls loadLevel on each given sound in argument order; with no arguments nothing happens.
     */
    public static final void preload(LazyLevel... preloadSounds) {
	for (LazyLevel sound : preloadSounds) {
	    sound.loadLevel();
	}
    }
}
