/*
 * Lists the stored robot opponents from RobotDatabase and lets the user wipe their data. onCreate
 * prepares the scale and SVG caches and the database handle. onResume attaches ads when they are
 * enabled and reloads the list. The reset option clears the table after a confirmation dialog,
 * then reloads by calling onResume again. The list adapter is created once and then handed each
 * fresh robot list.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrilix.bubble.ocean.robot.wild.BradaNix;

import app.ads.AdManager;
import app.ads.ScreenScale;
import app.background.cache.SvgCache;
import app.game.resources.ProManager;
import app.bradanix.ui.RobotDatabase;
import app.bradanix.ui.BradaNixAdapter;

import java.util.List;

public class BradaNixManagerActivity extends ListActivity {


    public RobotDatabase robotStore;
    public List<BradaNix> robots;

    
    /**
     * Reloads every robot from the database. The first call creates the adapter; later calls give
     * the new list to the same adapter and notify it, so the list view keeps one adapter across
     * resumes.
     */
    public final void refreshList() {
        robots = robotStore.loadRobots();
        BradaNixAdapter adapter = (BradaNixAdapter) getListAdapter();
        if (adapter == null) {
            adapter = new BradaNixAdapter(this, robots);
            setListAdapter(adapter);
        } else {
            adapter.setRobots(robots);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitle() + " - " + getString(R.string.select_opponent_robot));

        // ScreenScale and SvgCache are set up here, before onCreateOptionsMenu reads
        // ScreenScale.scale and the CLEAR_DATA bitmap.
        ScreenScale.init(this);
        SvgCache.init(this);
        robotStore = RobotDatabase.getInstance(this);

        setContentView(R.layout.bradanix_list);
        if (!ProManager.shouldShowAds(this)) {
            findViewById(R.id.adSpace).setVisibility(View.GONE);
        }
        // Lets focusable views inside the list rows take focus.
        getListView().setItemsCanFocus(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first bitmap argument is 45 scaled by ScreenScale.scale and cast to int; a scale of
        // 1.5 gives 67.
        menu.add(0, Menu.FIRST, Menu.FIRST, R.string.reset_data).setIcon(
                new BitmapDrawable(getResources(), SvgCache.CLEAR_DATA.getBitmap(
                        (int) (45 * ScreenScale.scale), 0)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.reset_data).setMessage(R.string.confirm_reset)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RobotDatabase.getInstance(BradaNixManagerActivity.this).resetTable();
                            // onResume is called directly so the emptied table is loaded into the
                            // list at once.
                            onResume();
                        }
                    }).setNegativeButton(R.string.no, null).show();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ProManager.shouldShowAds(this)) {
            AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
        }
        refreshList();
    }

    @Override
    public void onStart() {
        super.onStart();
        MyApplication.startFlurrySession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.endFlurrySession(this);
    }

}
