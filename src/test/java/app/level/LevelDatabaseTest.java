/*
 * Loads level 250 through a freshly built LevelDatabase and checks the shape of its bubble grid:
 * fifteen rows, a first row of valid types only, and NULL cells at the places this level leaves
 * empty.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lanrilix.bubble.ocean.model.BubbleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelDatabaseTest {

    @Test
    public void readsBubbleRowsOfALevel() {
        // Clearing the singleton makes getInstance build a new database on this test's application
        // instead of reusing one from an earlier test.
        LevelDatabase.instance = null;
        LevelDatabase db = LevelDatabase.getInstance(RuntimeEnvironment.getApplication());
        BubbleType[][] rows = db.getLevel(250);
        assertEquals(15, rows.length);
        for (BubbleType type : rows[0]) {
            assertTrue(BubbleType.isValidBubbleType(type));
        }
        assertEquals(BubbleType.NULL, rows[1][7]);
        assertTrue(BubbleType.isValidBubbleType(rows[1][6]));
        assertEquals(BubbleType.NULL, rows[14][0]);
    }
}
