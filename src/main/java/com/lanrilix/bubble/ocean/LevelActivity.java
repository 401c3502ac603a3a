/*
 * Lists the levels in an expandable view, ten per group, and lets the player open the unlocked
 * ones or view their leaderboard. Locking uses LevelDatabase's highest unlocked level, fetched
 * into progress in onResume; every click and menu handler relies on that. onResume also expands
 * the group of the saved "currentLevel" preference and selects a row there. Playing starts
 * SingleCampaignActivity, and the leaderboard opens LeaderBoardActivity with the negated level
 * number.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import app.ads.ScreenScale;
import app.background.cache.SvgCache;
import app.game.resources.ProManager;
import app.level.LevelDatabase;
import app.ui.level.LevelListAdapter;

/**
 * the level list view.
 */
public class LevelActivity extends ExpandableListActivity {

    public LevelListAdapter adapter;
    public LevelDatabase progress;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen scale and SVG cache are set up before the adapter is built and before the menu
        // icon is drawn.
        ScreenScale.init(this);
        SvgCache.init(this);

        setContentView(R.layout.level_list);

        adapter = new LevelListAdapter(this);
        setListAdapter(adapter);
        // Registering lets a long press reach onCreateContextMenu.
        registerForContextMenu(this.getExpandableListView());
        if (!ProManager.shouldShowAds(this)) {
            this.findViewById(R.id.adSpace).setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 matches the reset branch in onOptionsItemSelected.
        menu.add(0, 1, 1, R.string.reset_data).setIcon(new BitmapDrawable(getResources(), SvgCache.CLEAR_DATA.getBitmap((int)(45 * ScreenScale.iconScale), 0)));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.reset_data)
                    .setMessage(R.string.confirm_reset)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            // Resetting the preference to 1 makes the next onResume expand group 0
                            // and select it, since level 0 gives group 0, child 0.
                            progress.resetTable();
                            getSharedPreferences("currentLevel", MODE_PRIVATE).edit().putInt("currentLevel", 1).commit();
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else if (item.getItemId() == 2) {

            // Locking runs off the UI thread; the redraw is posted back and skipped once the
            // activity is finishing.
            MyApplication.executeTask(new Runnable() {
                public void run() {
                    progress.lockAllLevels();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!LevelActivity.this.isFinishing()) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The adapter maps a group and child position to a level number.
            int level = adapter.getChild(group, child);
            // only levels up to the highest unlocked one can be played
            if (progress.getHighestUnlocked() >= level) {
                // Ids 0 and 1 are the play and leaderboard cases in onContextItemSelected.
                menu.add(0, 0, 0, R.string.play);
                menu.add(0, 1, 0, R.string.leaderboard);
            }
        }

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = 0;
        int child = 0;
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        }

        int idx = adapter.getChild(group, child);

        switch (item.getItemId()) {
            case 0:
                openLevel(idx);
                return true;
            case 1:
                Intent intent = new Intent();
                intent.setClass(LevelActivity.this, LeaderBoardActivity.class);
                // The level is negated for LeaderBoardActivity's levelId, e.g. level 7 sends -7.
                intent.putExtra("levelId", -1L * idx);
                intent.putExtra("modeName", this.getString(R.string.level_no) + " " +  idx);
                LevelActivity.this.startActivity(intent);
                return true;
        }

        return super.onContextItemSelected(item);

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int idx = adapter.getChild(groupPosition, childPosition);

        // only levels up to the highest unlocked one can be played
        if (progress.getHighestUnlocked() >= idx) {
            openLevel(idx);

        } else {
            Toast.makeText(LevelActivity.this, R.string.unlock_it_firstly, Toast.LENGTH_SHORT).show();
        }

        // super is called whether or not the level opened.
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // groups beyond the highest unlocked level stay collapsed: the first ceil(highest / 10)
        // groups hold the unlocked levels
        if (groupPosition >= (int) Math.ceil(progress.getHighestUnlocked() / 10f)) {
            Toast.makeText(LevelActivity.this, R.string.unlock_it_firstly, Toast.LENGTH_SHORT).show();
            this.getExpandableListView().collapseGroup(groupPosition);

        }
        super.onGroupExpand(groupPosition);
    }


    @Override
    public void onPause() {
        super.onPause();
        LevelDatabase.getInstance(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // progress is only assigned here, so it is set before any click or menu handler uses it.
        progress = LevelDatabase.getInstance(this);

        SharedPreferences levelPrefs = getSharedPreferences("currentLevel", MODE_PRIVATE);

        // Stored levels are 1-based; e.g. 23 gives index 22, group 2, child 2, selecting child 1,
        // while 21 gives index 20, child 0, selecting group 2 itself.
        int level = levelPrefs.getInt("currentLevel", 1) - 1;

        ExpandableListView view = getExpandableListView();
        int group = level / 10;
        view.expandGroup(group);

        int child = level % 10;
        if (child == 0) {
            view.setSelectedGroup(group);
        } else {
            view.setSelectedChild(group, child - 1, true);
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // The adapter's bitmaps are recycled only if onCreate got far enough to build it.
            adapter.recycleBitmaps();
        }

    }

    public void openLevel(int idx) {
        Intent intent = new Intent();
        // The chosen level travels to SingleCampaignActivity under the "level" key.
        intent.putExtra("level", idx);

        intent.setClass(LevelActivity.this, SingleCampaignActivity.class);
        LevelActivity.this.startActivity(intent);

    }


}
