/*
 * Drives the visual side of a hex bubble grid. It places sprites on the model's bubbles, animates
 * a shot along the path the shooter plans, slides sprites down when a new top row is added, and
 * moves dropped sprites into their cells. After a shot, hitCallback notifies listeners and runs
 * onHit, which animates the neighbours and then queues shootBubble to commit the bubble to the
 * model. layout must run before computeShot because it builds the aimer. setEngine must be called
 * before any method that hands work to the engine. Listeners are always notified from the last
 * added to the first.
 */
package app.bubble.board;

import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;

import app.core.Position;
import app.core.entity.move.MoveModifier;
import app.game.resources.ProManager;
import app.background.cache.BubbleSprite;
import app.solrenia.Bubble;
import app.solrenia.HexGrid;
import app.solrenia.ShootResult;
import app.solrenia.Shooter;
import app.solrenia.BubbleShooter;
import app.trajectory.GeometryUtils;
import app.trajectory.TrajectoryPlanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BubbleBoard extends HexGrid {
    public static final Logger LOG = LoggerFactory.getLogger(BubbleBoard.class);
    /**
     * Shared by every fall animation in dropBubbles. Its a() calls stopBurst(3) and its b() calls
     * setBurstLevel(3), so the item must be a BubbleSprite or the cast fails.
     */
    public static final f.a.a.j.k.e_2.b<f.a.a.d.b> DROP_LISTENER = new f.a.a.j.k.e_2.b<f.a.a.d.b>() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
            BubbleSprite bubbleSprite = (BubbleSprite) item;
            bubbleSprite.stopBurst(3 );
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
            BubbleSprite bubbleSprite = (BubbleSprite) item;
            bubbleSprite.setBurstLevel(3);
        }
    };
    /**
     * Built by createAimer, which layout calls. It is null until layout runs, and computeShot
     * dereferences it.
     */
    public BubbleShooter aimer;

    /**
     * Every notification loop walks this list from the end, so the listener added last hears each
     * event first.
     */
    public final List<BoardListener> boardListeners = new ArrayList<BoardListener>();
    /**
     * Only initBeams sets this. While it is false, onHit skips the neighbour and bounce animations
     * and goes straight to the queued shootBubble.
     */
    public boolean active = false;

    /**
     * The shooter point in screen coordinates, set by layout. createAimer subtracts the grid
     * origin from it to get the offset inside the grid.
     */
    public float aimOriginX;
    public float aimOriginY;

    /**
     * Set through setEngine. attachSpriteTo, startTremble's callers, dropBubbles, addNewRow,
     * placeGridSprites and onHit all call methods on it.
     */
    public f.a.a.d.a engine;

    /**
     * computeShot sets these from the latest result, and onHit and shootBubble read them later, so
     * they always describe the most recent shot.
     */
    public Bubble targetBubble;
    public Bubble hitBubble;

    public BubbleSprite shootingSprite;

    /**
     * Both listeners are created on the first computeShot and reused by every later shot.
     */
    public f.a.a.d.c.i.a hitCallback;
    public f.a.a.d.c.n.a shootFinishListener;

    /**
     * Both are filled by initTremble on first use. tremble is the sway distance, 0.15 of a cell.
     */
    public f.a.a.d.c.n trembleEffect;
    public float tremble;

    /**
     * computeShot sets these from the shot angle and the reflection count. onHit reads them to
     * decide which same-row neighbours of the landing cell get pushed sideways.
     */
    public boolean checkLeft, checkRight;

    public static Logger getLogger() {
        return LOG;
    }

    public BubbleBoard(float bubbleSize, BubbleModel bubbleModel) {
        super(bubbleSize, bubbleModel);
        new f.a.a.d.c.b(0.6f, new f.a.a.d.c.i.a() {
            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
                refreshBubbleSprites();
                List<BoardListener> ls = boardListeners;
                for (int i = ls.size() - 1; i >= 0; i--) {
                    ls.get(i).onAppendLoaded();
                }
            }

            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {

            }
        });
        // This list is created once and reused by every addNewRow call.
        newRowSprites = new ArrayList<BubbleSprite>();
        new ArrayList<BubbleSprite>();
    }

    public void addListener(BoardListener listener) {
        // Duplicates are not checked, so a listener added twice hears each event twice.
        boardListeners.add(listener);
    }

    /**
     * The grid origin is truncated to whole pixels. The shooter point is the horizontal centre,
     * three row heights above the bottom, plus half a cell; e.g. gridX 0 and width 600 give
     * aimOriginX 300.
     */
    public void layout(float gridX, float gridY) {
        // Only the origin is truncated; the aim point below uses the unrounded values. For
        // example, gridX 10.7 gives origin 10, but aimOriginX is computed from 10.7.
        super.setOrigin((int) gridX, (int) gridY);
        aimOriginX = gridX + this.getWidth() / 2;
        aimOriginY = gridY + this.getHeight() - 3 * ROW_HEIGHT_RATIO * cellSize + cellSize / 2;

        // Every layout call builds a fresh shooter and replaces the previous one.
        createAimer();
    }

    public Shooter getAimer() {
        return aimer;
    }

    public float getOriginX() {
        return aimOriginX;
    }

    public float getOriginY() {
        return aimOriginY;
    }

    public void createAimer() {
        // The planner gets the bubble radius, the grid size and the aim point relative to the grid
        // origin. For example, originX 20 and aimOriginX 320 give an offset of 300.
        TrajectoryPlanner planner = new TrajectoryPlanner(cellSize / 2,
                this.getWidth(), this.getHeight(), aimOriginX - originX, aimOriginY - originY);
        aimer = new BubbleShooter(model, planner);
        aimer.setOffsetX(aimOriginX - originX);
        aimer.setOffsetY(aimOriginY - originY);
        aimer.setWidth(width);
        aimer.setBubbleDiameter(cellSize);
    }

    public final void initTremble() {
        // For example, cellSize 40 gives tremble 6.
        tremble = 0.15f * cellSize;
        MoveModifier[] mms = new MoveModifier[3 * 2];
        int j = 0;
        // Builds two identical rounds, each moving left, right twice as far, then left again. The
        // x offsets in each round are -t, +2t and -t, which sum to zero.
        for (int i = 0; i < 2; i++) {
            mms[j++] = new MoveModifier(0.15f, -1 * tremble, 0.0f);
            mms[j++] = new MoveModifier(0.3f, 2 * tremble, 0.0f);
            mms[j++] = new MoveModifier(0.15f, -1 * tremble, 0.0f);
        }
        this.trembleEffect = new f.a.a.d.c.n(new f.a.a.d.c.i.a() {
            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {

            }

            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {

            }
        }, mms);
    }

    public final float getShotSpeed() {
        // computeShot divides each segment length by this. For example, cellSize 40 gives 1200, so
        // a 600-long segment gets 0.5 before any scaling.
        return 30 * cellSize;
    }

    /**
     * 整体左右摆动
     */
    public void startTremble() {
        // Built on first use, when cellSize is already known.
        if (trembleEffect == null) {
            initTremble();
        }
        ArrayList<Bubble> bbs = model.getAllValidBubbles();
        int len = bbs.size();
        f.a.a.d.c.n toClone;
        for (int i = len - 1; i >= 0; i--) {
            Bubble bb = bbs.get(i);
            BubbleSprite bubbleSprite = bb.getSprite();
            if (bubbleSprite == null) {
                LOG.warn("bubble's sprite is null, bubble: {}", bb);
                continue;
            }
            String name = "trembleEntityModifier";
            // Each sprite keeps its own copy of the sway under this key. The copy is made from
            // trembleEffect the first time and only reset on later calls.
            toClone = (f.a.a.d.c.n) bubbleSprite.getModifiers().get(name);
            if (toClone == null) {
                toClone = trembleEffect.c();
                bubbleSprite.getModifiers().put(name, toClone);
            } else {
                toClone.reset();
            }
            bubbleSprite.r();
            // Puts the sprite back on its grid cell before the sway is added to it.
            placeSprite(bb, bubbleSprite);
            bubbleSprite.a(toClone);
        }
    }

    public void attachSprite(Bubble bubble, BubbleSprite bs) {
        attachSpriteTo(bubble, bs, true);
    }

    public void attachSpriteTo(Bubble bubble, BubbleSprite bs, boolean meToEngine) {
        // The engine step is skipped when meToEngine is false, as in shootBubble, or when bs.j()
        // returns true.
        bubble.setSprite(bs);
        Position pos = this.getPosition(bubble);
        bs.b(pos.getX(), pos.getY());
        if (meToEngine && !(bs.j())) {
            engine.c(bs);
        }
    }

    public void placeSprite(Bubble bubble, BubbleSprite bs) {
        // Unlike attachSpriteTo, this leaves the bubble's sprite link and the engine untouched.
        Position pos = this.getPosition(bubble);
        bs.b(pos.getX(), pos.getY());
    }

    public synchronized ShootResult computeShot(BubbleSprite shootingSprite, float angle) {
        // When the sprite is null, this returns null before touching the aimer or any state.
        // Otherwise it adds two control points to the path from aimer.shootAt, turns each pair of
        // consecutive points into a timed move, and attaches these moves to the sprite. It fills
        // the burst list with shootIf before shootBubble changes the model.
        if (shootingSprite == null) {
            LOG.warn("shootingSprite == null");
            return null;
        }

        ShootResult result = aimer.shootAt(angle);
        int count = result.getReflectCount();

        // Within 5 degrees either side of zero, neither side is checked. Otherwise the angle's
        // sign and the parity of the reflection count pick the side. For example, angle 30 with 0
        // reflections checks right, and with 1 reflection checks left.
        if (angle > -5 && angle < 5) {
            checkLeft = checkRight = false;
        } else {
            if (angle > 0) {
                checkRight = ((count % 2) == 0) & true;
                checkLeft = !checkRight;
            } else {
                checkLeft = ((count % 2) == 0) & true;
                checkRight = !checkLeft;
            }
        }

        this.shootingSprite = shootingSprite;

        targetBubble = result.getShotBubble();
        hitBubble = result.getHitBubble();

        List<Position> passP = result.getPassPoints();

        double angleRadian = Math.toRadians(angle);

        Position begin = passP.get(0);
        // For example, cellSize 40 gives extend 14. At angle 0, sin is 0 and cos is 1, so cp0 is
        // begin with 14 added to y.
        float extend = cellSize * 0.35f;
        Position cp0 = new Position(begin.getX() - (float) Math.sin(angleRadian) * extend, begin.getY()
                + (float) Math.cos(angleRadian) * extend);
        passP.add(1, cp0);

        // The last pass point is removed. In its place go cp, 0.35 cell away on a line angled by
        // the final segment's slope, and then the target cell centre from the shooter.
        Position end = passP.remove(passP.size() - 1);
        Position pre = passP.get(passP.size() - 1);
        float targetAngleChange = (float) Math.atan((end.getX() - pre.getX()) / (end.getY() - pre.getY()));
        Position cp = new Position(end.getX() - (float) Math.sin(targetAngleChange) * extend, end.getY()
                - (float) Math.cos(targetAngleChange) * extend);

        passP.add(cp);
        passP.add(aimer.getBubblePosition(targetBubble));

        int len = passP.size();
        // There is one move fewer than there are points. The path always has at least four points
        // (begin, cp0, cp and the target), so there are at least three moves.
        int ttl = len - 1;
        float speed = getShotSpeed();
        f.a.a.d.c.j[] sms = new f.a.a.d.c.j[ttl];

        // Pass points are grid-relative. Adding the origin and subtracting half a cell converts
        // them; for example, origin (20, 100) with cellSize 40 gives offsets 0 and 80.
        float xOff = originX - cellSize / 2;
        float yOff = originY - cellSize / 2;

        Position from;
        Position to;
        float duration;
        for (int i = 0; i < ttl; i++) {
            from = passP.get(i);
            to = passP.get(i + 1);

            duration = GeometryUtils.pointDistance(from, to) / speed;

            // The first move is stretched by 2.75, and only the final move into the target cell is
            // stretched by 3. For example, 5 points give len-2 = 3, so i 0 gets 2.75, i 1 and 2
            // stay unscaled, and i 3 gets 3.
            if (i == 0) {
                duration *= 2.75f;
            } else if (i >= (len - 2)) {
                duration *= 3;
            }

            sms[i] = new f.a.a.d.c.j(duration, xOff +
                    from.getX(), xOff +
                    to.getX(), yOff + from.getY(),
                    yOff + to.getY());
        }

        // The task runs through executeTask. It fires onCollision, calls stopBurst(1) on whatever
        // shootingSprite is current at that moment, and then calls onHit. Exceptions are logged
        // and not rethrown.
        if (hitCallback == null) {
            hitCallback = new f.a.a.d.c.i.a() {
                public Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BoardListener> ls = boardListeners;
                            for (int i = ls.size() - 1; i >= 0; i--) {
                                ls.get(i).onCollision();
                            }
                            BubbleBoard.this.shootingSprite.stopBurst(1);
                            onHit();
                        } catch (Exception e) {
                            LOG.warn("hit", e);
                        }
                    }
                };

                @Override
                public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
                    MyApplication.executeTask(task);
                }

                @Override
                public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
                    BubbleSprite sprite = (BubbleSprite) item;
                    sprite.setBurstLevel(1);
                }
            };
        }
        if (shootFinishListener == null) {
            shootFinishListener = new f.a.a.d.c.n.a() {
                @Override
                public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem, int pWaypointIndex) {
                    // Fires onCollision for every waypoint index above 0, but not for index 0.
                    if (pWaypointIndex > 0) {
                        List<BoardListener> ls = boardListeners;
                        for (int i = ls.size() - 1; i >= 0; i--) {
                            ls.get(i).onCollision();
                        }
                    }
                }

                @Override
                public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem, int pWaypointIntex) {

                }
            };
        }
        f.a.a.d.c.n pm = new f.a.a.d.c.n(shootFinishListener, hitCallback, sms);
        shootingSprite.a(pm);

        // shootIf runs here, before shootBubble calls shootIn, so the burst list is already in the
        // result the caller gets back.
        result.setBurstBubbles(model.shootIf(targetBubble, shootingSprite.getBubbleType(), null));

        return result;
    }

    /**
     * dropBubbles adds this with the longest fall time of the batch. Its a() fires onShootStart.
     */
    public final f.a.a.d.c.i.a dropFinishedCallback = new f.a.a.d.c.i.a() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
            notifyShootStart();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {

        }
    };

    /**
     * One instance is shared by every addNewRow call, which resets it before re-adding it. Its a()
     * puts every sprite back on its cell and then fires onNewRowAdded.
     */
    public final f.a.a.d.c.b landModifier = new f.a.a.d.c.b(0.6f, new f.a.a.d.c.i.a() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
            refreshBubbleSprites();
            List<BoardListener> ls = boardListeners;
            for (int i = ls.size() - 1; i >= 0; i--) {
                ls.get(i).onNewRowAdded();
            }
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {

        }
    });


    /**
     * Cleared at the start of each drop group. Because it is keyed by bubble, two columns that
     * resolve to the same bubble keep only the later sprite.
     */
    public final HashMap<Bubble, BubbleSprite> pendingDrops = new HashMap<Bubble, BubbleSprite>();

    /**
     * 根据放入计划修改MODEL
     * 1.每次"下掉"时，可能有超过1个的位置有SPRITE需要掉落，分别放置到位置里
     * 2.每次"下掉"，谁在最上面谁小；"最上"即中心点的Y值小
     */
    public void dropBubbles(List<Map<Integer, BubbleSprite>> dropGroups) {
        // Each group maps a column to the sprite that lands in it. The group's smallest target row
        // sets a base distance of (rowNum - topRow) row heights, and each row below that adds
        // cellSize. For example, rowNum 10, top row 7 and cellSize 40 give a base of 120 times
        // ROW_HEIGHT_RATIO; a bubble in row 8 goes 40 further.
        BubbleModel bubbleModel = model;

        Bubble bubble;
        int bubbleRow;
        int bubbleColumn;
        int topRowNo;
        Position middlePoint;

        float lastDistance = 0;
        int moveRowCount = 0;
        // Tracks the longest fall across all groups. It stays -1 when nothing drops.
        float moveSec = -1;

        for (Map<Integer, BubbleSprite> pairs : dropGroups) {
            topRowNo = Integer.MAX_VALUE;
            pendingDrops.clear();
            for (Map.Entry<Integer, BubbleSprite> pair : pairs.entrySet()) {
                Integer colNo = pair.getKey();
                // A null bubble at the row and column found here is logged, and that column is
                // skipped.
                bubbleRow = bubbleModel.getToDropInRowNo(colNo);
                bubble = bubbleModel.getBubble(bubbleRow, colNo);

                if (bubble == null) {
                    LOG.error("Why? bubble=null, colNo:" + colNo + " find toDropInRowNo:" + bubbleRow + " model:\n"
                            + bubbleModel.toString());
                    continue;
                }
                pendingDrops.put(bubble, pair.getValue());

                // Only a smaller row changes the base, so the top-most target in the group sets
                // it.
                if (bubbleRow < topRowNo) {
                    moveRowCount = bubbleModel.getRowNum() - bubbleRow;
                    lastDistance = moveRowCount * cellSize * ROW_HEIGHT_RATIO;
                    topRowNo = bubbleRow;
                }
            }

            for (Map.Entry<Bubble, BubbleSprite> pair : pendingDrops.entrySet()) {
                bubble = pair.getKey();
                bubbleRow = bubble.getRow();
                bubbleColumn = bubble.getColumn();
                BubbleSprite sprite = pair.getValue();
                bubbleModel.dropIn(bubbleRow, bubbleColumn, sprite.getBubbleType());
                bubble.setSprite(sprite);
                middlePoint = this.getPosition(bubble);
                float from = middlePoint.getX();
                float fromY = middlePoint.getY();
                float toX = from;
                float dd = (bubbleRow - topRowNo) * cellSize + lastDistance;
                // For example, cellSize 40 gives a step of 800, so dd 400 takes 0.5.
                float fallSeconds = dd / getBubbleStepY();
                if (fallSeconds > moveSec) {
                    moveSec = fallSeconds;
                }
                float toY = fromY + dd;
                // Using the same from-x, to-x, from-y, to-y order as computeShot, y runs from toY
                // (the position also passed to sprite.b below) back to fromY, the bubble's cell.
                f.a.a.d.c.j sm = new f.a.a.d.c.j(fallSeconds, from, toX, toY, fromY);
                sprite.g(cellSize);
                sprite.f(cellSize);
                sprite.b(toX, toY);
                sm.b(DROP_LISTENER);
                sprite.a(sm);
            }
        }
        // Runs once after all groups, even when nothing dropped.
        bubbleModel.dropInFinish();

        // moveSec is passed as computed, so it is -1 when no sprite dropped.
        f.a.a.d.c.b sm = new f.a.a.d.c.b(moveSec, dropFinishedCallback);
        engine.a(sm);
    }

    public final float getBubbleStepY() {
        // The drop speed is 20 cells per time unit, against 30 cells for shots in getShotSpeed.
        return 20 * cellSize;
    }

    public final ArrayList<BubbleSprite> newRowSprites;

    /**
     * Puts existing sprites back on their cells, inserts grid as the new top row of the model, and
     * then adds a downward move of one row height to every collected sprite. With moveRoot,
     * rootSprite gets its own copy of that move. Otherwise, row-0 sprites from bbs and the queued
     * rows from gridRows are placed one row height up, so the same slide lands them on their
     * cells.
     */
    public void addNewRow(BubbleType[] grid, f.a.a.d.h.a[] bbs, boolean moveRoot, f.a.a.d.h.a[][] gridRows) {
        gridSprites = gridRows;
        BubbleModel bubbleModel = model;
        ArrayList<Bubble> bubbles = bubbleModel.getAllValidBubbles();

        ArrayList<BubbleSprite> stmp = newRowSprites;
        stmp.clear();

        int len = bubbles.size();
        Bubble bubble;
        BubbleSprite sprite;
        for (int i = len - 1; i >= 0; i--) {
            bubble = bubbles.get(i);
            sprite = bubble.getSprite();
            // Sprites are realigned before addNewRowFromUp, so the slide starts from their old
            // rows.
            sprite.r();
            placeSprite(bubble, sprite);
            stmp.add(sprite);
        }

        // One row height; for example, cellSize 40 gives 40 times ROW_HEIGHT_RATIO.
        float h2 = cellSize * ROW_HEIGHT_RATIO;
        bubbleModel.addNewRowFromUp(grid);

        if (downMover == null) {
            // Built on the first call and reused by every later one.
            downMover = new MoveModifier(0.5f, 0.0f, h2, null);
        }

        int row = 0;
        int column = 0;
        if (moveRoot) {
            if (rootSprite == null) {
                // Taken from bbs[0] only once and kept for later calls.
                rootSprite = bbs[column];
                rootSprite.a(1.0f);
            }
            rootSprite.a(downMover.c());
        } else {
            ArrayList<BubbleSprite> finalRowSprites = stmp;
            for (int i = 0; i < bbs.length; i++) {
                column = i;
                bubble = bubbleModel.getBubble(row, column);
                if (bubble == null) {
                    continue;
                }
                if (bbs[column] instanceof BubbleSprite) {
                    sprite = (BubbleSprite) bbs[column];
                    sprite.b(0);
                    attachSprite(bubble, sprite);
                    // Attached at its row-0 cell and then moved h2 back in y, so the +h2 slide
                    // ends on the cell.
                    sprite.b(sprite.n(), sprite.o() - h2);
                    finalRowSprites.add(sprite);
                }
            }
            f.a.a.d.h.a[][] bubbleGridSprites = gridRows;
            if (bubbleGridSprites != null) {
                f.a.a.d.h.a[] rows;
                for (int i = 0; i < bubbleGridSprites.length; i++) {
                    row = i;
                    rows = bubbleGridSprites[row];
                    if (rows != null) {
                        for (int j = 0; j < rows.length; j++) {
                            column = j;
                            if (rows[column] instanceof BubbleSprite) {
                                sprite = (BubbleSprite) rows[column];
                                // rows stacked above the board sit at negative row numbers
                                Position gridPP = getPositionAt(-(row + 1), column);
                                // Entry row of gridRows goes to board row -(row+1); for example,
                                // entry 2 goes to row -3. It is then lifted by h2 like the row-0
                                // sprites.
                                sprite.b(gridPP.getX(), gridPP.getY() - h2);
                                if (!sprite.j()) {
                                    engine.c(sprite);
                                }
                                finalRowSprites.add(sprite);
                            }
                        }
                    }
                }
            }
        }

        int c = stmp.size();
        for (int i = c - 1; i >= 0; i--) {
            sprite = stmp.get(i);
            String tag = "downOneLayerModifier";
            // Each sprite keeps its own copy of downMover under this tag, which is reset when
            // reused.
            f.a.a.d.c.i cm = (f.a.a.d.c.i) sprite.getModifiers().get(tag);
            if (cm == null) {
                cm = downMover.c();
                sprite.getModifiers().put(tag, cm);
            } else {
                cm.reset();
            }
            sprite.a(cm);
        }
        // Shared between calls, so it is reset before being added again.
        landModifier.reset();
        engine.a(landModifier);
    }

    public void setEngine(f.a.a.d.a engine) {
        this.engine = engine;
    }

    public void placeGridSprites(ArrayList<f.a.a.d.h.a[]> gs) {
        // Uses the same -(i+1) row placement as addNewRow but without the h2 lift. It returns at
        // once when gs is null and skips null row arrays.
        if (gs == null) {
            return;
        }

        f.a.a.d.h.a[] rows;

        BubbleSprite sprite;
        for (int i = 0; i < gs.size(); i++) {
            rows = gs.get(i);
            if (rows == null) {
                continue;
            }
            for (int j = 0; j < rows.length; j++) {
                if (rows[j] instanceof BubbleSprite) {
                    sprite = (BubbleSprite) rows[j];
                    if (sprite == null) {
                        continue;
                    }
                    Position gridPP = getPositionAt(-(i + 1), j);
                    sprite.b(gridPP.getX(), gridPP.getY());
                    if (!sprite.j()) {
                        engine.c(sprite);
                    }
                }
            }
        }
    }

    /**
     * Set by initBeams as fractions of a cell: 0.12, 0.16 and 0.12.
     */
    public float beamHalfWidth;
    public float beamOffsetY;
    public float bounceAmplitude;
    public f.a.a.d.c.n leftModifier;
    public f.a.a.d.c.n rightModifier;
    public f.a.a.d.c.n upLeftModifier;
    public f.a.a.d.c.n upRightModifier;

    /**
     * Null until initBeams runs, which also sets active. onHit only touches it while active is
     * true.
     */
    public ArrayList<Bubble> hitList;

    public MoveModifier downMover;
    public f.a.a.d.h.a rootSprite;
    public f.a.a.d.h.a[][] gridSprites;

    /**
     * Created on the first onHit and reset on later ones.
     */
    public f.a.a.d.c.b shootModifier;

    public void initBeams() {
        // When ProManager.collisionEnabled is off, this returns with active still false, so onHit
        // plays no neighbour animations.
        if (!ProManager.collisionEnabled) {
            return;
        }
        active = true;

        beamHalfWidth = 0.12f * cellSize;
        beamOffsetY = 0.16f * cellSize;
        bounceAmplitude = 0.12f * cellSize;

        // Each pair moves out and then back by the same amounts. For example, upLeft goes -w, -h
        // and then +w, +h, ending where it started.
        leftModifier = new f.a.a.d.c.n(new MoveModifier(0.15f, -beamHalfWidth, (float) 0),
                new MoveModifier(0.15f, beamHalfWidth, (float) 0));
        rightModifier = new f.a.a.d.c.n(new MoveModifier(0.15f, beamHalfWidth, (float) 0),
                new MoveModifier(0.15f, -beamHalfWidth, (float) 0));
        upLeftModifier = new f.a.a.d.c.n(
                new MoveModifier(0.15f, -beamHalfWidth, -beamOffsetY),
                new MoveModifier(0.15f, beamHalfWidth, beamOffsetY));
        upRightModifier = new f.a.a.d.c.n(new MoveModifier(0.15f, beamHalfWidth, -beamOffsetY),
                new MoveModifier(0.15f, -beamHalfWidth, beamOffsetY));

        hitList = new ArrayList<Bubble>();
    }

    /**
     * 命中后：相邻的SPRITES左右摆动，其余的上下弹动
     */
    public final void onHit() {
        if (LOG.isInfoEnabled()) {
            LOG.info("hit happen on {} to {}, sprite:{}",
                    new Object[]{hitBubble, targetBubble, shootingSprite});
        }
        // When the landing row is below the struck row, the two struck-row cells beside the
        // landing cell move up-left and up-right, and the checked same-row neighbours move
        // sideways. Otherwise only the struck bubble moves: left if the landing column is larger,
        // and right otherwise, including the same column.
        BubbleModel bubbleModel = model;
        if (active) {
            ArrayList<Bubble> hl = hitList;
            hl.clear();
            int landRowNo = targetBubble.getRow();
            int landColNo = targetBubble.getColumn();
            if (hitBubble != null) {
                int struckRowNo = hitBubble.getRow();
                int struckColNo = hitBubble.getColumn();
                Bubble bubble;
                if (landRowNo > struckRowNo) {
                    // The columns depend on isLongerRow. For landing column 4, a longer row checks
                    // columns 3 and 4, and any other row checks 4 and 5.
                    boolean even = bubbleModel.isLongerRow(landRowNo);
                    int colNo = even ? landColNo - 1 : landColNo;
                    bubble = bubbleModel.getBubble(struckRowNo, colNo);
                    // Cells with no bubble, or with a bubble of invalid type, are skipped.
                    if (bubble != null && bubble.isValidType()) {
                        upLeftModifier.reset();
                        bubble.getSprite().a(upLeftModifier);
                        hl.add(bubble);
                    }

                    colNo = even ? landColNo : landColNo + 1;
                    bubble = bubbleModel.getBubble(struckRowNo, colNo);
                    if (bubble != null && bubble.isValidType()) {
                        upRightModifier.reset();
                        bubble.getSprite().a(upRightModifier);
                        hl.add(bubble);
                    }

                    if (checkLeft) {
                        bubble = bubbleModel.getBubble(landRowNo, landColNo - 1);
                        if (bubble != null && bubble.isValidType()) {
                            leftModifier.reset();
                            bubble.getSprite().a(leftModifier);
                            hl.add(bubble);
                        }
                    }
                    if (checkRight) {
                        bubble = bubbleModel.getBubble(landRowNo, landColNo + 1);
                        if (bubble != null && bubble.isValidType()) {
                            rightModifier.reset();
                            bubble.getSprite().a(rightModifier);
                            hl.add(bubble);
                        }
                    }
                } else if (landColNo > struckColNo) {
                    leftModifier.reset();
                    hitBubble.getSprite().a(leftModifier);
                    hl.add(hitBubble);
                } else {
                    rightModifier.reset();
                    hitBubble.getSprite().a(rightModifier);
                    hl.add(hitBubble);
                }
            }

            // Every other valid bubble bounces up and back by bounceAmplitude. A sprite that is
            // null is logged and skipped.
            ArrayList<Bubble> bubbles = bubbleModel.getAllValidBubbles();
            for (int i = bubbles.size() - 1; i >= 0; i--) {
                Bubble bubble = bubbles.get(i);
                if (hl.contains(bubble)) {
                    continue;
                }
                BubbleSprite sprite = bubble.getSprite();
                if (sprite == null) {
                    LOG.warn("when show hit, sprite is null of {}", bubble);
                    continue;
                }
                f.a.a.d.c.n upDownModifier = (f.a.a.d.c.n) sprite.getModifiers().get("upDownModifier");
                if (upDownModifier == null) {
                    upDownModifier = new f.a.a.d.c.n(new MoveModifier(0.15f, 0.0f, -bounceAmplitude),
                            new MoveModifier(0.15f, 0.0f, bounceAmplitude));
                    sprite.getModifiers().put("upDownModifier", upDownModifier);
                } else {
                    upDownModifier.reset();
                }
                sprite.a(upDownModifier);
            }
        }
        {
            // This block runs whether or not active is set, so shootBubble is always queued. Its
            // a() runs shootBubble through executeTask and prints any exception.
            f.a.a.j.k.b sm = shootModifier;
            if (sm == null) {
                shootModifier = new f.a.a.d.c.b(0.15F, new f.a.a.d.c.i.a() {
                    public Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                shootBubble();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void a(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
                        MyApplication.executeTask(task);
                    }

                    @Override
                    public void b(f.a.a.j.k.e_2<f.a.a.d.b> target, f.a.a.d.b item) {
                    }
                });
            } else {
                sm.reset();
            }
            engine.a(shootModifier);
        }
    }

    public final synchronized void shootBubble() {
        // On success, the sprite is linked to the target cell without going to the engine again,
        // and onLanded fires only when afterShootIn returns false. When shootIn fails, it is
        // logged and no listener fires.
        BubbleModel bubbleModel = model;
        BubbleType bubbleType = shootingSprite.getBubbleType();
        int rowNo = targetBubble.getRow();
        int colNo = targetBubble.getColumn();
        boolean shootSuccess = bubbleModel.shootIn(rowNo, colNo, bubbleType);
        if (shootSuccess) {
            attachSpriteTo(targetBubble, shootingSprite, false);
            if (!bubbleModel.afterShootIn(rowNo, colNo)) {
                notifyLanded();
            }
        } else {
            LOG.error("Shoot failed! why? shootToBubble:" + targetBubble + " model:\n"
                    + bubbleModel.toString());
        }
    }

    public void refreshBubbleSprites() {
        // Expects every valid bubble to have a sprite; startTremble, by contrast, skips null
        // sprites.
        ArrayList<Bubble> bbs = model.getAllValidBubbles();
        for (int i = bbs.size() - 1; i >= 0; i--) {
            Bubble bb = bbs.get(i);
            placeSprite(bb, bb.getSprite());
        }
    }

    public void notifyShootStart() {
        List<BoardListener> ls = boardListeners;
        for (int i = ls.size() - 1; i >= 0; i--) {
            ls.get(i).onShootStart();
        }
    }

    public void notifyLanded() {
        List<BoardListener> ls = boardListeners;
        for (int i = ls.size() - 1; i >= 0; i--) {
            ls.get(i).onLanded();
        }
    }
}
