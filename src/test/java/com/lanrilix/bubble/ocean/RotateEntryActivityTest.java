/*
 * Robolectric tests of the rotating entry screen. Each test starts from a freshly built activity
 * whose main looper has been idled past the startup sequence. The first test checks the label,
 * button and bubble sprites of every wheel item, then taps each button in turn and checks the
 * intent it starts. The second test checks the settings button and the options menu. The helpers
 * turn the wheel with D-pad presses until a button lies fully inside the camera, then deliver a
 * DOWN/UP pair to the render view at its centre.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.level.LevelDatabase;
import texture.cache.Texture;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RotateEntryActivityTest {
    /**
     * Rebuilt by launch() before every test, so no wheel position or started intent carries over
     * between tests.
     */
    private RotateEntryActivity activity;

    @Before
    public void launch() {
        // Clears the static LevelDatabase instance an earlier test left behind, so this launch
        // does not reuse it.
        LevelDatabase.instance = null;
        // setup() takes the activity through create, start and resume before the looper is idled.
        activity = Robolectric.buildActivity(RotateEntryActivity.class).setup().get();
        // first launch: cache notice for 4 s, then the opening spin of the wheel
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
    }

    @Test
    public void eachWheelItemStartsItsScreen() {
        int[] labels = {R.string.single_campaign, R.string.single_endless, R.string.more_games, R.string.vs_robot,
                R.string.pet_robot, R.string.quit_game, R.string.lan_game, R.string.two_players};
        // Eight items of three sprites each give 24, plus one further sprite, so 25 in all.
        assertEquals(labels.length * 3 + 1, activity.rotatingSprites.size());
        // each item is label, button, bubble; a label is a text texture cached under its text
        List<String> cached = Arrays.asList(Texture.getCacheDir().list());
        for (int i = 0; i < labels.length; i++) {
            String label = activity.getString(labels[i]);
            // Only requires the label text to appear between "_2_" and "_" somewhere in a cached
            // file name, whatever else the name holds.
            assertTrue(label, cached.stream().anyMatch(f -> f.contains("_2_" + label + "_")));
            assertTrue(activity.rotatingSprites.get(i * 3).j());
            // The button must be a registered touch area of the scene, or the synthetic taps in
            // tap() would never reach it.
            assertTrue(activity.scene.stubAreas().contains(activity.rotatingSprites.get(i * 3 + 1)));
        }

        // Each tapItem call turns the wheel on from wherever the previous call left it, and
        // getNextStartedActivity consumes the intent, so each call returns only its own tap's
        // intent.
        Intent campaign = tapItem(0);
        assertEquals(SingleCampaignActivity.class.getName(), campaign.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, so the campaign must really be asked to
        // start at level 1.
        assertEquals(1, campaign.getIntExtra("level", 0));
        assertEquals(SingleEndlessActivity.class.getName(), tapItem(1).getComponent().getClassName());
        // This item opens a URL rather than an activity class, so its data string is compared
        // instead of the component.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
                tapItem(2).getDataString());
        assertEquals(BradaNixManagerActivity.class.getName(), tapItem(3).getComponent().getClassName());
        assertEquals(PetRobotManagerActivity.class.getName(), tapItem(4).getComponent().getClassName());
        assertEquals(GameRoomActivity.class.getName(), tapItem(6).getComponent().getClassName());

        // A null intent shows that the two-player item starts nothing directly and opens the mode
        // dialog instead.
        assertNull(tapItem(7));
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.button_two_two).performClick();
        Intent two = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwoGameActivity.class.getName(), two.getComponent().getClassName());
        assertEquals(1, two.getIntExtra("mode", 0));

        // The quit item is tapped last because it finishes the activity and would end every later
        // tap.
        tapItem(5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonAndOptionsMenu() {
        // The settings button is found by its position in the scene's touch-area list, so changing
        // the order in which areas are registered breaks this lookup.
        List<f.a.a.d.f.b.c_2> areas = activity.scene.stubAreas();
        // registered just before the more button and the wheel
        tap((f.a.a.d.g.b) areas.get(areas.indexOf(activity.compassSprite) - 2));
        assertEquals(OptionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Menu items are clicked by id 1 to 4 and each click's intent is taken at once, so every
        // assertion sees only the intent of its own item.
        shadowOf(activity).clickMenuItem(1);
        assertEquals("market://details?id=com.lanrilix.bubble.ocean",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(2);
        // The started intent carries the real send intent as EXTRA_INTENT, as a chooser does, so
        // the action and text are read from the inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.lanrilix.bubble.ocean"));
        shadowOf(activity).clickMenuItem(3);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        shadowOf(activity).clickMenuItem(4);
        assertEquals("http://community.example/board/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Turns the wheel with the D-pad until the item's button is on screen, then taps it. */
    private Intent tapItem(int index) {
        // Buttons sit at index*3+1, between each item's label and bubble.
        f.a.a.d.g.b button = (f.a.a.d.g.b) activity.rotatingSprites.get(index * 3 + 1);
        // Sixteen left turns are the limit, so a button that never comes into view fails the test
        // instead of looping for ever; each turn is followed by 2 s of looper time so the spin
        // settles.
        for (int turns = 0; !onScreen(button); turns++) {
            assertTrue(turns < 16);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        tap(button);
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean onScreen(f.a.a.d.g.b sprite) {
        // The sprite's own centre, converted to scene coordinates.
        float[] p = sprite.stubToScene(sprite.getWidth() / 2, sprite.getHeight() / 2);
        // The whole sprite must fit inside the camera: its centre must lie at least half a width
        // and half a height from every edge. For example, with a width of 100 and a camera 800
        // wide, the centre x must lie strictly between 50 and 750.
        return p[0] > sprite.getWidth() / 2 && p[0] < activity.cameraWidth - sprite.getWidth() / 2
                && p[1] > sprite.getHeight() / 2 && p[1] < activity.cameraHeight - sprite.getHeight() / 2;
    }

    /** DOWN and UP on the render view at the sprite's centre, as a finger's tap arrives. */
    private void tap(f.a.a.d.g.b sprite) {
        float[] p = sprite.stubToScene(sprite.getWidth() / 2, sprite.getHeight() / 2);
        View view = activity.findViewById(R.id.game_renderSurfaceView);
        // Converts scene coordinates to view pixels. For example, a scene x of 300 with a camera
        // 800 wide and a view 400 wide gives 150.
        float x = p[0] * view.getWidth() / activity.cameraWidth, y = p[1] * view.getHeight() / activity.cameraHeight;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP arrives 50 ms after the DOWN at the same point, and the second of looper time
        // that follows lets the click handler run and start its activity.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
