/*
 * Holds a robot's stats and its game history. The history has one result char per game, newest
 * first, and may end in a "!<0=n><1=n><2=n><3=n>" tally of results compacted out of the string.
 * newHistoryWhenStart prepends '0' as a game begins. newHistoryWhenOver then overwrites that char
 * with the outcome and compacts the string once it passes MAX_LENGTH. setHistoryRecord derives the
 * counters from both the chars and the tally.
 */
package com.lanrilix.bubble.ocean.robot;

import com.lanrilix.bubble.ocean.ai.DesignTimeRobot;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class Robot implements Serializable {

    public static final long serialVersionUID = -6939393352192584282L;
    /**
     * When newHistoryWhenOver sees a history longer than MAX_LENGTH, it keeps the first MIN_LENGTH
     * chars and folds the rest, up to any existing tally, into the tally.
     */
    public static final int MIN_LENGTH = 50;
    public static final int MAX_LENGTH = 512;
    /**
     * Result chars run from '0' to '3'. Tally arrays therefore have RECORD_DRAW - RECORD_START + 1
     * = 4 slots and are indexed by char - '0'.
     */
    public static final char RECORD_LOSE = '2';
    public static final char RECORD_WIN = '1';
    public static final char RECORD_DRAW = '3';
    public static final char RECORD_START = '0';


    /**
     * robot name
     */
    public String name;

    /**
     * agility, 0%-100%
     */
    public int agility;

    /**
     * strength, 0%-100%
     */
    public int strength;

    /**
     * intelligence, 0%-100%
     */
    public int intelligence;

    /**
     * Stays -1 until setRankNo assigns it; rankDate likewise stays -1 until setRankDate.
     */
    public int rankNo = -1;

    public long rankDate = -1;

    /**
     * total, wincount, losecount and undonecount are recomputed by setHistoryRecord, and total
     * leaves out draws and '0' entries.
     */
    public int total;

    public int exp;

    public int level;

    /**
     * recorded in history
     */

    public String historyRecord;

    public int wincount;

    public int losecount;

    public int undonecount;

    /**
     * Leaves historyRecord null, so setHistoryRecord must run before any combo getter, which would
     * otherwise fail on the null string.
     */
    public Robot() {
        super();

    }

    public Robot(String name, int agility, int strength, int intelligence) {
        this(name, agility, strength, intelligence, "");
    }


    public Robot(String name, int agility, int strength, int intelligence, String historyRecord) {
        super();

        this.name = name;
        this.agility = agility;
        this.strength = strength;
        this.intelligence = intelligence;

        // Goes through the setter so the counters are derived at construction; the four-argument
        // constructor passes "", which yields all zeros.
        setHistoryRecord(historyRecord);


    }

    /**
     * For each i from 0 to 3 it finds "<i=", skips those three chars and parses up to the next
     * '>'. For example, "!<0=5><1=2><2=7><3=0>" gives {5, 2, 7, 0}, and all four tags must be
     * present.
     */
    public static int[] decodeStatistic(String summary) {
        int[] counts = new int[RECORD_DRAW - RECORD_START + 1];
        for (int i = 0; i < counts.length; i++) {
            int start = summary.indexOf("<" + i + "=");
            int end = summary.indexOf(">", start);
            counts[i] = Integer.parseInt(summary.substring(start + 3, end));
        }
        return counts;
    }

    /**
     * Inverse of decodeStatistic; the leading '!' is what lastIndexOf('!') later uses to find the
     * tally.
     */
    public static String encodeStatistic(int[] counts) {
        return String.format("!<0=%s><1=%s><2=%s><3=%s>", counts[0], counts[1],
                        counts[2], counts[3]);
    }


    /**
     * Counts the reach chars up to the first stop char.
     *
     * @return the count
     */
    public static int getCount(String historyChars, char reach, char stop) {
        // Chars other than reach and stop are skipped without ending the scan, e.g. "22312" with
        // reach '2' and stop '1' gives 3.
        char[] hr = historyChars.toCharArray();
        int counter = 0;
        for (char a : hr) {
            if (a == reach) {
                counter++;
            } else if (a == stop) {
                break;
            }
        }
        return counter;
    }

    /**
     * Length of the leading run of num, e.g. "1102" with '1' gives 2; an empty string gives 0.
     */
    public static int getStartWithNum(String history, char num) {
        char[] hr = history.toCharArray();
        int stop = 0;
        for (int i = 0, l = hr.length; i < l; i++) {
            if (hr[i] == num) {
                stop++;
            } else {
                break;
            }
        }
        return stop;
    }

    /**
     * Overwrites the first char with '3', '1' or '2', so history must not be empty. The length
     * check counts any tally suffix too.
     */
    public static String newHistoryWhenOver(String history, boolean draw, boolean win) {
        char[] charArray = history.toCharArray();
        charArray[0] = draw ? RECORD_DRAW : (win ? RECORD_WIN : RECORD_LOSE);

        // With a 530-char history and no tally, i1 is 530 and chars 50 to 529 are counted into a
        // fresh tally. The result is then the first 50 chars plus the encoded tally; an existing
        // tally is decoded first and only chars before its '!' are added.
        if (charArray.length > MAX_LENGTH) {
            int[] statisValues = new int[RECORD_DRAW - RECORD_START + 1];
            int i1 = history.lastIndexOf('!');
            if (i1 < 0) {
                i1 = history.length();
            } else {
                statisValues = decodeStatistic(history.substring(i1));
            }
            for (int i = MIN_LENGTH; i < i1; i++) {
                statisValues[charArray[i] - '0']++;
            }
            char[] result = new char[MIN_LENGTH];
            System.arraycopy(charArray, 0, result, 0, MIN_LENGTH);
            String recordInfo = encodeStatistic(statisValues);
            return new String(result) + recordInfo;
        } else {
            return new String(charArray);
        }

    }


    /**
     * Must precede newHistoryWhenOver so that the outcome lands on the game now in progress at
     * index 0.
     */
    public static String newHistoryWhenStart(String oldHistory) {
        return new String("0" + oldHistory);
    }

    /**
     * Scales the 0-100 stats to fractions, e.g. agility 75 becomes 0.75f.
     */
    public DesignTimeRobot createDesignTimeRobot() {
        return new DesignTimeRobot(name, agility / 100f, strength / 100f, intelligence / 100f);
    }


    /**
     * @return the agility
     */
    public int getAgility() {
        return agility;
    }


    /**
     * Counts losses back from the newest game to the most recent win; draws and '0' entries in
     * between do not end the count.
     */
    public int getComboLose() {
        return getCount(historyRecord, RECORD_LOSE, RECORD_WIN);
    }

    public int getComboUndone() {
        return getStartWithNum(historyRecord, RECORD_START);

    }

    /**
     * Most recent consecutive wins; any draw, loss or '0' ends the run.
     */
    public int getComboWin() {
        return getStartWithNum(historyRecord, RECORD_WIN);
    }

    /**
     * @return the exp
     */
    public int getExp() {
        return exp;
    }

    /**
     * @return the history
     */
    public String getHistoryRecord() {
        return historyRecord;
    }


    /**
     * @return the intelligence
     */
    public int getIntelligence() {
        return intelligence;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @return the losecount
     */
    public int getLosecount() {
        return losecount;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    public long getRankDate() {
        return rankDate;
    }

    /**
     * @return the rankNo
     */
    public int getRankNo() {
        return rankNo;
    }

    /**
     * @return the strength
     */
    public int getStrength() {
        return strength;
    }

    /**
     * @return the total
     */
    public int getTotal() {
        return total;
    }

    /**
     * @return the undonecount
     */
    public int getUndonecount() {
        return undonecount;
    }

    /**
     * @return the wincount
     */
    public int getWincount() {
        return wincount;
    }


    /**
     * @param agility the agility to set
     */
    public void setAgility(int agility) {
        this.agility = agility;
    }


    /**
     * @param exp the exp to set
     */
    public void setExp(int exp) {
        this.exp = exp;
    }


    /**
     * @param historyRecord the history to set
     */
    public void setHistoryRecord(String historyRecord) {
        // Stores the string with its tally intact but counts chars only before the last '!', so
        // tallied games are not counted twice. For example, "10!<0=0><1=4><2=3><3=1>" gives
        // wincount 5, losecount 3, undonecount 1 and total 8. A null argument fails at
        // lastIndexOf.
        this.historyRecord = historyRecord;
        int[] statistics = new int[4];
        int i1 = historyRecord.lastIndexOf('!');
        if (i1 >= 0) {
            statistics = decodeStatistic(historyRecord.substring(i1));
            historyRecord = historyRecord.substring(0, i1);
        }
        this.wincount = statistics[RECORD_WIN - RECORD_START]
                        + StringUtils.countMatches(historyRecord, RECORD_WIN + "");
        this.losecount = statistics[RECORD_LOSE - RECORD_START]
                        + StringUtils.countMatches(historyRecord, RECORD_LOSE + "");
        this.undonecount = statistics[RECORD_START - RECORD_START]
                        + StringUtils.countMatches(historyRecord, RECORD_START + "");

        total = wincount + losecount;
    }

    /**
     * @param intelligence the intelligence to set
     */
    public void setIntelligence(int intelligence) {
        this.intelligence = intelligence;

    }


    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }


    public void setName(String name) {
        this.name = name;


    }

    public void setRankDate(long dateTime) {
        this.rankDate = dateTime;
    }


    public void setRankNo(int rank) {
        this.rankNo = rank;
    }

    /**
     * @param strength the strength to set
     */
    public void setStrength(int strength) {
        this.strength = strength;

    }

}
