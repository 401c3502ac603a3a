/*
 * Sets up a two-player match on one device. initGameEntities builds two aiming boards from one
 * time seed, places them according to the "mode" extra read in onCreate, and makes each board the
 * other's drop listener. Each board's onGameOver reports to onPlayerFinished, whose flags the
 * inherited judger thread uses to decide the round. Mode 1 gets a fixed landscape orientation, a
 * title recentred on screen and arrow text pointing up and down. Mode 0 places the boards side by
 * side and uses left and right arrows.
 */
package com.lanrilix.bubble.ocean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.lanrilix.bubble.ocean.model.BubbleModel;

import app.game.resources.ProManager;
import app.bubble.board.AimingBubbleScene;
import app.bubble.board.BoardGeometry;
import app.bubble.board.ViewportBoardGeometry;

public class TwoGameActivity extends VsGameActivity
{
    public AimingBubbleScene player1;
    public AimingBubbleScene player2;

    public int mode = 0;

    @Override
    public String getCustomTitle()
    {
        return this.getString(R.string.two_players);
    }

    @Override
    public void initGameEntities()
    {
        BoardGeometry gameFactory = this.getGameFactory();

        // One timestamp seeds the shared Random before each model and also both boards' own
        // randoms, so the two players start from identical random streams.
        final long currentTime = System.currentTimeMillis();
        this.random.setSeed(currentTime);
        BubbleModel bubbleModel0 = this.generateBubbleModel();
        AimingBubbleScene aimingBubbleScene0 = null;
        // Mode 0 attaches the boards by position only; mode 1 uses attachToLayer, with a final
        // argument of 0.0F for player one and 180.0F for player two.
        if (this.mode == 0)
        {
            aimingBubbleScene0 = new AimingBubbleScene(true, false, gameFactory.getCenterX(), bubbleModel0)
            {
                @Override
                public void onGameOver()
                {
                    super.onGameOver();
                    // Reporting through the activity sets this player's finished flag and finish
                    // time for the judger thread.
                    TwoGameActivity.this.onPlayerFinished(this);
                }
            };
            aimingBubbleScene0.attachTo(this.scene, gameFactory.getStartX(), gameFactory.getTop());
        }
        else if (this.mode == 1)
        {
            aimingBubbleScene0 = new AimingBubbleScene(true, true, gameFactory.getCenterY(), bubbleModel0)
            {
                @Override
                public void onGameOver()
                {
                    super.onGameOver();
                    TwoGameActivity.this.onPlayerFinished(this);
                }
            };
            aimingBubbleScene0.attachToLayer(this.scene, gameFactory.getEndX(), gameFactory.getLeft(), 0.0F);
        }

        aimingBubbleScene0.setDisposer(this.helper);
        aimingBubbleScene0.seedRandoms(currentTime);
        // Both boards get the same miss limit of 10.
        aimingBubbleScene0.setMissLimit(10);
        this.player1 = aimingBubbleScene0;
        this.getEntities().add(aimingBubbleScene0);

        this.random.setSeed(currentTime);
        BubbleModel bubbleModel1 = this.generateBubbleModel();
        AimingBubbleScene aimingBubbleScene1 = null;
        if (this.mode == 0)
        {
            aimingBubbleScene1 = new AimingBubbleScene(true, true, gameFactory.getCenterY(), bubbleModel1)
            {
                @Override
                public void onGameOver()
                {
                    super.onGameOver();
                    TwoGameActivity.this.onPlayerFinished(this);
                }
            };
            aimingBubbleScene1.attachTo(this.scene, gameFactory.getEndX(), gameFactory.getLeft());
        }
        else if (this.mode == 1)
        {
            aimingBubbleScene1 = new AimingBubbleScene(true, true, gameFactory.getCenterX(), bubbleModel1)
            {
                @Override
                public void onGameOver()
                {
                    super.onGameOver();
                    TwoGameActivity.this.onPlayerFinished(this);
                }
            };
            aimingBubbleScene1.attachToLayer(this.scene, gameFactory.getStartX(), gameFactory.getTop(), 180.0f);
        }

        aimingBubbleScene1.setDisposer(this.helper);
        aimingBubbleScene1.seedRandoms(currentTime);
        aimingBubbleScene1.setMissLimit(10);
        this.player2 = aimingBubbleScene1;
        this.getEntities().add(this.player2);

        // Cross-linking means the addEffect call in onPlayerFinished, made on the finished board's
        // drop listener, reaches the opponent board.
        this.player1.setDropListener(this.player2);
        this.player2.setDropListener(this.player1);
    }

    @Override
    public void buildGameScene()
    {
        super.buildGameScene();

        // Warning no multi-touch
        if (!f.a.a.e.a.a.a.a.a(this))
        {
            this.showToast(R.string.warn_no_multi_touch_);
        }

        if (this.mode == 1)
        {
            this.titleText.b(-90.0F);
            // Centres the title on screen. On an 800 by 480 camera with a 200-wide, 30-high title,
            // x = 400 - 100 - 15 = 285 and y = 240 - 15 = 225.
            float x = this.cameraWidth * 0.5f - this.titleText.getWidth() * 0.5f - this.titleText.getHeight() * 0.5f;
            float y = this.cameraHeight * 0.5f - this.titleText.getHeight() * 0.5f;
            this.titleText.b(x, y);
        }
    }

    @Override
    public void pauseEntities()
    {
        // The event is logged before super.pauseEntities, which starts the judger thread.
        ProManager.logEvent("Two_Players_One_Game");
        super.pauseEntities();
    }

    @Override
    public BoardGeometry getGameFactory()
    {
        // Unlike the cached corner layout in VsGameActivity, a new viewport geometry is built on
        // every call.
        return new ViewportBoardGeometry(this.cameraWidth, this.cameraHeight);
    }

    @Override
    public void startRound()
    {
        super.startRound();
    }

    @Override
    public String formatMatchTitle(String player1Name, String player2Name)
    {
        // Mode 1 marks the players with down and up arrows between the names; other modes put left
        // and right arrows at the outer ends.
        if (this.mode == 1)
        {
            return player1Name + " ↓ vs ↑ " + player2Name;
        }
        else
        {
            return "← " + player1Name + " vs " + player2Name + " →";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.mode = intent.getIntExtra("mode", 0);
        if (this.mode == 1)
        {
            // Mode 1 locks a single landscape orientation, while other modes allow either
            // landscape direction from the sensor.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.player1 = this.player2 = null;
    }

    @Override
    public f.a.a.c.d.a.a_2 getScreenOrientation()
    {
        // Replaces the portrait value returned by VsGameActivity.
        return f.a.a.c.d.a.a_2.LANDSCAPE;
    }

    @Override
    public AimingBubbleScene getInputController()
    {
        // Only player one's board is returned here.
        return this.player1;
    }

}
