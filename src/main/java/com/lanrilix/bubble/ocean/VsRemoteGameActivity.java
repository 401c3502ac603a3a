/*
 * Runs a two-board network match over a Game session handed in through ObjectStore under the key
 * game. onCreate takes that session and the highest-level pet robot. initGameEntities builds the
 * local TimedRemoteGame and the RemoteBubbleScene from the seed in the session's parameters; local
 * operations go to the session sender and remote ones come from its operation queue.
 * buildGameScene adds the waiting controls and a session listener that applies results, reacts to
 * readiness and start, and shows a disconnect dialog when the opponent quits. onDestroy quits the
 * session if it is still open.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.multiplayer.GameParameters;
import com.lanrilix.bubble.ocean.robot.Robot;
import com.lanrilix.bubble.ocean.robot.pet.PetRobot;
import com.lanrilix.common.andengine.ShapeUtil;

import app.ai.plan.robot.RobotAi;
import app.ai.plan.robot.ShootPredictor;
import app.bubble.board.AimingBubbleScene;
import app.bubble.board.BoardGeometry;
import app.bubble.board.OperableBubbleScene;
import app.bubble.board.RemoteBubbleScene;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.game.resources.IdConstants;
import app.game.resources.ProManager;
import app.multiplayer.Game;
import app.multiplayer.GameListener;
import app.pet.robot.PetRobotManager;
import app.state.ObjectStore;
import app.core.entity.touch.TouchPredicate;

import f.a.a.j.k.e_2;

import java.util.List;

public class VsRemoteGameActivity extends VsGameActivity {
    /**
     * Taken out of ObjectStore in onCreate; when it is null, onCreate finishes the activity.
     */
    public Game session;
    public OperableBubbleScene timedGame;
    public RemoteBubbleScene peerGame;
    public f.a.a.d.i.a leftLabel;
    public f.a.a.d.i.a rightLabel;
    public f.a.a.d.h.a actionButton;
    public String waitingButtonText;
    public String startButtonText;
    /**
     * Design-time robot built from the highest-level pet robot, or null when there is none.
     * TimedRemoteGame reads it for its toggle toast.
     */
    public DesignTimeRobot opponentDesignRobot;
    /**
     * Escape confirmation, built on first use after the session starts and reused after that.
     */
    public f.a.a.d.f.e.a escapeMenu;

    @Override
    public AimingBubbleScene getInputController() {
        return (AimingBubbleScene) timedGame;
    }

    @Override
    public String getCustomTitle() {
        return getString(R.string.lan_game);
    }

    @Override
    public void startJudgerThread() {

    }

    @Override
    public boolean isRetryEnabled() {
        return false;
    }

    @Override
    public void initGameEntities() {
        BoardGeometry factory = getGameFactory();
        // This is not a clock reading: getCurrentTime returns the session's random seed, so both
        // boards are built from that seed.
        long rdSeed = getCurrentTime();
        if (logger.isInfoEnabled()) {
            logger.info("RandomSeed {}", rdSeed);
        }
        random.setSeed(rdSeed);
        BubbleModel model = generateBubbleModel();
        TimedRemoteGame timedGame = new TimedRemoteGame(this, true, false, factory.getCenterX(), model);
        timedGame.setName(session.getName());
        timedGame.attachTo(this.scene, factory.getStartX(), factory.getTop());
        timedGame.setDisposer(helper);
        timedGame.seedRandoms(rdSeed);
        // Both boards allow 10 misses, the limit that DeadProbableCheck reads through missLimitOf.
        timedGame.setMissLimit(10);
        // With a pet robot, the local board also gets a RobotAi shooting task using a
        // ShootPredictor.
        if (opponentDesignRobot != null) {
            timedGame.shootFromTask(new RobotAi(new ShootPredictor(), opponentDesignRobot));
        }
        this.timedGame = timedGame;
        getEntities().add(timedGame);

        // Reseeding makes the remote model come from the same random sequence as the local one, so
        // both boards start identical.
        random.setSeed(rdSeed);
        model = generateBubbleModel();
        RemoteBubbleScene remoteGame = new RemoteBubbleScene(true, true, factory.getCenterY(), model);
        remoteGame.setName(session.getOpponentName());
        remoteGame.attachTo(this.scene, factory.getEndX(), factory.getLeft());
        remoteGame.setDisposer(helper);
        remoteGame.seedRandoms(rdSeed);
        remoteGame.setTimerEnabled(false);
        remoteGame.setMissLimit(10);
        peerGame = remoteGame;
        getEntities().add(remoteGame);

        // Local moves go out through the session sender, while the remote board is fed from the
        // session's operation queue.
        this.timedGame.setOperationSender(session.getSender());
        this.peerGame.setOperationSender(session.getOperationQueue());

        // Each board is the other's drop listener, so each side's drops are reported to the
        // opposite board.
        this.timedGame.setDropListener(peerGame);
        this.peerGame.setDropListener(this.timedGame);
    }

    @Override
    public void buildGameScene() {
        createWaitingUi();

        session.addListener(new GameListener() {
            @Override
            public void onGameResult(VsResult selfResult) {
                // The opponent's result is the mirror of ours: WIN gives LOSE, and DRAW stays
                // DRAW. It arrives on the session's thread and is applied on the update thread.
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        applyRoundResult(selfResult, VsResult.reverse(selfResult));
                    }
                });
            }

            @Override
            public void onOpponentReady() {
                rightLabel.b(waitingButtonText);
                rightLabel.b(true);
            }

            @Override
            public void onGameStart() {
                leftLabel.b(false);
                actionButton.b(false);
                rightLabel.b(false);
                // pauseEntities is posted to the update thread, as the result is; in this class it
                // also logs the Vs_Remote_One_Game event.
                runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        pauseEntities();
                    }
                });
            }

            @Override
            public void onQuit(boolean selfQuit) {
                // A quit by this side needs no dialog; only an opponent quit shows the disconnect
                // dialog.
                if (selfQuit) {
                    return;

                }
                showDisconnectedDialog();
            }
        });
        super.buildGameScene();
    }

    @Override
    public Runnable createPauseTask() {
        return new Runnable() {
            @Override
            public void run() {
                leftLabel.b(startButtonText);
                leftLabel.b(true);

                actionButton.b(0);
                actionButton.b(true);
                ShapeUtil.centerOverParent(actionButton, leftLabel);
            }
        };
    }

    @Override
    public void showMenu() {
        // Before the session starts, the normal menu opens directly. After that, leaving needs the
        // escape confirmation, whose yes entry falls through to the normal menu.
        if (!session.isStarted()) {
            super.showMenu();
            return;
        }
        if (escapeMenu == null) {
            escapeMenu = createMenuScene();
            escapeMenu.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.want_escape)));
            escapeMenu.a(createTouchLabel(new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.yes)),
                    new f.a.a.d.f.e.a.a_2() {
                        @Override
                        public boolean a(f.a.a.d.f.e.a scene, f.a.a.d.f.e.c.a target, float touchX, float touchY) {
                            VsRemoteGameActivity.super.showMenu();
                            return true;
                        }
                    }));

            escapeMenu.a(createTouchLabel(new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.no)),
                    new f.a.a.d.f.e.a.a_2() {
                        @Override
                        public boolean a(f.a.a.d.f.e.a scene, f.a.a.d.f.e.c.a target, float touchX, float touchY) {
                            VsRemoteGameActivity.this.scene.A();
                            return true;
                        }
                    }));
            escapeMenu.a((f.a.a.d.f.e.c.a) createBlankLabel());
            escapeMenu.F();
        }
        scene.a((f.a.a.d.f.b) escapeMenu);
    }


    @Override
    public void pauseEntities() {
        ProManager.logEvent("Vs_Remote_One_Game");
        super.pauseEntities();
    }

    @Override
    public long getCurrentTime() {
        // The session's random seed is returned, not a time. Without parameters, the session is
        // quit, the disconnect dialog is requested, the activity finishes and 0 is returned as the
        // seed.
        GameParameters gameParameters = session.getGameParameters();
        if (gameParameters == null) {
            ProManager.logWarning("GameParameters can not get!");
            if (null != session) {
                session.quit(true);
            }
            showDisconnectedDialog();
            finish();
            return 0;
        }
        return gameParameters.getRandomSeed();
    }

    public void createWaitingUi() {
        // Font size is a 25/400 share of cameraWidth: a width of 800 gives 50.
        f.a.a.g.c.a waitingFont = Fonts.defaultFontC.createFont((float) (cameraWidth * 25 / 400), 0xFFC1D1F6);
        leftLabel = new f.a.a.d.i.a(0, 0, waitingFont, waitingButtonText);
        // The button is twice the label's width and 1.5 times its height: a 100 by 40 label gives
        // a 200 by 60 button.
        actionButton = SvgCache.BUTTON_STATES.createSprite((int) (leftLabel.getWidth() * 2), (int) (leftLabel.getHeight() * 1.5f),
                new TouchPredicate() {
                    @Override
                    public boolean onTouch(f.a.a.d.e.a target, f.a.a.f.a.a touchEvent,
                            float touchX, float touchY) {
                        if (touchEvent.a() == 0
                                && !session.isSelfReady()) {
                            actionButton.b(1);
                            leftLabel.b(waitingButtonText);
                            ShapeUtil.centerOverParent(actionButton, leftLabel);
                            actionButton.a(new f.a.a.d.c.b(0.5f, new f.a.a.d.c.i.a() {
                                @Override
                                public void a(e_2<f.a.a.d.b> pModifiedObject, f.a.a.d.b pItem) {
                                    session.readyUp();
                                }

                                @Override
                                public void b(e_2<f.a.a.d.b> pModifiedObject,
                                        f.a.a.d.b pShapeData) {

                                }
                            }));
                            return true;
                        }
                        return false;
                    }
                });
        BoardGeometry gameFactory = getGameFactory();
        // Centers the left label on the local board, using its start X and top plus half its width
        // and height.
        leftLabel.b(gameFactory.getStartX() + gameFactory.getWidth() / 2.0f - leftLabel.getWidth() / 2.0f,
                gameFactory.getTop() + gameFactory.getHeight() / 2.0f);
        ShapeUtil.centerOverParent(leftLabel, actionButton);
        leftLabel.b(false);
        actionButton.b(false);

        rightLabel = new f.a.a.d.i.a(0, 0, waitingFont, waitingButtonText);
        // x is the remote board's end X plus half the spacing, less half the label width; y is its
        // left value plus half a radius.
        rightLabel.b(gameFactory.getEndX() + gameFactory.getSpacing() / 2.0f - rightLabel.getWidth() / 2.0f,
                gameFactory.getLeft() + gameFactory.getRadius() / 2.0f);

        rightLabel.b(false);
        scene.a(IdConstants.ID_FOUR).c(actionButton);
        scene.a(IdConstants.ID_FOUR).c(leftLabel);
        scene.a(IdConstants.ID_FOUR).c(rightLabel);
        scene.a((f.a.a.d.f.b.c_2) actionButton);
    }

    @Override
    public String formatMatchTitle(String playerName, String opponentName) {
        return "vs " + opponentName;
    }

    @Override
    public void addStatsLines(f.a.a.d.f.e.a resultScene) {
        String winnerName = null;
        // The outcome line comes from the session's result and is placed above the base class's
        // stats lines.
        switch (session.getResult()) {
        case WIN:
            winnerName = getString(R.string.you_win);
            break;
        case LOSE:
            winnerName = getString(R.string.you_lose);
            break;
        case DRAW:
            winnerName = getString(R.string.a_draw);
            break;
        }
        resultScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, titleFont, winnerName));
        super.addStatsLines(resultScene);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingButtonText = getString(R.string.waiting_button);
        startButtonText = getString(R.string.start_button);
        PetRobotManager store = PetRobotManager.getInstance(this);
        List<PetRobot> robotList = store.getAllRobots();
        Robot opponentRobot = null;
        for (PetRobot robot : robotList) {
            // Keeps the pet robot with the highest level. The strict > means the first of several
            // equal levels wins, and an empty list leaves the robot null.
            if (opponentRobot == null || robot.getLevel() > opponentRobot.getLevel()) {
                opponentRobot = robot;
            }
        }
        if (opponentRobot != null) {
            opponentDesignRobot = opponentRobot.createDesignTimeRobot();
        }
        session = (Game) ObjectStore.removeValue("game");
        // With no stored session, a toast is shown and the activity finishes; onCreate still runs
        // to its end.
        if (session == null) {
            showToast(R.string.error_retry_);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The session is quit unless it has already quit, before the base teardown; the board
        // references are dropped afterwards.
        if (null != session && !session.isQuit()) {
            session.quit(true);
        }
        super.onDestroy();
        timedGame = null;
        peerGame = null;
    }

    public void showDisconnectedDialog() {
        // Posted to the UI thread because callers include the session listener and getCurrentTime.
        // If the activity is already finishing when the runnable runs, no dialog is shown; the
        // dialog's button finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(VsRemoteGameActivity.this)
                        .setTitle(R.string.disconnected)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.back_to_room, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                if (isFinishing()) {
                    return;
                }
                alertDialog.show();
            }
        });
    }
}
