/*
 * Shows a paged leaderboard of top records for one level, fetched from JalraNiaService. onCreate
 * reads the level id and mode name from the intent, builds a Handler for progress and refresh
 * messages, a scroll listener that asks for the next page near the bottom, and an adapter that
 * draws each record. scheduleLoad runs loadPage on a background thread, and loadPage hands each
 * page to the UI thread through handler posts, so records is only changed there. pageIndex,
 * hasMore and loadTask are shared between that worker and the UI thread.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilix.puzzlebubble.jalrania.service.JalraNiaService;
import com.lanrilix.puzzlebubble.jalrania.service.share.Record;

import app.ads.AdManager;
import app.ads.ScreenScale;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.core.TimeFormatter;
import app.game.resources.ProManager;

import f.a.a.j.h;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class LeaderBoardActivity extends ListActivity {

    public static final Logger logger = LoggerFactory
            .getLogger(LeaderBoardActivity.class);

    /**
     * Backing list for the adapter; it is only cleared or extended inside Runnables posted to
     * handler, so it changes on the thread that reads it in getView.
     */
    public List<Record> records = new ArrayList<Record>();

    public Typeface typeface;

    /**
     * Written by loadPage: true after a non-empty page, false after an empty page or a failed
     * fetch. The scroll listener loads more only while it is true.
     */
    public boolean hasMore = false;

    /**
     * Next page to request. loadPage increments it after each successful fetch, and a refresh sets
     * it back to 0.
     */
    public int pageIndex = 0;

    public Handler handler;

    /**
     * Defaults to -1 when the intent carries no levelId extra; LevelActivity sends the negated
     * level number, and the value goes to getTopRecords unchanged.
     */
    public long levelId;

    /**
     * The last submitted load, checked by scheduleLoad and cancelled by a refresh.
     */
    public Future<?> loadTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Must run before the adapter below is built, since its fields fetch icon bitmaps from
        // SvgCache.
        SvgCache.init(this);


        String modeName = getIntent().getStringExtra("modeName");
        setTitle(getTitle() + " - " + getString(R.string.leaderboard) + " - " + modeName);
        levelId = getIntent().getLongExtra("levelId", -1);

        setContentView(R.layout.level_leaderboard_list);

        typeface = loadTypeface();

        ListView listView = getListView();

        // Created on the UI thread, so loadPage's messages and posts run there in the order sent:
        // 1 shows the title-bar spinner, 2 hides it and redraws the list, 3 shows a network error
        // toast and hides it.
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
                        Toast.makeText(LeaderBoardActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                        setProgressBarIndeterminateVisibility(false);
                        break;
                }
            }
        };

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible row is within the final two; with 11 first, 8 visible
                // and 20 total, 19 > 18 triggers. An empty list (0 > -2) triggers at once.
                // onScroll fires often, so repeat calls rely on scheduleLoad dropping them.
                if (firstVisibleItem + visibleItemCount > (totalItemCount - 2)) {
                    if (logger.isInfoEnabled()) {
                        logger.info("near the bottom of the list, hasMore: {}", hasMore);
                    }
                    if (hasMore) {
                        scheduleLoad();
                    }
                }
            }

        });

        setListAdapter(new BaseAdapter() {

            // Icons and the date format are built once per adapter and shared by every row.
            public final int iconSize = (int) (25 * ScreenScale.bitmapScale);
            public Bitmap shootIcon = SvgCache.SHOOT_COUNT.getBitmap(iconSize, 0);
            public Bitmap scoreIcon = SvgCache.SCORE.getBitmap(iconSize, 0);
            public Bitmap timeIcon = SvgCache.SPEND_TIME.getBitmap(iconSize, 0);

            public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            public int getCount() {
                return records.size();
            }

            public Record getItem(int position) {
                return records.get(position);
            }

            public long getItemId(int position) {
                return getItem(position).getLevelId();
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when the list offers none to reuse.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(LeaderBoardActivity.this);
                    convertView = inflater.inflate(R.layout.level_leaderboard_row, null);
                }
                Record record = getItem(position);

                TextView noLabel = ((TextView) convertView.findViewById(R.id.no_label));
                applyStyle(noLabel);
                TextView noText = ((TextView) convertView.findViewById(R.id.no_text));
                applyStyle(noText);
                // The rank is the row position plus one, so it follows the order records were
                // appended across pages.
                noText.setText(String.valueOf(position + 1));
                noText.setTextColor(0xffffcf00);

                TextView nameText = ((TextView) convertView.findViewById(R.id.name_text));
                applyStyle(nameText);
                nameText.setText(record.getUserName());

                TextView timeText = ((TextView) convertView.findViewById(R.id.time_text));
                applyStyle(timeText);
                timeText.setText(dateFormat.format(new Date(record.getTime())));

                ImageView bestShootLabel = ((ImageView) convertView.findViewById(R.id.row_bestShootLabel));
                TextView rowBestShootText = ((TextView) convertView.findViewById(R.id.row_bestShoot));
                ImageView bestTimeLabel = ((ImageView) convertView.findViewById(R.id.row_bestTimeLabel));
                TextView rowBestTimeText = ((TextView) convertView.findViewById(R.id.row_bestTime));
                ImageView bestScoreLabel = ((ImageView) convertView.findViewById(R.id.row_bestScoreLabel));
                TextView rowBestScoreText = ((TextView) convertView.findViewById(R.id.row_bestScore));


                bestShootLabel.setImageBitmap(shootIcon);
                bestTimeLabel.setImageBitmap(timeIcon);
                bestScoreLabel.setImageBitmap(scoreIcon);

                int time = record.getSpendTime();
                int score = record.getFinalScore();
                int shoot = record.getShootNum();
                // A time or shot count of 999 and a score of 0 are shown as dashes instead of
                // numbers.
                String strBestTime = time == 999 ? "------" : TimeFormatter.formatMinutesSeconds(time);
                String strBestScore = score == 0 ? "-----" : h.a(score + "", ' ', 5);
                String strBestShoot = shoot == 999 ? "--" : h.a(shoot + "", ' ', 2);

                rowBestShootText.setText(strBestShoot + " ");
                rowBestTimeText.setText(strBestTime + " ");
                rowBestScoreText.setText(strBestScore + " ");

                applyStyle(rowBestShootText);
                applyStyle(rowBestTimeText);
                applyStyle(rowBestScoreText);

                rowBestShootText.setTextColor(0xfffa0000);
                rowBestTimeText.setTextColor(0xff005bff);
                rowBestScoreText.setTextColor(0xffa2e500);


                return convertView;
            }
        });


        scheduleLoad();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the refresh handled in onOptionsItemSelected.
        menu.add(0, 1, 1, R.string.refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // The clear is posted, not run directly, so it is queued ahead of the addAll
                // posted by the new load. pageIndex restarts at 0 at once, and a load still
                // running is cancelled, so scheduleLoad asks for the first page now.
                handler.post(new Runnable() {
                    public void run() {
                        records.clear();
                    }
                });
                pageIndex = 0;
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                scheduleLoad();
                break;

        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the ad is attached again each time the activity returns to
        // the foreground.
        if (ProManager.shouldShowAds(this)) {
            final RelativeLayout layoutRoot = ((RelativeLayout) this.findViewById(R.id.root));
            AdManager.attach(this, layoutRoot);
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

    public final Typeface loadTypeface() {
        return Fonts.defaultFontC.getTypeface(getAssets());
    }


    /**
     * Only one load runs at a time. A call made while a load is running is dropped, not queued;
     * a refresh cancels the running load first.
     */
    public final void scheduleLoad() {

        // isDone is also true for a cancelled task, which lets a refresh start a new load straight
        // after cancel(true).
        if (loadTask == null || loadTask.isDone()) {

            // The Runnable reads the pageIndex field when it runs, not when it is submitted, so it
            // sees a refresh's reset to 0.
            loadTask = MyApplication.submitRunnable(new Runnable() {
                public void run() {
                    loadPage(pageIndex);
                }
            });
        } else {
            return;
        }

    }

    /**
     * Runs on a background thread. On success the next page index is advanced, and an empty page
     * ends paging. Null entries are removed before the records reach the list. A load that a
     * refresh cancelled changes nothing.
     */
    public final void loadPage(int pageIndex) {
        // Sent before the blocking network call so the spinner shows while it waits.
        handler.sendEmptyMessage(1);
        try {
            final List<Record> topRecords = JalraNiaService.instance
                    .getTopRecords(levelId, pageIndex, 0L, 0L);
            // cancel(true) interrupts this thread; checking after the fetch returns keeps a stale
            // page from landing after a refresh's clear.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (logger.isInfoEnabled()) {
                logger.debug("load level from page:{}, result {}", pageIndex, topRecords);
            }
            // The field is advanced here, while the parameter kept the page just fetched.
            this.pageIndex++;
            if (topRecords.size() == 0) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // Nulls are stripped on the worker thread, before the list is handed to the UI thread.
            for (Iterator<Record> it = topRecords.iterator(); it.hasNext(); ) {
                if (it.next() == null) {
                    it.remove();
                }
            }
            handler.post(new Runnable() {
                public void run() {
                    records.addAll(topRecords);
                }
            });
            // Queued after the addAll post, so the redraw sees the new records.
            handler.sendEmptyMessage(2);

        } catch (Exception e) {
            logger.warn("", e);
            // A cancelled load also skips the error toast and leaves hasMore as it was.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            hasMore = false;
            // don't quit if error occurs;
            handler.sendEmptyMessage(3);
        }
    }

    public void applyStyle(TextView tv) {
        tv.setTypeface(typeface);

        // The view's original text size is kept in its tag so recycled rows scale from it once;
        // with 20px and textScale 1.5 every call gives 30px, not 45px on the second call.
        Float size = (Float) tv.getTag();
        if (size == null) {
            size = tv.getTextSize();
            tv.setTag(size);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * ScreenScale.textScale);
    }

}
