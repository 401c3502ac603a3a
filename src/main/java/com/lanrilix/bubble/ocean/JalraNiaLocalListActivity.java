/*
 * Shows the levels held in the local JalraNia store as a list and lets the user reorder, play,
 * rate, delete or wipe them. onCreate wires the spinner, tap and long-press listeners and sets a
 * LocalLevelAdapter over getStore().getLevels(). Each later change sorts or edits the store and
 * then calls refreshAdapter so the rows redraw. Play and rate actions go through the shared
 * JalraNiaService instance, and the store is reached only through getStore.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;

import app.ads.ScreenScale;
import app.game.resources.ProManager;
import app.background.cache.SvgCache;
import app.jalrania.JalraNia;
import app.jalrania.ui.LocalLevelAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the levels saved in the local JalraNia. The spinner re-sorts that list in place, and
 * taps or long presses start, rate or delete a level.
 */
public class JalraNiaLocalListActivity extends ListActivity {
	/**
	 * Spinner position of the order last applied; it starts at 0, so an initial selection of 0
	 * returns early without sorting.
	 */
	public int sortIndex = 0;
	public JalraNia localStore;
	
	public JalraNiaService jalraNiaService;
	
	/**
	 * Casts getListAdapter, so it must not run before onCreate has set the adapter.
	 */
	public void refreshAdapter() {
		((LocalLevelAdapter) getListAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init SVG cache
        SvgCache.init(this);
		setContentView(R.layout.level_local_store_list);
		
		if (!ProManager.shouldShowAds(this)) {
			View adSpace = findViewById(R.id.adSpace);
			adSpace.setVisibility(View.GONE);
		}
		
		jalraNiaService = JalraNiaService.instance;
		
		Spinner orderBySpinner = (Spinner) findViewById(R.id.orderby_spinner);
		orderBySpinner.setSelection(0);
        orderBySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Reselecting the current order does nothing, so the list is sorted only when the
				// choice changes.
				if (position == sortIndex) {
					return;
				}
				// The store's list is sorted in place with Collections.sort, and refreshAdapter
				// then redraws the rows.
				List<DownloadLevel> list = getStore().getLevels();
				switch (position) {
				case 0:
					Collections.sort(list, new Comparator<DownloadLevel>() {
						public int compare(DownloadLevel left, DownloadLevel right) {
							// Position 0 puts the newest first: created 100 vs 200 gives
							// signum(-100) = -1, times -1 = 1, so the older level sorts after the
							// newer one. Position 1 is the same order without the flip.
							return Long.signum(left.getCreatedTime() - right.getCreatedTime()) * -1;
						}
					});
					break;
				case 1:
					Collections.sort(list, new Comparator<DownloadLevel>() {
						public int compare(DownloadLevel left, DownloadLevel right) {
							return Long.signum(left.getCreatedTime() - right.getCreatedTime()) * 1;
						}
					});
					break;
				case 2:
					Collections.sort(list, new Comparator<DownloadLevel>() {
						public int compare(DownloadLevel left, DownloadLevel right) {
							// Positions 2 and 3 order by getHardLevel, hardest first for 2 and
							// easiest first for 3; any other position leaves the list as it is.
							return (left.getHardLevel() - right.getHardLevel()) * -1;
						}
					});
					break;
				case 3:
					Collections.sort(list, new Comparator<DownloadLevel>() {
						public int compare(DownloadLevel left, DownloadLevel right) {
							return (left.getHardLevel() - right.getHardLevel()) * 1;
						}
					});
					break;
				default:
					break;
				}
				// Recorded even for a position with no sort, so selecting that position again is
				// skipped.
				sortIndex = position;
				refreshAdapter();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        
		ListView listView = getListView();
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, final long id) {
				startLevel(position, id);
			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
				// The dialog index picked below maps onto this array: 0 play, 1 leaderboard, 2
				// like, 3 dislike, 4 delete.
				final String[] items = {
						getString(R.string.play), 
						getString(R.string.leaderboard), 
						getString(R.string.like), 
						getString(R.string.dislike), 
						getString(R.string.delete)
				};
				AlertDialog dialog = new AlertDialog.Builder(JalraNiaLocalListActivity.this)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							if (index == 0) {
								startLevel(position, id);
							} else if (index == 1) {
								Intent intent = new Intent();
							    intent.setClass(JalraNiaLocalListActivity.this, LeaderBoardActivity.class);
								// The leaderboard gets the level id and a title made from the
								// store_level text, a space and the id.
								intent.putExtra("levelId", id);
							    intent.putExtra("modeName", getString(R.string.store_level) + " " + id);
							    startActivity(intent);
							} else if (index == 2) {
								jalraNiaService.like(id);
							} else if (index == 3) {
								jalraNiaService.dislike(id);
							} else if (index == 4) {
								// The store is changed first, then the rows are redrawn.
								getStore().delete(id);
								refreshAdapter();
							}
						}
					})
					.create();
				
				dialog.show();
				
				// Returning true consumes the long press, so the item-click handler does not also
				// start the level.
				return true;
			}
		});
		
		BaseAdapter adapter = new LocalLevelAdapter(JalraNiaLocalListActivity.this, getStore().getLevels());
		setListAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the one onOptionsItemSelected checks for; its icon is 45 scaled by
		// ScreenScale.scale, e.g. 90 at a scale of 2.
		menu.add(0, 1, 1, R.string.reset_data)
			.setIcon(new BitmapDrawable(getResources(), SvgCache.CLEAR_DATA.getBitmap((int)(45 * ScreenScale.scale), 0)));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The adapter's bitmaps are recycled once the activity is torn down.
		super.onDestroy();
		((LocalLevelAdapter) getListAdapter()).recycleBitmaps();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// The table is wiped only after a yes in the confirmation dialog; no just closes it.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.reset_data)
				.setMessage(R.string.confirm_reset)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getStore().resetTable();
						refreshAdapter();
					}
			}).setNegativeButton(R.string.no, null).show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// While localStore is null, getStore falls back to JalraNia.getInstance.
		localStore = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAdapter();
	}
	
	public JalraNia getStore() {
		return localStore == null ? JalraNia.getInstance(this) : localStore;
	}
	
	public final void startLevel(int index, long levelId) {
		// The play is reported to the service before the game activity starts with the row
		// position as "levelPosition".
		jalraNiaService.play(levelId);
		
		Intent intent = new Intent();
	    intent.setClass(JalraNiaLocalListActivity.this, SingleStoreGameActivity.class);
	    intent.putExtra("levelPosition", index);
		startActivity(intent);
	}
}
