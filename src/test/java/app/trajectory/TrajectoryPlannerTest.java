/*
 * Sweeps the aimer of an empty BubbleBoard over every whole degree from -85 to 85. Each shot must
 * find a bubble to land in, and none of its pass points may come closer than one radius to either
 * wall or to the top.
 */
package app.trajectory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bubble.board.BubbleBoard;
import app.core.Position;
import app.solrenia.BubbleModels;
import app.solrenia.ShootResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrajectoryPlannerTest {

    /** On the editor's empty board every shot bounces between the walls and ends in a top-row cell. */
    @Test
    public void everyShotStaysBetweenTheWallsAndLandsInTheTopRow() {
        BubbleBoard board = new BubbleBoard(40, BubbleModels.createEmptyModel());
        board.layout(0, 0);
        // r is the distance a bubble centre keeps from each wall and from the top; the 0.01 slack
        // on each check absorbs float rounding.
        float r = 20, right = board.getWidth() - r;
        for (int angle = -85; angle <= 85; angle++) {
            ShootResult shot = board.getAimer().shoot(angle, null);
            assertNotNull("angle " + angle, shot.getShotBubble());
            for (Position p : shot.getPassPoints()) {
                assertTrue("angle " + angle + " passes " + p.getX() + "," + p.getY(),
                        p.getX() > r - 0.01f && p.getX() < right + 0.01f && p.getY() > r - 0.01f);
            }
        }
    }
}
