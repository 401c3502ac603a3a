/*
 * Runs the round logic shared by two-board versus play. buildGameScene loads the font, the result
 * badge textures, the player title and the two-digit win counters. pauseEntities then starts a
 * judger thread that polls every 500 ms for the finished flags set by onPlayerFinished. A verdict
 * is posted to the update thread, where applyRoundResult shows win, lose or draw badges, counts
 * the win and adds the round timer, whose callback opens the stats menu through startRound. The
 * menu's Go on button disposes the badges and restarts, onGameRestart reseeds both boards, and 3
 * wins end a match.
 */
package com.lanrilix.bubble.ocean;

import android.graphics.Color;

import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.common.andengine.ShapeUtil;

import app.ads.AdManager;
import texture.cache.FileTexture;
import app.game.resources.IdConstants;
import app.game.resources.ProManager;
import app.bubble.board.BoardGeometry;
import app.bubble.board.BubbleContainer;
import app.bubble.board.BubbleCornerLayout;
import app.bubble.BubbleColors;
import app.solrenia.BubbleModels;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;

import f.a.a.d.c.b;
import f.a.a.d.c.i;
import f.a.a.j.k.e_2;

import java.util.ArrayList;
import java.util.Random;
import org.apache.commons.lang3.StringUtils;

public abstract class VsGameActivity extends MainGameActivity
{

    /**
     * Written by onPlayerFinished and read by the judger thread, hence volatile; startJudgerThread
     * clears both at the start of each round.
     */
    public volatile boolean player1Finished;
    public volatile boolean player2Finished;

    /**
     * System.currentTimeMillis values at which each board ended; the judger compares them only
     * when both flags are set.
     */
    public volatile long player1FinishTime;
    public volatile long player2FinishTime;

    /**
     * Rounds won in the current match; applyRoundResult increments them, and the match-end task
     * resets them to 0 after a player reaches 3.
     */
    public int player1Wins;
    public int player2Wins;

    public BoardGeometry gameFactory;

    public int resultSize;
    /**
     * Set in onDestroy; the judger loop and the match-end task check it to stop their work.
     */
    public volatile boolean destroyed;

    public f.a.a.d.h.b player1ResultSprite;
    public f.a.a.d.h.b player2ResultSprite;

    /**
     * Holds all four counter digits so they can be attached in one pass; addScoreDigits adds two
     * sprites each to player1Digits and player2Digits, and updateScoreDigits reads them at indexes
     * 0 and 1.
     */
    public ArrayList<f.a.a.d.h.a> digitSprites;
    public ArrayList<f.a.a.d.h.a> player1Digits;
    public ArrayList<f.a.a.d.h.a> player2Digits;

    public Thread judgerThread;

    /**
     * Chooses the layout in addStatsLines: true puts each label and both values on one line, and
     * false gives labels and values separate lines.
     */
    public boolean isDetailedStats()
    {
        return true;
    }

    public final Random random;

    public final b roundTimer;

    public f.a.a.d.f.e.a currentScene;
    public ArrayList<f.a.a.d.h.c_2> menuItems;

    public f.a.a.g.c.a font;
    public f.a.a.d.i.b titleText;

    public VsGameActivity()
    {
        this.destroyed = false;
        this.player1Finished = false;
        this.player2Finished = false;

        this.player1Wins = this.player2Wins = 0;

        this.digitSprites = new ArrayList<>();
        this.player1Digits = new ArrayList<>();
        this.player2Digits = new ArrayList<>();

        this.random = new Random();
        // The listener's first callback opens the stats menu through startRound, and its second
        // callback does nothing. applyRoundResult resets this same object and adds it to the scene
        // after every verdict.
        this.roundTimer = new b(1.7f, new i.a()
        {
            @Override
            public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pShape)
            {
                VsGameActivity.this.startRound();
            }

            @Override
            public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pShape)
            {
            }
        });
    }

    @Override
    public void buildGameScene()
    {
        super.buildGameScene();

        this.font = Fonts.defaultFontC.createFont((float) (this.cameraWidth * 22 / 400), Color.YELLOW);

        // Result badges are 20% of the camera width, e.g. 96 on a 480-wide camera, and
        // getResultSprite creates them at this size.
        this.resultSize = (int)(0.2f * this.cameraWidth);
        SvgCache.RESULT_WIN.loadTexture(this.resultSize, 0);
        SvgCache.RESULT_LOSE.loadTexture(this.resultSize, 0);
        SvgCache.RESULT_DRAW.loadTexture(this.resultSize, 0);

        // The title must exist before addScoreDigits, which positions the digits from its width
        // and height.
        this.createTitleText();

        this.addScoreDigits();
    }

    @Override
    public void onGameRestart()
    {
        final long currentTime = this.getCurrentTime();
        if (this.log.isInfoEnabled())
        {
            this.log.info("reload RandomSeed:" + currentTime);
        }

        // create model
        this.random.setSeed(currentTime);
        // Reseeding before each model means both models are generated from the same random stream,
        // and each board gets the same seed for its own randoms.
        BubbleModel bubbleModel0 = this.generateBubbleModel();
        // Index 0 is player one and index 1 is player two throughout this class.
        this.getEntities().get(0).seedRandoms(currentTime);
        this.getEntities().get(0).reloadModel(bubbleModel0);

        this.random.setSeed(currentTime);
        BubbleModel bubbleModel1 = this.generateBubbleModel();
        this.getEntities().get(1).seedRandoms(currentTime);
        this.getEntities().get(1).reloadModel(bubbleModel1);
    }

    @Override
    public void pauseEntities()
    {
        super.pauseEntities();

        // Each pause starts a fresh judger for the coming round.
        this.startJudgerThread();
    }

    public void createTitleText()
    {
        // Returns early when there are no boards; otherwise two are expected, at indexes 0 and 1.
        if (this.getEntities().size() == 0)
        {
            return;
        }

        BubbleContainer player1Container = this.getEntities().get(0);
        BubbleContainer player2Container = this.getEntities().get(1);

        String player1Name = player1Container.getName();
        // A missing name defaults to P1 and is stored on the board, so later calls see it.
        if (player1Name == null)
        {
            player1Name = "P1";
            player1Container.setName(player1Name);
        }
        // Names longer than 6 characters keep their first 4 plus two dots, so "Alexander" becomes
        // "Alex..", while a 6-character name is kept whole.
        if (player1Name.length() > 6)
        {
            player1Name = player1Name.substring(0, 4) + "..";
        }

        String player2Name = player2Container.getName();
        if (player2Name == null)
        {
            player2Name = "P2";
            player2Container.setName(player2Name);
        }
        if (player2Name.length() > 6)
        {
            player2Name = player2Name.substring(0, 4) + "..";
        }

        this.titleText = new f.a.a.d.i.b(0.0F, 0.0F, this.font, this.formatMatchTitle(player1Name, player2Name));
        // Centred horizontally at the top: a 200-wide title on a 480-wide camera sits at x = 140.
        this.titleText.b(this.cameraWidth / 2 - this.titleText.getWidth() / 2.0F, 0.0F);
        this.scene.a(IdConstants.ID_FOUR).c(this.titleText);
    }

    public String formatMatchTitle(String player1Name, String player2Name)
    {
        // Subclasses override this to add direction arrows; addStatsLines reuses it for the menu
        // header.
        return player1Name + " vs " + player2Name;
    }

    public void startJudgerThread()
    {
        this.player1Finished = false;
        this.player2Finished = false;

        // A judger still running from an earlier round is interrupted, which ends its loop through
        // the InterruptedException branch at its next sleep.
        if (this.judgerThread != null && this.judgerThread.isAlive())
        {
            if (this.log.isInfoEnabled())
            {
                this.log.info("judgerThread interrupt!");
            }

            this.judgerThread.interrupt();
        }

        this.judgerThread = new Thread()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    if (destroyed)
                    {
                        break;
                    }

                    try
                    {
                        // Polls twice a second, so a verdict follows up to about 500 ms after a
                        // board finishes.
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        log.warn("judgerThread", e);
                        break;
                    }

                    // Not judged once destroyed during the sleep; the check above then ends the loop.
                    if (!destroyed && (player1Finished || player2Finished))
                    {
                        // the player whose board finishes first loses; finishes within 500 ms are a draw
                        VsResult player1Result;
                        if (player1Finished && player2Finished)
                        {
                            // E.g. finish times 10,000 and 10,300 differ by 300 and give a draw;
                            // 10,000 for player two and 11,000 for player one give player one WIN,
                            // because player one finished later.
                            if (Math.abs(player1FinishTime - player2FinishTime) < 500)
                            {
                                player1Result = VsResult.DRAW;
                            }
                            else if (player1FinishTime > player2FinishTime)
                            {
                                player1Result = VsResult.WIN;
                            }
                            else
                            {
                                player1Result = VsResult.LOSE;
                            }
                        }
                        else if (player1Finished)
                        {
                            player1Result = VsResult.LOSE;
                        }
                        else
                        {
                            player1Result = VsResult.WIN;
                        }

                        VsResult player2Result = VsResult.reverse(player1Result);

                        // Applied on the update thread, which owns the scene that the result badges
                        // and the round timer join.
                        VsGameActivity.this.runOnUpdateThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                VsGameActivity.this.applyRoundResult(player1Result, player2Result);
                            }
                        });
                        // One verdict per thread: the loop ends after posting, and the next round
                        // needs another startJudgerThread call.
                        break;
                    }
                }
            }
        };

        this.judgerThread.setName("judgerThread");
        this.judgerThread.start();
    }

    public void startRound()
    {
        // A fresh menu scene is built for every round, while the buttons are created once and
        // reused.
        this.currentScene = this.createMenuScene();
        this.addStatsLines(this.currentScene);

        // This blank-text line, not the menu scene, is what addButtonList receives along with the
        // buttons.
        f.a.a.d.f.e.c.c_2 scoreLine = new f.a.a.d.f.e.c.c_2(0, this.titleFont, "");
        this.currentScene.a((f.a.a.d.f.e.c.a) scoreLine);
        this.currentScene.a((f.a.a.d.f.e.c.a) this.createBlankLabel());

        this.currentScene.F();
        if (this.menuItems == null)
        {
            this.menuItems = this.createMenuButtons();
        }
        else
        {
            for (f.a.a.d.h.c_2 d : this.menuItems)
            {
                d.d();
            }
        }

        this.addButtonList(scoreLine, this.menuItems);

        this.showScene(this.currentScene);
    }

    public ArrayList<f.a.a.d.h.c_2> createMenuButtons()
    {
        // Quit exits the game; Go on hides the menu, disposes both result badges and restarts for
        // the next round.
        ArrayList<f.a.a.d.h.c_2> buttonList = new ArrayList<>();

        FileTexture backButton = SvgCache.ROUND_QUIT;
        buttonList.add(backButton.createSprite(this.getButtonSize(), 0, this.postUiAction(new Runnable()
        {
            @Override
            public void run()
            {
                VsGameActivity.this.exitGame();
            }
        })));

        buttonList.add(SvgCache.GO_ON.createSprite(this.getButtonSize(), 0, this.postUiAction(new Runnable()
        {
            @Override
            public void run()
            {
                VsGameActivity.this.hideScene(VsGameActivity.this.currentScene);
                // Without this disposal the previous round's badges would stay attached to the
                // boards after restartGame.
                VsGameActivity.this.helper.dispose(VsGameActivity.this.player1ResultSprite, VsGameActivity.this.player2ResultSprite);
                VsGameActivity.this.restartGame();
            }
        })));

        return buttonList;
    }

    public long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    public BoardGeometry getGameFactory()
    {
        // Built once and cached for later calls.
        if (this.gameFactory == null)
        {
            // taller screens get the larger board scale
            float scale = this.cameraHeight * 1.0F / this.cameraWidth >= 1.6566666F ? 0.9F : 0.85F;
            this.gameFactory = new BubbleCornerLayout(this.cameraWidth, this.cameraHeight, scale, 1.0F);
        }
        return this.gameFactory;
    }

    public BubbleModel generateBubbleModel()
    {
        // Models draw from the shared random, so callers reseed it first to get matching boards.
        return BubbleModels.createRandomModel(this.random, BubbleColors.COLORS);
    }

    public void addStatsLines(f.a.a.d.f.e.a scene)
    {
        BubbleContainer player1 = this.getEntities().get(0);
        BubbleContainer player2 = this.getEntities().get(1);

        scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.formatMatchTitle(player1.getName(), player2.getName())));
        if (this.isDetailedStats())
        {
            // Each stat shows player one's value, a colon, then player two's value, e.g. the shots
            // label followed by "12 : 15".
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.shots_num) + " " + player1.getShotCount()
                    + " : " + player2.getShotCount()));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.drop_num) + " " + player1.getComboLevel() + " : "
                    + player2.getComboLevel()));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.max_combo) + " " + player1.getMaxCombo() + " : "
                    + player2.getMaxCombo()));
        }
        else
        {
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.shots_num)));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, player1.getShotCount() + " : " + player2.getShotCount()));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.drop_num)));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, player1.getComboLevel() + " : " + player2.getComboLevel()));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, this.getString(R.string.max_combo)));
            scene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, this.titleFont, player1.getMaxCombo() + " : " + player2.getMaxCombo()));
        }
    }

    public void onPlayerFinished(BubbleContainer player)
    {
        // Called from each board's game-over hook; identity against entities 0 and 1 decides which
        // flag and time to set, and any other board throws.
        if (player == this.getEntities().get(0))
        {
            this.player1Finished = true;
            // The time is recorded together with the flag; the judger compares times only once
            // both flags are set.
            this.player1FinishTime = System.currentTimeMillis();
        }
        else if (player == this.getEntities().get(1))
        {
            this.player2Finished = true;
            this.player2FinishTime = System.currentTimeMillis();
        }
        else
        {
            throw new RuntimeException("not possible!");
        }

        // Notifies the finished board's drop listener, passing the finished board.
        player.getDropListener().addEffect(player);
    }

    public final f.a.a.d.h.b getResultSprite(VsResult result)
    {
        // WIN and LOSE map to their own badges; any other value, including DRAW, gets the draw
        // badge.
        return (VsResult.WIN == result ? SvgCache.RESULT_WIN
                : VsResult.LOSE == result ? SvgCache.RESULT_LOSE : SvgCache.RESULT_DRAW).createSprite(this.resultSize, 0.0F);
    }

    public void applyRoundResult(VsResult player1Result, VsResult player2Result)
    {
        this.player1ResultSprite = this.getResultSprite(player1Result);
        f.a.a.d.h.c_2 player1Parent = this.getEntities().get(0).getRootSprite();
        ShapeUtil.centerInParent(player1Parent, this.player1ResultSprite);
        player1Parent.c(this.player1ResultSprite);

        this.player2ResultSprite = this.getResultSprite(player2Result);
        f.a.a.d.h.c_2 player2Parent = this.getEntities().get(1).getRootSprite();
        ShapeUtil.centerInParent(player2Parent, this.player2ResultSprite);
        player2Parent.c(this.player2ResultSprite);

        // Only the winner's board is marked over and paused here; a draw changes neither win count
        // nor either board.
        if (player1Result == VsResult.LOSE)
        {
            this.player2Wins += 1;
            this.getEntities().get(1).markGameOver();
            this.getEntities().get(1).pauseAllBubbles();
        }
        else if (player1Result == VsResult.WIN)
        {
            this.player1Wins += 1;
            this.getEntities().get(0).markGameOver();
            this.getEntities().get(0).pauseAllBubbles();
        }
        this.updateScoreDigits();

        // Reset before it is added again, since the same object serves every round.
        roundTimer.reset();
        this.scene.a(roundTimer);

        // Reaching 3 wins, e.g. 3:1 or 3:2, ends the match; when the pro check fails, a task
        // reports the result and clears the counters.
        if (this.player1Wins >= 3 || this.player2Wins >= 3)
        {
            if (!ProManager.isProActive(this))
            {
                MyApplication.executeTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String messageStr;
                        String yours;

                        try
                        {
                            // The task waits 400 ms before the message and another 600 ms before
                            // clearing the counters.
                            Thread.sleep(400);
                        }
                        catch (Exception e)
                        {
                        }
                        // A screen left during the sleeps has dropped its boards and digits.
                        if (VsGameActivity.this.destroyed)
                        {
                            return;
                        }

                        yours = VsGameActivity.this.getEntities().get(0).getName();
                        // An empty player-one name gives player one's score first with a win or
                        // lose verdict. Otherwise the winner's score comes first and the winner is
                        // named: at 1:3 with player two named "P2", me is "3:1" and yours is "P2".
                        if (yours.isEmpty())
                        {
                            yours = VsGameActivity.this.player1Wins + ":" + VsGameActivity.this.player2Wins;
                            String judgement = VsGameActivity.this.player1Wins > VsGameActivity.this.player2Wins
                                    ? VsGameActivity.this.getString(R.string.you_win)
                                    : VsGameActivity.this.getString(R.string.you_lose);
                            messageStr = VsGameActivity.this
                                    .getString(R.string.best_of_five_when_free, yours, judgement);
                        }
                        else
                        {
                            String me;
                            if (VsGameActivity.this.player1Wins > VsGameActivity.this.player2Wins)
                            {
                                me = VsGameActivity.this.player1Wins + ":" + VsGameActivity.this.player2Wins;
                            }
                            else
                            {
                                me = VsGameActivity.this.player2Wins + ":" + VsGameActivity.this.player1Wins;
                                yours = VsGameActivity.this.getEntities().get(1).getName();
                            }

                            String judgement = VsGameActivity.this.getString(R.string._win, yours);
                            messageStr = VsGameActivity.this.getString(R.string.best_of_five_when_free, me, judgement);
                        }

                        VsGameActivity.this.showToast(messageStr);

                        try
                        {
                            Thread.sleep(600);
                        }
                        catch (Exception e)
                        {
                        }
                        if (VsGameActivity.this.destroyed)
                        {
                            return;
                        }

                        // Counters go back to 0:0 and the digits are redrawn for the next match.
                        VsGameActivity.this.player1Wins = 0;
                        VsGameActivity.this.player2Wins = 0;
                        VsGameActivity.this.updateScoreDigits();

                        // A full-screen ad is tried only when ads apply and more than 180,000 ms
                        // (3 minutes) have passed since the last one was shown.
                        if (ProManager.shouldShowAds(VsGameActivity.this)
                                && System.currentTimeMillis() > AdManager.getActive().getLastShown() + 1000 * 60 * 3)
                        {
                            AdManager.getActive().tryShowFullScreen();
                        }
                    }
                });
            }
        }
    }

    public void addScoreDigits()
    {
        // The gap between the two digit pairs is 5% of the camera width, e.g. 24 on a 480-wide
        // camera, and the truncated value is also the size passed for each digit sprite.
        float spacing = this.cameraWidth * 0.05f;
        int offset = (int) spacing;

        // generate
        this.player1Digits.add(SvgCache.SCORE_NUMBERS.createSprite(offset, 0));
        this.player1Digits.add(SvgCache.SCORE_NUMBERS.createSprite(offset, 0));

        this.player2Digits.add(SvgCache.SCORE_NUMBERS.createSprite(offset, 0));
        this.player2Digits.add(SvgCache.SCORE_NUMBERS.createSprite(offset, 0));

        // move
        float x = this.titleText.getWidth() / 2.0f - 5 * spacing / 2.0f;
        float y = this.titleText.getHeight();

        for (f.a.a.d.h.a d : this.player1Digits)
        {
            this.digitSprites.add(d);

            d.b(x, y);
            x += d.getWidth();
        }

        x += spacing;
        for (f.a.a.d.h.a d : this.player2Digits)
        {
            this.digitSprites.add(d);

            d.b(x, y);
            x += d.getWidth();
        }

        // show
        for (f.a.a.d.h.a d : this.digitSprites)
        {
            this.titleText.c(d);
        }

        // Shows the current counts at once, 00 and 00 for a new screen.
        this.updateScoreDigits();
    }

    public void updateScoreDigits()
    {
        // Counts are left-padded to two characters, so 3 becomes "03"; each character minus '0'
        // gives the digit value set on its sprite.
        String player1DigitsStr = StringUtils.leftPad(String.valueOf(player1Wins), 2, '0');
        String player2DigitsStr = StringUtils.leftPad(String.valueOf(player2Wins), 2, '0');

        this.player1Digits.get(0).b(player1DigitsStr.charAt(0) - '0');
        this.player1Digits.get(1).b(player1DigitsStr.charAt(1) - '0');

        this.player2Digits.get(0).b(player2DigitsStr.charAt(0) - '0');
        this.player2Digits.get(1).b(player2DigitsStr.charAt(1) - '0');
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The flag is set after super.onDestroy, so the judger loop and the match-end task stop;
        // the digit lists are then dropped.
        this.destroyed = true;
        this.digitSprites = null;
        this.player1Digits = null;
        this.player2Digits = null;
    }

    @Override
    public f.a.a.c.d.a.a_2 getScreenOrientation()
    {
        // Portrait by default; TwoGameActivity overrides this with landscape.
        return f.a.a.c.d.a.a_2.PORTRAIT;
    }

}
