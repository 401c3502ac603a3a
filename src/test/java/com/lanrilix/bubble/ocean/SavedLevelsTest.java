/*
 * Tests the list of locally saved store levels. setUp saves one level; each test opens the list
 * activity, and one test plays the level from its row, checks the recorded best, deletes the level
 * through the long-press menu and saves it again, while the other sorts the list through the order
 * spinner. The static helpers are package-visible and drive the game engine and the list by
 * synthetic touches. They share no state of their own: each advances Robolectric's main looper,
 * and sleeps where work also needs real time or background threads to finish.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.jalrania.JalraNia;
import app.level.LevelProgress;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SavedLevelsTest {
    /** A colour-1 pair under the ceiling: the shooter only gets colour 1 and one shot up clears it. */
    static final String PAIRS = "- - - 1 1 - - -\n";

    /** Saves a level locally as the store does, under a fresh JalraNia (its instance outlives a test). */
    static void saveLevel(long id, String author, String name, String content) throws Exception {
        SandboxLevelStore.shared();
        JalraNia.instance = null;
        DownloadLevel level = new DownloadLevel(author, name, content);
        level.setId(id);
        // A hard level of 14 puts this level between the levels of 30 and 5 that
        // orderSpinnerSortsTheSavedLevels adds, which is why "ann" is expected in the middle.
        level.setHardLevel(14);
        JalraNia.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).save(level);
    }

    /** Shoots straight up until the round ends and its menu shows. */
    static void clearByShooting(SingleGameActivity game, java.util.function.Supplier<app.bubble.board.ActionBubble> made)
            throws Exception {
        // The board may not exist yet when the activity is built, so the supplier is polled until
        // it returns a board with an active round.
        waitFor(() -> made.get() != null && made.get().isRoundActive());
        app.bubble.board.ActionBubble board = made.get();
        // The target lies 300 above the shooter point in the same column, so every shot goes
        // straight up.
        float x = board.shooterX + board.rootSprite.n(), y = board.shooterY + board.rootSprite.o() - 300;
        // At most 30 shots are fired, and shooting stops as soon as the round ends.
        for (int shot = 0; shot < 30 && board.isRoundActive(); shot++) {
            Thread.sleep(510); // the shot guard reads the real clock
            // A press and then a release at the aim point, followed by 2 s of looper time so the
            // shot can travel and land.
            game.h().stubTouch(f.a.a.f.a.a.stubObtain(0, x, y));
            game.h().stubTouch(f.a.a.f.a.a.stubObtain(1, x, y));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // Polls at most 50 times, 20 ms of real time and 100 ms of looper time each, so it gives
        // up after about 1 s of real time and 5 s of looper time; it does not fail by itself if
        // nothing shows.
        for (int i = 0; i < 50 && game.h().stubScene().B() == null; i++) { // the result menu
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Touches the button of the shown menu that was made from the given picture. */
    static void press(SingleGameActivity game, texture.cache.FileTexture picture) {
        // The button is matched by identity (==) against this region, so the match relies on
        // loadTexture returning the very object the menu was built with at this size.
        Object region = picture.loadTexture(Math.round(game.getButtonSize()), 0);
        for (Object area : game.h().stubScene().B().stubAreas()) {
            if (area instanceof f.a.a.d.h.c_2 && ((f.a.a.d.h.c_2) area).F() == region) {
                f.a.a.d.h.c_2 button = (f.a.a.d.h.c_2) area;
                float[] p = button.stubToScene(button.getWidth() / 2, button.getHeight() / 2);
                // Press, 200 ms of looper time, release, then a second of looper time for the
                // button's action to run.
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(0, p[0], p[1]));
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(1, p[0], p[1]));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        // Reached only when no touch area of the shown menu carries the picture's region.
        fail("no such button");
    }

    /** Runs the main looper while background work (server calls) finishes. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 800 rounds of a 25 ms sleep plus 50 ms of looper time: about 20 s of real time
        // and 40 s of looper time.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Turns a timeout into a failed assertion instead of letting the caller go on.
        assertTrue(done.getAsBoolean());
    }

    /** Holds a finger on a shown row of the list past the long-press time, then lifts it. */
    static void longPress(ListView list, int position) {
        // Rows exist as children only after layout, so idling first keeps getChildAt below from
        // returning null.
        ShadowLooper.idleMainLooper(); // the list lays out its rows
        // Children are indexed from the first visible row, not from the start of the adapter.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        // Aims at the middle of the row's visible part. For example, with a row from -20 to 80 in
        // a list 60 high, y is (0 + 60) / 2 = 30.
        float y = (Math.max(row.getTop(), 0) + Math.min(row.getBottom(), list.getHeight())) / 2f; // its shown part
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling twice the long-press timeout makes the long press fire before the UP arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        saveLevel(77, "ann", "pairs", PAIRS);
    }

    @Test
    public void savedLevelIsListedPlayedRecordedAndDeleted() throws Exception {
        JalraNiaLocalListActivity list = Robolectric.buildActivity(JalraNiaLocalListActivity.class).setup().get();
        ListView view = list.getListView();
        // getView with a null convertView builds a new row from the adapter's current data.
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("ann", text(row, R.id.author_text));
        assertEquals("pairs", text(row, R.id.name_text));

        // The row is clicked with id 77, the id setUp saved the level under.
        view.performItemClick(row, 0, 77);
        Intent play = shadowOf(list).getNextStartedActivity();
        // The intent the list started is handed to the game activity, as a real launch would hand
        // it.
        SingleStoreGameActivity game = Robolectric.buildActivity(SingleStoreGameActivity.class, play).setup().get();
        assertEquals(77, game.getLevelId());
        clearByShooting(game, () -> game.currentGame);
        // No valid bubbles are left, so the level was cleared.
        assertEquals(0, game.currentGame.bubbleModel.getLeftValidBubblesNum());

        LevelProgress best = JalraNia.getInstance(list).getRecord(77);
        assertEquals(game.currentGame.getShotCount(), best.getShots());
        assertEquals(game.score.getValue(), best.getScore());
        // The row is built anew so it reflects the record just stored.
        row = view.getAdapter().getView(0, null, view);
        assertEquals(String.valueOf(best.getShots()), text(row, R.id.row_bestShoot).trim());

        longPress(view, 0); // the options only: the row's tap does not also start the level
        assertNull(shadowOf(list).getNextStartedActivity());
        // Choosing the option at index 4 is shown by the next assertions to delete the level.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(0, view.getAdapter().getCount());
        // Reloading from storage proves the deletion was persisted and not only removed from the
        // adapter.
        JalraNia.getInstance(list).loadAll();
        assertEquals(0, JalraNia.getInstance(list).getCount());

        DownloadLevel again = new DownloadLevel("ann", "pairs", PAIRS); // downloaded again: no record yet
        again.setId(77);
        JalraNia.getInstance(list).save(again);
        list = Robolectric.buildActivity(JalraNiaLocalListActivity.class).setup().get();
        row = list.getListView().getAdapter().getView(0, null, list.getListView());
        // "--" shows that the earlier record did not come back with the level saved again under
        // the same id.
        assertEquals("--", text(row, R.id.row_bestShoot).trim());
    }

    @Test
    public void orderSpinnerSortsTheSavedLevels() throws Exception {
        // These levels are saved with ids 30 and 5, next to setUp's id 77 with hard level 14.
        for (int hard : new int[] {30, 5}) {
            DownloadLevel level = new DownloadLevel("h" + hard, "n", PAIRS);
            level.setId(hard);
            level.setHardLevel(hard);
            JalraNia.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).save(level);
        }
        JalraNiaLocalListActivity list = Robolectric.buildActivity(JalraNiaLocalListActivity.class).setup().get();
        ((Spinner) list.findViewById(R.id.orderby_spinner)).setSelection(2); // hardest first
        ShadowLooper.idleMainLooper();
        ListView view = list.getListView();
        List<String> authors = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            authors.add(text(view.getAdapter().getView(i, null, view), R.id.author_text));
        }
        // Sorted hardest first: 30, then 14, then 5.
        assertEquals(Arrays.asList("h30", "ann", "h5"), authors);
    }
}
