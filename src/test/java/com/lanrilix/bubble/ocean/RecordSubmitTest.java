/*
 * Plays a stored level until it is cleared and submits the score from the level-clear menu. It
 * then checks what the sandbox service keeps, the rank shown in the dialog, and the level's
 * leaderboard. A second test holds server answers back to check that a refresh during a page load
 * shows the new first page rather than the stale one. Helpers for saving, playing and reading
 * views come from the saved-levels tests.
 */
package com.lanrilix.bubble.ocean;

import static com.lanrilix.bubble.ocean.SavedLevelsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import app.background.cache.SvgCache;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.client.MockJalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordSubmitTest {

    /** Submits from the level-clear menu under the given name; returns the dialog once the server has answered. */
    static Dialog submit(SingleStoreGameActivity game, String name) throws Exception {
        // The submit entry of the level-clear menu opens the dialog; the result group appears only
        // after the server answers.
        press(game, SvgCache.SUBMIT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEditText)).setText(name);
        dialog.findViewById(R.id.submitButton).performClick();
        waitFor(() -> dialog.findViewById(R.id.resultGroup).getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void clearedLevelRecordReachesServerAndLeaderboard() throws Exception {
        // The level is saved with id 88, which then keys its records in the sandbox service.
        saveLevel(88, "ann", "pairs", PAIRS);
        Intent play = new Intent(RuntimeEnvironment.getApplication(), SingleStoreGameActivity.class).putExtra("levelPosition", 0);
        SingleStoreGameActivity game = Robolectric.buildActivity(SingleStoreGameActivity.class, play).setup().get();
        clearByShooting(game, () -> game.currentGame);

        Dialog first = submit(game, "Ann");
        // The first record ranks 1. Its shot count and score are the game's own, and its time is
        // whole seconds floored at one, so a 400 ms clear is sent as 1.
        assertEquals("1", text(first.getWindow().getDecorView(), R.id.resultTextView));
        List<Record> kept = SandboxLevelStore.shared().service.recordsMap.get(88L);
        Record record = kept.get(0);
        assertEquals("Ann", record.getUserName());
        assertEquals(game.currentGame.getShotCount(), record.getShootNum());
        assertEquals(Math.max(1, game.currentGame.getElapsedTime() / 1000), record.getSpendTime());
        assertEquals(game.score.getValue(), record.getFinalScore());
        first.findViewById(R.id.dismissButton).performClick();

        // Nothing refuses an empty name: it is sent and kept like any other.
        Dialog second = submit(game, "");
        // It ranks 2 and is stored as an empty string.
        assertEquals("2", text(second.getWindow().getDecorView(), R.id.resultTextView));
        assertEquals("", kept.get(1).getUserName());

        // The top button opens this level's leaderboard, which must list both records with the
        // first one on top, showing its score.
        second.findViewById(R.id.viewTopButton).performClick();
        Intent top = shadowOf(game).getNextStartedActivity();
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, top).setup().get();
        ListView list = board.getListView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", text(row, R.id.name_text));
        assertEquals(String.valueOf(record.getFinalScore()), text(row, R.id.row_bestScore).trim());
    }

    @Test
    public void refreshWhileAPageLoadsShowsTheNewFirstPage() throws Exception {
        MockJalraNiaService server = SandboxLevelStore.shared().service;
        // Level 4201 starts with one score; the latch then holds server answers back until it is
        // counted down.
        server.submitScore(4201, 900, 5, 20, "Ann");
        CountDownLatch held = SandboxLevelStore.holdAnswers();
        Intent top = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class).putExtra("levelId", 4201L);
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, top).setup().get();
        waitFor(() -> SandboxLevelStore.heldAnswers.get() > 0);
        server.submitScore(4201, 800, 6, 20, "Bo"); // while the first page is on its way
        // Menu item 1 refreshes while the first page is held; after release the list must hold
        // both scores, with the later name in row 1, not the stale single row.
        shadowOf(board).clickMenuItem(1);
        held.countDown();
        ListView list = board.getListView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Bo", text(list.getAdapter().getView(1, null, list), R.id.name_text));
    }
}
