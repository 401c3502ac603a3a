/*
 * Tests the two-player screen. The first test builds both layouts in turn, checking orientation,
 * board rotation, and that a touch on one half shoots only on that board. It then plays three
 * rounds in which player 1 fills up and loses, continuing through the round menu, and waits for
 * the final score toast. The second test closes the screen just as a board fills and records any
 * uncaught exception from the game's threads. Both drive the game through engine touches and
 * main-looper idling, and also sleep in real time.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;
import android.widget.Toast;

import app.bubble.board.AimingBubbleScene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwoGameActivityTest {

    /** Mode 0 side by side, mode 1 face to face; a touch on a board's half shoots there; the board that fills up loses the round; three rounds end the match. */
    @Test
    public void eachHalfShootsOnItsBoardUntilOnePlayerWins() throws Exception {
        // The activity left from the last pass, mode 1, is the one the round loop plays on.
        TwoGameActivity game = null;
        for (int mode = 0; mode < 2; mode++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwoGameActivity.class).putExtra("mode", mode);
            game = Robolectric.buildActivity(TwoGameActivity.class, intent).setup().get();
            frames(5000);
            // Mode 0 follows the sensor between the two landscapes; mode 1 keeps one fixed
            // landscape.
            assertEquals(mode == 0 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
            assertEquals(2, game.getEntities().size());
            // Player 2's root sprite reports 180 in mode 1 and 0 in mode 0.
            assertEquals(mode == 0 ? 0f : 180f, game.player2.rootSprite.l(), 0f);
            shoot(game, game.player1);
            // Each shot raises only the shot count of the board whose half was touched.
            assertEquals(1, game.player1.getShotCount());
            assertEquals(0, game.player2.getShotCount());
            shoot(game, game.player2);
            assertEquals(1, game.player2.getShotCount());
            assertEquals(1, game.player1.getShotCount());
        }
        for (int round = 1; round <= 3; round++) {
            if (round > 1) {
                frames(2000);
                // Item 1 of the round menu continues to the next round; it is touched at its
                // centre, computed from its position plus half its size.
                f.a.a.d.h.c_2 goOn = game.menuItems.get(1);
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(0, goOn.n() + goOn.getWidth() / 2, goOn.o() + goOn.getHeight() / 2));
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(1, goOn.n() + goOn.getWidth() / 2, goOn.o() + goOn.getHeight() / 2));
                frames(2000);
            }
            // At most 60 shots fill player 1's board, stopping once it is over.
            for (int i = 0; i < 60 && !game.player1.isGameOver(); i++) {
                shoot(game, game.player1);
            }
            assertTrue(game.player1.isGameOver());
            // Real time is allowed to pass as well as looper time before the result is checked.
            Thread.sleep(700);
            frames(100);
            if (round < 3) {
                // After rounds 1 and 2, player 2's wins equal the round number; the end of round 3
                // is checked through the toast instead.
                assertEquals(round, game.player2Wins);
            }
        }
        // The expected final text is built from the same resources, with a score of "3:0" and P2
        // as the winner.
        String end = game.getString(R.string.best_of_five_when_free, "3:0", game.getString(R.string._win, "P2"));
        String shown = null;
        // Polls the latest toast at most 30 times, 100 ms of real and looper time each, until its
        // message equals the expected text.
        for (int i = 0; i < 30 && !end.equals(shown); i++) {
            Thread.sleep(100);
            frames(100);
            Toast toast = ShadowToast.getLatestToast();
            shown = toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
        }
        assertEquals(end, shown);
    }

    /** Leaving the screen right as a board fills up, before the judger's next look: nothing is judged on the closed screen. */
    @Test
    public void leavingAsABoardFillsUpJudgesNothingOnTheClosedScreen() throws Exception {
        // What the game's own threads throw; on a device any of these ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The original handler is kept and restored in finally, so later tests are not left with
        // this collector.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<TwoGameActivity> controller = Robolectric.buildActivity(TwoGameActivity.class).setup();
            TwoGameActivity game = controller.get();
            frames(5000);
            AimingBubbleScene board = game.player1;
            float x = board.rootSprite.n() + board.getBoardWidth() / 2;
            // The touch goes at 30 % of the board's height, the point shoot() uses for a board
            // that is not turned.
            float y = board.rootSprite.o() + board.getBoardHeight() * 0.3f;
            for (int i = 0; i < 60 && !board.isGameOver(); i++) {
                Thread.sleep(600);
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(0, x, y));
                frames(1000);
                game.h().stubTouch(f.a.a.f.a.a.stubObtain(1, x, y));
                // After each shot, frames run in 16 ms steps, at most 200 of them, and stop the
                // moment the board is over, so the screen is closed right at game over.
                for (int t = 0; t < 200 && !board.isGameOver(); t++) {
                    frames(16);
                }
            }
            assertTrue(board.isGameOver());
            // The judger thread is taken before destroy so it can still be joined afterwards.
            Thread judger = game.judgerThread;
            // The screen is closed straight away, before the judger can look again, and the join
            // waits at most 2 s so anything it throws reaches the collector.
            controller.pause().stop().destroy();
            judger.join(2000);
            // The collected exceptions serve as the failure message.
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    private static void shoot(TwoGameActivity game, AimingBubbleScene board) throws InterruptedException {
        float x = board.rootSprite.n() + board.getBoardWidth() / 2;
        // On a board turned by 180 the touch goes at 70 % of its height instead of 30 %, mirroring
        // the aim point.
        float y = board.rootSprite.o() + board.getBoardHeight() * (board.rootSprite.l() == 180 ? 0.7f : 0.3f);
        game.h().stubTouch(f.a.a.f.a.a.stubObtain(0, x, y));
        frames(1000);
        game.h().stubTouch(f.a.a.f.a.a.stubObtain(1, x, y));
        frames(1000);
        // Idling the looper does not move the real clock, so this sleep keeps successive shots
        // apart in real time.
        Thread.sleep(600);
    }

    private static void frames(long ms) {
        // Runs the main-looper tasks that fall due within the given number of milliseconds of
        // simulated time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
