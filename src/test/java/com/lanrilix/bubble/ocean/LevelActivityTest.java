/*
 * Drives the level picker as on a first install. It checks how levels are grouped, that only level
 * 1 is unlocked, and what a tap on a locked or an unlocked level does.
 */
package com.lanrilix.bubble.ocean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.level.LevelDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void freshInstallListsLevelsByTenOnlyLevelOnePlayable() {
        // Clearing the shared database instance keeps progress from an earlier test out, so the
        // list reflects a fresh install.
        LevelDatabase.instance = null;
        LevelActivity a = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // Runs work posted during setup before the list is read.
        ShadowLooper.idleMainLooper();
        ExpandableListView list = a.getExpandableListView();
        // 80 groups of ten levels each.
        assertEquals(80, a.adapter.getGroupCount());
        assertEquals(10, a.adapter.getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        String level = a.getString(R.string.level_no);
        assertEquals(level + " 1 - 10 ", ((TextView) list.getChildAt(0).findViewById(R.id.row_text)).getText().toString());
        // List child 0 is the header of the expanded first group, so children 1 and 2 are the rows
        // for levels 1 and 2; only level 1 shows its best-score container.
        View one = list.getChildAt(1), two = list.getChildAt(2);
        assertEquals(level + " 1  ", ((TextView) one.findViewById(R.id.row_text)).getText().toString());
        assertEquals(View.VISIBLE, one.findViewById(R.id.row_best_container).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.row_best_container).getVisibility());

        // A tap on locked level 2 must only toast and start nothing.
        list.performItemClick(two, 2, list.getItemIdAtPosition(2));
        assertEquals(a.getString(R.string.unlock_it_firstly), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Unlocked level 1 opens the campaign game with its number in the "level" extra.
        list.performItemClick(one, 1, list.getItemIdAtPosition(1));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleCampaignActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("level", -1));
    }
}
