/*
 * Runs a match against one stored robot named by the intent extra robot_name. onCreate loads it
 * from RobotDatabase and turns it into the design-time robot that createRobot hands to the base
 * class. After each round, applyRoundResult updates the win streak, stores the outcome, may queue
 * a conqueror achievement and logs an event, then lets the base class apply the result. If that
 * round was won, the next startRound shows an end dialog instead of a round.
 */
package com.lanrilix.bubble.ocean;

import android.os.Bundle;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.robot.wild.BradaNix;

import app.game.resources.ProManager;
import app.prirafen.ScoreSyncManager;
import app.bradanix.ui.RobotDatabase;

import java.util.HashMap;
import java.util.Map;

public class VsBradaNixGameActivity extends AbstractVsRobotGameActivity {

    public String robotName;
    public RobotDatabase robotStore;
    public BradaNix opponentRobot;
    /**
     * True when the last applied result was WIN; startRound reads it.
     */
    public boolean lastWon;
    public int winStreak = 0;
    /**
     * Set once per activity instance, so the achievement is queued at most once while this screen
     * lives.
     */
    public boolean conquerorAchieved = false;
    public DesignTimeRobot opponentDesignRobot;
    public f.a.a.d.f.e.a endDialogScene;

    @Override
    public String getCustomTitle() {
        return getString(R.string.vs_robot);
    }

    @Override
    public void pauseEntities() {
        super.pauseEntities();
        // Starts a new history entry under the opponent's name each time pauseEntities runs.
        RobotDatabase.getInstance(this).startNewHistory(opponentRobot.getName());
    }

    @Override
    public void startRound() {
        // After a win, the end dialog replaces the next round. It is built for each win, so it shows
        // that round's numbers.
        if (lastWon) {
            endDialogScene = createMenuScene();
            endDialogScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, titleFont,
                    getString(R.string.you_beat_, opponentDesignRobot.getName())));
            endDialogScene.a((f.a.a.d.f.e.c.a) createBlankLabel());

            addStatsLines(endDialogScene);

            endDialogScene.a((f.a.a.d.f.e.c.a) createBlankLabel());
            f.a.a.d.f.e.c.c_2 resultLine = new f.a.a.d.f.e.c.c_2(0, titleFont, "");
            endDialogScene.a((f.a.a.d.f.e.c.a) resultLine);
            endDialogScene.a((f.a.a.d.f.e.c.a) createBlankLabel());
            endDialogScene.F();

            // The empty result line is handed to addButtonList together with the menu buttons.
            addButtonList(resultLine, createMenuButtons());
            showScene(endDialogScene);
        } else {
            super.startRound();
        }
    }

    @Override
    public void applyRoundResult(VsResult result, VsResult opponentResult) {
        // A draw counts as not won: it resets the streak and is logged as the Lose event below,
        // while recordBattleOver still receives the draw flag.
        lastWon = (result == VsResult.WIN);
        if (lastWon) {
            winStreak++;
        } else {
            winStreak = 0;
        }

        // The check uses ==, so the prompt appears on the third straight win only, and only for
        // robots numbered 3 or higher; a fourth win does not repeat it.
        if (winStreak == 3) {
            if (opponentRobot.getRobotNo() >= 3) {
                ProManager.showFeedbackPrompt(this);
            }
        }

        robotStore.recordBattleOver(opponentRobot.getName(), result == VsResult.DRAW, lastWon);

        if (opponentRobot.getWincount() >= 100 && !conquerorAchieved) {
            conquerorAchieved = true;
            // The robot's position in the database picks the achievement: positions 0 to 5 map to
            // v1 to v6. Any other position leaves stringId at 0 and nothing is queued, though
            // conquerorAchieved is already set.
            int robotNo = robotStore.indexOfRobot(opponentRobot);
            int stringId = 0;
            switch (robotNo) {
            case 0:
                stringId = R.string.achievement_conqueror_of_robot_v1;
                break;
            case 1:
                stringId = R.string.achievement_conqueror_of_robot_v2;
                break;
            case 2:
                stringId = R.string.achievement_conqueror_of_robot_v3;
                break;
            case 3:
                stringId = R.string.achievement_conqueror_of_robot_v4;
                break;
            case 4:
                stringId = R.string.achievement_conqueror_of_robot_v5;
                break;
            case 5:
                stringId = R.string.achievement_conqueror_of_robot_v6;
                break;
            }

            if (stringId > 0) {
                ScoreSyncManager.getInstance().queueAchievement(getString(stringId));
            }
        }
        Map<String, String> param = new HashMap<String, String>(1);
        param.put("robotNo", opponentRobot.getRobotNo() + "");
        if (lastWon) {
            ProManager.logFlurryEvent("VsRobot_Win", param);
        } else {
            ProManager.logFlurryEvent("VsRobot_Lose", param);
        }
        // The base class is called last, after the stats are recorded.
        super.applyRoundResult(result, opponentResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        robotName = getIntent().getStringExtra("robot_name");
        this.robotStore = RobotDatabase.getInstance(this);

        opponentRobot = robotStore.loadRobot(robotName);
        opponentDesignRobot = opponentRobot.createDesignTimeRobot();
    }

    @Override
    public DesignTimeRobot createRobot() {
        return opponentDesignRobot;
    }
}
