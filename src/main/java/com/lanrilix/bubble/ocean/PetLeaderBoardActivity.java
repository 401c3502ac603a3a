/*
 * Shows a paged leaderboard of pet robots, fetched from JalraNiaService one page at a time on a
 * background task. loadNextPage submits loadPage, which fetches the page, advances the page
 * counter and then hands the results to the UI thread. It does that by posting to handler and
 * sending it numbered messages that toggle the progress spinner, refresh the adapter or show a
 * network error. The scroll listener asks for the next page near the bottom of the list while
 * hasMore is true. The refresh menu item clears the rows, resets page to 0 and cancels any running
 * load before starting again.
 */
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.PetRecord;

import app.ads.AdManager;
import app.ads.ScreenScale;
import app.game.resources.ProManager;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class PetLeaderBoardActivity extends ListActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(PetLeaderBoardActivity.class);
    /**
     * Rows read by the adapter; the shown code changes the list only inside runnables posted to
     * handler, so clears and adds run on the UI thread in queue order.
     */
    public List<PetRecord> records = new ArrayList<PetRecord>();
    /**
     * Gate for scroll-triggered loads: it starts false, so scrolling does nothing until a page
     * arrives; loadPage sets it true after a non-empty page and false after an empty page or a
     * failed load.
     */
    public boolean hasMore = false;
    /**
     * Zero-based index of the next page to fetch; loadPage increments it after each successful
     * fetch and a refresh sets it back to 0.
     */
    public int page = 0;
    /**
     * Created in onCreate on the UI thread so its messages and posts run there; message 1 shows
     * the spinner, 2 hides it and redraws the list, 3 shows a network error toast and hides the
     * spinner.
     */
    public Handler handler;
    /**
     * Holds the most recent page load. loadNextPage checks it so that only one load runs at a
     * time; a refresh cancels it first.
     */
    public Future<?> loadTask;
    /**
     * Loaded once in onCreate, before any row is built, and applied by scaleText to every row text
     * view.
     */
    public Typeface typeface;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Android only accepts window features before content is set, so this precedes
        // setContentView; it enables the title-bar spinner that handler messages 1, 2 and 3
        // toggle.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Must run before the adapter below reads ScreenScale.widthScale and before scaleText
        // reads ScreenScale.textScale.
        ScreenScale.init(this);
        SvgCache.init(this);
        String petRobotTitle = getString(R.string.pet_robot);
        setTitle(getTitle() + " - " + getString(R.string.leaderboard) + " - " + petRobotTitle);
        setContentView(R.layout.level_leaderboard_list);
        typeface = loadTypeface();

        final ListView listView = getListView();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        setProgressBarIndeterminateVisibility(true);
                        break;
                    case 2:
                        setProgressBarIndeterminateVisibility(false);
                        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
                        break;
                    case 3:
                        Toast.makeText(
                            PetLeaderBoardActivity.this,
                            R.string.network_error,
                            Toast.LENGTH_LONG).show();
                        setProgressBarIndeterminateVisibility(false);
                        break;
                }
            }
        };

        listView.setOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // True when the last visible row is within two rows of the end, e.g. first 5,
                // visible 8, total 14 gives 13 > 12; with an empty list 0 > -2 also holds, so an
                // empty page still lets a later scroll retry while hasMore is true.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("near the bottom of the list, hasMore: {}",
                                hasMore);
                    }
                    // loadNextPage itself ignores the call while a load is running, so repeated
                    // scroll events start at most one fetch.
                    if (hasMore) {
                        loadNextPage();
                    }
                }
            }
        });

        setListAdapter(new BaseAdapter() {
            // Icon edge in pixels, e.g. widthScale 2.0 gives 50; the three bitmaps are built once
            // per adapter and shared by every row.
            final int iconSize = (int) (25 * ScreenScale.widthScale);
            Bitmap intelligenceIcon = SvgCache.INTELLIGENCE.getBitmap(iconSize, 0);
            Bitmap strengthIcon = SvgCache.STRENGTH.getBitmap(iconSize, 0);
            Bitmap agilityIcon = SvgCache.AGILITY.getBitmap(iconSize, 0);

            @Override
            public int getCount() {
                return records.size();
            }

            @Override
            public long getItemId(int position) {
                // Row ids come from the user id hash, so two records with the same user id get the
                // same id.
                return getItem(position).getUserId().hashCode();
            }

            @Override
            public PetRecord getItem(int position) {
                return records.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused as is, and every field is overwritten below, so no
                // stale values from an earlier position remain.
                if (convertView == null) {
                    convertView = LayoutInflater.from(PetLeaderBoardActivity.this).inflate(R.layout.pet_leaderboard_row, null);
                }
                PetRecord record = records.get(position);

                TextView noLabel = (TextView) convertView.findViewById(R.id.no_label);
                // scaleText keeps the unscaled size in the view's tag, so calling it again on a
                // recycled view does not enlarge the text again.
                PetLeaderBoardActivity.this.scaleText(noLabel);

                TextView noText = (TextView) convertView.findViewById(R.id.no_text);
                PetLeaderBoardActivity.this.scaleText(noText);
                // Rank is the list position plus one, so the order of records from the service is
                // the displayed ranking.
                noText.setText(String.valueOf(position + 1));
                noText.setTextColor(0xFFFFCF00);

                TextView nameText = (TextView) convertView.findViewById(R.id.name_text);
                PetLeaderBoardActivity.this.scaleText(nameText);
                nameText.setText(record.getPlayerName() + "\'s " + record.getPetRobotName());

                TextView levelLabel = (TextView) convertView.findViewById(R.id.level_label);
                PetLeaderBoardActivity.this.scaleText(levelLabel);

                TextView expLabel = (TextView) convertView.findViewById(R.id.exp_label);
                PetLeaderBoardActivity.this.scaleText(expLabel);

                TextView levelValue = (TextView) convertView.findViewById(R.id.level_value);
                PetLeaderBoardActivity.this.scaleText(levelValue);
                levelValue.setText(String.valueOf(record.getLevel()));

                TextView expValue = (TextView) convertView.findViewById(R.id.exp_value);
                PetLeaderBoardActivity.this.scaleText(expValue);
                expValue.setText(String.valueOf(record.getExp()));
            	
                ImageView agilityLabel = (ImageView) convertView.findViewById(R.id.row_agilityLabel);
                agilityLabel.setImageBitmap(agilityIcon);
                
                TextView agility = (TextView) convertView.findViewById(R.id.row_agility);
                PetLeaderBoardActivity.this.scaleText(agility);
                agility.setText(String.valueOf(record.getAgility()));

                ImageView strengthLabel = (ImageView) convertView.findViewById(R.id.row_strengthLabel);
                strengthLabel.setImageBitmap(strengthIcon);
                
                
                TextView strength = (TextView) convertView.findViewById(R.id.row_strength);
                PetLeaderBoardActivity.this.scaleText(strength);
                strength.setText(String.valueOf(record.getStrength()));
                
                ImageView intelligenceLabel = (ImageView) convertView.findViewById(R.id.row_intelligenceLabel);
               intelligenceLabel.setImageBitmap(intelligenceIcon);
                
                
                TextView intelligence = (TextView) convertView.findViewById(R.id.row_intelligence);
                PetLeaderBoardActivity.this.scaleText(intelligence);
                intelligence.setText(String.valueOf(record.getIntelligence()));
                
                return convertView;
            }
        });

        // Starts the first fetch; page is still 0 here, so it loads the first page.
        loadNextPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected switches on.
        final MenuItem refreshItem = menu.add(0, 1, 1, R.string.refresh);
        refreshItem.setIcon(2131165292);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Clearing is posted rather than done here so it happens on the UI thread, ahead
                // in the queue of the addAll that the new load posts later.
                handler.post(new Runnable() {
                    public void run() {
                        records.clear();
                    }
                });
                // Resets paging so the next load fetches the first page again. A load still
                // running is cancelled, so loadNextPage asks for the first page now.
                page = 0;
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadNextPage();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ProManager.shouldShowAds(this)) {
            AdManager.attach(this, (RelativeLayout) findViewById(R.id.root));
        }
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

    public final void loadNextPage() {
        // Starts a load only when none exists or the last one finished; a Future that a refresh
        // cancelled also counts as done, which lets the refresh start a new one at once.
        if (loadTask == null || loadTask.isDone()) {
            loadTask = MyApplication.submitRunnable(new Runnable() {
                public void run() {
                    // Reads the page field when the task runs, not when it is submitted, so a
                    // reset to 0 just before still takes effect.
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Runs on the background task. All UI work goes through handler messages and posts. The
     * parameter shadows the field, so this.page refers to the field. A load that a refresh
     * cancelled changes nothing.
     */
    public final void loadPage(final int page) {
        // Message 1 turns the spinner on before the blocking fetch.
        handler.sendEmptyMessage(1);

        try {
            final List<PetRecord> petRecords = JalraNiaService.instance.getTopPetRecords(page);
            // A refresh cancelled this task with interruption, so its results are dropped and
            // page, hasMore and records stay as the refresh left them.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("load level from page:{}, result {}", page,
                        petRecords);
            }
            // Advances the shared counter, e.g. after fetching page 0 the next call asks for page
            // 1.
            this.page++;
            // hasMore is decided before nulls are removed, so a page holding only null entries
            // still counts as non-empty.
            if (petRecords.size() == 0) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // Null entries are stripped so the adapter's getView and getItemId never receive a
            // null record.
            for (Iterator<PetRecord> iterator = petRecords.iterator(); iterator.hasNext();) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
            // Posting the add before sending message 2 keeps queue order: rows are in the list
            // before notifyDataSetChanged runs.
            handler.post(new Runnable() {
                public void run() {
                    records.addAll(petRecords);
                }
            });
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            LOGGER.warn("", e);
            // A cancelled load that failed shows no error toast and leaves hasMore as it was.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // Clearing hasMore stops scroll-triggered retries; only a refresh starts loading
            // again.
            hasMore = false;
            handler.sendEmptyMessage(3);
        }
    }

    public final Typeface loadTypeface() {
        return Fonts.defaultFontC.getTypeface(getAssets());
    }

    public void scaleText(TextView textView) {
        textView.setTypeface(typeface);
        // The tag holds the unscaled size, e.g. an original 20 px with textScale 1.5 is set to 30
        // px every time instead of compounding to 45.
        Float originalTextSize = (Float) textView.getTag();
        if (originalTextSize == null) {
            originalTextSize = textView.getTextSize();
            textView.setTag(originalTextSize);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                originalTextSize.floatValue() * ScreenScale.textScale);
    }
}
