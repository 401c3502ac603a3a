/*
 * A Robot with a display name, a lock flag and a number. Its one change in behavior is that the
 * design-time robot it builds carries displayName in place of name.
 */
package com.lanrilix.bubble.ocean.robot.wild;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;
import com.lanrilix.bubble.ocean.robot.Robot;

public class BradaNix extends Robot {
    public static final long serialVersionUID = -6447611196351082205L;

    @Override
    public DesignTimeRobot createDesignTimeRobot() {
        // Builds through Robot so the stat scaling stays shared, then replaces the name with
        // displayName, which is null until setDisplayName is called.
        DesignTimeRobot dtr = super.createDesignTimeRobot();
        dtr.setName(displayName);
        return dtr;
    }

    public String displayName;

    public boolean locked;

    public int robotNo;

    public String getDisplayName() {
        return displayName;
    }

    public int getRobotNo() {
        return robotNo;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;


    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setRobotNo(int robotNo) {
        this.robotNo = robotNo;
    }

    public BradaNix() {
        super();
    }

    public BradaNix(String robotName, int agility, int strength, int intelligence) {
        super(robotName, agility, strength, intelligence);
    }

    public BradaNix(String robotName, int agility, int strength, int intelligence, String record) {
        super(robotName, agility, strength, intelligence, record);

    }

}
