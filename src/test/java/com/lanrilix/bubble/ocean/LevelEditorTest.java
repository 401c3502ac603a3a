/*
 * Exercises the level editor from start to finish. Colours are painted into the bubble grid by
 * simulated touches, and the level is play-tested in a separate activity; only after that test
 * reports success does upload open the submit dialog. Shared helpers turn a palette choice or a
 * grid cell into a scene point, send touches through the activity, and then advance the main
 * looper so the handling runs. The uploaded level is then looked for both in the sandbox service
 * and in the local saved-levels list.
 */
package com.lanrilix.bubble.ocean;

import static com.lanrilix.bubble.ocean.SavedLevelsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import app.bubble.board.ActionBubble;
import app.core.Position;
import app.jalrania.JalraNia;
import app.level.BubbleLevelParser;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelEditorTest {
    /** Two blocks of 12, colour 1 on the left and colour 2 on the right, over 4 rows. */
    static final int[][] LEFT = cells(0, 1, 2, 0, 1, 2), RIGHT = cells(5, 6, 7, 4, 5, 6);

    /**
     * Row is i / 3, so rows 0 to 3 get three cells each; even rows take columns from the first
     * three values and odd rows from the last three. For i = 10: row 10 / 3 = 3 and index (3 % 2)
     * * 3 + 10 % 3 = 4, so LEFT[10] is (3, 1) and RIGHT[10] is (3, 5).
     */
    static int[][] cells(int... longThenShort) {
        int[][] cells = new int[12][];
        for (int i = 0; i < 12; i++) cells[i] = new int[] {i / 3, longThenShort[(i / 3) % 2 * 3 + i % 3]};
        return cells;
    }

    @Before
    public void setUp() throws Exception {
        SandboxLevelStore.shared();
        // Each test starts without a JalraNia instance or a recorded dialog, so a dialog from an
        // earlier test cannot satisfy or spoil the getLatestDialog checks.
        JalraNia.instance = null;
        ShadowDialog.reset();
    }

    static void touch(AbstractAndEngineActivity screen, float x, float y) {
        // Sends two stubbed events at one point through screen.h(), with 0 and then 1 as first
        // argument, then advances the main looper 100 ms so queued handling runs before the caller
        // reads state.
        screen.h().stubTouch(f.a.a.f.a.a.stubObtain(0, x, y));
        screen.h().stubTouch(f.a.a.f.a.a.stubObtain(1, x, y));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void touch(AbstractAndEngineActivity screen, f.a.a.d.g.a button) {
        // Touches the button's centre, as mapped by stubToScene from the button's own coordinates.
        float[] p = button.stubToScene(button.getWidth() / 2, button.getHeight() / 2);
        touch(screen, p[0], p[1]);
    }

    /** Picks a palette colour, then touches each given cell. */
    static void paint(LevelEditorActivity editor, int palette, int[][] cells) {
        // The palette sprite is touched first; each later cell touch paints with the picked
        // colour.
        touch(editor, LevelEditorActivity.getBubbleSprites(editor)[palette]);
        float size = editor.bubbleGrid.cellSize;
        for (int[] cell : cells) {
            // Positions come from the grid for the model's bubble at (row, column), and touch
            // offsets are fractions of cellSize from that position.
            Position at = editor.bubbleGrid.getPosition(editor.bubbleModel.getBubble(cell[0], cell[1]));
            touch(editor, at.getX() + size * 0.4f, at.getY() + size * 0.5f); // a little left of the centre
        }
    }

    /** Shoots each shooter bubble at the block of its colour until the test round ends. */
    static void clearBlocks(LevelTestActivity test) throws Exception {
        // Shooting starts only once the test activity has built its board and begun the round.
        waitFor(() -> test.gameBoard != null && test.gameBoard.isRoundActive());
        ActionBubble board = test.gameBoard;
        for (int shot = 0; shot < 10 && board.isRoundActive(); shot++) {
            // Each shot aims at the bottom-row cell of the block matching the next bubble: (3, 1)
            // for colour 1, (3, 5) otherwise. The cap of 10 shots ends the loop even if the round
            // never ends.
            int[] target = board.nextSprite.getBubbleType() == BubbleType.COLOR_1 ? LEFT[10] : RIGHT[10];
            Position at = board.bubbleContainerView.getPosition(board.bubbleModel.getBubble(target[0], target[1]));
            Thread.sleep(510); // the shot guard reads the real clock
            // Board coordinates are shifted by rootSprite.n() and rootSprite.o() to get the touch
            // point.
            touch(test, at.getX() + board.rootSprite.n(), at.getY() + board.rootSprite.o());
            // Two seconds of looper time let the shot's handling finish before the next colour is
            // read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // One more second lets the end of the round be processed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void paintedLevelIsTestedUploadedAndSaved() throws Exception {
        LevelEditorActivity editor = Robolectric.buildActivity(LevelEditorActivity.class).setup().get();
        // One second of looper time lets the editor finish setting up before it is touched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(editor, editor.testButton);
        assertNull(shadowOf(editor).getNextStartedActivity()); // the empty level is too simple
        assertEquals("Too simple to upload: use at least 4 rows, 20 bubbles and 2 colours.", ShadowToast.getTextOfLatestToast());

        // The two blocks give 4 rows, 24 bubbles and 2 colours, enough to pass the checks named in
        // the toast.
        paint(editor, 0, LEFT);
        paint(editor, 1, RIGHT);
        // This echo string must reach both the test activity and the server unchanged.
        String content = BubbleLevelParser.toEchoString(editor.getBubbleTypes());
        touch(editor, editor.uploadButton);
        assertNull(ShadowDialog.getLatestDialog()); // not before a passed test

        touch(editor, editor.testButton);
        Intent testing = shadowOf(editor).getNextStartedActivity();
        assertEquals(content, testing.getStringExtra("levelCotent"));
        LevelTestActivity test = Robolectric.buildActivity(LevelTestActivity.class, testing).setup().get();
        // The test activity reports cancel until the level is cleared; clearing every bubble
        // switches its result to OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(test).getResultCode());
        clearBlocks(test);
        assertEquals(0, test.gameBoard.bubbleModel.getLeftValidBubblesNum());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        // Handing that result back to the editor is what lets upload open the dialog.
        shadowOf(editor).receiveResult(testing, Activity.RESULT_OK, null);

        touch(editor, editor.uploadButton);
        Dialog submit = ShadowDialog.getLatestDialog();
        ((EditText) submit.findViewById(R.id.authorEditText)).setText("Ann");
        ((EditText) submit.findViewById(R.id.nameEditText)).setText("Reef");
        submit.findViewById(R.id.submitButton).performClick();
        // The result view appears once the server has answered.
        waitFor(() -> submit.findViewById(R.id.resultTextView).getVisibility() == View.VISIBLE);
        DownloadLevel held = null;
        // The uploaded level is found by name among all levels the sandbox service holds; its id
        // must then be the item id of the saved list's first row.
        for (DownloadLevel level : SandboxLevelStore.shared().service.downloadLevelMap.values()) {
            if ("Reef".equals(level.getName())) held = level;
        }
        assertEquals("Ann", held.getAuthor());
        assertEquals(content, held.getLevelContent());

        JalraNiaLocalListActivity saved = Robolectric.buildActivity(JalraNiaLocalListActivity.class).setup().get();
        ListView list = saved.getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(held.getId(), list.getAdapter().getItemId(0));
        assertEquals("Ann", text(row, R.id.author_text));
        assertEquals("Reef", text(row, R.id.name_text));
    }

    /** A touch right of a cell's centre paints that cell, on a longer row and on a shorter one. */
    @Test
    public void touchOnTheRightHalfOfACellPaintsIt() {
        LevelEditorActivity editor = Robolectric.buildActivity(LevelEditorActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(editor, LevelEditorActivity.getBubbleSprites(editor)[0]);
        BubbleType colour = LevelEditorActivity.getBubbleSprites(editor)[0].getBubbleType();
        float size = editor.bubbleGrid.cellSize;
        // At 0.8 of cellSize the touch is past the cell's middle, yet on both rows it must still
        // paint column 2.
        for (int row = 0; row < 2; row++) {
            Position at = editor.bubbleGrid.getPosition(editor.bubbleModel.getBubble(row, 2));
            touch(editor, at.getX() + size * 0.8f, at.getY() + size * 0.5f);
            assertEquals("row " + row, colour, editor.bubbleModel.getBubble(row, 2).getType());
        }
    }

    @Test
    public void aCellTouchedAgainAfterAnotherColourIsPickedTakesThatColour() {
        LevelEditorActivity editor = Robolectric.buildActivity(LevelEditorActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[][] cell = {LEFT[0]};
        // Cell (0, 0) is painted with palette colour 0 and then with 1; the second colour must
        // replace the first.
        paint(editor, 0, cell);
        paint(editor, 1, cell);
        BubbleType picked = LevelEditorActivity.getBubbleSprites(editor)[1].getBubbleType();
        assertEquals(picked, editor.bubbleModel.getBubble(cell[0][0], cell[0][1]).getType());
    }

    @Test
    public void tooSimpleLevelsAreRefused() {
        LevelEditorActivity editor = Robolectric.buildActivity(LevelEditorActivity.class).setup().get();
        // Rows alternate eight and seven cells: 8 + 7 + 8 + 7 = 30 bubbles, 4 rows and 2 colours,
        // so this level passes.
        String full = "1 1 1 1 2 2 2 2\n1 1 1 2 2 2 2\n1 1 1 1 2 2 2 2\n1 1 1 2 2 2 2\n";
        assertFalse(editor.isLevelTooSimple(BubbleLevelParser.parseLevels(full, 11)));
        // Three rows fail the row check. The next level has 4 rows but 8 + 7 + 2 + 1 = 18 bubbles,
        // below 20. Turning every 2 into 1 leaves a single colour.
        assertTrue(editor.isLevelTooSimple(BubbleLevelParser.parseLevels("1 1 1 1 2 2 2 2\n1 1 1 2 2 2 2\n1 1 1 1 2 2 2 2\n", 11)));
        assertTrue(editor.isLevelTooSimple(BubbleLevelParser.parseLevels("1 1 1 1 2 2 2 2\n1 1 1 2 2 2 2\n1 - - - - - - 2\n1 - - - - - -\n", 11)));
        assertTrue(editor.isLevelTooSimple(BubbleLevelParser.parseLevels(full.replace('2', '1'), 11)));
    }
}
