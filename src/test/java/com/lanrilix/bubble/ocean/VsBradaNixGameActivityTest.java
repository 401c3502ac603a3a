/*
 * Robolectric tests of a match against the robot named easy. start() opens VsBradaNixGameActivity
 * with that robot, and ShadowLooper and BoardDriver move time and fire shots. The checks read the
 * activity's win counters, both boards, the RobotDatabase record, the toast and the result scene.
 * Every test begins from the robot table as freshStore resets and reloads it, so stored counts and
 * locks never carry over from an earlier test.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanrilix.bubble.ocean.robot.wild.BradaNix;

import app.bradanix.ui.RobotDatabase;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J9: a match against the first robot, and the free build's best of five that opens the next robot. */
@RunWith(RobolectricTestRunner.class)
public class VsBradaNixGameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // Reset comes before load, so the robots are read back with their starting counts and
        // locks rather than those an earlier test stored.
        RobotDatabase.getInstance(app).resetTable();
        RobotDatabase.getInstance(app).loadRobots();
    }

    private VsBradaNixGameActivity start() {
        // The robot_name extra picks the opponent; the first test reads the same name back from
        // the database.
        Intent it = new Intent(app, VsBradaNixGameActivity.class).putExtra("robot_name", "easy");
        return Robolectric.buildActivity(VsBradaNixGameActivity.class, it).setup().get();
    }

    @Test
    public void bothBoardsStartFromOneSeedTheRobotShootsAndTheRoundIsRecorded() throws Exception {
        VsBradaNixGameActivity game = start();
        BoardDriver player = new BoardDriver(game);
        // After 100 ms both boards must hold the same bubbles, compared through each model's
        // echoToString.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(game.humanGame.getBubbleModel().echoToString(), game.robotGame.getBubbleModel().echoToString());
        // Four more seconds let the round begin before any shot.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(game.humanGame.isRoundActive());

        // The limit is 90 s of wall-clock time. The loop stops at the first finished round; if no
        // round finishes, the sum check below fails.
        long end = System.currentTimeMillis() + 90000;
        while (game.player1Wins + game.player2Wins == 0 && System.currentTimeMillis() < end) {
            // Aimed where the board's own planner says the most bubbles burst.
            player.shoot(game.humanGame, BoardDriver.pick(game.humanGame, false));
        }
        assertTrue(game.robotGame.getShotCount() > 0);
        assertTrue(game.humanGame.getShotCount() > 0);
        // The robot is read back from the database, so the counts checked are the stored ones and
        // not only the activity's fields.
        BradaNix easy = RobotDatabase.getInstance(app).loadRobot("easy");
        assertEquals(game.player1Wins, easy.getWincount());
        assertEquals(game.player2Wins, easy.getLosecount());
        assertEquals(1, game.player1Wins + game.player2Wins);
    }

    @Test
    public void threeWinsEndTheFreeBestOfFiveAndOpenTheNextRobot() throws Exception {
        VsBradaNixGameActivity game = start();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        for (int round = 0; round < 3; round++) {
            if (round > 0) {
                game.pauseEntities();
            }
            game.applyRoundResult(VsResult.WIN, VsResult.LOSE);
        }
        assertEquals(3, game.player1Wins);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        // The toast uses its own layout, so its text is read from the message view. With three
        // straight wins the score reads 3:0.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.best_of_five_when_free, "3:0", app.getString(R.string.you_win)),
                message.getText().toString());
        // The counter is back at 0 once the best of five ends.
        assertEquals(0, game.player1Wins);

        // A new list activity reads the stored robots. The first holds the 3 wins, only the second
        // is unlocked, and the third stays locked.
        BradaNixManagerActivity list = Robolectric.buildActivity(BradaNixManagerActivity.class).setup().get();
        assertEquals(3, list.robots.get(0).getWincount());
        assertFalse(list.robots.get(1).isLocked());
        assertTrue(list.robots.get(2).isLocked());
    }

    @Test
    public void eachWinShowsThatRoundsNumbers() throws Exception {
        VsBradaNixGameActivity game = start();
        BoardDriver player = new BoardDriver(game);
        // Round one fires one shot and round two fires two. The result line must show 1 and then
        // 2, so the shot count starts over each round rather than reaching 3.
        for (int shots = 1; shots <= 2; shots++) {
            player.frames(4000);
            for (int i = 0; i < shots; i++) {
                player.shoot(game.humanGame, 0);
            }
            game.applyRoundResult(VsResult.WIN, VsResult.LOSE);
            player.frames(3000);
            // Only the start of the line is matched, up to the colon after the shot count.
            String line = game.getString(R.string.shots_num) + " " + game.humanGame.getShotCount() + " : ";
            assertEquals(shots, game.humanGame.getShotCount());
            assertTrue(BoardDriver.texts(game.scene.B(), new ArrayList<>()).stream().anyMatch(t -> t.startsWith(line)));
            player.tap(BoardDriver.buttons(game.scene.B()).get(1)); // go on to the next round
        }
    }
}
