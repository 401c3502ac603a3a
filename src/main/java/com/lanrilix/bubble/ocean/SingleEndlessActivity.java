/*
 * Runs the endless single-player mode. A static level table changes the miss limit and widens the
 * color set as rounds go by, and an anonymous ActionBubble subclass handles scoring, the drop
 * counter, record toasts and level changes. resetRound loads the record stored under id -999999
 * and rewinds the level index, and resetAimFrame and onRoundOver step through the table via
 * advanceLevel. When a round ends in game over, onRoundOver saves the result and schedules
 * showGameOver on the update thread. showGameOver builds a menu with current versus record values,
 * best badges, a submit button backed by GameOverRunnable, and quit and restart buttons.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.common.andengine.ShapeUtil;

import app.ads.AdManager;
import app.background.cache.SvgCache;
import app.bubble.board.ActionBubble;
import app.solrenia.BubbleModels;
import app.core.entity.touch.TouchTiledSprite;
import app.game.resources.IdConstants;
import app.game.resources.ProManager;
import app.level.LevelDatabase;
import app.level.LevelProgress;

import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SingleEndlessActivity extends SingleGameActivity {
    /**
     * Three parallel lists indexed by level; addLevel appends to all three together, so index i in
     * each describes the same level. Being static, they are built once at class load and shared by
     * every instance.
     */
    public final static List<Integer> sinkThresholds = new ArrayList<Integer>();
    public final static List<BubbleType[]> levelBubbleTypes = new ArrayList<BubbleType[]>();
    public final static List<Integer> levelSpeeds = new ArrayList<Integer>();

    public f.a.a.d.h.c_2 sinkIcon;
    public f.a.a.d.h.c_2 scoreIcon;

    public f.a.a.d.i.a scoreText;
    public f.a.a.d.i.a sinkText;

    public Random random = new Random();

    /**
     * Stored drop and score records, loaded in resetRound; the board compares live values against
     * them for toasts, and showGameOver compares them for badges.
     */
    public int recordSinkCount;
    public int recordScore;

    public LevelDatabase scoreStore;

    // Each level starts once the round count reaches its threshold and sets the miss limit and colors
    static {
        BubbleType[] bubbleTypes;
        // Worked through, the loops yield eight levels as (threshold, colors, miss limit):
        // (0,4,2), (10,4,3), (14,5,4), (23,5,3), (28,6,5), (44,6,4), (50,7,6), (55,7,5).
        int threshold = 4;
        int bubbleLevel = 4;

        bubbleTypes =  new BubbleType[] {BubbleType.COLOR_1, BubbleType.COLOR_2, BubbleType.COLOR_3, BubbleType.COLOR_4};

        addLevel(0, bubbleTypes, 2);
        while (bubbleLevel > 3) {
            bubbleLevel--;
            threshold += bubbleLevel;
            // The extra step lengthens the last four-color level: the threshold goes 4 to 7 to 10.
            if (bubbleLevel == 3) threshold += bubbleLevel;

            addLevel(threshold, bubbleTypes, bubbleLevel);
        }

        bubbleTypes =  new BubbleType[] {BubbleType.COLOR_1, BubbleType.COLOR_2, BubbleType.COLOR_3, BubbleType.COLOR_4, BubbleType.COLOR_5};
        bubbleLevel = 5;

        while (bubbleLevel > 3) {
            bubbleLevel--;
            threshold += bubbleLevel;
            // For the second five-color level the threshold goes 14 + 3 = 17, then 17 + 6 = 23.
            if (bubbleLevel == 3) threshold += bubbleLevel * 2;

            addLevel(threshold, bubbleTypes, bubbleLevel);
        }

        bubbleTypes =  new BubbleType[] {BubbleType.COLOR_1, BubbleType.COLOR_2, BubbleType.COLOR_3, BubbleType.COLOR_4, BubbleType.COLOR_5, BubbleType.COLOR_6};
        bubbleLevel = 6;

        while (bubbleLevel > 4) {
            bubbleLevel--;
            threshold += bubbleLevel;
            // For the second six-color level the threshold goes 28 + 4 = 32, then 32 + 12 = 44.
            if (bubbleLevel == 4) threshold += bubbleLevel * 3;

            addLevel(threshold, bubbleTypes, bubbleLevel);
        }

        bubbleTypes =  new BubbleType[] {BubbleType.COLOR_1, BubbleType.COLOR_2, BubbleType.COLOR_3, BubbleType.COLOR_4, BubbleType.COLOR_5, BubbleType.COLOR_6, BubbleType.COLOR_7};
        bubbleLevel = 7;

        // The seven-color loop has no extra step: 44 + 6 = 50, 50 + 5 = 55, and it stops once
        // bubbleLevel reaches 5.
        while (bubbleLevel > 5) {
            bubbleLevel--;
            threshold += bubbleLevel;

            addLevel(threshold, bubbleTypes, bubbleLevel);
        }
    }

    /**
     * The getters return raw List types, so advanceLevel has to cast each element it reads.
     */
    public static List getLevelSpeeds() {
        return levelSpeeds;
    }

    public static List getLevelBubbleTypes() {
        return levelBubbleTypes;
    }

    public static List getSinkThresholds() {
        return sinkThresholds;
    }

    /**
     * Static accessors that the anonymous board uses to reach this activity's text entities.
     */
    public static f.a.a.d.i.a getScoreText(SingleEndlessActivity activity) {
        return activity.scoreText;
    }

    public static f.a.a.d.i.a getSinkText(SingleEndlessActivity activity) {
        return activity.sinkText;
    }

    @Override
    public String getCustomTitle() {
        return getString(R.string.single_endless);
    }

    @Override
    public void buildGameScene() {
        if (log.isInfoEnabled()) {
            // The lists are static, so every build logs the same level table.
            log.info(sinkThresholds.toString());
            log.info(levelSpeeds.toString());
            log.info(levelBubbleTypes.toString());
        }
        // Super runs first because SingleGameActivity sets bubbleSize and numberFont there, and
        // both are used just below.
        super.buildGameScene();
        sinkIcon = SvgCache.SINK_COUNT.createSprite(bubbleSize, 0f);
        scoreIcon = SvgCache.SCORE.createSprite(bubbleSize, 0f);

        // The placeholders have as many digits (3 and 6) as getSinkString and getScoreString pass.
        // scoreText's own getWidth feeds its position, so its placeholder fixes that offset.
        sinkText = new f.a.a.d.i.a(0f, 0f, numberFont, "000");
        scoreText = new f.a.a.d.i.a(0f, 0f, numberFont, "000000");

        sinkIcon.b(0f, 0f);
        sinkText.b(sinkIcon.n() + sinkIcon.getWidth(), 0f);
        scoreIcon.b(screenWidth - scoreIcon.getWidth(), 0f);
        scoreText.b(scoreIcon.n() - scoreText.getWidth(), 0f);

        f.a.a.d.b bottomLayer = scene.a(IdConstants.ID_FOUR);
        bottomLayer.c(sinkIcon);
        bottomLayer.c(scoreIcon);
        bottomLayer.c(sinkText);
        bottomLayer.c(scoreText);
    }

    @Override
    public BubbleModel createBubbleModel() {
        // Returns level 0's four-color set on every call; advanceLevel later swaps the model's
        // possible types as levels rise.
        return BubbleModels.createRandomModel(random, levelBubbleTypes.get(0));
    }

    public LevelDatabase getScoreStore() {
        // The getInstance result is not kept, so while scoreStore is null each call asks
        // LevelDatabase again; onPause clears any held store.
        return (scoreStore == null) ? LevelDatabase.getInstance(this) : scoreStore;
    }

    public void showGameOver() {
        final f.a.a.d.f.e.a gameOverDialog = createMenuScene();
        gameOverDialog.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.game_over)));
        gameOverDialog.a((f.a.a.d.f.e.c.a) createBlankLabel());

        // Shows current over record, e.g. "1500 / 1200".
        String scoreContent = this.gameBoard.getScore() + " / " + recordScore;
        f.a.a.d.h.c_2 scoreIcon = SvgCache.SCORE.createSprite(bubbleSize * 0.75f, 0f);
        f.a.a.d.f.e.c.c_2 scoreLabel = new f.a.a.d.f.e.c.c_2(0, smallFont, scoreContent);

        // Drops here come from getBubbleDropCount, while GameOverRunnable's Record uses
        // getShotCount.
        String sinkContent = this.gameBoard.getBubbleDropCount() + " / " + recordSinkCount;
        f.a.a.d.h.c_2 sinkIcon = SvgCache.SINK_COUNT.createSprite(bubbleSize * 0.75f, 0f);
        f.a.a.d.f.e.c.c_2 sinkLabel = new f.a.a.d.f.e.c.c_2(0, smallFont, sinkContent);

        // The empty labels are the rows that addButtons and addButtonList receive below.
        f.a.a.d.f.e.c.c_2 linkLabel = new f.a.a.d.f.e.c.c_2(0, bigFont, "");
        gameOverDialog.a((f.a.a.d.f.e.c.a) scoreLabel);
        gameOverDialog.a((f.a.a.d.f.e.c.a) sinkLabel);
        gameOverDialog.a((f.a.a.d.f.e.c.a) createBlankLabel());
        gameOverDialog.a((f.a.a.d.f.e.c.a) linkLabel);
        gameOverDialog.a((f.a.a.d.f.e.c.a) createBlankLabel());
        f.a.a.d.f.e.c.c_2 buttonLabel = new f.a.a.d.f.e.c.c_2(0, titleFont, "");
        gameOverDialog.a((f.a.a.d.f.e.c.a) buttonLabel);
        gameOverDialog.a((f.a.a.d.f.e.c.a) createBlankLabel());

        gameOverDialog.F();

        int buttonSize = getButtonSize();
        final TouchTiledSprite submitButton = SvgCache.SUBMIT.createSprite(buttonSize, 0f, null);
        // A new GameOverRunnable is made for each game-over dialog, so its offline flag starts
        // false again every time a game ends.
        submitButton.setTouchHandler(postUiAction(new GameOverRunnable(this)));

        addButtons(linkLabel, submitButton);

        float currentXIcon = scoreLabel.n() + scoreLabel.getWidth() + 30;
        float currentYIcon = -10;

        // The record fields are refreshed only in resetRound, so they
        // still hold the pre-game record even though onRoundOver has already saved the new result.
        int finalScore = this.gameBoard.getScore();
        int finalSinkCount = this.gameBoard.getBubbleDropCount();

        // mark each broken record with a badge
        List<f.a.a.d.a> popups = new ArrayList<f.a.a.d.a>();
        // With a record of 1200, a final score of 1500 adds a badge; an equal score does not,
        // because the test is strict.
        if (finalScore > this.recordScore) {
            popups.add(createPopup(scoreLabel, currentXIcon, currentYIcon));
        }
        if (finalSinkCount > this.recordSinkCount) {
            popups.add(createPopup(sinkLabel, currentXIcon, currentYIcon));
        }

        // Both badges share the same x and the -10 offset; createPopup adds each label's own o()
        // to the y, so each badge lines up with its own label.
        for (f.a.a.d.a popup : popups) {
            gameOverDialog.c(popup);
        }

        List<f.a.a.d.h.c_2> items = new ArrayList<f.a.a.d.h.c_2>();
        // Quit ends the activity; restart hides this dialog before calling restartGame.
        items.add(SvgCache.ROUND_QUIT.createSprite(buttonSize, 0f, postUiAction(new Runnable() {
            public void run() {
                finish();
            }
        })));

        items.add(SvgCache.ROUND_RESTART.createSprite(buttonSize, 0f, postUiAction(new Runnable() {
            public void run() {
                hideScene(gameOverDialog);
                restartGame();
            }
        })));

        addButtonList(buttonLabel, items);

        // Starts at Float.MAX_VALUE so the first n() compared always replaces it.
        float iconX = Float.MAX_VALUE;

        ShapeUtil.placeLeftOfCenter(sinkLabel, sinkIcon);
        gameOverDialog.c(sinkIcon);
        ShapeUtil.placeLeftOfCenter(scoreLabel, scoreIcon);
        gameOverDialog.c(scoreIcon);
        if (scoreIcon.n() < iconX) {
            iconX = scoreIcon.n();
        }

        if (sinkIcon.n() < iconX) {
            iconX = sinkIcon.n();
        }

        // align both icons to the leftmost one
        iconX -= 10;
        sinkIcon.b(iconX, sinkIcon.o());
        scoreIcon.b(iconX, scoreIcon.o());

        // showScene is called from the listener's a callback; its b callback does nothing.
        scene.a(new f.a.a.d.c.b(1.0f, new i.a() {

            @Override
            public void a(e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                showScene(gameOverDialog);
            }

            @Override
            public void b(e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.scoreStore = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * totalSinks is compared with the board's round counter, not with the drop count.
     */
    public static void addLevel(int totalSinks, BubbleType[] bubbleTypes, Integer level) {
        sinkThresholds.add(totalSinks);
        levelBubbleTypes.add(bubbleTypes);
        levelSpeeds.add(level);
    }

    @Override
    public ActionBubble createGameBoard(BubbleModel bubbleModel) {
        // Level state (levelIndex, sinkCount) and the toast flags live in this board instance and
        // are rewound by resetRound; the record values belong to the activity.
        ActionBubble endlessBoard = new ActionBubble(screenWidth, screenHeight, bubbleModel) {
            public f.a.a.d.c.n sinkPath;
            public f.a.a.d.c.n scorePath;
            // Counts onRoundOver calls, not dropped bubbles; only the level-threshold check reads
            // it.
            public int sinkCount = 0;
            public int levelIndex = 0;
            // Each flag lets its toast fire at most once per game; resetRound sets both.
            public boolean sinkRecordBroken;
            public boolean scoreRecordBroken;

            {
                this.hurryEnabled = true;
                sinkRecordBroken = false;
                scoreRecordBroken = false;
            }

            @Override
            public void resetAimFrame() {
                // onRoundOver compares only after incrementing, so sinkCount is at least 1 there.
                // Of the two callers, only this one can apply the threshold-0 entry.
                advanceLevel();
                super.resetAimFrame();
            }

            @Override
            public void onNewRowAdded() {
                super.onNewRowAdded();
                // The pulse modifier is created once and reset on later rows, so one instance is
                // reused for the sink text.
                if (this.sinkPath == null) {
                    this.sinkPath = createPulseModifier();
                } else {
                    this.sinkPath.reset();
                }

                getSinkText(SingleEndlessActivity.this).b(getSinkString());
                getSinkText(SingleEndlessActivity.this).a(sinkPath);
                // With a record of 12 drops, the toast fires on the first row-add where the count
                // reaches 13.
                if (!sinkRecordBroken && getBubbleDropCount() > recordSinkCount) {
                    sinkRecordBroken = true;
                    SingleEndlessActivity.this.showToast(com.lanrilix.bubble.ocean.R.string.down_record_is_broken);
                }

            }

            @Override
            public void addScore(int score) {
                super.addScore(score);

                if (this.scorePath == null) {
                    this.scorePath = createPulseModifier();
                } else {
                    this.scorePath.reset();
                }
                getScoreText(SingleEndlessActivity.this).b(getScoreString());
                getScoreText(SingleEndlessActivity.this).a(scorePath);

                // The test is strictly greater, so tying the score record shows no toast.
                if (!scoreRecordBroken && getScore() > recordScore) {
                    scoreRecordBroken = true;
                    SingleEndlessActivity.this.showToast(com.lanrilix.bubble.ocean.R.string.score_record_is_broken);
                }
            }

            @Override
            public void onRoundOver() {
                super.onRoundOver();

                this.sinkCount++;
                // Example: once level 0 has been applied levelIndex is 1, so the 10th round over
                // applies (3 misses, 4 colors) and the 14th adds the fifth color. The size check
                // stops advancing after (55,7,5).
                if (levelIndex < sinkThresholds.size() && this.sinkCount == sinkThresholds.get(levelIndex)) {
                    advanceLevel();
                }

                if (this.isGameOver()) {
                    // -999999 is the id of the endless mode record
                    getScoreStore().saveResult(-999999, 0, getScore(), getBubbleDropCount());
                    // Capacity 1 for the single SinkCount entry.
                    Map<String, String> parameters = new HashMap<String, String>(1);
                    parameters.put("SinkCount", "" + getBubbleDropCount());
                    ProManager.logFlurryEvent("SingleEndless_Lose", parameters);
                    runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            showGameOver();

                            if (ProManager.shouldShowAds(SingleEndlessActivity.this)) {
                                // Four minutes is 4 × 60 × 1000 = 240000 ms, so an ad shown at
                                // time t blocks another until after t + 240000.
                                long adGracePeriod = AdManager.getActive().getLastShown() + 4 * 60 * 1000;
                                if (System.currentTimeMillis() > adGracePeriod) {
                                    AdManager.getActive().tryShowFullScreen();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void sinkRow() {
                super.sinkRow();
                // Each sunk row adds 1000 through addScore, so it also pulses the score text and
                // can trigger the score toast.
                addScore(1000);
            }

            @Override
            public void resetRound() {
                super.resetRound();
                // The counters start over so the next advanceLevel applies level 0 again.
                levelIndex = 0;
                sinkCount = 0;
                // The record is read from the same -999999 key that onRoundOver saves under; the
                // sink record comes from the progress's shot value.
                LevelProgress progress = getScoreStore().getProgress(-999999);
                recordSinkCount = progress.getShots();
                recordScore = progress.getScore();

                // without a previous record there is nothing to announce
                if (recordScore == 0) {
                    // Both flags depend on the score record alone, so a stored drop record with a
                    // score of 0 still silences the drop toast.
                    sinkRecordBroken = true;
                    scoreRecordBroken = true;
                } else {
                    sinkRecordBroken = false;
                    scoreRecordBroken = false;
                }

                // Redraws both counters with the values the board has after super.resetRound.
                getSinkText(SingleEndlessActivity.this).b(getSinkString());
                getScoreText(SingleEndlessActivity.this).b(getScoreString());
            }

            @Override
            public void stopRound() {
                super.stopRound();
            }

            public final String getScoreString() {
                return f.a.a.j.h.a(getScore() + "", '0', 6);
            }

            public final String getSinkString() {
                return f.a.a.j.h.a(getBubbleDropCount() + "", '0', 3);
            }

            public void advanceLevel() {
                // Each entry is cast back from the raw lists: the level's value becomes the miss
                // limit, and its color array replaces the model's possible types.
                setMissLimit((Integer)getLevelSpeeds().get(levelIndex));
                bubbleModel.setPossibleBubbleTypes((BubbleType[]) getLevelBubbleTypes().get(levelIndex));
                levelIndex++;
            }
        };
        endlessBoard.setMandatory(false);
        endlessBoard.setAction(createReturnToMenuTask());
        return endlessBoard;
    }
}
