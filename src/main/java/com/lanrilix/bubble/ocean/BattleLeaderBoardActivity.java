package com.lanrilix.bubble.ocean;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.BattleRecord;

import app.game.resources.ProManager;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.ads.AdManager;
import app.ads.ScreenScale;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a paged leaderboard of battle records for one category, with win, loss and undone counts.
 * Pages load on a background task from MyApplication.submitRunnable. They start from onCreate,
 * from scrolling near the bottom and from the refresh menu item, and loadNextPage allows only one
 * running task at a time. loadPage fetches a page, advances pageIndex and sets hasMore. It posts
 * the new records and then message 2 to the handler, so the records list is changed on the
 * handler's thread before the adapter is told to refresh. The adapter draws rows from records and
 * scales their text with applyLabelStyle.
 */
public class BattleLeaderBoardActivity extends ListActivity {

	public static final Logger	log		= LoggerFactory.getLogger(BattleLeaderBoardActivity.class);
	/**
	 * The last submitted load; a new one starts only when this is null or done.
	 */
	public Future<?>			loadTask;
	public ArrayList<BattleRecord>	records = new ArrayList<BattleRecord>();
	public String				category;
	public Handler				handler;
	/**
	 * Set after each page; scrolling loads more only while it is true.
	 */
	public boolean				hasMore	= false;
	/**
	 * Index of the next page to fetch; advanced by loadPage on the background thread and reset to
	 * 0 by refresh.
	 */
	public int					pageIndex	= 0;
	public Typeface				typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		SvgCache.init(this);

		ScreenScale.init(this);

		// The display name is used only for the title; the field is then replaced by the
		// "category" extra, which is what the service is queried with.
		category = getIntent().getStringExtra("categoryName");
		setTitle(getTitle() + " - " + getString(R.string.leaderboard) + " - " + category);

		category = getIntent().getStringExtra("category");

		setContentView(R.layout.level_leaderboard_list);
		typeface = loadTypeface();

		final ListView listView = getListView();

		// Message codes: 1 shows the progress spinner, 2 hides it and refreshes the list, 3 shows
		// a network error and hides it.
		handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					setProgressBarIndeterminateVisibility(true);
					break;
				case 2:
					setProgressBarIndeterminateVisibility(false);
					((BaseAdapter) getListAdapter()).notifyDataSetChanged();
					break;
				case 3:
					Toast.makeText(BattleLeaderBoardActivity.this, R.string.network_error, Toast.LENGTH_LONG)
							.show();
					setProgressBarIndeterminateVisibility(false);
					break;
				}
			};
		};

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires on every scroll callback near the end; for example 15 first plus 4 visible
				// is 19, which exceeds 20 minus 2. The task check in loadNextPage keeps this from
				// starting overlapping loads.
				if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
					if (log.isInfoEnabled()) {
						log.info("near the bottom of the list, hasMore: {}", hasMore);
					}

					if (hasMore) {
						loadNextPage();
					}
				}
			}
		});

		setListAdapter(new BaseAdapter() {
			// Icons are rendered once per adapter at 25 units times screenScale.
			public final int iconSize = (int) (ScreenScale.screenScale * 25);
			public Bitmap winIcon = SvgCache.RESULT_WIN.getBitmap(iconSize, 0);
			public Bitmap loseIcon = SvgCache.RESULT_LOSE.getBitmap(iconSize, 0);
			public Bitmap undoneIcon = SvgCache.RESULT_DRAW.getBitmap(iconSize, 0);

			@Override
			public int getCount() {
				return records.size();
			}

			@Override
			public BattleRecord getItem(int position) {
				return records.get(position);
			}

			@Override
			public long getItemId(int position) {
				return getItem(position).getUserId().hashCode();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;

				if (view == null) {
					view = LayoutInflater.from(BattleLeaderBoardActivity.this).inflate(
							R.layout.battle_leaderboard_row, null);
				}

				// A position outside records leaves the row as inflated or recycled, without
				// filling it.
				BattleRecord record = null;
				try {
					record = records.get(position);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (record == null) {
					return view;
				}

				// no
				TextView noLabel = (TextView) view.findViewById(R.id.no_label);
				applyLabelStyle(noLabel);

				// no
				TextView noText = (TextView) view.findViewById(R.id.no_text);
				applyLabelStyle(noText);
				noText.setText(String.valueOf(position + 1));
				noText.setTextColor(0xffffcf00);
				// finish the text

				// name
				TextView nameText = (TextView) view.findViewById(R.id.name_text);
				applyLabelStyle(nameText);
				nameText.setText(record.getPlayerName());
				// finish name

				int win = record.getWin();
				int lose = record.getLose();
				int games = win + lose;
				// Integer percent, truncated: 2 wins and 1 loss gives 66; with no games it is 0,
				// which avoids dividing by zero.
				int winRate = games == 0 ? 0 : (win * 100) / games;

				((ImageView) view.findViewById(R.id.row_winLabel)).setImageBitmap(winIcon);
				TextView winText = (TextView) view.findViewById(R.id.row_win);
				applyLabelStyle(winText);
				winText.setText("" + win + " (" + winRate + "%)");
				// finish win

				((ImageView) view.findViewById(R.id.row_loseLabel)).setImageBitmap(loseIcon);
				TextView loseText = (TextView) view.findViewById(R.id.row_lose);
				applyLabelStyle(loseText);
				loseText.setText(String.valueOf(lose));
				// finish lose

				((ImageView) view.findViewById(R.id.row_undoneLabel)).setImageBitmap(undoneIcon);
				TextView undoneText = (TextView) view.findViewById(R.id.row_undone);
				applyLabelStyle(undoneText);
				undoneText.setText(String.valueOf(record.getUndone()));
				// finish undone
				return view;
			}
		});

		loadNextPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refresh = menu.add(Menu.NONE, Menu.FIRST, 1, R.string.refresh);
		refresh.setIcon(R.drawable.ic_menu_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Clearing through the handler queues it ahead of the addAll that the next load posts
			// later. If a load is still running, loadNextPage starts nothing new.
			handler.post(new Runnable() {
				public void run() {
					records.clear();
				};
			});
			pageIndex = 0;
			loadNextPage();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public final void loadNextPage() {
		if (loadTask == null || loadTask.isDone()) {
			loadTask = MyApplication.submitRunnable(new Runnable() {
				@Override
				public void run() {
					loadPage(pageIndex);
				}
			});
		}
	}

	public final void loadPage(final int pageIndex) {
		handler.sendEmptyMessage(1);
		try {
			final List<BattleRecord> result = JalraNiaService.instance.getTopBattleRecords(
					category, pageIndex);

			if (log.isInfoEnabled()) {
				log.debug("load level from page:{}, result {}", pageIndex, result);
			}

			// Advanced even for an empty page, but not if the fetch throws.
			this.pageIndex++;
			// Decided before nulls are removed, so a page of only null records still counts as
			// having more.
			if (result.size() == 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}

			Iterator<BattleRecord> ite = result.iterator();
			while (ite.hasNext()) {
				BattleRecord record = ite.next();
				// drop null records
				if (record == null) {
					ite.remove();
				}
			}

			// Posted so records only change on the handler's thread; message 2 is queued after it,
			// so the refresh sees the new rows.
			handler.post(new Runnable() {
				public void run() {
					records.addAll(result);
				};
			});
			handler.sendEmptyMessage(2);

		} catch (Exception e) {
			log.warn("", e);
			// Any failure stops further scroll loading until a refresh.
			this.hasMore = false;
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (ProManager.shouldShowAds(this)) {
			AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
		}
	}

	public final Typeface loadTypeface() {
		return Fonts.defaultFontJ.getTypeface(getAssets());
	}

	/**
	 * The original size is kept in the view's tag on first use, so a recycled row is not scaled
	 * twice: 20px with fontScale 1.5 stays 30px instead of growing to 45px.
	 */
	public void applyLabelStyle(TextView view) {
		view.setTypeface(typeface);

		Float originSize = (Float) view.getTag();
		if (originSize == null) {
			originSize = view.getTextSize();
			view.setTag(originSize);
		}

		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize * ScreenScale.fontScale);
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
