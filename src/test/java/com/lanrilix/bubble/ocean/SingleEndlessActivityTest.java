/*
 * Plays the endless mode through a BoardDriver in one test. It checks that shots and row drops
 * happen untouched, that an aimed burst scores, and that losing stores the result under the
 * endless id. Finally the game-over menu's third button starts a fresh game.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bubble.board.ActionBubble;
import app.core.entity.touch.TouchTiledSprite;
import app.level.LevelDatabase;
import app.level.LevelProgress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleEndlessActivityTest {

    @Test
    public void rowsSinkOnTheirOwnShotsScoreAndGameOverRecordsUnderEndlessId() throws Exception {
        // Drops the static database so this test's records land in a freshly built one.
        LevelDatabase.instance = null;
        SingleEndlessActivity a = Robolectric.buildActivity(SingleEndlessActivity.class).setup().get();
        BoardDriver d = new BoardDriver(a);
        d.frames(10000);
        ActionBubble g = a.gameBoard;
        assertTrue(g.isGameRunning());

        // untouched, the hurry timer shoots after 10 s and a row sinks every 2 shots at the start
        d.frames(25000);
        assertTrue(g.getShotCount() >= 2);
        assertTrue(g.getBubbleDropCount() >= 1);

        int score = g.getScore(), bursts = 0;
        // Shoots at most 10 times, stopping at the first shot whose landing is expected to burst.
        for (int n = 0; n < 10 && bursts == 0; n++) {
            int angle = BoardDriver.pick(g, false);
            bursts = BoardDriver.burst(g, BoardDriver.landing(g, angle));
            d.shoot(g, angle);
        }
        assertTrue(bursts >= 3);
        assertTrue(g.getScore() >= score + 90);

        // At most 40 shots are fired to fill the board, stopping once the game is over.
        for (int n = 0; n < 40 && !g.isGameOver(); n++) {
            d.shoot(g, BoardDriver.pick(g, true));
        }
        assertTrue(g.isGameOver());
        d.frames(2000);
        LevelDatabase db = LevelDatabase.getInstance(a);
        db.clearProgressCache();
        // Endless results are kept under progress id -999999, and its shots field holds the drop
        // count, not the shot count.
        LevelProgress p = db.getProgress(-999999);
        assertEquals(g.getScore(), p.getScore());
        assertEquals(g.getBubbleDropCount(), p.getShots());
        assertTrue(BoardDriver.texts(a.scene.B(), new ArrayList<>()).contains(a.getString(R.string.game_over)));
        List<TouchTiledSprite> buttons = BoardDriver.buttons(a.scene.B());
        // The game-over menu has three buttons; the third one restarts, as the zero shot count
        // afterwards shows.
        assertEquals(3, buttons.size());

        d.tap(buttons.get(2));
        d.frames(6000);
        assertTrue(a.gameBoard.isGameRunning());
        assertEquals(0, a.gameBoard.getShotCount());
    }
}
