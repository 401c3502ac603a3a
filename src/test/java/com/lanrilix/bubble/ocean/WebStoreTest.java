/*
 * Robolectric tests of JalraNiaRemoteListActivity against the shared test server from
 * SandboxLevelStore. The list is checked page by page against what the server itself returns for
 * each order, and saving and rating are driven through taps and the long-press dialog. settled is
 * the sync point after every action, because pages load off the main thread through pendingLoad
 * and join the list only when the main looper runs. The second test fills the local store to fifty
 * levels first and checks that one more save is refused.
 */
package com.lanrilix.bubble.ocean;

import static com.lanrilix.bubble.ocean.SavedLevelsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import app.jalrania.JalraNia;
import com.lanrilix.puzzlebubble.jalrania.service.SandboxLevelStore;
import com.lanrilix.puzzlebubble.jalrania.service.client.MockJalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebStoreTest {
    MockJalraNiaService server;

    @Before
    public void setUp() throws Exception {
        server = SandboxLevelStore.shared().service;
        // Robolectric builds a new application for each test, so a local store kept in the static
        // field by an earlier test is dropped here.
        JalraNia.instance = null;
    }

    /** The server's own answer for the ids from..to in an order (its simulated delay skipped). */
    List<Long> serverIds(int from, int to, OrderBy order) {
        Thread.currentThread().interrupt();
        return server.fetchIdsWithVersion(from, to, order, 2);
    }

    /** Waits until no page load runs, letting the main thread take each page; the list may ask for more pages itself. */
    static void settled(JalraNiaRemoteListActivity store) throws Exception {
        // get waits up to 30 s for the current load and throws TimeoutException past that. Running
        // the looper then hands the page to the list, which may start another load into
        // pendingLoad, so the loop repeats until the load it last sees is finished.
        do {
            store.pendingLoad.get(30, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        } while (!store.pendingLoad.isDone());
    }

    /**
     * The ids keep list order, so comparisons also check the order.
     */
    static List<Long> ids(List<DownloadLevel> levels) {
        List<Long> ids = new ArrayList<>();
        for (DownloadLevel level : levels) ids.add(level.getId());
        return ids;
    }

    @Test
    public void storePagesSortsSavesAndRates() throws Exception {
        JalraNiaRemoteListActivity store = Robolectric.buildActivity(JalraNiaRemoteListActivity.class).setup().get();
        ListView list = store.getListView();
        settled(store);
        assertEquals(serverIds(0, 20, OrderBy.CREATED_TIME_DESC), ids(store.levels).subList(0, 20));
        // ListView offers no getter for its scroll listener, so the activity's listener is read
        // from AbsListView's private field.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 15 plus 5 visible rows reaches the 20 loaded, which must bring in the next
        // page.
        scroll.onScroll(list, 15, 5, 20); // the user has scrolled to the end of the first page
        settled(store);
        List<Long> shown = ids(store.levels);
        // Math.min keeps subList in range when the server had fewer than 40 levels.
        assertEquals(serverIds(20, 40, OrderBy.CREATED_TIME_DESC), shown.subList(20, Math.min(40, shown.size())));
        store.fetchLevels(0); // a scroll callback that came late asks for the first page again
        settled(store);
        shown = ids(store.levels);
        // No id may appear twice: reloading page 0 must not add its levels a second time.
        assertEquals(shown.size(), new HashSet<>(shown).size());

        // A new level on the server, then Refresh: the rest of the page is cached (its keys held here, so the GC keeps
        // them), and the page still comes in the server's order, the new level first.
        List<Long> cached = new ArrayList<>(JalraNiaRemoteListActivity.levelCache.keySet());
        long fresh = server.upload(new DownloadLevel("bo", "fresh", PAIRS));
        shadowOf(store).clickMenuItem(1);
        settled(store);
        // The cache held entries from before the refresh, so the refreshed page was built partly
        // from cached levels.
        assertFalse(cached.isEmpty());
        assertEquals(fresh, (long) store.levels.get(0).getId());
        assertEquals(serverIds(0, 20, OrderBy.CREATED_TIME_DESC), ids(store.levels).subList(0, 20));

        Spinner order = store.findViewById(R.id.orderby_spinner);
        // The array follows the spinner's position order: orders[i] is what position i must
        // select.
        OrderBy[] orders = {OrderBy.CREATED_TIME_DESC, OrderBy.HARD_DESC, OrderBy.HARD_ASC, OrderBy.DOWNLOAD_DESC, OrderBy.LIKE_DESC};
        // Counting down from 4 makes every pick differ from the one before, ending at position 0
        // again.
        for (int i = 4; i >= 0; i--) {
            settled(store); // each order from a settled list; one chosen during a load is checked below
            order.setSelection(i);
            ShadowLooper.idleMainLooper();
            OrderBy by = orders[i];
            settled(store);
            assertEquals(by, store.orderBy);
            assertEquals(serverIds(0, 20, by), ids(store.levels).subList(0, 20));
        }

        // Refresh, then another order, while the page still loads: the list shows the first page in the chosen order,
        // not the page that was loading.
        CountDownLatch held = SandboxLevelStore.holdAnswers();
        shadowOf(store).clickMenuItem(1);
        // Once the server has answered the refresh and its answer is held, the load is known to be
        // in flight.
        waitFor(() -> SandboxLevelStore.heldAnswers.get() > 0);
        // Position 4 is LIKE_DESC, chosen while the refresh answer is held.
        order.setSelection(4);
        ShadowLooper.idleMainLooper();
        // Releasing the latch lets the held answer through, and every later call passes straight
        // on. The list must still end with the LIKE_DESC page.
        held.countDown();
        settled(store);
        assertEquals(serverIds(0, 20, OrderBy.LIKE_DESC), ids(store.levels).subList(0, 20));

        DownloadLevel first = store.levels.get(0);
        long downloads = first.getDownloadTimes(), likes = first.getLikeNum(), dislikes = first.getDislikeNum();
        // This is the first visible row, the one that is long-pressed next.
        int top = list.getFirstVisiblePosition();
        longPress(list, top); // the options only: the row's tap does not also save the level
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The long-pressed row must not have been saved.
        assertFalse(JalraNia.getInstance(store).contains(store.levels.get(top).getId()));
        // A row view for position 0 is made to pass to the click, which must save the first level
        // locally.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, first.getId());
        assertTrue(JalraNia.getInstance(store).contains(first.getId()));
        // The server raises the download count off the main thread, so the test polls until it is
        // exactly one higher.
        waitFor(() -> server.downloadLevelMap.get(first.getId()).getDownloadTimes() == downloads + 1);

        // After two likes and two dislikes, each count must have risen by one only.
        for (int item : new int[] {1, 2, 1, 2}) { // like, dislike, then both again
            list.getOnItemLongClickListener().onItemLongClick(list, row, 0, first.getId());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        DownloadLevel kept = server.downloadLevelMap.get(first.getId());
        waitFor(() -> kept.getLikeNum() == likes + 1 && kept.getDislikeNum() == dislikes + 1);
        // After a short wait the counts are checked again, so a late request that raised them a
        // second time would show.
        Thread.sleep(300);
        assertEquals(likes + 1, kept.getLikeNum());
        assertEquals(dislikes + 1, kept.getDislikeNum());
    }

    @Test
    public void freeBuildKeepsAtMostFiftyLevels() throws Exception {
        JalraNia local = JalraNia.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 50; i++) {
            DownloadLevel level = new DownloadLevel("a", "n" + i, PAIRS);
            // Ids -1 to -50, all distinct, fill the local store to the limit of 50.
            level.setId(-i);
            local.save(level);
        }
        JalraNiaRemoteListActivity store = Robolectric.buildActivity(JalraNiaRemoteListActivity.class).setup().get();
        ListView list = store.getListView();
        settled(store);
        // Tapping the first row is the 51st save. It must be refused with the limit toast, the
        // count must stay 50, and that level must not be saved.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, store.levels.get(0).getId());
        assertEquals(store.getString(R.string.free_version_local_store_num_limit, 50), ShadowToast.getTextOfLatestToast());
        assertEquals(50, local.getCount());
        assertFalse(local.contains(store.levels.get(0).getId()));
    }
}
