/*
 * Plays campaign level 1 through a BoardDriver. Before each test the level database singleton is
 * dropped, level 1 is launched and 10 s of frames run so the round is live. One test aims shots
 * that burst bubbles, checks shot count, bubble count and score, keeps shooting until a drop
 * happens and the board is empty, then checks the clear text, the stored progress and the unlocked
 * level. The other test shoots to lose, restarts from the fail menu, and works through the pause
 * menu's continue and quit buttons.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanrilix.bubble.ocean.model.BubbleType;

import app.bubble.board.ActionBubble;
import app.core.entity.touch.TouchTiledSprite;
import app.level.LevelDatabase;
import app.level.LevelProgress;
import app.solrenia.Bubble;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleCampaignActivityTest {
    SingleCampaignActivity a;
    BoardDriver d;

    @Before
    public void startLevelOne() throws Exception {
        LevelDatabase.instance = null;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleCampaignActivity.class).putExtra("level", 1);
        a = Robolectric.buildActivity(SingleCampaignActivity.class, i).setup().get();
        d = new BoardDriver(a);
        // Ten seconds of frames bring the level to a running game before any test shoots.
        d.frames(10000);
        assertTrue(a.currentGame.isGameRunning());
    }

    @Test
    public void aimedShotsBurstDropScoreAndClearRecordsAndUnlocks() throws Exception {
        ActionBubble g = a.currentGame;
        // level 1 of level/levels_0_100.txt starts with the row 22331122
        assertEquals(BubbleType.COLOR_2, BoardDriver.typeAt(g, 0, 0));
        assertEquals(BubbleType.COLOR_3, BoardDriver.typeAt(g, 0, 2));
        // Level 1 starts with 23 valid bubbles; the restart check in the second test expects the
        // same count.
        assertEquals(23, g.getBubbleModel().getLeftValidBubblesNum());

        int angle = BoardDriver.pick(g, false);
        Bubble cell = BoardDriver.landing(g, angle);
        // The landing cell and burst count are taken before the shot so they can be compared with
        // what the shot actually did.
        int bursts = BoardDriver.burst(g, cell), before = g.getBubbleModel().getLeftValidBubblesNum();
        assertTrue(bursts >= 3);
        d.shoot(g, angle);
        assertEquals(1, g.getShotCount());
        assertSame(cell, g.getBubbleContainerView().targetBubble);
        // The shot adds one bubble and every burst removes one, and any drop lowers the count
        // further. For example, with 23 before and 3 bursts, at most 21 may remain.
        assertTrue(g.getBubbleModel().getLeftValidBubblesNum() <= before + 1 - bursts);
        assertTrue(g.getScore() >= 90);

        Thread.sleep(6000); // clear time (real clock) > shots, so swapped columns would show
        boolean dropped = false;
        for (int n = 0; n < 40 && g.isRoundActive(); n++) {
            angle = BoardDriver.pick(g, false);
            bursts = BoardDriver.burst(g, BoardDriver.landing(g, angle));
            before = g.getBubbleModel().getLeftValidBubblesNum();
            d.shoot(g, angle);
            // Net removal from bursts alone is bursts - 1, because the shot bubble counts among
            // the bursts; anything beyond that fell. For example, 3 bursts taking the count from
            // 10 to 6 remove 4, which is more than 2, so a drop is recorded.
            dropped |= bursts > 0 && before - g.getBubbleModel().getLeftValidBubblesNum() > bursts - 1;
        }
        assertTrue(dropped);
        assertEquals(0, g.getBubbleModel().getLeftValidBubblesNum());
        d.frames(3000);
        assertTrue(BoardDriver.texts(a.scene.B(), new ArrayList<>()).contains(a.getString(R.string.level_clear)));
        LevelDatabase db = LevelDatabase.getInstance(a);
        // Clearing the cache makes getProgress read what was stored, not a value held in memory.
        db.clearProgressCache();
        LevelProgress p = db.getProgress(1);
        assertEquals(a.score.getValue(), p.getScore());
        assertEquals(g.getShotCount(), p.getShots());
        // The best time is stored in whole seconds with a minimum of 1. For example, 6500 ms gives
        // 6 and 400 ms gives 1.
        assertEquals(Math.max(1, g.getElapsedTime() / 1000), p.getBestTime());
        // Dropping the singleton makes the highest unlocked level come from a freshly built
        // database, so clearing level 1 must have stored the unlock of level 2.
        LevelDatabase.instance = null;
        assertEquals(2, LevelDatabase.getInstance(a).getHighestUnlocked());
    }

    @Test
    public void outOfMovesShowsFailMenuAndBackPausesWithQuitRestartContinue() throws Exception {
        ActionBubble g = a.currentGame;
        // At most 30 shots are fired, stopping as soon as the game is over.
        for (int n = 0; n < 30 && !g.isGameOver(); n++) {
            d.shoot(g, BoardDriver.pick(g, true));
        }
        assertTrue(g.isGameOver());
        d.frames(2000);
        assertEquals(1, a.consecutiveLosses);
        assertTrue(BoardDriver.texts(a.scene.B(), new ArrayList<>()).contains(a.getString(R.string.level_failed)));
        List<TouchTiledSprite> fail = BoardDriver.buttons(a.scene.B());
        // The fail menu has two buttons; tapping the second one restarts the level, as the
        // following checks show.
        assertEquals(2, fail.size());
        d.tap(fail.get(1));
        d.frames(6000);
        assertNull(a.scene.B());
        assertTrue(a.currentGame.isGameRunning());
        assertEquals(0, a.currentGame.getShotCount());
        // The restarted board is back to level 1's full 23 bubbles.
        assertEquals(23, a.currentGame.getBubbleModel().getLeftValidBubblesNum());

        a.onBackPressed();
        // Back shows the activity's menu scene as the pause menu and stops the timer.
        assertSame(a.getMenuScene(), a.scene.B());
        assertTrue(BoardDriver.texts(a.scene.B(), new ArrayList<>()).contains(a.getString(R.string.game_paused)));
        assertFalse(a.currentGame.timerRunning);
        List<TouchTiledSprite> pause = BoardDriver.buttons(a.getMenuScene());
        assertEquals(3, pause.size());
        // The third pause button resumes play with the timer running; the first one, tapped after
        // Back again, finishes the activity.
        d.tap(pause.get(2));
        assertNull(a.scene.B());
        assertTrue(a.currentGame.timerRunning);
        a.onBackPressed();
        d.tap(pause.get(0));
        assertTrue(a.isFinishing());
    }
}
