/*
 * Holds a hexagonal bubble grid whose rows alternate between full width and one cell fewer, with
 * each shorter row offset half a cell to the right, and applies game moves to it. The moves are
 * shooting or dropping a bubble into an empty cell, bursting connected groups of at least
 * BURST_THRESHOLD same-type bubbles, letting bubbles no longer linked to the top row fall, adding
 * a row at the top, and raising all rows. Each move changes the types held by fixed Bubble objects
 * rather than moving the objects. It then updates the derived state leftRows, allValidBubbles and
 * leftBubbleTypes and notifies the registered BubbleListeners. Several search and neighbour
 * methods fill scratch lists held in fields, so a list they return is reused by the next call. A
 * shot through shootIn is followed by afterShootIn on the same cell, which bursts and then shakes.
 */
package com.lanrilix.bubble.ocean.model;

import app.background.cache.BubbleSprite;
import app.solrenia.Bubble;
import app.solrenia.BubbleListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 气泡的数据模型 model for bubbles
 */
public class BubbleModel implements Serializable {

    /**
     * A connected group, counting the newly placed bubble, bursts once its size reaches this
     * value: two matching connected neighbours plus the new bubble give 3 and burst.
     */
    public static final int BURST_THRESHOLD = 3;

    /**
     * column count of each row when the first row is the longer one
     */
    public static int[] colNumInRowArrayWhenFirstLonger =
            new int[45];

    /**
     * column count of each row when the first row is the shorter one
     */
    public static int[] colNumInRowArrayWhenFirstShorter =
            new int[45];

    static {
        // Fills rows 0 to 44 with alternating cell counts 8 and 7. In the first-longer table even
        // rows get 8 and odd rows 7, and the other table is the reverse. These counts bound every
        // row scan that reads colNumInRowArray and every getBubble lookup.
        for (int i = 0; i < 45; i++) {
            if (i % 2 == 0) {
                colNumInRowArrayWhenFirstLonger[i] = 8;
                colNumInRowArrayWhenFirstShorter[i] = 7;
            } else {
                colNumInRowArrayWhenFirstLonger[i] = 7;
                colNumInRowArrayWhenFirstShorter[i] = 8;
            }
        }
    }

    /**
     * Decides whether a bubble matches
     */
    public interface BubbleJudger {
        /**
         * The bubble may be null when a position is off the grid; every judger defined here
         * returns false for null, so neighbour lookups pass getBubble's result straight in.
         */
        boolean judge(Bubble bubble);
    }

    /**
     * Judger for valid bubble
     */
    public static final BubbleJudger validBubbleJudger =
            new BubbleJudger() {
                public boolean judge(Bubble bubble) {
                    return isValidBubble(bubble);
                }
            };

    /**
     * Judger for not null Bubble
     */
    public static final BubbleJudger notNullBubbleJudger =
            new BubbleJudger() {
                public boolean judge(Bubble bubble) {
                    return isNotNullBubble(bubble);
                }
            };

    /**
     * Judger for empty Bubble
     */
    public static final BubbleJudger emptyBubbleJudger =
            new BubbleJudger() {
                public boolean judge(Bubble bubble) {
                    // Matches a cell that exists and for which isNullType holds, that is, an empty
                    // place; off-grid positions arrive as null and are excluded.
                    return bubble != null && bubble.isNullType();
                }
            };

    /**
     * Matches present bubbles whose type is identical to the given type; instances are cached per
     * type in sameTypeBubbleJudgerMap.
     */
    public static final class SameTypeBubbleJudger
            implements
                BubbleJudger {

        public final BubbleType type;

        public boolean judge(Bubble bubble) {
            // BubbleType is compared by identity, which is sound for enum constants.
            return bubble != null && bubble.getType() == type;
        }

        public SameTypeBubbleJudger(BubbleType type) {
            this.type = type;
        }
    }

    /**
     * cached same type judgers, one per bubble type
     */
    public static final HashMap<BubbleType, SameTypeBubbleJudger> sameTypeBubbleJudgerMap =
            new HashMap<BubbleType, SameTypeBubbleJudger>();

    /**
     * measure the simulate stuff
     */
    public static class ShootSimulation {
        /**
         * Size of the same-type group the simulated bubble would join, the bubble itself included.
         */
        public int connectedCount;
        /**
         * Occupied neighbours minus the number of distinct types among them. It is written only
         * when the bubble would stay and has more than one occupied neighbour; reset() leaves it
         * unchanged.
         */
        public int sameTypeAroundCount;
        /**
         * Number of valid bubbles that would fall after a simulated burst; written only when the
         * simulated shot bursts.
         */
        public int detachedCount;
        /**
         * The leftRows value the grid would have after the simulated shot.
         */
        public int leftRowCount;

        /**
         * Call before each simulation, because simulateShootIn writes detachedCount only on a
         * burst.
         */
        public void reset() {
            connectedCount = 0;
            detachedCount = 0;
            leftRowCount = 0;
        }
    }

    public static final long serialVersionUID = -1402676386191203951L;

    public static final Logger logger = LoggerFactory.getLogger(BubbleModel.class);

    /**
     * Row count of the grid, fixed at construction.
     */
    public int rowNum;

    public int colNum;

    /**
     * Rectangular storage, rowNum by colNum. The last cell of each shorter row exists but is kept
     * NULL, and getBubble hides it. Each Bubble keeps its row and column; row shifts copy type and
     * sprite between them instead.
     */
    public Bubble[][] allBubbles;

    /**
     * Called in reverse order of registration by every notifying method.
     */
    public final ArrayList<BubbleListener> listeners = new ArrayList<BubbleListener>();

    /**
     * Index of the first row with no occupied cell, as found by findLeftRows. Shots and drops
     * below it raise it to the new bubble's row plus one.
     */
    public int leftRows;

    /**
     * Valid bubbles currently on the grid, kept in step by each move; getLeftValidBubblesNum is
     * its size.
     */
    public final ArrayList<Bubble> allValidBubbles = new ArrayList<Bubble>();

    /**
     * Distinct valid types still on the grid. findLeftBubbleTypes rebuilds it after shakes and
     * rises, and a new top row only adds to it.
     */
    public final HashSet<BubbleType> leftBubbleTypes = new HashSet<BubbleType>();

    /**
     * Buffer returned by getAllValidBubblesIncludeStones, cleared and refilled on each call.
     */
    public final ArrayList<Bubble> allValidIncludeStone =
            new ArrayList<Bubble>();

    /**
     * Bubbles reached from the top row during shakeIf's search.
     */
    public final HashSet<Bubble> attachedBubbles = new HashSet<Bubble>();

    /**
     * Work queue of shakeIf's breadth-first search.
     */
    public final ArrayList<Bubble> newAddedBubblesForShakeIf =
            new ArrayList<Bubble>();

    /**
     * Result list returned by shakeIf. It is overwritten by the next call, including the one made
     * inside simulateShootIn.
     */
    public final ArrayList<Bubble> unattachedBubbles = new ArrayList<Bubble>();

    /**
     * Neighbour buffer refilled for each bubble taken off shakeIf's queue.
     */
    public final ArrayList<Bubble> aroundNotNullBubblesForShakeIf =
            new ArrayList<Bubble>();

    /**
     * Neighbour buffer used by simulateShootIn when the simulated bubble would stay.
     */
    public ArrayList<Bubble> notNullAroundBubblesForSimulateShootIn =
            new ArrayList<Bubble>();

    /**
     * Set used to count distinct neighbour types in simulateShootIn.
     */
    public HashSet<BubbleType> bubbleTypesAroundForSimulateShootIn =
            new HashSet<BubbleType>();

    /**
     * Group buffer passed to shootIf by simulateShootIn.
     */
    public ArrayList<Bubble> connectedBubblesForSimulateShootIn =
            new ArrayList<Bubble>();

    /**
     * Work queue of shootIf's search.
     */
    public ArrayList<Bubble> newAddedBubblesForShootIf = new ArrayList<Bubble>();

    /**
     * Group buffer passed to shootIf by burstCheck.
     */
    public List<Bubble> connectedBubblesForBurstCheck = new ArrayList<Bubble>();

    /**
     * Returned by getAroundBubblesWithSameType and cleared on each call, so its contents last only
     * until the next lookup.
     */
    public final ArrayList<Bubble> aroundBubblesWithSameType = new ArrayList<Bubble>();

    /**
     * the dish type allowed for this model
     */
    public BubbleType[] possibleBubbleTypes;

    /**
     * The first row is longer or shorter than the following rows
     */
    public boolean firstRowIsLonger = true;

    /**
     * column count of each row, depending on whether the first row is the
     * longer one
     */
    public int[] colNumInRowArray = colNumInRowArrayWhenFirstLonger;

    /**
     * Builds the grid and immediately lets any bubble not linked to the top row fall.
     */
    public BubbleModel(BubbleType[][] originTypes) {
        this(originTypes, true);
    }

    public BubbleModel(BubbleType[][] originTypes, boolean needShake) {

        // originTypes needs at least one row, and it sets the width. Longer rows read colNum
        // entries and shorter rows colNum-1, so each row must be at least that long.
        rowNum = originTypes.length;
        colNum = originTypes[0].length;

        allBubbles = new Bubble[rowNum][];
        for (int rowIdx = 0; rowIdx < rowNum; rowIdx++) {
            BubbleType[] row = originTypes[rowIdx];
            Bubble[] bubbleRow = new Bubble[colNum];
            allBubbles[rowIdx] = bubbleRow;
            for (int colIdx = 0; colIdx < colNum; colIdx++) {

                Bubble bubble = new Bubble(rowIdx, colIdx, null);
                // isLongerRow sees the initial firstRowIsLonger of true here, so odd rows are
                // shorter. Their last cell is forced empty whatever originTypes holds there.
                if ((colIdx == colNum - 1) && !isLongerRow(rowIdx)) {
                    bubble.setType(BubbleType.NULL);
                } else {
                    bubble.setType(row[colIdx]);
                    if (BubbleType.isValidBubbleType(row[colIdx])) {
                        allValidBubbles.add(bubble);
                    }
                }
                bubbleRow[colIdx] = bubble;

            }
        }

        // leftRows starts at 0, so this stores the first-empty-row index. leftBubbleTypes stays
        // empty unless shake runs findLeftBubbleTypes.
        leftRowsChanged(findLeftRows());

        if (needShake) {
            // shake may report fallen bubbles, but the listener list is still empty at this point.
            shake();
        }

    }

    public void add(BubbleListener listener) {
        listeners.add(listener);
    }

    /**
     * Add a new row of bubbles from the top.
     * 
     * @param toAddBatch
     */
    public void addNewRowFromUp(BubbleType[] toAddBatch) {

        // copy from up to deep to avoid the 'later override the former'problem
        Bubble[][] allBubbles = this.allBubbles;
        // Row leftRows is the lowest row written, so leftRows must be below rowNum or the index
        // runs past the grid.
        for (int rowIdx = getLeftRows(); rowIdx >= 1; rowIdx--) {
            Bubble[] sourceRow = allBubbles[rowIdx - 1];
            Bubble[] destRow = allBubbles[rowIdx];
            for (int colIdx = 0; colIdx < colNum; colIdx++) {
                destRow[colIdx].setType(sourceRow[colIdx].getType());
                destRow[colIdx].setSprite(sourceRow[colIdx].getSprite());
            }
        }

        // Every occupied row moved down by one, so each row's length flips. Toggling the flag and
        // the length table together keeps isLongerRow and getBubble matching the moved contents.
        // The toggle must come before the top row is filled, because that loop tests the new flag.
        firstRowIsLonger = !firstRowIsLonger;
        if (firstRowIsLonger) {
            colNumInRowArray = colNumInRowArrayWhenFirstLonger;
        } else {
            colNumInRowArray = colNumInRowArrayWhenFirstShorter;
        }

        Bubble[] topRow = allBubbles[0];
        for (int colIdx = 0; colIdx < colNum; colIdx++) {
            // Example: if row 0 was longer it is now shorter, so its last cell is set NULL and the
            // last entry of toAddBatch is ignored.
            if (colIdx == colNum - 1 && !firstRowIsLonger) {
                topRow[colIdx].setType(BubbleType.NULL);
            } else {
                topRow[colIdx].setType(toAddBatch[colIdx]);
                if (BubbleType.isValidBubbleType(toAddBatch[colIdx])) {
                    leftBubbleTypes.add(toAddBatch[colIdx]);
                }
            }
        }

        // Adds one to leftRows without checking whether the new row has any occupied cell.
        leftRowsChanged(getLeftRows() + 1);

        // Rebuilt from scratch because every cell's contents moved. getAllValidBubbles appends, so
        // the list is cleared first.
        allValidBubbles.clear();
        getAllValidBubbles(this.allValidBubbles);

        changed();

    }

    /**
     * burstCheck
     * 
     * @param rowNo
     * @param colNo
     */
    private synchronized boolean burstCheck(int rowNo, int colNo) {

        // An off-grid cell throws rather than returning false; the grid is logged first for
        // diagnosis.
        Bubble newBubble = getBubble(rowNo, colNo);
        if (newBubble == null) {
            logger.warn("model:\n" + simpleEchoToString());
            throw new RuntimeException("getBubble null, rowNo:" + rowNo
                    + " colNo:" + colNo);
        }

        BubbleType type = newBubble.getType();
        // The group includes the new bubble itself. The returned list is the shared
        // connectedBubblesForBurstCheck buffer, so it is copied to an array before listeners see
        // it.
        List<Bubble> connectedBubbles =
                shootIf(newBubble, type, connectedBubblesForBurstCheck);
        int currentSameTypeConnected = connectedBubbles.size();
        if (currentSameTypeConnected >= BURST_THRESHOLD) {// 消掉

            int connectSize = connectedBubbles.size();
            Bubble[] connectedArray = connectedBubbles.toArray(new Bubble[
                    connectSize]);
            ArrayList<BubbleListener> listeners = this.listeners;
            int idx = listeners.size() - 1;
            for (; idx >= 0; idx--) {
                BubbleListener listener = listeners.get(idx);
                // Listeners receive the burst group through onBubblesAdded while the bubbles still
                // carry their type; the types are cleared only afterwards.
                listener.onBubblesAdded(connectedArray);
            }

            for (Bubble bubble : connectedArray) {
                bubble.setType(BubbleType.NULL);
            }

            // A burst can empty the lowest rows, so leftRows is recomputed from the grid. Bubbles
            // cut off by the burst are left for shake, which afterShootIn runs next.
            leftRowsChanged(findLeftRows());
            allValidBubbles.removeAll(connectedBubbles);
            changed();
            return true;

        } else {
            return false;
        }

    }

    /**
     * Row-by-row deep comparison. The outer lengths must match, and each pair of rows must be both
     * null or equal under Arrays.equals, which compares elements with equals. Two null grids are
     * equal; a null and a non-null grid are not.
     */
    public static boolean equals(Object[][] x, Object[][] y) {
        if (x == y) {
            return true;
        }
        if (x == null || y == null) {
            return false;
        }

        if (x.length != y.length) {
            return false;
        }

        for (int i = 0; i < x.length; i++) {
            Object[] xx = x[i];
            Object[] yy = y[i];
            if (xx == null) {
                if (yy != null) {
                    return false;
                }
            } else if (!Arrays.equals(xx, yy)) {
                return false;
            }
        }

        return true;
    }

    /**
     * collects the valid bubble types still left in the model
     */
    private void findLeftBubbleTypes() {
        // Clears and rebuilds the set from valid bubbles in the occupied rows only, scanning each
        // row within its own length; the contains test only skips a redundant add.
        HashSet<BubbleType> leftBubbleTypes = this.leftBubbleTypes;
        leftBubbleTypes.clear();
        Bubble[][] allBubbles = this.allBubbles;
        for (int rowIdx = getLeftRows() - 1; rowIdx >= 0; rowIdx--) {
            int[] colNumInRowArray = this.colNumInRowArray;
            for (int colIdx = (colNumInRowArray[rowIdx]) - 1; colIdx >= 0; colIdx--) {
                Bubble bubble = allBubbles[rowIdx][colIdx];
                if (isValidBubble(bubble)
                        && !leftBubbleTypes.contains(bubble.getType())) {
                    leftBubbleTypes.add(bubble.getType());
                }
            }
        }

    }

    /**
     * Returns the index of the first row with no occupied cell within its length, which is the
     * count of rows above it; a grid with no empty row returns rowNum. Example: rows 0 and 1 hold
     * bubbles and row 2 is empty, so the result is 2 whatever lies below row 2.
     */
    private int findLeftRows() {
        Bubble[][] allBubbles = this.allBubbles;
        for (int i = 0; i < rowNum; i++) {

            int[] colNumInRowArray = this.colNumInRowArray;
            int len = colNumInRowArray[i];
            boolean allAreNull = true;
            for (int j = len - 1; j >= 0; j--) {
                Bubble bubble = allBubbles[i][j];
                if (isNotNullBubble(bubble)) {
                    allAreNull = false;
                }
            }
            if (allAreNull) {
                return i;
            }
        }
        return rowNum;
    }

    /**
     * Returns a fresh list, unlike the overload that fills a caller's buffer.
     */
    private ArrayList<Bubble> getAroundBubblesByJudger(int rowNo, int colNo,
            final BubbleJudger judger) {
        return getAroundBubblesByJudger(rowNo, colNo, judger,
                new ArrayList<Bubble>());

    }

    /**
     * Appends the up to six hex neighbours that satisfy judger, without clearing toBack. A
     * longer-row cell at column c touches columns c-1 and c in the adjacent rows, while a
     * shorter-row cell touches c and c+1. Example: shorter-row cell (1,3) reaches (1,2), (1,4),
     * (0,3), (0,4), (2,3) and (2,4).
     */
    private ArrayList<Bubble> getAroundBubblesByJudger(int rowNo, int colNo,
            BubbleJudger judger, ArrayList<Bubble> toBack) {

        if (isLongerRow(rowNo)) {
            // new bubble is within a longer row
            // right and left side
            addInIfMatch(toBack, rowNo, colNo + 1, judger);

            int lefter = colNo - 1;
            addInIfMatch(toBack, rowNo, lefter, judger);

            // bottom left and right
            addInIfMatch(toBack, rowNo + 1, lefter, judger);
            addInIfMatch(toBack, rowNo + 1, colNo, judger);

            // up left right
            addInIfMatch(toBack, rowNo - 1, lefter, judger);
            addInIfMatch(toBack, rowNo - 1, colNo, judger);

        } else {

            // is within a shorter line
            int righter = colNo + 1;

            // right side
            addInIfMatch(toBack, rowNo, righter, judger);

            // left side
            addInIfMatch(toBack, rowNo, colNo - 1, judger);

            // bottom left and right
            addInIfMatch(toBack, rowNo + 1, righter, judger);
            addInIfMatch(toBack, rowNo + 1, colNo, judger);

            // up left right
            addInIfMatch(toBack, rowNo - 1, righter, judger);
            addInIfMatch(toBack, rowNo - 1, colNo, judger);

        }

        return toBack;
    }

    private final void addInIfMatch(ArrayList<Bubble> bubbles, int rowNo,
            int columnNo, BubbleJudger judger) {
        // Positions off the grid or past a row's length come back null, and the judger rejects
        // them.
        Bubble bubble = getBubble(rowNo, columnNo);
        if (judger.judge(bubble)) {
            bubbles.add(bubble);
        }
    }

    private List<Bubble> getAroundBubblesWithSameType(int rowNo, int colNo,
            BubbleType type) {

        // One judger per type is created on first use and cached in a static map shared by every
        // model.
        HashMap<BubbleType, SameTypeBubbleJudger> sameTypeBubbleJudgerMap =
                BubbleModel.sameTypeBubbleJudgerMap;
        SameTypeBubbleJudger sameTypeBubbleJudger =
                sameTypeBubbleJudgerMap.get(type);
        if (sameTypeBubbleJudger == null) {
            sameTypeBubbleJudger = new SameTypeBubbleJudger(type);
            sameTypeBubbleJudgerMap.put(type, sameTypeBubbleJudger);
        }

        ArrayList<Bubble> aroundBubblesWithSameType = this.aroundBubblesWithSameType;
        aroundBubblesWithSameType.clear();
        return getAroundBubblesByJudger(rowNo, colNo, sameTypeBubbleJudger,
                aroundBubblesWithSameType);
    }

    /**
     * for the drop
     * 
     * @param isLonger
     * @param columnNo
     * @return
     */
    private int getLastEmptyRowNo(boolean isLonger, int columnNo) {

        // Finds where a bubble would settle in column columnNo among rows of the requested length
        // class. The scan runs from leftRows up to row 0 over rows of that parity; the lowest
        // occupied cell found in this column gives a result two rows below it, the next row of the
        // same parity. With none found, the first row of that parity, 0 or 1, is returned.
        // Example: firstRowIsLonger, isLonger, column 3 occupied in rows 0 and 2: the scan meets
        // row 2 first and returns 4.
        if (firstRowIsLonger) {
            int dropRow = isLonger ? 0 : 1;
            for (int i = getLeftRows(); i >= 0; i--) {
                if ((isLonger && i % 2 == 0) || (!isLonger && i % 2 == 1)) {
                    if (isNotNullBubble(getBubble(i, columnNo))) {
                        dropRow = i + 2;
                        break;
                    }
                }
            }
            return dropRow;
        } else {
            // dropInRow is the row of the drop to be settled
            int dropRow = isLonger ? 1 : 0;
            for (int i = getLeftRows(); i >= 0; i--) {
                if ((isLonger && i % 2 == 1) || (!isLonger && i % 2 == 0)) {
                    if (isNotNullBubble(getBubble(i, columnNo))) {
                        dropRow = i + 2;
                        break;
                    }
                }
            }
            return dropRow;
        }

    }

    /**
     * Appends to toBack without clearing it; callers clear it first.
     */
    private ArrayList<Bubble> getNotNullAroundBubbles(int rowNo, int colNo,
            ArrayList<Bubble> toBack) {
        return getAroundBubblesByJudger(rowNo, colNo, notNullBubbleJudger,
                toBack);
    }

    public static final boolean isNotNullBubble(Bubble bubble) {
        return bubble != null && BubbleType.isNotNullBubbleType(bubble.type);
    }

    private boolean isNotNullBubble(int rowNo, int colNo) {
        return isNotNullBubble(getBubble(rowNo, colNo));
    }

    public static final boolean isValidBubble(Bubble bubble) {
        return bubble != null && BubbleType.isValidBubbleType(bubble.type);
    }

    private boolean isValidBubble(int rowNo, int colNo) {
        return isValidBubble(getBubble(rowNo, colNo));
    }

    /**
     * True when any of the six hex neighbours used by getAroundBubblesByJudger is occupied,
     * stopping at the first one found. shootIn uses it to refuse a shot below row 0 that would
     * touch nothing.
     */
    private boolean isValidPlaceForNewBubble(int rowNo, int colNo) {

        if (isLongerRow(rowNo)) {
            // new bubble is within a longer row
            // right and left side
            int upper = colNo;
            int righter = colNo + 1;
            int lefter = colNo - 1;
            if (isNotNullBubble(rowNo, righter)) {
                return true;
            } else if (isNotNullBubble(rowNo, lefter)) {
                return true;
            } else {
                // bottom left and right
                int row = rowNo + 1;
                if (isNotNullBubble(row, lefter)) {
                    return true;
                } else if (isNotNullBubble(row, upper)) {
                    return true;
                } else {
                    // up left right
                    row = rowNo - 1;
                    if (isNotNullBubble(row, lefter)) {
                        return true;
                    } else if (isNotNullBubble(row, upper)) {
                        return true;
                    }
                }
            }
        } else {
            // is within a shorter line
            int upper = colNo;
            int righter = colNo + 1;
            int lefter = colNo - 1;

            // right side
            if (isNotNullBubble(rowNo, righter)) {
                return true;
            }

            // left side
            if (isNotNullBubble(rowNo, lefter)) {
                return true;
            }

            // bottom left and right
            int row = rowNo + 1;
            if (isNotNullBubble(row, righter)) {
                return true;
            } else if (isNotNullBubble(row, upper)) {
                return true;
            } else {
                // up left right
                row = rowNo - 1;
                if (isNotNullBubble(row, righter)) {
                    return true;
                } else if (isNotNullBubble(row, upper)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only stores the value; no notification is sent.
     */
    private void leftRowsChanged(int rows) {
        if (leftRows == rows) {
            return;
        } else {
            leftRows = rows;
        }
    }

    /**
     * 
     * @return changed
     */
    private boolean shake() {

        // Returns true only when at least one bubble fell.
        List<Bubble> unattachedBubbles = shakeIf();
        int unattachedSize = unattachedBubbles.size();
        if (unattachedSize > 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("unattachedBubbles:" + unattachedBubbles);
            }
            // for the notification of the removed
            Bubble[] unattachedArray = unattachedBubbles.toArray(new Bubble[
                    unattachedSize]);

            // notify the changed
            ArrayList<BubbleListener> listeners = this.listeners;
            // Listeners get onBubblesRemoved before the types are cleared, so they still see what
            // fell. The array copy detaches the result from shakeIf's shared buffer.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                BubbleListener lis = listeners.get(i);
                lis.onBubblesRemoved(unattachedArray);
            }
            for (Bubble bubble : unattachedArray) {
                bubble.setType(BubbleType.NULL);
            }

            // Falling bubbles can empty the lowest rows, so leftRows is recomputed.
            leftRowsChanged(findLeftRows());
            allValidBubbles.removeAll(unattachedBubbles);
            changed();
        }

        // Runs even when nothing fell, since the burst before it may have removed the last bubble
        // of a type.
        findLeftBubbleTypes();
        return unattachedSize > 0 ? true : false;
    }

    /**
     * Breadth-first search from every occupied top-row cell through occupied neighbours; cells
     * reached count as attached. The result holds the valid bubbles, within each row's length,
     * that the search never reached. It only reads the grid and leaves any change to shake or
     * simulateShootIn.
     */
    private synchronized List<Bubble> shakeIf() {
        // find all the bubbles attached(clean)
        HashSet<Bubble> attachedBubbles = this.attachedBubbles;
        attachedBubbles.clear();

        ArrayList<Bubble> newHarvestdBubbles = this.newAddedBubblesForShakeIf;
        newHarvestdBubbles.clear();

        ArrayList<Bubble> aroundNotNullBubbles =
                this.aroundNotNullBubblesForShakeIf;

        Bubble[][] allBubbles = this.allBubbles;

        // initial the newHarvestdBubbles with top cols.
        for (int colNo = 0; colNo < colNum; colNo++) {
            // Reads all colNum top cells directly. The padding cell of a shorter top row is NULL
            // and fails the occupancy test.
            Bubble bubble = allBubbles[0][colNo];
            if (isNotNullBubble(bubble)) {
                newHarvestdBubbles.add(bubble);
            }
        }

        while (!newHarvestdBubbles.isEmpty()) {
            Bubble bubble = newHarvestdBubbles.remove(0);
            attachedBubbles.add(bubble);

            aroundNotNullBubbles.clear();
            getNotNullAroundBubbles(bubble.getRow(), bubble.getColumn(),
                    aroundNotNullBubbles);

            for (int i = aroundNotNullBubbles.size() - 1; i >= 0; i--) {
                Bubble other = aroundNotNullBubbles.get(i);
                // Skipping bubbles already attached or already queued stops any bubble from being
                // expanded twice, so the loop ends.
                if (!attachedBubbles.contains(other)) {
                    if (!newHarvestdBubbles.contains(other)) {
                        newHarvestdBubbles.add(other);
                    }
                }
            }
        }

        List<Bubble> unattachedBubbles = this.unattachedBubbles;
        unattachedBubbles.clear();
        // find all the left bubbles which are not marked.
        for (int rowNo = 0; rowNo < rowNum; rowNo++) {
            for (int colNo = (colNumInRowArray[rowNo]) - 1; colNo >= 0; colNo--) {
                Bubble bubble = allBubbles[rowNo][colNo];
                // Any occupied bubble carries attachment during the search, but only valid ones
                // are reported as unattached.
                if (isValidBubble(bubble) && !attachedBubbles.contains(bubble)) {
                    unattachedBubbles.add(bubble);
                }
            }
        }

        return unattachedBubbles;
    }

    /**
     * removeListener
     * 
     * @param listener
     * @return
     */
    public boolean remove(BubbleListener listener) {
        return listeners.remove(listener);
    }

    /**
     * afterShootIn
     * 
     * @param rowNo
     * @param colNo
     * @return is the model changed
     */
    public synchronized boolean afterShootIn(int rowNo, int colNo) {
        // Returns shake's result, so it is true only when a burst happened and something then
        // fell. A burst with nothing falling returns false, as does a shot that does not burst.
        if (burstCheck(rowNo, colNo)) {// if burst
            return shake();// check if there are shakers
        } else {
            return false;
        }

    }

    /**
     * Clears every bubble of the given type in all rows, not just the occupied ones, then lets
     * cut-off bubbles fall. Listeners get the group through onBubblesAdded after the types are
     * already NULL, unlike in burstCheck. With no match, listeners still receive an empty array
     * and a changed call.
     */
    public ArrayList<Bubble> burstSpecialBubbleType(BubbleType type) {
        ArrayList<Bubble> burstBubbles = new ArrayList<Bubble>();
        Bubble[][] allBubbles = this.allBubbles;
        for (int rowIdx = getRowNum() - 1; rowIdx >= 0; rowIdx--) {

            int[] curColNumInRowArray = colNumInRowArray;
            for (int colIdx = (curColNumInRowArray[rowIdx]) - 1; colIdx >= 0; colIdx--) {
                Bubble bubble = allBubbles[rowIdx][colIdx];
                if (bubble == null) {
                    continue;
                }
                if (bubble.getType() == type) {
                    burstBubbles.add(bubble);
                    bubble.setType(BubbleType.NULL);
                }
            }
        }

        Bubble[] burstBubblesArray = burstBubbles.toArray(new Bubble[
                burstBubbles.size()]);
        ArrayList<BubbleListener> listeners = this.listeners;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            BubbleListener listener = listeners.get(i);
            listener.onBubblesAdded(burstBubblesArray);
        }
        leftRowsChanged(findLeftRows());
        allValidBubbles.removeAll(burstBubbles);
        changed();
        // shake recomputes leftRows again when something falls.
        shake();
        return burstBubbles;

    }

    public void changed() {
        ArrayList<BubbleListener> listeners = this.listeners;
        // Iterating from the end means a listener that removes itself during its callback does not
        // make the loop skip another.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            BubbleListener listener = listeners.get(i);
            listener.changed();
        }
    }

    /**
     * drop in
     * 
     * @param rowNo
     * @param colNo
     * @param type
     */
    public Bubble dropIn(int rowNo, int colNo, BubbleType type) {
        // Places a bubble without shootIn's adjacency check, burst or notification; no listener
        // hears of it until dropInFinish calls changed.
        Bubble bubble = getBubble(rowNo, colNo);

        // Off-grid or occupied cells are refused with a logged error and a null result.
        if (bubble == null || isNotNullBubble(bubble)) {
            logger.error("Invalid drop in argument rowNo:" + rowNo + " colNo:"
                    + colNo + " model:\n" + this);
            return null;
        }

        bubble.setType(type);
        // A drop below the occupied rows extends them: a drop into row 5 with leftRows 3 makes
        // leftRows 6.
        if (rowNo + 1 > getLeftRows()) {
            leftRowsChanged(rowNo + 1);
        }
        allValidBubbles.add(bubble);
        return bubble;
    }

    public void dropInFinish() {
        changed();
    }

    /**
     * Echo to string
     * 
     * @return column header lines followed by the framed matrix
     */
    public String echoToString() {
        StringBuilder sb = new StringBuilder();

        // the header
        sb.append("   ");
        for (int colNo = 0; colNo < colNum; colNo++) {
            // Two header lines of column digits modulo 10. The first is for longer rows; the
            // second is indented one more space and is one column shorter, for shorter rows.
            sb.append(colNo % 10 + " ");
        }
        sb.append("\n");

        sb.append("    ");
        for (int colNo = 0; colNo < colNum - 1; colNo++) {
            sb.append(colNo % 10 + " ");
        }
        sb.append("\n");

        // append the head of the line note
        sb.append(" \u250c");
        // Frame width is two characters per column minus one. With colNum 8 that is 15, matching a
        // longer row of 8 cells and 7 separators, and a shorter row of one indent, 7 cells and 7
        // separators.
        for (int i = 0; i < colNum * 2 - 1; i++) {
            sb.append("-");
        }
        sb.append("\u2510\n");

        // output the matrix
        for (int rowIdx = 0; rowIdx < rowNum; rowIdx++) {// for each line
            // append the line note
            sb.append(rowIdx % 10 + "\u2502");
            Bubble[] cols = (allBubbles)[rowIdx];
            if (!isLongerRow(rowIdx)) {
                sb.append(" ");
            }
            for (int colIdx = 0; colIdx < colNumInRowArray[rowIdx]; colIdx++) {// for pieces of same.
                Bubble bubble = (allBubbles)[rowIdx][colIdx];
                // Empty cells print a space, a cell with no type prints E, and any other cell
                // prints its enum ordinal.
                if (bubble.isNullType()) {
                    sb.append(" ");
                } else {
                    if (bubble.getType() == null) {
                        sb.append("E");
                    } else {
                        sb.append(bubble.getType().ordinal());
                    }
                }
                // Compared with the full array length, so only a longer row's last cell goes
                // without a trailing space.
                if (colIdx != cols.length - 1) {
                    sb.append(" ");
                }
            }
            sb.append("\u2502\n");
        }

        // tail of the line note
        sb.append(" \u2514");
        for (int i = 0; i < colNum * 2 - 1; i++) {
            sb.append("-");
        }
        sb.append("\u2518\n");

        return sb.toString();
    }

    /**
     * for the editor
     * 
     * @param rowNo
     * @param colNo
     * @param type
     */
    public void forceSet(int rowNo, int colNo, BubbleType type) {
        // Sets the type alone. leftRows, allValidBubbles and leftBubbleTypes are not updated and
        // no listener is told; off-grid positions are ignored.
        Bubble bubble = getBubble(rowNo, colNo);
        if (bubble != null) {
            bubble.setType(type);
        }
    }

    /**
     * New list of every cell within each row's length, bottom row first and right to left within a
     * row.
     */
    public List<Bubble> getAllBubbles() {
        ArrayList<Bubble> allArrayList = new ArrayList<Bubble>();
        Bubble[][] allBubbles = this.allBubbles;
        for (int rowIdx = getRowNum() - 1; rowIdx >= 0; rowIdx--) {

            int[] curColNumInRowArray = colNumInRowArray;
            for (int colIdx = (curColNumInRowArray[rowIdx]) - 1; colIdx >= 0; colIdx--) {
                Bubble bubble = allBubbles[rowIdx][colIdx];
                if (bubble != null) {
                    allArrayList.add(bubble);
                }
            }
        }

        return allArrayList;
    }

    /**
     * Returns the model's own list, not a copy, so changes made through it alter the model's
     * bookkeeping.
     */
    public ArrayList<Bubble> getAllValidBubbles() {
        return allValidBubbles;
    }

    /**
     * Appends without clearing and scans only the occupied rows.
     */
    private ArrayList<Bubble> getAllValidBubbles(ArrayList<Bubble> allValidBubbles) {

        Bubble[][] allBubbles = this.allBubbles;
        for (int rowIdx = getLeftRows() - 1; rowIdx >= 0; rowIdx--) {
            int[] colNumInRowArray = this.colNumInRowArray;
            for (int colIdx = (colNumInRowArray[rowIdx]) - 1; colIdx >= 0; colIdx--) {
                Bubble bubble = allBubbles[rowIdx][colIdx];
                if (isValidBubble(bubble)) {
                    allValidBubbles.add(bubble);
                }
            }
        }

        return allValidBubbles;
    }

    /**
     * Returns the shared buffer, refilled on each call with every occupied cell of the occupied
     * rows.
     */
    public List<Bubble> getAllValidBubblesIncludeStones() {

        allValidIncludeStone.clear();
        Bubble[][] allBubbles = this.allBubbles;
        for (int rowIdx = getLeftRows() - 1; rowIdx >= 0; rowIdx--) {
            int[] colNumInRowArray = this.colNumInRowArray;
            for (int colIdx = (colNumInRowArray[rowIdx]) - 1; colIdx >= 0; colIdx--) {
                Bubble bubble = allBubbles[rowIdx][colIdx];
                if (isNotNullBubble(bubble)) {
                    allValidIncludeStone.add(bubble);
                }
            }
        }

        return allValidIncludeStone;
    }

    /**
     * Null for any position off the grid, including the padding cell of a shorter row, because
     * columns are bounded by colNumInRowArray. Example with the first row longer: (0,7) exists
     * while (1,7) is null.
     */
    public final Bubble getBubble(int rowNo, int colNo) {
        if (rowNo >= rowNum || rowNo < 0) {
            return null;
        }
        if (colNo >= colNumInRowArray[rowNo] || colNo < 0) {
            return null;
        }
        return (allBubbles)[rowNo][colNo];
    }

    /**
     * Returns the live row array with its padding cell, not a copy.
     */
    public Bubble[] getBubblesInRow(int rowNo) {
        return allBubbles[rowNo];
    }

    public int getColNum() {
        return colNum;
    }

    /**
     * Derived from colNum and the parity flag rather than from the table colNumInRowArray.
     */
    public int getColNumInRow(int row) {
        return isLongerRow(row) ? colNum : (colNum - 1);
    }

    /**
     * Clears toBack, then fills it with adjacent cells that exist but are empty.
     */
    public ArrayList<Bubble> getEmptyAroundBubbles(int rowNo, int colNo,
            ArrayList<Bubble> toBack) {

        toBack.clear();
        return getAroundBubblesByJudger(rowNo, colNo, emptyBubbleJudger,
                toBack);
    }

    public int getLeftRows() {
        return leftRows;
    }

    public HashSet<BubbleType> getLeftValidBubbleTypes() {
        return leftBubbleTypes;
    }

    public int getLeftValidBubblesNum() {
        return allValidBubbles.size();
    }

    public BubbleType[] getPossibleBubbleTypes() {
        if (possibleBubbleTypes != null) {
            return possibleBubbleTypes;
        }
        // Falls back to the type list held by BubbleType when none was set on this model.
        return BubbleType.possibleBubbleTypes;
    }

    /**
     * 获取出现在现在 模型里的颜色。
     * 
     * @return
     */
    public BubbleType[][] getPresentBubbleTypeArray() {
        // Snapshot of the type in every cell, padding cells of shorter rows included, in a new
        // array of the same shape.
        BubbleType[][] bubbles = new BubbleType[this.allBubbles.length][];
        for (int rowIdx = 0; rowIdx < this.allBubbles.length; rowIdx++) {
            Bubble[] bubbleRow = this.allBubbles[rowIdx];
            bubbles[rowIdx] = new BubbleType[(bubbleRow.length)];

            for (int colIdx = 0; colIdx < bubbleRow.length; colIdx++) {
                Bubble bubble = bubbleRow[colIdx];
                bubbles[rowIdx][colIdx] = bubble.type;
            }
        }
        return bubbles;

    }

    public int getRowNum() {
        return rowNum;
    }

    /**
     * in the top
     * 
     * @return
     * @note the stone rows are full
     */
    public int getStoneRows() {
        // Counts rows from the top, within the occupied rows, whose first cell is STONE, stopping
        // at the first that is not; only column 0 is checked.
        int stoneRows = 0;
        Bubble[][] allBubbles = this.allBubbles;
        for (int i = 0; i < getLeftRows(); i++) {
            if (allBubbles[i][0].getType() == BubbleType.STONE) {
                stoneRows++;
            } else {
                break;
            }
        }
        return stoneRows;
    }

    public int getToDropInRowNo(int dropInColIdx) {

        // A shorter-row cell at column c lies between longer-row columns c and c+1, and a
        // longer-row cell at c lies between shorter columns c-1 and c. So each candidate row is
        // pushed down two rows at a time until it is at most one row above the candidate of the
        // neighbour that blocks it.
        int longerRowNo = getLastEmptyRowNo(true, dropInColIdx);
        int shorterRowNo = getLastEmptyRowNo(false, dropInColIdx);
        int sameRowForNextLonger = getLastEmptyRowNo(true, dropInColIdx + 1);
        while (sameRowForNextLonger - shorterRowNo > 1) {
            shorterRowNo += 2;
        }

        if (dropInColIdx > 0) {// not left edge
            int sameRowForPreviousShorter =
                    getLastEmptyRowNo(false, dropInColIdx - 1);
            while (sameRowForPreviousShorter - longerRowNo > 1) {
                longerRowNo += 2;
            }
        }

        // The two candidates always have opposite parity, so after these loops they differ by
        // exactly one, and the higher one, with the smaller index, is returned. Example: longer 0
        // and shorter 3 become longer 2, and row 2 is returned.
        while (shorterRowNo - longerRowNo > 1) {
            longerRowNo += 2;
        }

        while (longerRowNo - shorterRowNo > 1) {
            shorterRowNo += 2;
        }

        int toDropInRowNo;
        if (shorterRowNo >= longerRowNo) {
            toDropInRowNo = longerRowNo;
        } else {
            toDropInRowNo = shorterRowNo;
        }
        return toDropInRowNo;

    }

    public List<Bubble> getValidAroundBubbles(int rowNo, int columnNo) {
        // Fresh list of adjacent valid bubbles.
        return getAroundBubblesByJudger(rowNo, columnNo, validBubbleJudger);
    }

    /**
     * Combines the same fields that equals compares; 1231 and 1237 are the values Boolean.hashCode
     * uses.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(allBubbles);
        result = prime * result + colNum;
        result = prime * result + (firstRowIsLonger ? 1231 : 1237);
        result = prime * result + leftRows;
        result = prime * result + Arrays.hashCode(possibleBubbleTypes);
        result = prime * result + rowNum;
        return result;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a BubbleModel. The grids are
     * compared cell by cell through the static equals, which relies on Bubble.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (BubbleModel.class != obj.getClass()) {
            return false;
        }
        BubbleModel other = (BubbleModel) obj;
        if (!equals(allBubbles, other.allBubbles)) {
            return false;
        }
        if (colNum != other.colNum) {
            return false;
        }
        if (firstRowIsLonger != other.firstRowIsLonger) {
            return false;
        }
        if (leftRows != other.leftRows) {
            return false;
        }
        if (!Arrays.equals(possibleBubbleTypes, other.possibleBubbleTypes)) {
            return false;
        }
        return rowNum == other.rowNum;
    }

    public boolean isFirstRowIsLonger() {
        return firstRowIsLonger;
    }

    public boolean isLongerRow(int rowNo) {

        // Row parity decides length: with firstRowIsLonger even rows are longer, otherwise odd
        // rows are. Example: after one row is added from the top the flag is false, and row 0
        // becomes a shorter row.
        if (firstRowIsLonger) {
            return rowNo % 2 == 0 ? true : false;
        } else {
            return rowNo % 2 == 0 ? false : true;
        }

    }

    /**
     * Moves every row up by the given number of rows, emptying the rows left
     * at the bottom.
     * 
     * @param offset
     */
    public void riseWhole(int offset) {

        // The rows from offset down move up to row 0 by copying type and sprite, and the last
        // offset occupied rows are emptied. Example: leftRows 5 and offset 2 move rows 2 to 4 into
        // rows 0 to 2, clear rows 3 and 4, and leave leftRows 3. The overwritten top contents are
        // not reported to listeners apart from changed.
        Bubble[][] allBubbles = this.allBubbles;
        int leftRows = getLeftRows();
        for (int rowIdx = 0; rowIdx < leftRows; rowIdx++) {
            Bubble[] destRow = allBubbles[rowIdx];
            if (rowIdx < leftRows - offset) {
                Bubble[] sourceRow = allBubbles[rowIdx + offset];
                for (int colIdx = 0; colIdx < colNum; colIdx++) {

                    destRow[colIdx].setType(sourceRow[colIdx].getType());

                    destRow[colIdx].setSprite(sourceRow[colIdx].getSprite());
                }
            } else {
                for (int colIdx = 0; colIdx < colNum; colIdx++) {
                    destRow[colIdx].setType(BubbleType.NULL);

                    destRow[colIdx].setSprite((BubbleSprite) null);
                }
            }

        }

        // An odd shift puts each row's contents onto a row of the other parity, so the flag and
        // length table flip to keep each moved row's length; an even shift keeps both.
        if (offset % 2 == 1) {
            firstRowIsLonger = !firstRowIsLonger;
            if (firstRowIsLonger) {
                colNumInRowArray = colNumInRowArrayWhenFirstLonger;
            } else {
                colNumInRowArray = colNumInRowArrayWhenFirstShorter;
            }
        }

        leftRowsChanged(leftRows - offset);

        // Both derived collections are rebuilt because bubbles left the grid at the top.
        allValidBubbles.clear();
        getAllValidBubbles(this.allValidBubbles);
        findLeftBubbleTypes();
        changed();

    }

    public void setPossibleBubbleTypes(BubbleType[] possibleBubbleTypes) {
        this.possibleBubbleTypes = possibleBubbleTypes;
    }

    /**
     * collects the bubbles of the given type connected to the start bubble
     * 
     * @param startBubble
     * @param type
     * @param toBack
     * @return
     */
    public synchronized List<Bubble> shootIf(final Bubble startBubble,
            final BubbleType type, List<Bubble> toBack) {
        // Gathers the group of cells of the given type connected to startBubble. startBubble is
        // included whatever its own type, so an empty cell can be probed as if it held type. Null
        // arguments give an immutable empty list after a warning with a stack trace.
        if (startBubble == null || type == null) {
            if (logger.isWarnEnabled()) {
                logger.warn("Illegal Argument: startBubble:" + startBubble
                        + " type:" + type, new Throwable());
            }
            return Collections.emptyList();
        }

        // A caller's buffer is cleared and becomes the returned list itself.
        if (toBack == null) {
            toBack = new ArrayList<Bubble>();
        } else {
            toBack.clear();
        }

        ArrayList<Bubble> newHarvestdBubbles = this.newAddedBubblesForShootIf;

        newHarvestdBubbles.clear();
        newHarvestdBubbles.add(startBubble);
        while (!newHarvestdBubbles.isEmpty()) {
            Bubble bubble = newHarvestdBubbles.remove(0);
            // A bubble can be queued more than once before it is expanded, so this check keeps it
            // out of the result a second time.
            if (toBack.contains(bubble)) {
                continue;
            } else {
                toBack.add(bubble);
            }

            // Iterates the shared around-buffer, which this loop finishes reading before the next
            // lookup clears it.
            for (Bubble anotherBubble : getAroundBubblesWithSameType(
                    bubble.getRow(), bubble.getColumn(), type)) {
                if (!toBack.contains(anotherBubble)) {
                    newHarvestdBubbles.add(anotherBubble);
                }
            }

        }

        return toBack;
    }

    /**
     * send a shooter and call the change listener
     * 
     * @param rowNo
     * @param colNo
     * @param type
     * @return if changed
     */
    public boolean shootIn(int rowNo, int colNo, BubbleType type) {
        // Shooting a NULL type does nothing.
        if (type == BubbleType.NULL) {
            return false;
        }
        Bubble bubble = getBubble(rowNo, colNo);

        if (bubble == null || isNotNullBubble(bubble)) {
            return false;
        }

        // Any row other than 0 needs an occupied neighbour; row 0 hangs from the top and is
        // accepted without one.
        if (rowNo != 0 && !isValidPlaceForNewBubble(rowNo, colNo)) {
            return false;
        } else {
            bubble.setType(type);
            if (rowNo + 1 > getLeftRows()) {
                leftRowsChanged(rowNo + 1);
            }
        }

        // Notifies onBubbleAdded and then changed; bursting is left to afterShootIn.
        ArrayList<BubbleListener> listeners = this.listeners;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            BubbleListener lis = listeners.get(i);
            lis.onBubbleAdded(bubble);
        }

        allValidBubbles.add(bubble);
        changed();

        return true;
    }

    /**
     * 
     * @return one line per row, empty places as "-", stopping after the
     *         first empty row
     */
    public String simpleEchoToString() {
        StringBuilder sb = new StringBuilder();

        // Prints one line per row, with shorter rows indented. The first row with no occupied cell
        // is printed and then output stops, so the dump covers the occupied rows plus one.
        for (int rowIdx = 0; rowIdx < rowNum; rowIdx++) {// for each line
            Bubble[] cols = (allBubbles)[rowIdx];
            boolean isLongerRow = isLongerRow(rowIdx);
            if (!isLongerRow) {
                sb.append(" ");
            }

            boolean isEmpty = true;
            for (int colIdx = 0; colIdx < colNumInRowArray[rowIdx]; colIdx++) {// for pieces of same.
                Bubble bubble = (allBubbles)[rowIdx][colIdx];
                if (bubble.isNullType()) {
                    sb.append("-");
                } else {
                    isEmpty = false;
                    if (bubble.getType() == null) {
                        sb.append("E");
                    } else {
                        sb.append(bubble.getType().ordinal());
                    }
                }

                if (colIdx != cols.length - 1) {
                    sb.append(" ");
                }
            }
            sb.append("\n");
            if (isEmpty) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * simulate a shoot in ,return the connected num and would be detached balls
     * 
     * @param bubble
     * @param type
     * @param shootSimulation
     */
    public synchronized void simulateShootIn(final Bubble bubble,
            final BubbleType type, final ShootSimulation shootSimulation) {

        // Predicts a shot of type into the empty cell bubble without notifying anyone. The group
        // count includes the cell itself, so two matching connected neighbours give 3.
        List<Bubble> connectedBubbles =
                shootIf(bubble, type, connectedBubblesForSimulateShootIn);
        int connectedCount = connectedBubbles.size();
        shootSimulation.connectedCount = connectedCount;
        // A bubble that would stay below the occupied rows extends them: leftRows 4 and a shot
        // into row 5 give 6.
        if (connectedCount < BubbleModel.BURST_THRESHOLD
                && bubble.getRow() + 1 > leftRows) {
            shootSimulation.leftRowCount = bubble.getRow() + 1;
        } else {
            shootSimulation.leftRowCount = leftRows;
        }

        ArrayList<Bubble> notNullBubbles = this.notNullAroundBubblesForSimulateShootIn;
        notNullBubbles.clear();
        if (connectedCount < BURST_THRESHOLD) {// bubble would stay

            getNotNullAroundBubbles(bubble.getRow(), bubble.getColumn(),
                    notNullBubbles);
            int bubbleCount = notNullBubbles.size();
            // Example: occupied neighbours of types A, A and B give 3 minus 2 distinct types, so
            // 1.
            if (bubbleCount > 1) {
                HashSet<BubbleType> typesSet =
                        this.bubbleTypesAroundForSimulateShootIn;
                typesSet.clear();
                for (int i = 0; i < bubbleCount; i++) {
                    Bubble replacingBubble = notNullBubbles.get(i);
                    BubbleType replacingType = replacingBubble.getType();
                    typesSet.add((replacingType));
                }
                shootSimulation.sameTypeAroundCount = bubbleCount
                        - typesSet.size();
            }
        } else {

            // Temporarily empties the group so shakeIf sees the grid as it would be after the
            // burst; the grid is restored below. shakeIf overwrites the shared buffers that shake
            // also uses.
            for (int i = 0; i < connectedCount; i++) {
                connectedBubbles.get(i).setType(BubbleType.NULL);
            }

            List<Bubble> shakeBubbles = shakeIf();

            shootSimulation.detachedCount =
                    shakeBubbles == null ? 0 : shakeBubbles.size();
            shootSimulation.leftRowCount = findLeftRows();

            // restore the connected bubbles except the simulated one
            int replacedShootIns = 0;
            // Every group member other than the shot cell held the given type before, so setting
            // type restores it. The shot cell stays empty, as it was before the simulation.
            while (replacedShootIns < connectedCount) {
                Bubble replacingBubble = connectedBubbles.get(replacedShootIns);
                if (!replacingBubble.equals(bubble)) {
                    replacingBubble.setType(type);
                }

                replacedShootIns++;
            }

        }

    }

    /**
     * Prefixes the framed grid with leftRows.
     */
    public String toString() {
        return "leftRows:" + leftRows + "\n" + echoToString();
    }

}
