/*
 * Runs one downloaded store level. onCreate takes the list position from the "levelPosition"
 * extra, fetches that level from the JalraNia instance, and parses its content into the bubble
 * grid that createBubbleModel passes to the game. resetLevel loads the stored record for the level
 * id as the shot, time and score goals, and recordResult writes results back under the same id.
 * levelIndex, level, levelId and bubbleTypes change together: the next-level button advances all
 * four before restarting, and both end-of-game button hooks add that button.
 */
package com.lanrilix.bubble.ocean;

import android.content.Intent;
import android.os.Bundle;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.puzzlebubble.jalrania.service.share.DownloadLevel;

import app.level.BubbleLevelParser;
import app.level.LevelProgress;
import app.background.cache.SvgCache;
import app.jalrania.JalraNia;

import java.util.List;

public class SingleStoreGameActivity extends SingleLevelGameActivity
{

    /**
     * Id of the current level, used as the key for both reading and updating its stored record.
     */
    public long levelId;
    public BubbleType[][] bubbleTypes;

    public int levelIndex;

    public DownloadLevel level;

    public JalraNia levelCache;

    @Override
    public String getCustomTitle()
    {
        return this.getString(R.string.store_level) + " " + this.level.getId();
    }

    @Override
    public BubbleModel createBubbleModel()
    {
        return new BubbleModel(this.bubbleTypes);
    }

    @Override
    public long getLevelId()
    {
        return this.levelId;
    }

    @Override
    public String getLevelName()
    {
        return this.getCustomTitle();
    }

    @Override
    public int getTotalBubbles()
    {
        return this.level.getHardLevel();
    }

    @Override
    public void resetLevel()
    {
        JalraNia jalraNia = this.getJalraNia();
        LevelProgress progress = jalraNia.getRecord(this.levelId);
        // Stored best values double as goals: fewestShots and shotsGoal both take the recorded
        // shots, and fastestTime and timeGoal both take the best time.
        this.fewestShots = this.shotsGoal = progress.getShots();
        this.fastestTime = this.timeGoal = progress.getBestTime();
        this.scoreGoal = progress.getScore();
    }

    public JalraNia getJalraNia()
    {
        // Falls back to JalraNia.getInstance(this) whenever levelCache is null, which onPause
        // forces.
        return (this.levelCache == null) ? JalraNia.getInstance(this) : this.levelCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();

        // A missing extra leaves the index at -1, and that value goes to getLevelAt as it is.
        this.levelIndex = intent.getIntExtra("levelPosition", -1);
        JalraNia jalraNia = this.getJalraNia();
        this.level = jalraNia.getLevelAt(this.levelIndex);
        this.levelId = this.level.getId();
        this.bubbleTypes = BubbleLevelParser.parseLevels(this.level.getLevelContent());
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // After a pause the next getJalraNia call fetches the instance again.
        this.levelCache = null;
    }

    @Override
    public void hideButtons(final f.a.a.d.f.e.a scene, List<f.a.a.d.h.c_2> buttonList)
    {

        this.addNextLevelButton(scene, buttonList);
    }

    public final void addNextLevelButton(final f.a.a.d.f.e.a scene, List<f.a.a.d.h.c_2> buttonList)
    {
        JalraNia jalraNia = this.getJalraNia();
        // The button appears only when a later level exists: with 20 levels, index 18 gets it and
        // index 19, the last one, does not.
        if (this.levelIndex < jalraNia.getCount() - 1)
        {
            f.a.a.d.h.c_2 nextBtn = SvgCache.ROUND_NEXT.createSprite(this.getButtonSize(), 0.0F, this.postUiAction(new Runnable()
            {
                @Override
                public void run()
                {
                    SingleStoreGameActivity.this.levelIndex++;
                    SingleStoreGameActivity.this.level = SingleStoreGameActivity.this.getJalraNia().getLevelAt(SingleStoreGameActivity.this.levelIndex);
                    SingleStoreGameActivity.this.levelId = SingleStoreGameActivity.this.level.getId();
                    // The grid is reparsed before restartGame, so a model built during the restart
                    // uses the new level rather than the previous one.
                    SingleStoreGameActivity.this.bubbleTypes = BubbleLevelParser.parseLevels(SingleStoreGameActivity.this.level.getLevelContent());
                    SingleStoreGameActivity.this.hideScene(scene);
                    SingleStoreGameActivity.this.restartGame();
                }
            }));
            buttonList.add(nextBtn);
        }
    }

    @Override
    public void recordResult(int time, int shots)
    {
        // The score value is cast to int before it is stored, dropping any fraction.
        this.getJalraNia().updateRecord(this.levelId, time, (int) this.score.getValue(), shots);
    }

    @Override
    public void onLevelStarted()
    {
    }

    @Override
    public void addFailOverlay(f.a.a.d.f.e.a scene)
    {
    }

    @Override
    public void addClearOverlay(f.a.a.d.f.e.a scene)
    {
    }

    @Override
    public void addButtonList(f.a.a.d.f.e.a scene, List<f.a.a.d.h.c_2> buttonList)
    {
        this.addNextLevelButton(scene, buttonList);
    }

    @Override
    public void onOutOfMoves()
    {
    }

}
