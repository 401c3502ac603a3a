package com.lanrilix.bubble.ocean;

import static com.lanrilix.bubble.ocean.SavedLevelsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import app.jalrania.JalraNia;
import com.lanrilix.puzzlebubble.jalrania.service.LevelStoreServer;
import com.lanrilix.puzzlebubble.jalrania.service.client.MockJalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;
import java.util.ArrayList;
import java.util.List;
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
        server = LevelStoreServer.shared().service;
        JalraNia.instance = null;
    }

    @Test
    public void freeBuildKeepsAtMostFiftyLevels() throws Exception {
        JalraNia local = JalraNia.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 50; i++) {
            DownloadLevel level = new DownloadLevel("a", "n" + i, PAIRS);
            level.setId(-i);
            local.save(level);
        }
        JalraNiaRemoteListActivity store = Robolectric.buildActivity(JalraNiaRemoteListActivity.class).setup().get();
        ListView list = store.getListView();
        waitFor(() -> list.getAdapter().getCount() == 20);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, store.levels.get(0).getId());
        assertEquals(store.getString(R.string.free_version_local_store_num_limit, 50), ShadowToast.getTextOfLatestToast());
        assertEquals(50, local.getCount());
        assertFalse(local.contains(store.levels.get(0).getId()));
    }
}
