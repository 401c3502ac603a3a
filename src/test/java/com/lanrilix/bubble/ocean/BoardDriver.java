/*
 * Plays a running game activity as a user would: it advances the main looper in 50 ms steps, turns
 * camera coordinates into touch events on the render view, and aims shots by touching along an
 * angle from the shooter. Its static helpers ask the board's own aimer and model where a shot
 * would land and how many bubbles it would burst, so a test can choose angles without knowing the
 * layout. Scenes and menus are read back through their texts and buttons.
 */
package com.lanrilix.bubble.ocean;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanrilix.bubble.ocean.model.BubbleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bubble.board.BubbleContainer;
import app.core.entity.touch.TouchTiledSprite;
import app.solrenia.Bubble;
import app.solrenia.ShootResult;
import app.solrenia.Shooter;

import org.robolectric.shadows.ShadowLooper;

/** Drives a game screen as a player: frames, touches on the render view, aimed shots. */
final class BoardDriver {
    final AbstractAndEngineActivity a;

    BoardDriver(AbstractAndEngineActivity a) {
        this.a = a;
    }

    void frames(int ms) throws InterruptedException {
        // ms is rounded up to whole 50 ms steps, so frames(120) runs three; the short real sleep
        // gives threads outside the looper time to run between steps.
        for (int t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(3);
        }
    }

    /** One touch on the render view at camera coordinates. */
    void touch(int action, float x, float y) {
        View v = a.findViewById(R.id.game_renderSurfaceView);
        // sx and sy are camera units per view pixel, so dividing a camera coordinate by them gives
        // view pixels; for example a camera width of 800 over a 400 px view gives sx = 2, and x =
        // 300 is sent as 150.
        float sx = a.engine.stubCamera().stubWidth() / v.getWidth(), sy = a.engine.stubCamera().stubHeight() / v.getHeight();
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x / sx, y / sy, 0));
    }

    void tap(f.a.a.d.g.b sprite) throws InterruptedException {
        // The touch goes to the sprite's centre, converted from its own coordinates to scene
        // coordinates.
        float[] p = sprite.stubToScene(sprite.getWidth() / 2, sprite.getHeight() / 2);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        // 1.5 s of frames let the screen react to the tap before the test goes on.
        frames(1500);
    }

    /** Cell the shot at this angle lands in, from the board's own trajectory planner. */
    static Bubble landing(BubbleContainer g, int angle) {
        Shooter s = g.getBubbleContainerView().getAimer().clone();
        ShootResult r = s.shoot(angle, null);
        // Null when shoot gives no result.
        return r == null ? null : r.getShotBubble();
    }

    /** Bubbles of the shot colour that would burst, by the model's own rule. */
    static int burst(BubbleContainer g, Bubble cell) {
        List<Bubble> b = g.getBubbleModel().shootIf(cell, g.getNextBubbleType(), null);
        // A group smaller than three counts as no burst, so the result is either 0 or at least 3.
        return b == null || b.size() < 3 ? 0 : b.size();
    }

    /** Angle whose shot bursts most (or, when deep, lands lowest without bursting). */
    static int pick(BubbleContainer g, boolean deep) {
        // Only a strictly greater value replaces the best, so ties keep the lowest angle, and 0 is
        // returned when no angle lands at all.
        int best = 0, bestValue = Integer.MIN_VALUE;
        for (int angle = -65; angle <= 65; angle++) {
            Bubble cell = landing(g, angle);
            if (cell == null) continue;
            // When deep, a bursting landing scores -1 and any other scores its row, so a
            // non-bursting cell always wins; for example rows 2 and 5 without bursts choose the
            // angle that reaches row 5.
            int n = burst(g, cell), value = deep ? (n > 0 ? -1 : cell.getRow()) : n;
            if (value > bestValue) {
                bestValue = value;
                best = angle;
            }
        }
        return best;
    }

    /** Touch down along the angle from the shooter, wait for the aim, release: one shot. */
    void shoot(BubbleContainer g, int angle) throws InterruptedException {
        // d is 1.5 bubble sizes divided by cos(angle), so the touch is always 1.5 sizes above the
        // shooter and d·sin(angle) to the side; at 60° d is 3 sizes.
        float rad = (float) Math.toRadians(angle), d = 1.5f * g.bubbleSize / (float) Math.cos(rad);
        float x = g.getRootSprite().n() + g.getBubbleContainerView().getOriginX() + d * (float) Math.sin(rad);
        float y = g.getRootSprite().o() + g.getBubbleContainerView().getOriginY() - d * (float) Math.cos(rad);
        Thread.sleep(520);
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(800);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(3000);
    }

    /** Texts shown on a scene (labels and menu items), nested entities included. */
    static List<String> texts(f.a.a.d.b e, List<String> out) {
        // Recurses depth-first and appends to the caller's list, which it also returns, so a
        // parent's text comes before its children's.
        if (e instanceof f.a.a.d.i.b) out.add(((f.a.a.d.i.b) e).stubText());
        if (e instanceof f.a.a.d.a) for (f.a.a.d.b c : ((f.a.a.d.a) e).stubChildren()) texts(c, out);
        return out;
    }

    /** The buttons of a shown menu scene, in the order they were added. */
    static List<TouchTiledSprite> buttons(f.a.a.d.f.b menu) {
        List<TouchTiledSprite> out = new ArrayList<>();
        // Only TouchTiledSprite areas are kept; any other touch area of the menu is left out.
        for (Object o : menu.stubAreas()) if (o instanceof TouchTiledSprite) out.add((TouchTiledSprite) o);
        return out;
    }

    static BubbleType typeAt(BubbleContainer g, int row, int col) {
        return g.getBubbleModel().getBubble(row, col).getType();
    }
}
