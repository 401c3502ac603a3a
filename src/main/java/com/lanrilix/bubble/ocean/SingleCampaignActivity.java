/*
 * Plays one numbered campaign level, taken from the launching intent, on top of
 * SingleLevelGameActivity. The level's model, goals, shot count and saved results all come from
 * LevelDatabase, keyed by level. Wins and losses drive a small difficulty system: the miss limit
 * is difficultyBonus + 10, and each loss adds to consecutiveLosses. From the fourth loss in a row
 * the fail overlay offers an easier game that adds 2 to the bonus. A win saves the result, resets
 * both counters and counts toward a win streak; the next-level button moves level forward and
 * resets the bonus.
 */
package com.lanrilix.bubble.ocean;

import android.content.Context;
import android.os.Bundle;

import com.lanrilix.bubble.ocean.campaign.LevelLoadFailedException;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.common.andengine.ShapeUtil;

import app.game.resources.ProManager;
import app.background.cache.SvgCache;
import app.bubble.board.ActionBubble;
import app.solrenia.BubbleModels;
import app.level.LevelDatabase;
import app.level.LevelProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleCampaignActivity extends SingleLevelGameActivity {

    /**
     * In the shown code this is only ever set to null, in onPause; getLevelDatabase falls back to
     * LevelDatabase.getInstance while it is null.
     */
    public LevelDatabase levelDatabase;

    public int level;

    /**
     * Losses since the last win, next level or difficulty reduction; addFailOverlay offers the
     * easier game when it reaches 4.
     */
    public int consecutiveLosses = 0;
    /**
     * Extra misses added to the base limit of 10; each difficulty reduction adds 2, and a win or
     * the next-level button resets it to 0.
     */
    public int difficultyBonus = 0;
    /**
     * Wins in a row; a loss resets it to 0.
     */
    public int winStreak = 0;

    @Override
    public String getCustomTitle() {
        return getLevelName();
    }

    @Override
    public void onGameRestart() {
        super.onGameRestart();
        // Reapplies the miss limit on each restart, e.g. a bonus of 4 gives 14.
        currentGame.setMissLimit(difficultyBonus + 10);
    }

    @Override
    public BubbleModel createBubbleModel() {
        // Stores the level being loaded under the "currentLevel" key with commit, so the value is
        // written before the model loads.
        getSharedPreferences("currentLevel", Context.MODE_PRIVATE).edit().putInt("currentLevel", level).commit();
        try {
            return getLevelDatabase().getLevelModel(level);

        } catch (LevelLoadFailedException e) {
            ProManager.logWarning("LevelLoadFailed, level:" + level);
            finish();
            // On a failed load the activity finishes, but an empty model is still returned so the
            // caller gets a non-null model.
            return BubbleModels.createEmptyModel();
        }
    }

    @Override
    public void onLevelStarted() {

        if (difficultyBonus > 0) {
            // The message gets the number of reductions and the miss limit, e.g. a bonus of 4
            // gives 2 and 14.
            showToast(getString(R.string.difficulty_reduced_info, difficultyBonus / 2, (difficultyBonus + 10)));
        }
    }

    @Override
    public void onOutOfMoves() {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("level", "" + level);
        // Buckets for the analytics event, e.g. level 123 gives "123", "12" and "1".
        params.put("level_10", "" + (level / 10));
        params.put("level_100", "" + (level / 100));
        ProManager.logFlurryEvent("SingleCampaign_Lose", params);
        consecutiveLosses++;
        winStreak = 0;
    }

    @Override
    public long getLevelId() {
        // Campaign level ids are the level number negated, e.g. level 12 gives -12.
        return -level;
    }

    @Override
    public String getLevelName() {
        return getString(R.string.level_no) + " " + level;
    }

    @Override
    public int getTotalBubbles() {
        return getLevelDatabase().getReferShoots(level);
    }

    @Override
    public void resetLevel() {
        LevelProgress levelProgress = getLevelDatabase().getProgress(level);
        // Both the shots goal and the fewest shots start from the stored progress for this level;
        // the time and score goals follow the same pattern.
        fewestShots = shotsGoal = levelProgress.getShots();
        fastestTime = timeGoal = levelProgress.getBestTime();
        scoreGoal = levelProgress.getScore();
    }

    @Override
    public void recordResult(int time, int shots) {
        // The score is truncated to an int before it is saved.
        getLevelDatabase().saveResult(level, time, (int) score.getValue(), shots);
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("level", "" + level);
        params.put("level_10", "" + (level / 10));
        params.put("level_100", "" + (level / 100));
        ProManager.logFlurryEvent("SingleCampaign_Win", params);
        consecutiveLosses = 0;
        difficultyBonus = 0;
        winStreak++;

        // Uses == so the prompt appears once per streak, on the third win in a row, and only above
        // level 10.
        if (winStreak == 3 && level > 10) {
            ProManager.showFeedbackPrompt(this);
        }
    }

    @Override
    public void hideButtons(final f.a.a.d.f.e.a hideScene, List<f.a.a.d.h.c_2> clearButtons) {
        // Unlike addButtonList, this adds the next-level button whether or not the next level is
        // unlocked; addNextLevelButton still skips it on the last level.
        addNextLevelButton(hideScene, clearButtons);
    }

    public f.a.a.d.f.e.c.a createReduceDifficultyButton() {
        return createTouchLabel(new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.easier_for_me)),
                new f.a.a.d.f.e.a.a_2() {
                    @Override
                    public boolean a(f.a.a.d.f.e.a scene, f.a.a.d.f.e.c.a menuItem, float localX, float localY) {
                        // Each use adds 2 to the bonus and clears the loss count, so the offer
                        // only comes back after another four losses in a row.
                        difficultyBonus += 2;
                        consecutiveLosses = 0;
                        hideScene(scene);
                        restartGame();
                        Map<String, String> params = new HashMap<String, String>(1);
                        params.put("level", "" + level);
                        ProManager.logFlurryEvent("Reduce_Difficulty_Choose", params);
                        return true;
                    }
                });
    }

    public final void addNextLevelButton(final f.a.a.d.f.e.a hideScene, List<f.a.a.d.h.c_2> clearButtons) {
        // No next-level button is added on the last level.
        if (level < getLevelDatabase().getMaxLevel()) {
            clearButtons.add(SvgCache.ROUND_NEXT.createSprite(getButtonSize(), 0, postUiAction(
                    new Runnable() {
                        public void run() {
                            // level is raised before restartGame, so anything that reads level
                            // after the restart sees the next level; the difficulty counters start
                            // over for it.
                            level++;
                            consecutiveLosses = 0;
                            difficultyBonus = 0;
                            hideScene(hideScene);
                            restartGame();
                        }
                    })));
        }

    }

    public LevelDatabase getLevelDatabase() {
        // While the field is null each call goes through LevelDatabase.getInstance.
        return levelDatabase == null ? LevelDatabase.getInstance(this) : levelDatabase;
    }

    @Override
    public void addClearOverlay(f.a.a.d.f.e.a clearOverlay) {
        // The last level shows the all-clear text instead of a blank label.
        if (level < getLevelDatabase().getMaxLevel()) {
            clearOverlay.a((f.a.a.d.f.e.c.a) createBlankLabel());
        } else {
            clearOverlay.a(new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.level_all_clear)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // Needs the launching intent to carry extras; a missing "level" key yields 0, Bundle's
        // default.
        level = b.getInt("level");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the field so later calls go back through LevelDatabase.getInstance.
        levelDatabase = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void addFailOverlay(f.a.a.d.f.e.a failOverlay) {

        // From the fourth consecutive loss onward, every fail overlay offers the difficulty
        // reduction and logs that the offer was shown.
        if (consecutiveLosses >= 4) {
            failOverlay.a((f.a.a.d.f.e.c.a) createBlankLabel());
            f.a.a.d.f.e.c.a reduceDifficultyButton = createReduceDifficultyButton();
            ShapeUtil.applyAlphaBlend(reduceDifficultyButton);
            failOverlay.a(reduceDifficultyButton);
            Map<String, String> params = new HashMap<String, String>(3);
            params.put("level", "" + level);
            params.put("level_10", "" + (level / 10));
            params.put("level_100", "" + (level / 100));
            ProManager.logFlurryEvent("Reduce_Difficulty_Popup", params);
        }
    }

    @Override
    public ActionBubble createGameBoard(BubbleModel model) {
        ActionBubble game = super.createGameBoard(model);
        // The limit is set once the board is built, e.g. a bonus of 0 gives 10 misses and 6 gives
        // 16.
        currentGame.setMissLimit(difficultyBonus + 10);
        return game;
    }

    @Override
    public void addButtonList(f.a.a.d.f.e.a hideScene, List<f.a.a.d.h.c_2> clearButtons) {
        // The next-level button only appears here while the next level is below the highest
        // unlocked one.
        if (level < getLevelDatabase().getHighestUnlocked()) {
            addNextLevelButton(hideScene, clearButtons);
        }
    }
}
