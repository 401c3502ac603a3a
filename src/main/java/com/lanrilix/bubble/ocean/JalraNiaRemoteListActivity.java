/*
 * Browses levels published on the JalraNia service in pages of 20, fetched on a worker thread and
 * appended as the user scrolls near the end of the list. The spinner and the refresh menu item
 * change the sort order or restart paging through reload, which clears levels and loads page 0
 * again. fetchLevels reaches the main thread only through the handler: messages 1, 2 and 3 show
 * the progress bar, hide it and redraw, or report a network error. A tap, or save from the
 * long-press dialog, copies a level into the local JalraNia store, subject to a free-version
 * limit.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;
import com.lanrilix.puzzlebubble.jalrania.service.share.OrderBy;

import app.game.resources.ProManager;
import app.background.cache.SvgCache;
import app.jalrania.JalraNia;
import app.jalrania.ui.RemoteLevelAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

public class JalraNiaRemoteListActivity extends ListActivity {
	public static final Logger logger = LoggerFactory.getLogger(JalraNiaRemoteListActivity.class);
	
	public JalraNia localStore;
	/**
	 * Rows shown by the RemoteLevelAdapter; it is changed on the main thread, through handler
	 * posts from fetchLevels and reload.
	 */
	public final List<DownloadLevel> levels = new ArrayList<DownloadLevel>();
	/**
	 * Static, so it is shared by every instance. As a WeakHashMap, its entries can vanish once
	 * their Long keys are no longer strongly reachable, after which that level is fetched again.
	 */
	public static Map<Long, DownloadLevel> levelCache = new WeakHashMap<Long, DownloadLevel>();
	public Handler handler;
	public JalraNiaService jalraNiaService;
	/**
	 * Only one page load runs at a time; loadPageAsync ignores calls while this is not done, and
	 * reload cancels it first.
	 */
	public Future<?> pendingLoad;
	
	/**
	 * Matches the spinner's initial position 0, so that first selection does not start a second
	 * load.
	 */
	public OrderBy orderBy = OrderBy.CREATED_TIME_DESC;
	/**
	 * Set by each finished page: true only when the page held 20 entries, which lets the scroll
	 * listener ask for the next page.
	 */
	public boolean hasMore = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Init SVG cache
        SvgCache.init(this);
		
		setContentView(R.layout.level_remote_store_list);
		if (!ProManager.shouldShowAds(this)) {
			View adSpace = findViewById(R.id.adSpace);
			adSpace.setVisibility(View.GONE);
		}
		
		ListView listView = getListView();
		
		jalraNiaService = JalraNiaService.instance;
		
		Button button = (Button) findViewById(R.id.levelEditorButton);
        button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(JalraNiaRemoteListActivity.this, LevelEditorActivity.class);
			    startActivity(intent);
			}
		});
		
		Spinner orderBySpinner = (Spinner) findViewById(R.id.orderby_spinner);
		orderBySpinner.setSelection(0);
        orderBySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 4 map to the created-time, hardest, easiest, downloads and likes
				// orders; reload runs only when the order changes.
				switch (position) {
				case 0:
					if (OrderBy.CREATED_TIME_DESC != orderBy) {
						orderBy = OrderBy.CREATED_TIME_DESC;
						reload();
					}
					break;
				case 1:
					if (OrderBy.HARD_DESC != orderBy) {
						orderBy = OrderBy.HARD_DESC;
						reload();
					}
					break;
				case 2:
					if (OrderBy.HARD_ASC != orderBy) {
						orderBy = OrderBy.HARD_ASC;
						reload();
					}
					break;
				case 3:
					if (OrderBy.DOWNLOAD_DESC != orderBy) {
						orderBy = OrderBy.DOWNLOAD_DESC;
						reload();
					}
					break;
				case 4:
					if (OrderBy.LIKE_DESC != orderBy) {
						orderBy = OrderBy.LIKE_DESC;
						reload();
					}
					break;
				default:
					break;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// Created on the main thread in onCreate, so handleMessage and posted runnables run there;
		// onCreate finishes first, so the adapter it casts is already set.
		handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	if (msg.what == 1) {
	        		progressBar.setVisibility(View.VISIBLE);
	        	} else if (msg.what == 2) {
	        		progressBar.setVisibility(View.GONE);
	        		((RemoteLevelAdapter) getListAdapter()).notifyDataSetChanged();
	        	} else if (msg.what == 3) {
	        		Toast.makeText(JalraNiaRemoteListActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
	        		progressBar.setVisibility(View.GONE);
	        	}
	        }
	    };
	    
	    listView.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires within 3 rows of the end: first 10, visible 8, total 20 gives 18 > 17, so
				// the next page starts at levels.size().
				if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
					if (logger.isInfoEnabled()) {
						logger.info("near the bottom of the list, hasMore: {}", hasMore);
					}
					if (hasMore) {
						// Repeated scroll callbacks do no harm here, since loadPageAsync skips
						// while a load is pending.
						loadPageAsync(levels.size());
					}
				}
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
	    
	    // Requested before the adapter is set; its results reach the list through the handler only
	    // after onCreate returns.
	    loadPageAsync(0);
		
		BaseAdapter adapter = new RemoteLevelAdapter(JalraNiaRemoteListActivity.this, levels);
		setListAdapter(adapter);
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position,
					final long id) {
				// Dialog indexes follow this array: 0 save, 1 like, 2 dislike, 3 leaderboard.
				final String[] items = {
						getString(R.string.save_to_local_store), 
						getString(R.string.like), 
						getString(R.string.dislike), 
						getString(R.string.leaderboard)
				};
				AlertDialog dialog = new AlertDialog.Builder(JalraNiaRemoteListActivity.this)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							if (index == 0) {
								saveLevel(position, id);
							} else if (index == 1) {
								jalraNiaService.like(id);
								TextView textView = (TextView)view.findViewById(R.id.like_text);
								// Bumps the shown count locally after the call to
								// jalraNiaService.like. The text must parse as an int.
								textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
							} else if (index == 2) {
								jalraNiaService.dislike(id);
								// The dislike count is bumped the same way, so its text must also
								// parse as an int.
								TextView textView = (TextView)view.findViewById(R.id.dislike_text);
								textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
							} else if (index == 3) {
								Intent intent = new Intent();
							    intent.setClass(JalraNiaRemoteListActivity.this, LeaderBoardActivity.class);
								intent.putExtra("levelId", id);
							    intent.putExtra("modeName", getString(R.string.store_level) + " " + id);
							    startActivity(intent);
							} else if (index == 4) {
								playLevel(id);
							} 
						}
					})
					.create();
				
				dialog.show();
				
				// Returning true keeps the long press from also firing onListItemClick.
				return true;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is matched in onOptionsItemSelected to restart paging with reload.
		menu.add(0, 1, 1, R.string.refresh).setIcon(2131165292);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		saveLevel(position, id);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			reload();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// With localStore cleared, getStore returns JalraNia.getInstance(this).
		localStore = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public JalraNia getStore() {
		return localStore == null ? JalraNia.getInstance(this) : localStore;
	}
	
	/**
	 * Runs on a worker thread. It touches list state only through handler posts and messages. A
	 * load that reload cancelled changes nothing.
	 */
	public final void fetchLevels(int from) {
		// Only the first page shows the progress bar; message 2 still hides it after every page.
		if (from == 0) {
			handler.sendEmptyMessage(1);
		}
		
		try {
			List<DownloadLevel> fetchLevels = null;
			// With an empty cache, full contents are fetched in one call. Otherwise only ids are
			// fetched first, cached levels are reused, and just the misses are fetched. The page
			// keeps the server's order of ids, each level taken from the cache or the fetched ones.
			if (levelCache.isEmpty()) {
				// Asks for the range from to from + 20, e.g. 40 to 60 for the third page.
				fetchLevels = jalraNiaService.fetchWithVersion(from, from + 20, orderBy, 2);
				for (DownloadLevel level : fetchLevels) {
					levelCache.put(level.getId(), level);
				}
			} else {
				fetchLevels = new ArrayList<DownloadLevel>(20);
				List<Long> ids = jalraNiaService.fetchIdsWithVersion(from, from + 20, orderBy, 2);
				List<Long> idsToFetch = new ArrayList<Long>(20);
				Map<Long, DownloadLevel> pageLevels = new HashMap<Long, DownloadLevel>();
				for (Long id : ids) {
					if (levelCache.containsKey(id)) {
						pageLevels.put(id, levelCache.get(id));
					} else {
						idsToFetch.add(id);
					}
				}
				if (!idsToFetch.isEmpty()) {
					List<DownloadLevel> fetchedLevels = jalraNiaService.fetchContents(idsToFetch);
					for (DownloadLevel level : fetchedLevels) {
						levelCache.put(level.getId(), level);
						pageLevels.put(level.getId(), level);
					}
				}
				// Ids that neither the cache nor fetchContents supplied are left out, so a page
				// can be shorter than its id list.
				for (Long id : ids) {
					if (pageLevels.containsKey(id)) {
						fetchLevels.add(pageLevels.get(id));
					}
				}
			}
			// Cancelling from reload interrupts this thread, and stopping here keeps a stale page
			// from being posted.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			for (DownloadLevel level : fetchLevels) {
				// Marks levels already held in the local store, so saveLevel refuses to save them
				// twice.
				level.setDownloaded(getStore().contains(level.getId()));
			}
			
			if (logger.isInfoEnabled()) {
				logger.debug("load level from {}, result {}", from, fetchLevels);
			}
			
			// if levels less than 20, load the last page.
			if (fetchLevels.size() < 20) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			
			// remove null level
			for (Iterator<DownloadLevel> it = fetchLevels.iterator(); it.hasNext();) {
				DownloadLevel level = it.next();
				if (level == null) {
					it.remove();
				}
			}
			final List<DownloadLevel> snapshot = fetchLevels;
			handler.post(new Runnable() {
				public void run() {
					// A scroll callback between this load's end and this post asks for the same page again; only
					// the page that follows the list is added.
					if (levels.size() == from) {
						levels.addAll(snapshot);
					}
				}
			});
			// Sent after the addAll post into the same queue, so the rows are in levels before the
			// adapter is told to redraw.
			handler.sendEmptyMessage(2);
		} catch (Exception e) {
			logger.warn("", e);
			// An interrupted load ends silently; any other failure stops paging and shows the
			// network error toast.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			hasMore = false;
			handler.sendEmptyMessage(3);
		}
	}
	
	public final void loadPageAsync(final int from) {
		if (pendingLoad != null && !pendingLoad.isDone()) {
			return;
		}
		// The returned Future is kept so that later calls and reload can tell whether this load is
		// still running.
		pendingLoad = MyApplication.submitRunnable(new Runnable() {
			public void run() {
				fetchLevels(from);
			}
		});
	}
	
	public final void reload() {
		// The clear is posted on the handler, so it runs before the new first page's addAll post.
		// A load still running is cancelled, so loadPageAsync asks for the first page now.
		handler.post(new Runnable() {
			public void run() {
				levels.clear();
			}
		});
		if (pendingLoad != null) {
			pendingLoad.cancel(true);
		}
		loadPageAsync(0);
	}
	
	public final void playLevel(long levelId) {
		jalraNiaService.play(levelId);
		Intent intent = new Intent();
	    intent.setClass(JalraNiaRemoteListActivity.this, SingleStoreGameActivity.class);
	    intent.putExtra("levelPosition", levelId);
		startActivity(intent);
	}
	
	public final void saveLevel(int position, long id) {
		// Indexes levels directly, so it relies on adapter rows matching levels one to one.
		DownloadLevel level = levels.get(position);
		if (!level.isDownloaded()) {
			// Without Pro the local store is capped at 50: with 50 already saved, a toast shows
			// the limit and nothing is saved.
			if (!ProManager.isProActive(JalraNiaRemoteListActivity.this)
					&& getStore().getCount() >= 50) {
				String msg = getString(R.string.free_version_local_store_num_limit, 
						50);
				Toast.makeText(JalraNiaRemoteListActivity.this, msg, Toast.LENGTH_LONG).show();
				return;
			}
			// The level is saved, marked and reported in that order, and the redraw then shows the
			// row as saved.
			getStore().save(level);
			level.setDownloaded(true);
			jalraNiaService.download(id);
			((RemoteLevelAdapter)getListAdapter()).notifyDataSetChanged();
		} else {
			Toast.makeText(JalraNiaRemoteListActivity.this, R.string.already_saved_to_local_store, Toast.LENGTH_SHORT)
				.show();
		}
	}
}
