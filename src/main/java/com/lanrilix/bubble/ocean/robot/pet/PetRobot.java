/*
 * Adds a birthday string and stat-point rules to Robot: the point pool a level grants, the
 * experience a level needs, and how much of the pool agility, strength and intelligence leave
 * unspent.
 */
package com.lanrilix.bubble.ocean.robot.pet;

import com.lanrilix.bubble.ocean.robot.Robot;

public class PetRobot extends Robot {
    public static final long serialVersionUID = 4526033405537450825L;

    public static final int POINTS_PER_LEVEL = 3;

    /**
     * Linear in level, e.g. level 3 needs 300.
     */
    public static int getExperienceNeed(int level) {
        return 100 * level;
    }

    public String birthday;

    public String getBirthday() {
        return birthday;
    }

    public int getTotalPoints() {
        // 75 at level 1 plus 3 per level above it, e.g. level 4 gives 84; the default level 0
        // gives 72.
        return (getLevel() - 1) * POINTS_PER_LEVEL + 25 + 25 + 25;
    }

    public int getUnassignedPoints() {
        return getTotalPoints() - (getAgility() + getStrength() + getIntelligence());
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public PetRobot() {
        super();
    }

    public PetRobot(String robotName, int agility, int strength, int intelligence) {
        super(robotName, agility, strength, intelligence);
    }

    public PetRobot(String robotName, int agility, int strength, int intelligence, String record) {
        super(robotName, agility, strength, intelligence, record);
    }
}
