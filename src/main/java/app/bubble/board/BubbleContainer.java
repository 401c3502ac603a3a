/*
 * Drives one bubble-shooter board. It sizes the board from the parent area, builds its sprite
 * layers, steers an aim angle in whole-degree steps clamped to ±85 degrees, fires the bubble held
 * in nextSprite through BubbleBoard.computeShot and refills the shooter from the level's colours.
 * A BubbleListener registered on the model scores bursts and drops, feeds combo and encouragement
 * state, and forwards extra bubble types to dropListener; on boards with a side panel, bubbles
 * arriving through setBubbleTypes wait in pendingBubbles and rise into the board after the next
 * landing. Landings are counted toward missLimit, and reaching it sinks a queued row.
 * attachToLayer must run after construction and before loadStrings, onLoadBubbles and resetRound,
 * which read the sprites, fonts and bubble pool it creates. pendingBubbles is guarded by its own
 * monitor, and pointAt, tryShoot and stopTimer synchronize on the instance.
 */
package app.bubble.board;

import android.content.res.Resources;

import app.ads.ScreenScale;
import app.background.cache.SvgCache;
import app.background.cache.BubblePool;
import app.background.cache.BubbleSprite;
import app.background.cache.Fonts;
import app.bitmap.transition.Transitions;
import app.solrenia.Bubble;
import app.solrenia.BubbleListener;
import app.solrenia.HexGrid;
import app.solrenia.ShootResult;
import app.core.Awaitable;
import app.core.PendingResult;
import app.core.Position;
import app.core.entity.Disposer;
import app.core.entity.move.MoveModifier;
import app.core.entity.touch.TouchSprite;
import app.core.font.GameFont;
import app.game.resources.IdConstants;
import app.game.resources.ProManager;
import app.melretor.LazyLevel;
import app.state.ProtectedLong;
import com.lanrilix.bubble.ocean.MyApplication;
import com.lanrilix.bubble.ocean.R;
import com.lanrilix.bubble.ocean.model.BubbleModel;
import com.lanrilix.bubble.ocean.model.BubbleType;
import com.lanrilix.bubble.ocean.sound.SoundLibrary;
import com.lanrilix.common.andengine.ShapeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The overridden methods further down (pointAt, tryShoot, setBubbleTypes, addEffect and the
 * landing, row, collision and shot-start callbacks) are how the three implemented interfaces reach
 * this board. Subclasses may fill the empty hooks onTimerPaused, onTimerResumed, onRise and
 * stopAiming.
 */
public abstract class BubbleContainer implements PathProvider, EffectTarget, BoardListener {
    public static final Logger logger = LoggerFactory.getLogger(BubbleContainer.class);

    // layer indices are handed out in declaration order
    public static int layerCount = 0;
    /**
     * LAYER_SHELL gets 0 and LAYER_SPARE gets 8, so layerCount ends at 9. attachToLayer adds
     * layerCount children to rootSprite, and every rootSprite.a(LAYER_*) lookup relies on that
     * count, so a new layer must take its index through layerCount++ in this same block.
     */
    public static final int LAYER_SHELL = layerCount++;
    public static final int LAYER_TOP = layerCount++;
    public static final int LAYER_BOTTOM = layerCount++;
    public static final int LAYER_RESERVED = layerCount++;
    public static final int LAYER_BUBBLES = layerCount++;
    public static final int LAYER_BOARD = layerCount++;
    public static final int LAYER_READY = layerCount++;
    public static final int LAYER_OVERLAY = layerCount++;
    public static final int LAYER_SPARE = layerCount++;

    /**
     * These are static, so one loadStrings call changes the texts for every instance; readySprite,
     * goSprite and the combo label read them when they are built.
     */
    public static String comboText = "COMBO";
    public static String goText = "Go!";
    public static String readyText = "Ready?";

    /**
     * Listener given to the per-index burst delays in burstListener while showBurstAction is true.
     * Its a method casts the item to BubbleSprite and calls applyBurst, so it may only be attached
     * to BubbleSprite items; its b method does nothing.
     */
    public static final f.a.a.d.c.i.a bubbleShowAction = new f.a.a.d.c.i.a() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
            BubbleSprite sprite = (BubbleSprite) item;
            sprite.applyBurst();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

        }
    };
    /**
     * Used instead of bubbleShowAction when showBurstAction is false. It also casts the item to
     * BubbleSprite, so the same restriction applies.
     */
    public static final f.a.a.d.c.i.a bubbleDestroyAction = new f.a.a.d.c.i.a() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
            BubbleSprite sprite = (BubbleSprite) item;
            sprite.d();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

        }
    };
    /**
     * Equals 3 × ROW_HEIGHT_RATIO − 1 in bubble units. Multiplied by bubbleSize, it is the y gap
     * between the firing spot, which createShootAction moves nextSprite to, and shooterY, where
     * prepareShooter puts the waiting currentSprite. attachToLayer sets shooterY to the board
     * origin plus this gap.
     */
    public static final float bubbleOffset = (HexGrid.ROW_HEIGHT_RATIO * 2.0F) - (1.0F - HexGrid.ROW_HEIGHT_RATIO);
    /**
     * Shared listener for encourage labels and score labels. Its a method calls d on whatever item
     * it is attached to, and b is empty.
     */
    public static final f.a.a.d.c.i.a emptyAction = new f.a.a.d.c.i.a() {
        @Override
        public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
            item.d();
        }

        @Override
        public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

        }
    };

    /**
     * Grid size plus a fixed 0.7-bubble margin on each side, independent of the pads. It is only
     * used to size the border sprite.
     */
    public float backgroundWidth;
    public float backgroundHeight;
    public boolean gameOver;
    /**
     * Set by resetRound and cleared by stopRound. pointAt and tryShoot refuse to act while it is
     * false.
     */
    public boolean roundActive;
    public f.a.a.d.c.n readyTween;
    public HurryTimer timerState;
    public f.a.a.d.h.c_2 arrowSprite;
    public f.a.a.d.h.a soundButton;
    public f.a.a.d.h.a aimSprite;
    /**
     * Wall-clock millis of the last resumeTimer call; pauseTimer adds the time since then to
     * consumedTime.
     */
    public long startTime;
    /**
     * Centre of the waiting bubble, taken from the board origin in attachToLayer. prepareShooter
     * hands each new shooter bubble these values minus half a bubble.
     */
    public float shooterX;
    public float shooterY;
    /**
     * The LAYER_READY child of rootSprite, set in attachToLayer. Labels, the ready/go texts and
     * the hurry indicator are attached here, so it must exist before createHurryTimer and
     * createReadyAnimation.
     */
    public f.a.a.d.a sceneLayer;
    public f.a.a.d.i.a shotCountText;
    public f.a.a.g.c.a comboFont;
    /**
     * Queue of rows waiting above the board. Each entry is a colNum-long type array, matched by
     * the sprite array at the same index in pendingSprites. onLoadBubbles starts both with three
     * rows and sinkRow tops them back up to three, so index 0 is always the next row to sink.
     */
    public ArrayList<BubbleType[]> pendingTypes;
    public ArrayList<f.a.a.d.h.a[]> pendingSprites;
    /**
     * Fills each queued row. onLoadBubbles builds a default provider when this is null and only
     * resets an existing one.
     */
    public ShootStrategy possibleTypesProvider;
    public f.a.a.d.h.c_2 rootSprite;
    public f.a.a.d.c.j shootAction;
    public f.a.a.d.h.a timerBar;
    public f.a.a.g.c.a bubbleFont;
    public f.a.a.d.h.a hurryIndicator;
    public f.a.a.d.c.i swapAction;
    public f.a.a.d.i.b readySprite;
    public String[] encourageTexts;
    public f.a.a.d.i.b goSprite;
    public String name;
    public f.a.a.d.h.c_2 warnSprite;
    public f.a.a.d.i.a bubbleCountText;
    /**
     * Another EffectTarget that receives extra bubble types through setBubbleTypes. When it is
     * null, bursts, drops and combos send nothing.
     */
    public EffectTarget dropListener;
    public f.a.a.d.f.b spriteLayerGroupRef;
    public Disposer disposer;
    public f.a.a.d.h.e.c_2 bubbleLayer;
    /**
     * True while FrameTicker steps the aim toward timerTargetAngle. pointAt sets it and resetTimer
     * clears it.
     */
    public boolean aiming;
    public BubbleSprite lastShotSprite;
    /**
     * Target angle for FrameTicker, set by pointAt within ±85 degrees.
     */
    public float timerTargetAngle;
    /**
     * The bubble at the firing spot, which tryShoot fires. prepareNextBubbles and swapBubbles move
     * currentSprite into this role.
     */
    public BubbleSprite nextSprite;
    public float lastAimAngle;
    /**
     * The waiting bubble at shooterX/shooterY. prepareShooter replaces it each time it is
     * promoted.
     */
    public BubbleSprite currentSprite;
    /**
     * Set when a shot starts and cleared at the end of onRoundOver and in resetRound. While it is
     * true, tryShoot refuses a second shot.
     */
    public boolean bubbleFlying;
    public BubblePool bubblePool;
    public f.a.a.c.c.b timerCallback;
    public f.a.a.d.i.b[] encourageLabels;
    /**
     * Used together with timerEnabled to keep shots at least 400 ms apart.
     */
    public long lastShootTime;
    public float boardWidth;
    public float boardHeight;
    public f.a.a.d.i.a comboTextSprite;
    public f.a.a.d.i.a comboBonusSprite;
    public f.a.a.g.c.a redScoreText;
    public f.a.a.g.c.a whiteScoreText;
    public f.a.a.g.c.a greenScoreText;
    public boolean hasSidePanel;
    /**
     * Each use has its own generator, so seedRandoms can replay each stream. burstRandom picks
     * combo gift colours, aimRandom picks burst gift colours, dropRandom picks the shooter colour,
     * spawnRandom picks queued row colours and riseRandom picks the slots of rising bubbles.
     */
    public Random burstRandom = new Random();
    public Random aimRandom = new Random();
    public Random dropRandom = new Random();
    public Random spawnRandom = new Random();
    public Random riseRandom = new Random();
    /**
     * Space around the grid, in bubble units. setLayout raises the side-panel side to about 1.6;
     * the constructors and computeBoardLayout read these values.
     */
    public float padLeft = 0.7F;
    public float padRight = 0.7F;
    public float padTop = 0.7F;
    public float padBottom = 0.7F;
    public boolean mirrored = false;
    public boolean hurryEnabled = true;
    public boolean showReadyGo = true;
    public boolean effectsEnabled = true;
    public boolean showBurstAction = true;
    /**
     * One delay modifier per burst position, grown on demand by burstListener and reset for reuse.
     * Entry i waits i × 0.09 s, so the bubbles of a burst pop in sequence. Each entry keeps the
     * listener chosen from showBurstAction when it was created.
     */
    public final ArrayList<f.a.a.d.c.b> burstEffects = new ArrayList<>();

    /**
     * Registered on the model by addToScene, it turns model events into scores, animations and
     * gifts for dropListener. reloadModel registers it again on the new model.
     */
    public BubbleListener burstListener = new BubbleListener() {
        // A 0.4 s delay, built on first use, that calls onLanded. It is reset and applied to
        // bubbleLayer again after each drop.
        public f.a.a.d.c.b dropOutSequence;

        // Handles a burst. Each bubble's score comes from scoreForIndex by its position, so five
        // bubbles score 30+30+30+60+90 = 240. The sum goes to scoreCounter at once, while each
        // sprite gets burstEffects[i] so the pops are staggered.
        @Override
        public void onBubblesAdded(Bubble... bubbles) {
            if (logger.isInfoEnabled()) {
                logger.info("burst:" + Arrays.toString(bubbles));
            }
            int burstSize = 0;
            int newScore = 0;
            for (Bubble bubble : bubbles) {
                BubbleSprite sprite = bubble.getSprite();
                int baseScore = scoreForIndex(burstSize);
                newScore += baseScore;
                if (scorePerBubbleEnabled) {
                    addRedScoreLabel(sprite, burstSize, baseScore);
                }
                f.a.a.d.c.b burstMove;
                // burstSize rises by one per bubble, so it equals the list size exactly when this
                // burst is longer than any earlier one and a new entry is needed.
                if (burstSize == burstEffects.size()) {
                    burstMove = new f.a.a.d.c.b(burstSize * 0.09F, showBurstAction ? bubbleShowAction : bubbleDestroyAction);
                    burstEffects.add(burstMove);
                } else {
                    burstMove = burstEffects.get(burstSize);
                    burstMove.reset();
                }
                sprite.a(burstMove);
                burstSize++;
            }
            // The loop count passed to playSound is 0.75 × burstSize, truncated: 3 bubbles give 2
            // and 4 give 3.
            playSound(SoundLibrary.burstSound, (int) (burstSize * 0.75F));

            addScore(newScore);
            if (logger.isDebugEnabled()) {
                logger.debug("burst size:" + bubbles.length + " newScore:" + newScore + " totalScore:" + getScore());
            }

            // A task from MyApplication.executeTask places the label after waiting 50 ms per
            // bubble plus 200 ms, which is 400 ms for four bubbles. The label's spot is the mean
            // bubble position, kept inside the board width, lifted by the label height and never
            // given a y smaller than bubbleSize.
            if (encourageEnabled) {
                final f.a.a.d.i.b label = createEncourageSprite();

                if (label != null) {
                    MyApplication.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(bubbles.length * 50 + 200);
                                HexGrid view = bubbleContainerView;
                                float x = 0.0F;
                                float y = 0.0F;
                                for (Bubble b : bubbles) {
                                    Position p = view.getPosition(b);
                                    x += p.getX();
                                    y += p.getY();
                                }
                                // place the label at the centre of the burst bubbles
                                float cx = x / bubbles.length;
                                float cy = y / bubbles.length;
                                if (cx < 0.0F) {
                                    cx = 0.0F;
                                }
                                // Right-hand clamp: a label 120 wide on a board 400 wide is kept
                                // at x ≤ 280.
                                float maxX = getBoardWidth() - label.getWidth();
                                if (cx > maxX) {
                                    cx = maxX;
                                }
                                cy -= label.getHeight();

                                if (cy < bubbleSize) {
                                    cy = bubbleSize;
                                }

                                label.b(cx, cy);
                                f.a.a.d.c.i modifier = (f.a.a.d.c.i) label.w();
                                modifier.reset();
                                label.r();
                                label.a(modifier);

                                if (!label.j()) {
                                    sceneLayer.c(label);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // A burst of more than three bubbles sends one random colour per extra bubble, so a
            // five-bubble burst sends 2. Nothing is sent when the model offers no colours, which
            // also keeps nextInt from getting 0.
            if (dropListener != null && bubbles.length > 3) {
                //将drop状态共享出去
                ArrayList<BubbleType> comboBubbles = new ArrayList<>();
                BubbleType[] possibleTypes = bubbleModel.getPossibleBubbleTypes();
                if (possibleTypes.length > 0) {
                    for (int i = 0; i < bubbles.length - 3; i++) {
                        int index = aimRandom.nextInt(possibleTypes.length);
                        comboBubbles.add(possibleTypes[index]);
                    }
                    dropOutBubbles(comboBubbles);
                }
            }
        }

        // Handles bubbles that fell off. Their own types go to dropListener one for one, each
        // sprite runs applyDropOut, and scores follow scoreForDropIndex, so four drops give
        // 30+30+30+60 = 150. The shared delay then calls onLanded 0.4 s later.
        @Override
        public void onBubblesRemoved(Bubble... bubbles) {
            if (logger.isDebugEnabled()) {
                logger.debug("drop out:" + Arrays.toString(bubbles));
            }
            playSound(SoundLibrary.bubbleDropOutSound);
            if (dropListener != null) {
                List<BubbleType> newTypes = new ArrayList<>();
                for (int i = 0; i < bubbles.length; i++) {
                    newTypes.add(bubbles[i].getType());
                }
                dropOutBubbles(newTypes);
            }

            BubbleSprite[] sprites = new BubbleSprite[bubbles.length];
            int newScore = 0;
            for (int i = 0; i < bubbles.length; i++) {
                BubbleSprite sprite = bubbles[i].getSprite();
                sprites[i] = sprite;
                if (logger.isDebugEnabled()) {
                    logger.debug("drop out : {}", sprite);
                }
                int baseScore = scoreForDropIndex(i);

                newScore += baseScore;
                if (scorePerBubbleEnabled) {
                    addWhiteScoreLabel(sprite, i, baseScore);
                }

                sprite.applyDropOut();
            }
            addScore(newScore);
            f.a.a.j.k.b sequence = dropOutSequence;
            if (sequence == null) {
                dropOutSequence = new f.a.a.d.c.b(0.4F, new f.a.a.d.c.i.a() {
                    @Override
                    public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                        onLanded();
                    }

                    @Override
                    public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

                    }
                });
            } else {
                sequence.reset();
            }
            bubbleLayer.a(dropOutSequence);
        }

        // Every bubble that joins the board triggers the combo check with that bubble; its
        // position is used to place the combo label.
        @Override
        public void onBubbleAdded(Bubble bubble) {
            addComboBonus(bubble);
        }

        @Override
        public void changed() {
        }
    };

    /**
     * Score labels pooled by their position in a burst or drop. createBubbleCounters prefills six
     * of each, and the add*ScoreLabel methods append one when a larger index first occurs.
     */
    public final ArrayList<f.a.a.d.i.b> redScoreLabels = new ArrayList<>();
    public final ArrayList<f.a.a.d.i.b> whiteScoreLabels = new ArrayList<>();

    public int maxCombo = 0;
    public boolean guideEnabled = true;
    public boolean showNext = true;
    /**
     * Sorted by order once in onLoadBubbles and then handed to spriteLayerGroupRef.a; dispose
     * hands each one to spriteLayerGroupRef.b.
     */
    public List<ScoreEntry> scoreSprites = new ArrayList<>();
    public float aimAngle = 0.0F;
    public List<String> encourageWords = new ArrayList<>(0);
    /**
     * Number of consecutive shots that burst three or more bubbles. tryShoot resets it on any
     * other shot, and addComboBonus pays out from 2 upward.
     */
    public int consecutiveShots = 0;
    /**
     * Encouragement points. It starts at -2, grows by (burst + detached bubbles) / 3 per hit plus
     * 2 for a reflected hit, and must be above 0 before any label shows.
     */
    public int encourageLevel = -2;
    /**
     * Stage of the last label shown, or -1 when none has been shown since encourageLevel last fell
     * to 0 or below.
     */
    public int encourageStage = -1;
    /**
     * Consecutive misses while encouragement is on; a second miss in a row sets encourageLevel
     * back to -2.
     */
    public int consecutiveMisses = 0;
    public int maxEncourageStage = 0;
    public boolean timerEnabled = true;
    public boolean soundEnabled = ProManager.soundEnabled;
    public boolean scorePerBubbleEnabled = false;
    public boolean encourageEnabled = false;
    public boolean comboTextEnabled = true;
    public boolean scoreSortFlag = false;
    public int shotCount = 0;
    public int bubbleDropCount = 0;
    public boolean gameRunning = false;
    public boolean timerRunning = false;
    /**
     * Millis the timer ran before pauses, summed by pauseTimer; only resetRound sets it back to 0.
     */
    public long consumedTime = 0L;
    public boolean timerPaused = false;
    public long pauseTime = 0L;
    /**
     * Score store; getScore narrows it to int.
     */
    public final ProtectedLong scoreCounter = new ProtectedLong(0L);
    /**
     * Every checkRoundEnd call that does not sink a row adds one. Reaching missLimit sinks a row
     * and clears the count; setMissLimit changes the limit.
     */
    public int missCounter = 0;
    public int missLimit = 10;
    /**
     * When true, the default provider never fills rows, so queued rows become stones.
     * onLoadBubbles also copies this value into stoneMode.
     */
    public boolean allowAllTypes = false;
    /**
     * stoneAdded keeps aimSprite to a single pending stone row. stoneMode makes shooter colours
     * come from the bubbles left on the board.
     */
    public boolean stoneAdded = false;
    public boolean stoneMode = false;
    public boolean aimLineVisible = true;
    public final f.a.a.d.c.m shootScale = new f.a.a.d.c.m(1.0F, 0.01F, 1.0F);
    public boolean swapped = false;
    /**
     * Types and sprites of bubbles received through setBubbleTypes, kept the same length and
     * aligned by index. setBubbleTypes and onLanded change them while holding the pendingBubbles
     * monitor.
     */
    public final ArrayList<BubbleType> pendingBubbles = new ArrayList<>();
    public final ArrayList<BubbleSprite> pendingBubbleSprites = new ArrayList<>();
    /**
     * Starts at -1, which no list size equals, so the first updateBubbleCountText call always
     * writes the text.
     */
    public int lastBubbleCount = -1;
    /**
     * Two reusable tasks that pointAt swaps on each call, so it can hand out a task without
     * allocating one.
     */
    public Awaitable awaitTask = new PendingResult();
    public Awaitable awaitTaskSpare = new PendingResult();
    public int comboLevel = 0;
    public BubbleModel bubbleModel;
    public float bubbleSize;
    public BubbleBoard bubbleContainerView;

    /**
     * Board with no side panel and no mirroring, sized to fit the parent area.
     */
    public BubbleContainer(float parentWidth, float parentHeight, BubbleModel bubbleModel) {
        this(false, false, parentWidth, parentHeight, bubbleModel);
    }

    /**
     * setLayout runs first because it can widen a pad, and the pads enter both size quotients
     * below.
     */
    public BubbleContainer(boolean hasSidePanel, boolean mirrored, float parentWidth, float parentHeight, BubbleModel bubbleModel) {
        setLayout(hasSidePanel, mirrored);
        this.bubbleModel = bubbleModel;
        // Width fit: with 8 columns, both pads at 0.7 and a parent 480 wide, the result is 480 /
        // 9.4 ≈ 51.06 per bubble; a right-hand side panel (pad 1.6) gives 480 / 10.3 ≈ 46.6.
        float wScale = parentWidth / (bubbleModel.getColNum() + padLeft + padRight);
        float hScale = parentHeight / (HexGrid.ROW_HEIGHT_RATIO * bubbleModel.getRowNum() + padTop + padBottom);
        // The smaller quotient wins, so the grid plus its pads fits in both directions.
        bubbleSize = wScale > hScale ? hScale : wScale;
        this.bubbleContainerView = new BubbleBoard(bubbleSize, bubbleModel);
        computeBoardLayout();
        addToScene();
    }

    /**
     * Takes the given bubble size without fitting it; setLayout still changes the pads that
     * computeBoardLayout adds.
     */
    public BubbleContainer(boolean hasSidePanel, boolean mirrored, float size, BubbleModel bubbleModel) {
        setLayout(hasSidePanel, mirrored);
        this.bubbleSize = size;
        this.bubbleModel = bubbleModel;
        this.bubbleContainerView = new BubbleBoard(size, bubbleModel);
        computeBoardLayout();
        addToScene();
    }

    public BubbleModel getBubbleModel() {
        return bubbleModel;
    }

    public BubbleType getCurrentBubbleType() {
        if (currentSprite == null) {
            return null;
        }
        return currentSprite.getBubbleType();
    }

    public long getPlayTime() {
        return (timerPaused ? System.currentTimeMillis() - pauseTime : 0L);
    }

    public List<BubbleType> getPendingTypes() {
        return pendingBubbles;
    }

    public int getScore() {
        return (int) scoreCounter.getValue();
    }

    public int getShotCount() {
        return shotCount;
    }

    public final String getShotCountText() {
        return f.a.a.j.h.a(String.valueOf(getShotCount()), '0', 3);
    }

    public BubbleType getNextBubbleType() {
        return nextSprite == null ? null : nextSprite.getBubbleType();
    }

    /**
     * The modifier is built on the first call from nextSprite's n and o values and only reset
     * afterwards, so every later shot and swap reuses those first coordinates. It matches only
     * while each promoted bubble starts from the same spot. nextSprite must be non-null on the
     * first call.
     */
    public final f.a.a.d.c.i createShootAction() {
        f.a.a.j.k.b action = shootAction;
        if (action == null) {
            shootAction = new f.a.a.d.c.j(0.3F, nextSprite.n(), nextSprite.n(), nextSprite.o(), nextSprite.o() - bubbleOffset * 1.0F * bubbleSize);
        } else {
            action.reset();
        }
        return shootAction;
    }

    public int getBubbleDropCount() {
        return bubbleDropCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<String> getEncourageWords() {
        return encourageWords;
    }

    public float getBoardWidth() {
        return boardWidth;
    }

    public float getBoardHeight() {
        return boardHeight;
    }

    /**
     * Swaps in a new level on the same layout. Every bubble sprite this board still holds is
     * gathered and released first. The model and BubbleBoard are then replaced, and counters,
     * score and combo state are zeroed; addToScene registers burstListener and this with the new
     * objects. bubbleSize and the board sizes are kept, so the new level is laid out at the old
     * scale.
     */
    public void reloadModel(BubbleModel level) {
        ArrayList<BubbleSprite> recycleBubbles = new ArrayList<>();
        recycleBubbles.addAll(pendingBubbleSprites);
        pendingBubbleSprites.clear();
        pendingBubbles.clear();

        for (Bubble b : bubbleModel.getAllValidBubbles().toArray(new Bubble[0])) {
            recycleBubbles.add(b.getSprite());
        }

        if (nextSprite != null) {
            recycleBubbles.add(nextSprite);
            nextSprite = null;
        }
        if (currentSprite != null) {
            recycleBubbles.add(currentSprite);
            currentSprite = null;
        }

        // lastShotSprite may already be on the board and collected above; the contains check keeps
        // it from being added twice.
        if (lastShotSprite != null && !recycleBubbles.contains(lastShotSprite)) {
            recycleBubbles.add(lastShotSprite);
        }

        lastShotSprite = null;

        // Only BubbleSprite entries are taken from the queued rows. This skips empty slots and the
        // aimSprite placed in a stone row.
        if (pendingSprites != null) {
            for (f.a.a.d.h.a[] sprites : pendingSprites) {
                if (sprites == null) {
                    continue;
                }
                for (f.a.a.d.h.a s : sprites) {
                    if (s instanceof BubbleSprite) {
                        recycleBubbles.add((BubbleSprite) s);
                    }
                }
            }
        }
        // releaseBubbles clears the list, so the second call below handles only the sprites
        // bubbleLayer still reports.
        releaseBubbles(recycleBubbles);
        if (bubbleLayer.t() != 0) {
            int leftCount = bubbleLayer.t();
            logger.error("bubbleLayer is not cleaned! left: {}", leftCount);
            ProManager.logWarning("bubbleLayer is not cleaned! ");
            for (int i = 0; i < leftCount; i++) {
                BubbleSprite sprite = (BubbleSprite) bubbleLayer.a(i);
                logger.warn("left sprite:{}", sprite);
                recycleBubbles.add(sprite);
            }
        }
        releaseBubbles(recycleBubbles);

        // Rebuilds the sprite group if the pool texture changed, before the new BubbleBoard is
        // bound to bubbleLayer.
        checkTexture();
        bubbleModel = level;

        arrowSprite.b(0.0F);
        aimAngle = 0.0F;
        // The new BubbleBoard is bound to the current bubbleLayer and laid out at the same pad
        // offsets that attachToLayer uses.
        bubbleContainerView = new BubbleBoard(bubbleSize, bubbleModel);
        bubbleContainerView.setEngine(bubbleLayer);

        bubbleContainerView.layout(padLeft * bubbleSize, bubbleSize * padTop);

        if (guideEnabled) {
            bubbleContainerView.initBeams();
        }
        updateAimLine();

        // currentSprite and nextSprite were cleared above, so the next onLoadBubbles builds both
        // shooter bubbles afresh.
        bubbleDropCount = 0;
        shotCount = 0;
        if (shotCountText != null) {
            shotCountText.b(getShotCountText());
        }
        scoreCounter.setValue(0L);

        stoneAdded = false;
        gameOver = false;
        consecutiveShots = 0;

        maxCombo = 0;
        encourageLevel = -2;
        encourageStage = -1;
        consecutiveMisses = 0;

        missCounter = 0;
        comboLevel = 0;

        updateBubbleCountText();
        addToScene();
    }

    public void setDropListener(EffectTarget dropListener) {
        this.dropListener = dropListener;
    }

    /**
     * Rounds the change to whole 1-degree steps, with .5 rounding down: 3.6 gives 4 and 3.5 gives
     * 3. It then fires a shot through tryShoot.
     */
    public void aimTo(float angle) {
        // Dividing by 1.0F keeps the difference in degrees, one step per degree. Trace: going from
        // 10 to -2.6 gives a difference of -12.6; the floor of 12 plus 1 for the .6 part gives 13
        // steps down, ending at -3. reduceAim and increaseAim clamp at ±85.
        float dtAngle = (angle - this.aimAngle) / 1.0F;
        double absAngle = Math.abs(dtAngle);
        int times = (int) Math.floor(absAngle);
        double floor = Math.floor(absAngle);
        // round the step count to the nearest integer
        int steps = times + (absAngle - floor > 0.5 ? 1 : 0);
        if (steps > 0) {
            if (dtAngle > 0.0F) {
                increaseAim(steps);
            } else {
                reduceAim(steps);
            }
        }
        // A shot is attempted even when no step was taken. tryShoot's own guards decide, and its
        // result is dropped.
        this.tryShoot();
    }

    /**
     * comboLevel grows by the number of bubbles sent. Callers check dropListener for null before
     * calling.
     */
    public void dropOutBubbles(List<BubbleType> bubbleTypes) {
        comboLevel += bubbleTypes.size();
        dropListener.setBubbleTypes(bubbleTypes);
    }

    /**
     * Called from both constructors and from reloadModel, each time with the current model and
     * BubbleBoard.
     */
    public void addToScene() {
        bubbleModel.add(burstListener);
        bubbleContainerView.addListener(this);
    }

    /**
     * Pops every bubble left on the board, then stopRound stops input, the timer and the shooter
     * sprites.
     */
    public void onGameOver() {
        playSound(SoundLibrary.deadSound);
        Bubble[] allBubble = bubbleModel.getAllValidBubbles().toArray(new Bubble[0]);
        for (Bubble b : allBubble) {
            b.getSprite().applyBurst();
        }

        stopRound();
    }

    /**
     * Adds the running span to consumedTime: a timer started at 1000 and paused at 6000 adds 5000
     * ms. A second call while stopped only logs.
     */
    public final void pauseTimer() {
        if (timerRunning) {
            timerPaused = true;
            pauseTime = System.currentTimeMillis();
            consumedTime += pauseTime - startTime;
            if (logger.isInfoEnabled()) {
                logger.info("pause timer, consumedTime:" + consumedTime);
            }
            timerRunning = false;
            onTimerPaused();
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("pause timer, timer is already stoped!");
            }
        }
    }

    /**
     * Empty hooks for subclasses, called by pauseTimer and resumeTimer after the flags change.
     */
    public void onTimerPaused() {
    }

    public void onTimerResumed() {
    }

    /**
     * Places aimSprite against the bubble at row 0, column 0. The x moves half a bubble further
     * left when row 0 is not a longer row, and the y moves up by the sprite height less one bubble
     * plus one row height.
     */
    public void updateAimLine() {
        Bubble b0 = bubbleModel.getBubble(0, 0);
        boolean nextRowLonger = bubbleModel.isLongerRow(0);
        Position originPosition = bubbleContainerView.getPosition(b0);
        float x = originPosition.getX();
        float y = originPosition.getY();
        if (!nextRowLonger) {
            x -= bubbleSize / 2.0F;
        }
        y = y - (aimSprite.getHeight() - bubbleSize) - bubbleSize * HexGrid.ROW_HEIGHT_RATIO;
        aimSprite.b(x, y);
    }

    /**
     * Pairs a sprite with a sort key, which is the LAYER_* index passed to addScoreSprite.
     */
    public class ScoreEntry implements Comparable<ScoreEntry> {

        public int order;
        public f.a.a.d.f.b.c_2 sprite;

        public ScoreEntry(int order, f.a.a.d.f.b.c_2 entity) {
            this.order = order;
            this.sprite = entity;
        }

        /**
         * Sorts ascending by order; subtraction is exact for the small layer indices used here.
         */
        @Override
        public int compareTo(ScoreEntry another) {
            return order - another.order;
        }
    }

    /**
     * Builds six burst labels and six drop labels with no sprite, so addScoreLabel creates them
     * and returns before attaching them to the scene. It needs redScoreText and whiteScoreText,
     * which attachToLayer creates first.
     */
    public final void createBubbleCounters() {
        for (int i = 0; i < 6; i++) {
            f.a.a.d.i.b bs = addScoreLabel(null, i, scoreForIndex(i), null, false);
            redScoreLabels.add(bs);
        }
        for (int i = 0; i < 6; i++) {
            f.a.a.d.i.b bs = addScoreLabel(null, i, scoreForDropIndex(i), null, true);
            whiteScoreLabels.add(bs);
        }
    }

    /**
     * Promotes the waiting bubble to the firing spot and loads a new waiting one. In stone mode
     * colours come from the bubbles still on the board, otherwise from the model's possible types.
     * On the first call after a load currentSprite is null, so prepareShooter runs once to have a
     * bubble to promote.
     */
    public final void prepareNextBubbles() {
        BubbleType[] possibleBubbleTypes;
        if (this.stoneMode) {
            HashSet<BubbleType> types = bubbleModel.getLeftValidBubbleTypes();
            possibleBubbleTypes = types.toArray(new BubbleType[types.size()]);
        } else {
            possibleBubbleTypes = this.bubbleModel.getPossibleBubbleTypes();
        }
        if (currentSprite == null) {
            prepareShooter(possibleBubbleTypes);
        }

        // If no colour was available, nextSprite ends up null here and tryShoot will refuse to
        // fire.
        this.nextSprite = currentSprite;
        if (nextSprite == null) {
            logger.error("No bubble to shoot!");
            return;
        }

        // With aimLineVisible, the bubble animates to the firing spot through the shared shoot
        // modifier; otherwise it is set there at once, bubbleOffset bubbles away in y.
        if (aimLineVisible) {
            nextSprite.a(this.createShootAction());
        } else {
            nextSprite.b(nextSprite.n(), nextSprite.o() - bubbleOffset * 1.0F * bubbleSize);
        }

        this.prepareShooter(possibleBubbleTypes);
        if (aimLineVisible) {
            shootScale.reset();
            currentSprite.a(shootScale);
        }
    }

    /**
     * The board size is the grid plus the pads; the background is the grid plus 0.7 on each side.
     * With a right-hand side panel, width = grid + (0.7 + 1.6) × bubbleSize and background = grid
     * + 1.4 × bubbleSize.
     */
    public final void computeBoardLayout() {
        backgroundWidth = bubbleContainerView.getWidth() + bubbleSize * 2.0F * 0.7F;
        backgroundHeight = bubbleContainerView.getHeight() + bubbleSize * 2.0F * 0.7F;
        boardWidth = bubbleContainerView.getWidth() + bubbleSize * (padLeft + padRight);
        boardHeight = bubbleContainerView.getHeight() + bubbleSize * (padTop + padBottom);
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    /**
     * Builds the side column that shows incoming bubbles and their count, sized from 0.99 of a
     * bubble (truncated) and the board height. It sits at x = 0 when mirrored and at the right
     * edge otherwise, with the count text at its foot and centred on it.
     */
    public final void createComboBar() {
        if (!hasSidePanel) {
            return;
        }
        warnSprite = SvgCache.BOTTLE.createSprite((float) (int) (bubbleSize * 0.9F * 1.1F), (float) (int) boardHeight);
        float fontSize = bubbleSize * 0.7F;
        bubbleCountText = new f.a.a.d.i.a(0.0F, 0.0F, Fonts.defaultFontC.createFont(fontSize, -1, "0123456789".toCharArray()), "00");
        final float x;
        if (mirrored) {
            x = 0.0F;
        } else {
            x = boardWidth + 0.0F - warnSprite.getWidth();
        }
        warnSprite.b(x, 0.0F);

        bubbleCountText.b(x, warnSprite.getHeight() + 0.0F - bubbleCountText.getHeight());
        ShapeUtil.centerHorizontally(warnSprite, bubbleCountText);

        rootSprite.a(LAYER_BOTTOM).c(warnSprite);
        rootSprite.a(LAYER_BOTTOM).c(bubbleCountText);
        warnSprite.a(0.7F);
    }

    /**
     * Starts play. It restarts the hurry timer if there is one, sets gameRunning so tryShoot can
     * fire, and resumes the play timer. It is called from the ready animation or after
     * resetRound's one-second delay.
     */
    public void resetAimFrame() {
        if (timerState != null) {
            this.timerState.reset();
        }
        gameRunning = true;
        resumeTimer();
    }

    /**
     * topBarHeight, four bubbles, is passed to createSprite. Its half is used both to offset y
     * from the board origin and as the second value given to f, while x is the origin less half
     * the arrow width.
     */
    public final void createTopBar() {
        float topBarHeight = bubbleSize * 4.0F;
        f.a.a.d.h.c_2 arrow = arrowSprite = SvgCache.ARROW.createSprite(0.0F, (int) topBarHeight);
        float x = bubbleContainerView.getOriginX() - arrowSprite.getWidth() / 2.0F;
        float originY = bubbleContainerView.getOriginY();
        float halfHeight = topBarHeight / 2.0F;
        arrow.b(x, originY - halfHeight);
        arrowSprite.f(arrowSprite.getWidth() / 2.0F, halfHeight);
        rootSprite.a(LAYER_TOP).c(arrowSprite);
    }

    /**
     * Skipped when showNext is false. The button's transition flips soundEnabled and redraws the
     * button, which is also recorded in scoreSprites under LAYER_SPARE.
     */
    public final void createSoundButton() {
        if (!showNext) {
            return;
        }
        soundButton = SvgCache.SOUND_STATES.createSprite((int) (bubbleSize * 1.5F), 0.0F, Transitions.createTransition(new Runnable() {
            @Override
            public void run() {
                soundEnabled = !soundEnabled;
                updateSoundButton();
            }
        }, false));
        updateSoundButton();
        soundButton.b(bubbleSize * padLeft, getBoardHeight() - soundButton.getHeight());
        addScoreSprite(LAYER_SPARE, soundButton);
        rootSprite.a(LAYER_SPARE).c(soundButton);
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public boolean isRoundActive() {
        return roundActive;
    }

    public boolean isRoundInactive() {
        return !roundActive;
    }

    public void markGameOver() {
        this.gameOver = true;
    }

    /**
     * Ends a round. It checks for game over, restarts the hurry countdown and, in stone mode,
     * replaces shooter bubbles whose colour has left the board. Clearing bubbleFlying last allows
     * the next shot.
     */
    public void onRoundOver() {
        if (logger.isInfoEnabled()) {
            logger.info("roundOver!");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("roundOver!\n" + getBubbleModel().echoToString());
        }

        this.checkGameOver();
        if (timerState != null) {
            timerState.reset();
        }
        if (stoneMode) {
            dropDisconnectedBubbles();
        }
        if (this.gameOver) {
            onGameOver();
        }
        // Rows left before the game-over line at rowNum − 3: with 14 rows and 9 filled there are
        // 2, so 500 is passed; more than three rows left pass 1000.
        int levelRowsLeft = bubbleModel.getRowNum() - 3 - bubbleModel.getLeftRows();
        if (levelRowsLeft <= 3) {
            timerBar.a((long) (levelRowsLeft * 250));
        } else {
            timerBar.a(1000L);
        }
        bubbleFlying = false;
    }

    /**
     * Game over once the filled rows reach rowNum − 3, for example 11 of 14. This method only sets
     * gameOver; resetRound and reloadModel clear it.
     */
    public void checkGameOver() {
        if (bubbleModel.getLeftRows() >= bubbleModel.getRowNum() - 3) {
            if (logger.isInfoEnabled()) {
                logger.info("BubbleContainer:" + this + " dead!, model:\n" + bubbleModel);
            }
            this.gameOver = true;
        }
    }

    /**
     * Steps aimAngle toward timerTargetAngle by one degree per 0.006 s of accumulated time. It is
     * registered on rootSprite in attachToLayer.
     */
    public final class FrameTicker implements f.a.a.c.c.b {
        public float elapsed = 0.0F;

        public FrameTicker() {
        }

        /**
         * Example: with aim 0, target 10 and 0.02 s passed, 0.02 / 0.006 gives 3 steps and 0.002 s
         * is kept for the next call. Near the end, a target of 10.7 from an aim of 10 allows
         * ceil(0.7) = 1 step, ending at 11; the remaining gap of 0.3 is below 0.6 and stops the
         * ticker on the next call.
         */
        @Override
        public void c(float pSecondsElapsed) {
            if (!aiming) {
                return;
            }
            elapsed += pSecondsElapsed;
            float currentAngle = aimAngle;
            float absAngle = Math.abs(timerTargetAngle - currentAngle);
            // Whole-degree steps cannot land exactly on a fractional target, so a gap under 0.6
            // counts as arrived and stopTimer completes the waiting task.
            if (absAngle < 0.6F) {
                stopTimer();
                return;
            }

            float total = elapsed;
            if (total > 0.006F) {
                int times = (int) (total / 0.006F);
                float maxTimes = absAngle / 1.0F;
                float timesF = times;
                // never step past the target angle
                if (!(timesF < maxTimes)) {
                    times = (int) Math.ceil(maxTimes);
                }
                if (timerTargetAngle > currentAngle) {
                    BubbleContainer.this.increaseAim(times);
                }
                if (timerTargetAngle < currentAngle) {
                    BubbleContainer.this.reduceAim(times);
                }
                // Subtracts the uncapped step count, so a capped final step carries no leftover
                // time.
                elapsed -= timesF * 0.006F;
            }
        }

        /**
         * Clears leftover time; pointAt calls it only when aiming starts.
         */
        @Override
        public void reset() {
            this.elapsed = 0.0F;
        }
    }

    /**
     * Shows state 0 when sound is on and state 1 when it is off. It does nothing before
     * createSoundButton has run.
     */
    public void updateSoundButton() {
        if (soundButton == null) {
            return;
        }

        if (soundEnabled) {
            soundButton.b(0);
        } else {
            soundButton.b(1);
        }
    }

    /**
     * Returns the bubble pool to SvgCache, unregisters the sprites collected by addScoreSprite and
     * drops the model and BubbleBoard, so the instance cannot be reloaded afterwards. soundButton
     * and warnSprite are handled only when the flags that created them are set.
     */
    public void dispose() {
        BubblePool pool = bubblePool;
        if (pool != null) {
            SvgCache.putBubblePool(pool);
            bubblePool = null;
        }
        for (ScoreEntry s : scoreSprites) {
            spriteLayerGroupRef.b(s.sprite);
        }

        aimSprite.d();
        if (showNext) {
            soundButton.d();
        }

        if (hasSidePanel) {
            warnSprite.d();
        }

        if (shotCountText != null) {
            shotCountText.d();
        }
        rootSprite.d();

        bubbleModel = null;
        bubbleContainerView = null;
    }

    /**
     * Synchronized with pointAt, so the task being completed cannot be swapped out at the same
     * time. A cancelled task is left as it is.
     */
    public synchronized void stopTimer() {
        resetTimer();
        if (!awaitTask.isCancelled()) {
            awaitTask.complete();
        }
    }

    /**
     * Moves the head of the queue onto the board. The queue holds three rows before the call;
     * after one is removed it is refilled to three using the column count of row -4, so it cannot
     * run dry. The remaining queued sprites are passed along, and the row is marked as stone when
     * its first type is STONE.
     */
    public void sinkRow() {
        if (logger.isInfoEnabled()) {
            logger.info("Sinking");
        }
        BubbleType[] newRow = pendingTypes.remove(0);
        f.a.a.d.h.a[] newRowSprite = pendingSprites.remove(0);
        if (this.pendingTypes.size() <= 3) {
            addPendingRow(getBubbleModel().getColNumInRow(-4));
        }
        playSound(SoundLibrary.sinkSound);
        bubbleContainerView.addNewRow(newRow, newRowSprite, newRow[0] == BubbleType.STONE, pendingSprites.toArray(new f.a.a.d.h.a[pendingSprites.size()][]));
    }

    /**
     * All five streams take the same seed, so a seeded game repeats its colours and slots.
     */
    public void seedRandoms(long seed) {
        burstRandom.setSeed(seed);
        aimRandom.setSeed(seed);
        dropRandom.setSeed(seed);
        spawnRandom.setSeed(seed);
        riseRandom.setSeed(seed);
    }

    /**
     * Only stops FrameTicker; the waiting task is left alone.
     */
    public void resetTimer() {
        aiming = false;
    }

    /**
     * Prepares a new round: flags, timer totals, score and aim go back to zero and the hurry timer
     * stops. The ready text is centred in the board width less the side column: a board 500 wide
     * with a bubble size of 40 gives a width of 464, and when mirrored the centring starts at x =
     * 36. It needs the sprites built by attachToLayer.
     */
    public void resetRound() {
        roundActive = true;
        gameOver = false;

        timerPaused = false;
        consumedTime = 0L;
        timerRunning = false;
        pauseTime = 0L;
        bubbleFlying = false;

        swapped = false;
        float originX = 0.0F;
        aimAngle = 0.0F;
        scoreCounter.setValue(0L);
        arrowSprite.b(0.0F);

        updateBubbleCountText();
        if (timerState != null) {
            timerState.stop();
        }
        if (showReadyGo) {
            float width = getBoardWidth();
            if (hasSidePanel) {
                float size = bubbleSize;
                width -= size * 0.9F;
                if (mirrored) {
                    originX = 0.0F + size * 0.9F;
                }
            }
            readySprite.b(originX + (width - readySprite.getWidth()) * 0.5F, (getBoardHeight() - readySprite.getHeight()) * 0.5F);
            readyTween.reset();
            readySprite.r();
            readySprite.a(readyTween);
        } else {
            // Without the ready animation, play starts after a one-second delay on rootSprite.
            rootSprite.a(new f.a.a.d.c.b(1.0F, new f.a.a.d.c.i.a() {
                @Override
                public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                    BubbleContainer.this.resetAimFrame();
                }

                @Override
                public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

                }
            }));
        }
    }

    /**
     * Compares bubbleLayer.z() with the pool's texture; when they differ it logs a warning and
     * rebuilds the sprite group.
     */
    public void checkTexture() {
        if (bubbleLayer.z() != bubblePool.getBubbleTexture()) {
            ProManager.logWarning("spriteGroupTexture found changed when reload BubbleContainer!");
            reloadSpriteGroup();
        }
    }

    /**
     * Fills the board for a fresh model. It takes a pooled sprite for each bubble, builds the
     * default row provider when none is set, queues three rows and prepares both shooter bubbles.
     * The score sprites are sorted and registered only once per instance.
     */
    public void onLoadBubbles() {
        this.checkTexture();
        BubbleBoard container = this.bubbleContainerView;
        BubblePool burstPool = this.bubblePool;

        ArrayList<Bubble> allBubble = bubbleModel.getAllValidBubbles();
        for (Bubble b : allBubble.toArray(new Bubble[0])) {
            BubbleSprite bubbleSprite = burstPool.obtainSprite(b.getType());
            bubbleSprite.restartEmitter();
            container.attachSprite(b, bubbleSprite);
        }
        // stoneMode takes the value of allowAllTypes here; 1.0 or 0.85 is then passed to
        // aimSprite.a.
        if (stoneMode = allowAllTypes) {
            aimSprite.a(1.0F);
        } else {
            aimSprite.a(0.85F);
        }
        // With allowAllTypes, the default provider reports no fill, so addPendingRow turns every
        // queued row to stone. Otherwise it picks each slot from the model's possible types with
        // spawnRandom, which throws if that list is empty.
        if (possibleTypesProvider == null) {
            if (allowAllTypes) {
                possibleTypesProvider = new ShootStrategy() {
                    @Override
                    public boolean fillNextRow(BubbleModel model, BubbleType[] pendings) {
                        return false;
                    }

                    @Override
                    public void reset() {

                    }
                };
            } else {
                possibleTypesProvider = new ShootStrategy() {
                    @Override
                    public boolean fillNextRow(BubbleModel model, BubbleType[] pendings) {
                        BubbleType[] types = model.getPossibleBubbleTypes();
                        for (int i = 0; i < pendings.length; i++) {
                            int index = spawnRandom.nextInt(types.length);
                            pendings[i] = types[index];
                        }
                        return true;
                    }

                    @Override
                    public void reset() {

                    }
                };
            }
        } else {
            // A provider set through setPossibleTypesProvider is kept and only reset.
            possibleTypesProvider.reset();
        }

        //预放三行
        pendingTypes = new ArrayList<>(3);
        // Rows -1, -2 and -3 are the ones just above the board, each with its own column count.
        pendingSprites = new ArrayList<>(3);
        for (int index = 0; index < 3; index++) {
            addPendingRow(getBubbleModel().getColNumInRow(-1 * index - 1));
        }
        // Hands the queued sprites to the board before the shooter is prepared.
        bubbleContainerView.placeGridSprites(pendingSprites);
        this.prepareNextBubbles();
        // Runs once per instance: sorting by layer index puts the recorded sprites in layer order
        // before they are registered.
        if (!scoreSortFlag) {
            Collections.sort(scoreSprites);
            for (ScoreEntry s : scoreSprites) {
                spriteLayerGroupRef.a(s.sprite);
            }
            scoreSortFlag = true;
        }
    }

    public void onRise() {
    }

    /**
     * Replaces the bubble sprite group with one using the current pool texture, added to the
     * LAYER_BUBBLES child, and rebinds the board to it. rootSprite and bubblePool must already
     * exist.
     */
    public final void reloadSpriteGroup() {
        if (bubbleLayer != null) {
            bubbleLayer.d();
            bubbleLayer = null;
        }
        f.a.a.d.a burstLayer = (f.a.a.d.a) rootSprite.a(LAYER_BUBBLES);
        if (logger.isInfoEnabled()) {
            logger.info("SpriteGroup's Texture: {}", bubblePool.getBubbleTexture());
        }
        f.a.a.d.h.e.c_2 spriteGroup = new f.a.a.d.h.e.c_2(bubblePool.getBubbleTexture(), 150);
        burstLayer.c(spriteGroup);
        this.bubbleLayer = spriteGroup;

        if (bubbleContainerView != null) {
            bubbleContainerView.setEngine(spriteGroup);
        }
    }

    /**
     * The three texts are shared statics. With encourageEnabled, each encouragement word gets a
     * trailing "!" and a label built now, so bubbleFont must already exist; maxEncourageStage
     * becomes the last index.
     */
    public void loadStrings(Resources res) {
        comboText = res.getString(R.string.combo);
        goText = res.getString(R.string.go_);
        readyText = res.getString(R.string.ready_);

        if (encourageEnabled) {
            encourageTexts = res.getStringArray(R.array.encourage_words);
            for (int i = 0; i < encourageTexts.length; i++) {
                encourageTexts[i] += "!";
            }
            maxEncourageStage = encourageTexts.length - 1;
            encourageLabels = new f.a.a.d.i.b[encourageTexts.length];
            for (int i = 0; i <= maxEncourageStage; i++) {
                createEncourageLabel(i);
            }
        }
    }

    /**
     * 30 for each of the first three drops, then 30 × (index − 1): index 3 gives 60 and index 5
     * gives 120.
     */
    public static int scoreForDropIndex(int index) {
        return index > 2 ? (index - 1) * 30 : 30;
    }

    /**
     * The same scale for burst positions: a three-bubble burst scores 90 and a four-bubble burst
     * 150.
     */
    public static int scoreForIndex(int burstSize) {
        return burstSize > 2 ? (burstSize - 1) * 30 : 30;
    }

    /**
     * Keeps the shooter on colours that still exist on the board. With no colours left, both
     * shooter bubbles are disposed and nulled. If nextSprite's colour is gone, it is disposed,
     * currentSprite (replaced first if its colour is also gone) moves to the firing spot, and a
     * new waiting bubble is made. Otherwise only a currentSprite whose colour is gone is replaced.
     */
    public final void dropDisconnectedBubbles() {
        HashSet<BubbleType> validTypes = bubbleModel.getLeftValidBubbleTypes();
        BubbleType[] possibleBubbleTypes = validTypes.toArray(new BubbleType[validTypes.size()]);
        if (nextSprite != null) {
            BubbleType type = nextSprite.getBubbleType();
            if (validTypes.isEmpty()) {
                disposer.dispose(nextSprite);
                nextSprite = null;

            } else if (!validTypes.contains(type)) {
                disposer.dispose(nextSprite);
                if (!validTypes.contains(currentSprite.getBubbleType())) {
                    disposer.dispose(currentSprite);
                    prepareShooter(possibleBubbleTypes);
                }
                // The promoted bubble gets the board origin minus half a bubble, the firing spot,
                // without animation.
                nextSprite = currentSprite;

                if (nextSprite != null) {
                    nextSprite.b(this.bubbleContainerView.getOriginX() - bubbleSize / 2.0F, this.bubbleContainerView.getOriginY() - bubbleSize / 2.0F);
                }
                prepareShooter(possibleBubbleTypes);
                return;
            }
        }

        if (currentSprite != null) {
            BubbleType type = currentSprite.getBubbleType();
            if (validTypes.isEmpty()) {
                disposer.dispose(currentSprite);
                currentSprite = null;
            } else if (!validTypes.contains(type)) {
                disposer.dispose(currentSprite);
                prepareShooter(possibleBubbleTypes);
            }
        }
    }

    public EffectTarget getDropListener() {
        return dropListener;
    }

    public long getElapsedTime() {
        return consumedTime;
    }

    public f.a.a.d.h.c_2 getRootSprite() {
        return rootSprite;
    }

    public int getComboLevel() {
        return comboLevel;
    }

    /**
     * Returns false when it sank a row and true otherwise; callers run onRoundOver only on true.
     * Outside stone mode, a board with fewer than 4 filled rows sinks a row at once. With
     * missLimit 10, counts 8 and 9 make the board tremble and count 10 sinks a row; every call
     * counts, whether or not the shot burst anything.
     */
    public boolean checkRoundEnd() {
        checkGameOver();
        if (!gameOver) {
            if (!stoneMode && getBubbleModel().getLeftRows() < 4) {
                sinkRow();
                missCounter = 0;
                return false;
            }
            missCounter += 1;
            if (missCounter >= missLimit) {
                sinkRow();
                missCounter = 0;
                return false;
            }
            if (missCounter >= missLimit - 2) {
                tremble();
            }
        }
        return true;
    }

    /**
     * Reuses the pooled label at this index, or appends a new one when the index equals the pool
     * size. Indices arrive in order from 0, so the pool never has a gap.
     */
    public void addWhiteScoreLabel(f.a.a.d.g.b dropSprite, int index, int value) {
        if (index == whiteScoreLabels.size()) {
            f.a.a.d.i.b bubbleSprite = addScoreLabel(dropSprite, index, value, null, true);
            whiteScoreLabels.add(bubbleSprite);
        } else {
            addScoreLabel(dropSprite, index, value, whiteScoreLabels.get(index), true);
        }
    }

    /**
     * Same pooling as addWhiteScoreLabel, for burst labels.
     */
    public void addRedScoreLabel(f.a.a.d.g.b burstSprite, int index, int baseScore) {
        if (index == redScoreLabels.size()) {
            f.a.a.d.i.b bubbleSprite = addScoreLabel(burstSprite, index, baseScore, null, false);
            redScoreLabels.add(bubbleSprite);
        } else {
            addScoreLabel(burstSprite, index, baseScore, redScoreLabels.get(index), false);
        }
    }

    public void addScore(int value) {
        scoreCounter.add(value);
    }

    public void setEffectsEnabled(boolean effectsEnabled) {
        this.effectsEnabled = effectsEnabled;
    }

    public void setHurryEnabled(boolean hurryEnabled) {
        this.hurryEnabled = hurryEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /**
     * With a side panel, all bubbles received since the last landing rise into the board together.
     * The lists are copied and cleared under the lock, and a size mismatch throws. When a rise
     * happens, the round-end check is skipped for this call.
     */
    @Override
    public void onLanded() {
        if (logger.isInfoEnabled()) {
            logger.info("shoot finish");
        }

        boolean risen = false;
        if (hasSidePanel) {
            synchronized (pendingBubbles) {
                if (pendingBubbles.size() > 0) {
                    ArrayList<BubbleType> newBubbles = new ArrayList<>(pendingBubbles);
                    pendingBubbles.clear();
                    this.updateBubbleCountText();
                    ArrayList<BubbleSprite> newBubbleSprites = new ArrayList<>(pendingBubbleSprites);
                    pendingBubbleSprites.clear();
                    if (newBubbles.size() != newBubbleSprites.size()) {
                        logger.warn("pending size not match!! pending {} pendingSprite {}", newBubbles, newBubbleSprites);
                        throw new RuntimeException();
                    }
                    this.riseBubbles(newBubbles, newBubbleSprites);
                    risen = true;
                }
            }
            onRise();
        }
        // Without a rise, the normal end-of-shot path runs: checkRoundEnd, then onRoundOver unless
        // a row was sunk.
        if (risen) {
            return;
        }

        if (checkRoundEnd()) {
            this.onRoundOver();
        }
    }

    /**
     * Deals the bubbles into rows of colNum − 1 slots, padding with nulls so empty slots fall in
     * random places. With 5 bubbles and 8 columns, 2 nulls are added and 7 random draws fill slots
     * 0 to 6. With 10 bubbles, the first row takes 7 of them and the last 3 are padded with 4
     * nulls. Both lists are left empty.
     */
    public void riseBubbles(List<BubbleType> droptBubbles, ArrayList<BubbleSprite> droptSprites) {
        if (logger.isInfoEnabled()) {
            logger.debug("rise droptBubbles: {} droptSprite: {}", droptBubbles, droptSprites);
        }
        playSound(SoundLibrary.bubbleRiseSound);
        List<HashMap<Integer, BubbleSprite>> spriteRiseMap = new ArrayList<>();
        while (!droptBubbles.isEmpty()) {
            int colNum = bubbleModel.getColNum() - 1;
            int availableSize = droptBubbles.size();
            // pad with empty slots so each row is shuffled over all columns
            if (availableSize < colNum) {
                for (int i = 0; i < colNum - availableSize; i++) {
                    droptBubbles.add(null);
                    droptSprites.add(null);
                }
            }
            // Maps a slot index to a sprite; a null draw leaves its slot out.
            HashMap<Integer, BubbleSprite> rowMap = new HashMap<>();
            spriteRiseMap.add(rowMap);
            for (int i = 0; i < colNum; i++) {
                int j = riseRandom.nextInt(droptBubbles.size());
                BubbleType child = droptBubbles.remove(j);
                BubbleSprite sprite = droptSprites.remove(j);
                if (child != null) {
                    rowMap.put(i, sprite);
                }
            }
        }
        // Each map is one row for BubbleBoard.dropBubbles, in the order the rows were dealt.
        bubbleContainerView.dropBubbles((List) spriteRiseMap);
    }

    /**
     * Sets the target that FrameTicker steps toward. The returned Awaitable completes in stopTimer
     * once the aim is within 0.6 degrees. An unfinished earlier task is cancelled first. Angles
     * beyond 85 degrees either way, which the aim never reaches, and an inactive round give null.
     */
    @Override
    public synchronized Awaitable pointAt(float angle) {
        if (angle < -85.0F || angle > 85.0F) {
            return null;
        }
        if (!roundActive) {
            return null;
        }
        // With task A current and task B spare, the first call cancels A if it is unfinished,
        // resets it, parks it as spare and returns B. The second call does the same to B and
        // returns A, which was reset one call earlier.
        if (!awaitTask.isFinished()) {
            awaitTask.cancel();
        }
        awaitTask.reset();

        // hand out the reset task and keep the previous one as spare
        Awaitable temp = awaitTaskSpare;
        this.awaitTaskSpare = awaitTask;
        awaitTask = temp;

        timerTargetAngle = angle;
        // Resetting the ticker only when aiming starts keeps the leftover time when the target
        // changes mid-turn.
        if (!aiming) {
            timerCallback.reset();
            aiming = true;
        }
        return awaitTask;
    }

    /**
     * Fires nextSprite along aimAngle only if the round is active, play has started, the game is
     * not over, no bubble is flying and, with the timer on, 400 ms have passed since the last
     * shot; a call 350 ms after a shot returns false. It then stops aiming and the hurry timer,
     * counts the shot, computes the path and updates streak and encouragement before loading the
     * next bubble.
     */
    @Override
    public synchronized boolean tryShoot() {
        if (!roundActive) {
            return false;
        }
        if (!gameRunning) {
            return false;
        }
        if (isGameOver()) {
            return false;
        }

        if (bubbleFlying) {
            if (logger.isInfoEnabled()) {
                logger.info("flying not allowed to shoot!");
            }
            return false;
        }

        if (timerEnabled && System.currentTimeMillis() < lastShootTime + 400L) {
            if (logger.isInfoEnabled()) {
                logger.info("shoot too near!");
            }
            return false;
        }
        final BubbleSprite shootBubble = nextSprite;
        if (disposer == null || shootBubble == null) {
            return false;
        }
        stopAiming();

        if (timerState != null) {
            timerState.stop();
        }
        resetTimer();

        // shotCountText is created in attachToLayer, which must have run.
        shotCount++;
        shotCountText.b(getShotCountText());
        bubbleFlying = true;
        lastShootTime = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("shoot to " + aimAngle);
        }

        shootBubble.e(1.0F);
        shootBubble.r();
        ShootResult shootResult = bubbleContainerView.computeShot(shootBubble, aimAngle);
        playSound(SoundLibrary.shootSound);

        lastShotSprite = shootBubble;
        if (logger.isDebugEnabled()) {
            logger.debug("shoot to bubble:" + shootResult.getShotBubble());
        }

        List<Bubble> burstBubbles = shootResult.getBurstBubbles();
        // A burst of three or more counts as a hit. Encouragement gains (burst + detached) / 3,
        // truncated: 4 burst and 5 detached give 3, plus 2 if the shot was reflected.
        if (burstBubbles != null && burstBubbles.size() >= 3) {
            consecutiveShots++;
            consecutiveMisses = 0;
            if (encourageEnabled) {
                BubbleModel.ShootSimulation s = new BubbleModel.ShootSimulation();
                this.bubbleModel.simulateShootIn(shootResult.getShotBubble(), shootBubble.getBubbleType(), s);

                int comboPoint = (burstBubbles.size() + s.detachedCount) / 3;
                encourageLevel += comboPoint;

                if (shootResult.getReflectCount() > 0) {
                    encourageLevel += 2;
                }
            }
        } else {
            // A miss keeps encourageLevel only when the level is above 3 and this is the first
            // miss in a row.
            consecutiveShots = 0;
            if (encourageEnabled) {
                int misses = ++consecutiveMisses;
                if (encourageLevel <= 3 || misses >= 2) {
                    encourageLevel = -2;
                    consecutiveMisses = 0;
                }
            }
        }
        lastAimAngle = aimAngle;
        // prepareNextBubbles runs at once, so the next bubble moves up while the shot is still
        // being handled.
        prepareNextBubbles();

        return true;
    }

    /**
     * Called for each bubble that joins the board. From the second hit in a row, each call adds
     * (shots − 1) × 100, so the third hit gives 200. The combo label is centred over the bubble
     * and kept between 0 and ScreenScale.maxWidth; the bonus text is shown only without a side
     * panel.
     */
    public void addComboBonus(Bubble b) {
        if (logger.isDebugEnabled()) {
            logger.debug("comboCounter:" + consecutiveShots);
        }
        int shots = consecutiveShots;

        if (shots < 2) {
            return;
        }

        int comboBonus = (shots - 1) * 100;
        addScore(comboBonus);
        onComboReached(consecutiveShots);
        if (comboTextEnabled) {
            f.a.a.d.i.a comboLabel = this.comboTextSprite;
            f.a.a.d.i.a comboBonusText = this.comboBonusSprite;
            float x = 0.0F;
            // Both labels are built once with their animation sequences and reused afterwards.
            if (comboLabel == null) {
                comboLabel = new f.a.a.d.i.a(0.0F, 0.0F, comboFont, "XX " + comboText);
                this.comboTextSprite = comboLabel;
                ShapeUtil.applyAlphaBlend(comboLabel);
                comboLabel.a((Object) new f.a.a.d.c.n(new f.a.a.d.c.a(0.1F, 0.0F, 0.8F), new f.a.a.d.c.b(0.6F),
                        new f.a.a.d.c.m(0.4F, 0.7F, 1.0F), new f.a.a.d.c.b(0.4F), new f.a.a.d.c.a(0.3F, 0.8F, 0.0F)));
                sceneLayer.c(comboLabel);

                if (!hasSidePanel) {
                    comboBonusText = new f.a.a.d.i.a(0.0F, 0.0F, greenScoreText, "+0000");
                    this.comboBonusSprite = comboBonusText;
                    comboBonusText.a((Object) new f.a.a.d.c.n(new f.a.a.d.c.g(0.3F), new f.a.a.d.c.b(1.2F),
                            new f.a.a.d.c.h(0.8F)));
                    ShapeUtil.applyAlphaBlend(comboBonusText);
                    sceneLayer.c(comboBonusText);
                }
            }
            comboLabel.b(f.a.a.j.h.a(String.valueOf(consecutiveShots), ' ', 2) + " " + comboText);

            Position p = this.bubbleContainerView.getPosition(b);
            float left = p.getX() + bubbleSize / 2.0F - comboLabel.getWidth() / 2.0F;
            // If left is 0 or less, x stays 0; if the label would pass the right edge, it is
            // placed flush against maxWidth.
            if (!(left <= 0.0F)) {
                float right = comboLabel.getWidth() + left;
                int maxWidth = ScreenScale.maxWidth;
                x = right >= maxWidth ? maxWidth - comboLabel.getWidth() : left;
            }
            comboLabel.b(x, p.getY());
            comboLabel.e(0.7F);
            f.a.a.d.c.i t = (f.a.a.d.c.i) comboLabel.w();
            t.reset();
            comboLabel.a(t);

            // The bonus text is centred on the combo label and placed 1.25 label heights from its
            // y.
            if (!hasSidePanel) {
                f.a.a.d.c.i bonusModifier = (f.a.a.d.c.i) comboBonusText.w();
                bonusModifier.reset();
                comboBonusText.a(bonusModifier);
                comboBonusText.b("+" + f.a.a.j.h.a(String.valueOf(comboBonus), ' ', 4));
                ShapeUtil.centerHorizontally(comboLabel, comboBonusText);
                comboBonusText.b(comboBonusText.n(), comboLabel.o() + comboLabel.getHeight() * 1.25F);
            }
        }
    }

    /**
     * Calls applyBurst on every bubble, the same as onGameOver, but without stopping the round.
     */
    public void pauseAllBubbles() {
        Bubble[] allBubble = bubbleModel.getAllValidBubbles().toArray(new Bubble[0]);
        for (Bubble b : allBubble) {
            b.getSprite().applyBurst();
        }
    }

    /**
     * Moves aimAngle toward 0 without crossing it: -3 by 5 gives 0, and 7 by 2 gives 5. At exactly
     * 0 nothing happens.
     */
    public void decreaseAim(int angle) {
        float oldAim = aimAngle;
        int step = angle * 1;
        if (oldAim == 0.0F) {
            return;
        }

        if (oldAim < 0.0F) {
            if (oldAim + step > 0.0F) {
                aimAngle = 0.0F;
            } else {
                aimAngle = step + oldAim;
            }
        } else {
            if (oldAim - step < 0.0F) {
                aimAngle = 0.0F;
            } else {
                aimAngle = oldAim - step;
            }
        }
        rotateArrow(oldAim, aimAngle);
    }

    /**
     * Each drop start counts in bubbleDropCount and ends the round.
     */
    @Override
    public void onNewRowAdded() {
        bubbleDropCount++;
        onRoundOver();
    }

    @Override
    public void onAppendLoaded() {
    }

    /**
     * Only plays the collision sound.
     */
    @Override
    public void onCollision() {
        playSound(SoundLibrary.collisionSound);
    }

    /**
     * Runs the same round-end check as a landing.
     */
    @Override
    public void onShootStart() {
        if (this.checkRoundEnd()) {
            this.onRoundOver();
        }
    }

    /**
     * Adds whole degrees, clamped at 85 so the aim stays within pointAt's range; the arrow turns
     * by the clamped change.
     */
    public void increaseAim(int angle) {
        float oldAngle = aimAngle;
        aimAngle = angle * 1 + oldAngle;
        if (aimAngle >= 85.0F) {
            aimAngle = 85.0F;
        }

        rotateArrow(oldAngle, aimAngle);
    }

    public BubbleBoard getBubbleContainerView() {
        return bubbleContainerView;
    }

    /**
     * A null provider is ignored. A custom provider switches off allowAllTypes, so rows are filled
     * from it.
     */
    public void setPossibleTypesProvider(ShootStrategy s) {
        if (s != null) {
            this.possibleTypesProvider = s;
            allowAllTypes = false;
        }
    }

    /**
     * Empty hook that tryShoot calls before the shot.
     */
    public void stopAiming() {
    }

    public void setMissLimit(int missLimit) {
        this.missLimit = missLimit;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    /**
     * Maps encourageLevel to a label index. Stage s holds while the level is at most 2s + 1. The
     * first positive level always shows stage 0; after that, a label appears only when the level
     * passes the current stage's limit. From stage 0 with level 5, the stage goes to 1 (limit 3)
     * and then to 2 (limit 5). Stages past the last word reuse the last label.
     */
    public f.a.a.d.i.b createEncourageSprite() {
        if (logger.isInfoEnabled()) {
            logger.info("encourageLevel {} ", Integer.valueOf(encourageLevel));
        }
        if (encourageLevel <= 0) {
            encourageStage = -1;
            return null;
        }
        if (encourageStage >= 0) {
            // only show a label when a higher stage is reached
            if (encourageLevel <= encourageStage * 2 + 1) {
                return null;
            }
            encourageStage++;
            while (encourageLevel > encourageStage * 2 + 1) {
                encourageStage++;
            }
        } else {
            encourageStage = 0;
        }
        if (logger.isInfoEnabled()) {
            logger.info("encourageStage {}", Integer.valueOf(encourageStage));
        }
        final int i = encourageStage < maxEncourageStage ? encourageStage : maxEncourageStage;

        f.a.a.d.i.b label = encourageLabels[i];

        // Labels are made in loadStrings; an empty slot is filled here.
        if (label == null) {
            label = createEncourageLabel(i);
        } else {
            label.r();
        }
        return label;
    }

    /**
     * Builds and stores the label for word i together with its animation sequence; burstListener
     * restarts that sequence each time the label is shown.
     */
    public final f.a.a.d.i.b createEncourageLabel(int i) {
        String text = encourageTexts[i];

        f.a.a.d.i.b label = new f.a.a.d.i.b(0.0F, 0.0F, bubbleFont, text);
        ShapeUtil.applyAlphaBlend(label);

        label.a((Object) new f.a.a.d.c.n(emptyAction,
                new f.a.a.d.c.a(0.1F, 0.0F, 0.65F),
                new f.a.a.d.c.m(0.4F, 0.7F, 1.2F),
                new f.a.a.d.c.b(0.3F),
                new f.a.a.d.c.m(0.25F, 1.2F, 1.0F),
                new MoveModifier(1.0F, 0.0F, -bubbleSize),
                new f.a.a.d.c.a(0.1F, 0.65F, 0.0F)));
        encourageLabels[i] = label;
        return label;
    }

    /**
     * Tracks the best streak. A streak above 2 sends combo − 2 random colours to dropListener, so
     * a streak of 4 sends 2.
     */
    public void onComboReached(int combo) {
        if (combo > maxCombo) {
            maxCombo = combo;
        }

        if (dropListener != null && combo > 2) {
            List<BubbleType> comboBubbles = new ArrayList<>();
            BubbleType[] possibleTypes = bubbleModel.getPossibleBubbleTypes();
            if (possibleTypes.length > 0) {
                for (int i = 0; i < combo - 2; i++) {
                    int index = burstRandom.nextInt(possibleTypes.length);
                    comboBubbles.add(possibleTypes[index]);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("drop out by combo:" + comboBubbles);
                }
                dropOutBubbles(comboBubbles);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Clearing the provider makes onLoadBubbles build the default provider that matches the new
     * flag.
     */
    public void setMandatory(boolean allowAllTypes) {
        this.allowAllTypes = allowAllTypes;
        this.possibleTypesProvider = null;
    }

    /**
     * Mirror of increaseAim, clamped at −85.
     */
    public void reduceAim(int angle) {
        float oldAngle = aimAngle;
        aimAngle = oldAngle - angle * 1;
        if (aimAngle <= -85.0F) {
            aimAngle = -85.0F;
        }
        rotateArrow(oldAngle, aimAngle);
    }

    /**
     * Allows one swap at a time: swapped stays true until the swap animation's listener clears it.
     * The two shooter bubbles change roles; the new nextSprite takes the shared shoot modifier and
     * the new currentSprite takes the swap path.
     */
    public void swapBubbles() {
        if (swapped) {
            return;
        }
        final BubbleSprite next = this.nextSprite;
        final BubbleSprite current = currentSprite;
        if (next == null || current == null) {
            return;
        }
        swapped = true;
        this.nextSprite = current;
        currentSprite = next;
        if (nextSprite != null) {
            nextSprite.a(this.createShootAction());
        }
        if (currentSprite != null) {
            currentSprite.a(this.createSwapAction());
        }
    }

    /**
     * Built once from currentSprite's n and o values on the first swap, then only reset. It holds
     * two 0.2 s moves: the first goes one bubble to the side in x and half of bubbleOffset ×
     * bubbleSize in y, the second returns to the starting x and reaches the full offset in y.
     */
    public final f.a.a.d.c.i createSwapAction() {
        f.a.a.j.k.e_2 existing = swapAction;
        if (existing == null) {
            float bubbleX = currentSprite.n();
            float bubbleY = currentSprite.o();
            final float length = bubbleOffset * bubbleSize;
            f.a.a.d.c.i.a listener = new f.a.a.d.c.i.a() {
                @Override
                public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                    swapped = false;
                }

                @Override
                public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

                }
            };
            f.a.a.d.c.i[] moves = new f.a.a.d.c.i[2];
            float sideX = bubbleX - bubbleSize * 1.0F;
            float midY = bubbleY + 0.5F * length;
            moves[0] = new f.a.a.d.c.j(0.2F, bubbleX, sideX, bubbleY, midY);
            float returnX = bubbleX - bubbleSize * 1.0F;
            moves[1] = new f.a.a.d.c.j(0.2F, returnX, bubbleX, midY, bubbleY + length);
            swapAction = new f.a.a.d.c.n(listener, moves);
        } else {
            existing.reset();
        }
        return swapAction;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Plays the win sound and stops the round; the effect passed in is not used.
     */
    @Override
    public void addEffect(EffectTarget effect) {
        playSound(SoundLibrary.winSound);
        stopRound();
    }

    /**
     * Null entries are skipped, and the list is cleared, so the caller's list is empty afterwards.
     */
    public final void releaseBubbles(List<BubbleSprite> bubbleSprites) {
        for (BubbleSprite s : bubbleSprites) {
            if (s != null) {
                s.d();
            }
        }
        bubbleSprites.clear();
    }

    /**
     * Skipped when effects are off.
     */
    public final void tremble() {
        if (!effectsEnabled) {
            return;
        }
        if (logger.isInfoEnabled()) {
            logger.info("Tremble");
        }

        bubbleContainerView.startTremble();
    }

    /**
     * Returns how long the timer was paused: paused at 6000 and resumed at 9000 gives 3000.
     * pauseTime is not cleared, so the first start returns 0 and later starts measure from the
     * last pause.
     */
    public long resumeTimer() {
        if (!timerRunning) {
            timerPaused = false;
            startTime = System.currentTimeMillis();
            if (logger.isInfoEnabled()) {
                logger.info("resume timer, startTime:" + startTime);
            }
            timerRunning = true;
            onTimerResumed();
            if (pauseTime > 0L) {
                return startTime - pauseTime;
            }
            return 0L;
        }
        if (logger.isInfoEnabled()) {
            logger.info("resume timer,  timer is already going!");
        }
        return 0L;
    }

    /**
     * Runs once per round; a second call only logs. With sound on, a background task stops the
     * burst sound after 700 ms.
     */
    public void stopRound() {
        if (!roundActive) {
            logger.warn("{} already stopped", this);
            return;
        }
        roundActive = false;
        gameRunning = false;
        if (timerState != null) {
            timerState.stop();
        }
        pauseTimer();
        if (nextSprite != null) {
            nextSprite.b(false);
        }
        if (currentSprite != null) {
            currentSprite.b(false);
        }
        if (soundEnabled) {
            MyApplication.executeTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(700L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    f.a.a.a.f.a sound = SoundLibrary.burstSound.getLevel();
                    if (sound != null) {
                        sound.stop();
                    }
                }
            });
        }
        Iterator<f.a.a.d.i.b> iterator = redScoreLabels.iterator();
        while (iterator.hasNext()) {
            f.a.a.d.a label = iterator.next();
            label.r();
            label.d();
        }
    }

    /**
     * Receives bubbles from another board. Each one gets a pooled sprite stacked in the side
     * column, 0.9 bubble per slot, beyond those already waiting. The whole batch starts
     * adjustOffset away from its slots and moves back over 0.3 s.
     */
    @Override
    public void setBubbleTypes(List<BubbleType> droptBubbles) {
        if (logger.isDebugEnabled()) {
            logger.debug(" Drop in: " + droptBubbles);
        }
        playSound(SoundLibrary.bubbleDropInSound);

        synchronized (pendingBubbles) {
            int pendingCount = pendingBubbles.size();
            int currentPending = pendingBubbles.size();
            float bubbleSize = this.bubbleSize;

            // With a bubble size of 40 and nothing pending, (16.666668 − 0) × 0.9 × 40 ≈ 600, so
            // the sprites start 600 units from their slots. With 17 or more pending it is 0, and
            // they appear in place with no move.
            float adjustOffset = (16.666668F - pendingCount) * 0.9F * bubbleSize;
            if (adjustOffset < 0.0F) {
                adjustOffset = 0.0F;
            }

            for (BubbleType t : droptBubbles) {
                BubbleSprite s = bubblePool.obtainSprite(t);
                float scaledSize = bubbleSize * 0.9F;
                s.g(scaledSize);
                s.f(scaledSize);
                float insideY = boardHeight - 0.7F * bubbleSize - s.getHeight();
                // x is 0 when mirrored and the board's right edge less the sprite width otherwise,
                // matching the side column.
                s.b(mirrored ? 0.0F : boardWidth + 0.0F - s.getWidth(), insideY - currentPending * bubbleSize * 0.9F - adjustOffset);

                if (adjustOffset > 0.0F) {
                    s.a(new MoveModifier(0.3F, 0.0F, adjustOffset));
                }

                bubbleLayer.b(s);
                pendingBubbles.add(t);
                pendingBubbleSprites.add(s);
                currentPending++;
            }
            updateBubbleCountText();
        }
    }

    public void setShowReadyGo(boolean showReadyGo) {
        this.showReadyGo = showReadyGo;
    }

    public float getBubbleSize() {
        return bubbleSize;
    }

    public void attachTo(f.a.a.d.f.b parentLevel, float x, float y) {
        attachToLayer(parentLevel, x, y, 0.0F);
    }

    /**
     * Skips the update when the count has not changed. The count is shown with two digits and
     * coloured by band: 0, 1 to 5, 6 to 15, and above 15.
     */
    public final void updateBubbleCountText() {
        if (bubbleCountText == null) {
            return;
        }
        int size = pendingBubbles.size();
        if (lastBubbleCount == size) {
            return;
        }
        lastBubbleCount = size;
        bubbleCountText.b(f.a.a.j.h.a("" + size, '0', 2));
        if (size <= 0) {
            bubbleCountText.a(0.105882354F, 0.8235294F, 0.7294118F);
        } else if (size <= 5) {
            bubbleCountText.a(0.50980395F, 0.02745098F, 0.9137255F);
        } else if (size <= 10) {
            bubbleCountText.a(1.0F, 0.7411765F, 0.0F);
        } else if (size <= 15) {
            bubbleCountText.a(1.0F, 0.7411765F, 0.0F);
        } else {
            bubbleCountText.a(1.0F, 0.0F, 0.0F);
        }
    }

    /**
     * A side panel widens the pad on its side to about 1.6 bubbles: the left pad when mirrored,
     * the right pad otherwise. The constructors call this first because the pads feed the size
     * calculation.
     */
    public void setLayout(boolean hasSidePanel, boolean mirrored) {
        this.hasSidePanel = hasSidePanel;
        this.mirrored = mirrored;
        if (!hasSidePanel) {
            return;
        }
        if (mirrored) {
            padLeft = 1.5999999F;
        } else {
            padRight = 1.5999999F;
        }
    }

    /**
     * Builds a score label when no label is given for reuse. If a sprite is given, it then centres
     * the label over that sprite and restarts its sequence. The sequence first waits index × 0.09
     * s to match the burst stagger; positions 3 and up run an extra three-part sequence alongside
     * the move.
     */
    public final f.a.a.d.i.b addScoreLabel(f.a.a.d.g.b sprite, int index, int value, f.a.a.d.i.b reuse, boolean drop) {
        f.a.a.d.i.b label;
        if (reuse == null) {
            label = new f.a.a.d.i.b(0.0F, 0.0F, drop ? whiteScoreText : redScoreText, "+" + f.a.a.j.h.a("" + value, ' ', 3));
            ShapeUtil.applyAlphaBlend(label);
            // The move amount is +0.8 bubble for drop labels and −0.8 bubble for burst labels.
            f.a.a.d.c.i move = new MoveModifier(1.5F, 0.0F, (drop ? 1 : -1) * 0.8F * bubbleSize);
            f.a.a.d.c.i effect = index >= 3
                    ? new f.a.a.d.c.k(new f.a.a.d.c.n(new f.a.a.d.c.m(0.25F, 1.0F, 1.3F), new f.a.a.d.c.b(0.5F),
                    new f.a.a.d.c.m(0.25F, 1.3F, 1.0F)), move) : move;
            f.a.a.j.k.e_2<f.a.a.d.b> sequence = new f.a.a.d.c.n(new f.a.a.d.c.b(index * 0.09F), new f.a.a.d.c.g(0.1F), effect);
            sequence.b(emptyAction);
            label.a(sequence);
        } else {
            label = reuse;
        }
        // Without a sprite, the label is only built and returned, which is how
        // createBubbleCounters prefills the pools.
        if (sprite == null) {
            return label;
        }
        label.r();
        label.e(1.0F);
        label.a(0.0F);
        f.a.a.d.c.i modifier = (f.a.a.d.c.i) label.w();
        ShapeUtil.centerOverParent(sprite, label);
        modifier.reset();
        label.a(modifier);
        if (!label.j()) {
            sceneLayer.c(label);
        }
        return label;
    }

    public void addScoreSprite(int order, f.a.a.d.f.b.c_2 sprite) {
        scoreSprites.add(new ScoreEntry(order, sprite));
    }

    /**
     * Adds only the change to the arrow's value from l, so the arrow follows every clamped step.
     */
    public final void rotateArrow(float oldAngle, float newAngle) {
        if (newAngle - oldAngle != 0.0F) {
            f.a.a.d.a arrow = arrowSprite;
            arrow.b(arrow.l() + newAngle - oldAngle);
        }
    }

    public void playSound(LazyLevel sound) {
        playSound(sound, 0);
    }

    /**
     * The loop count is passed on to loadLevelInBackground; nothing plays when sound is off.
     */
    public void playSound(LazyLevel sound, int loop) {
        if (soundEnabled) {
            sound.loadLevelInBackground(loop);
        }
    }

    /**
     * Builds one queued row. A provider that reports no fill turns the whole row to stone and
     * switches on stoneMode. Otherwise pooled sprites are made for the first rowColNum slots,
     * skipping NULL and STONE. The arrays are colNum long, so a shorter row leaves its last slots
     * empty.
     */
    public final void addPendingRow(int rowColNum) {
        int colNum = bubbleModel.getColNum();
        BubbleType[] types = new BubbleType[colNum];
        f.a.a.d.h.a[] sprites = new f.a.a.d.h.a[bubbleModel.getColNum()];
        boolean filled = possibleTypesProvider.fillNextRow(getBubbleModel(), types);
        if (!filled) {
            // no more colours: the row is filled with stones
            stoneMode = true;
            for (int i = 0; i < colNum; i++) {
                types[i] = BubbleType.STONE;
            }
            // aimSprite is placed only in the first stone row.
            if (!stoneAdded) {
                sprites[0] = aimSprite;
                stoneAdded = true;
            }
        } else {
            for (int i = 0; i < rowColNum; i++) {
                if (types[i] != BubbleType.NULL && types[i] != BubbleType.STONE) {
                    sprites[i] = bubblePool.obtainSprite(types[i]);
                }
            }
        }
        pendingTypes.add(types);
        pendingSprites.add(sprites);
    }

    /**
     * Picks the new waiting bubble with dropRandom and gives it shooterX/shooterY minus half a
     * bubble. An empty array leaves currentSprite unchanged, and a NULL or STONE pick throws.
     */
    public final void prepareShooter(BubbleType[] types) {
        if (types.length > 0) {
            BubbleType type = types[dropRandom.nextInt(types.length)];
            if (type == BubbleType.NULL || type == BubbleType.STONE) {
                throw new RuntimeException("wrong bubble type!!! " + type + " possibleBubbleTypes:"
                        + Arrays.toString(types));
            }
            if ((currentSprite = bubblePool.obtainSprite(type)).j()) {
                currentSprite.activate();
            }
            currentSprite.restartEmitter();
            currentSprite.b(shooterX - bubbleSize / 2.0F, shooterY - bubbleSize / 2.0F);
            bubbleLayer.b(currentSprite);
        }
    }

    public void setDisposer(Disposer disposer) {
        this.disposer = disposer;
    }

    /**
     * Builds the Ready and Go texts and their timeline: a 0.5 s wait, a move, another 0.5 s wait
     * and a second move. At waypoint 0 Ready is shown. At waypoint 3 Ready is hidden, Go is shown
     * centred over it, and resetAimFrame starts play; the second listener hides Go.
     */
    public final void createReadyAnimation() {
        if (!showReadyGo) {
            return;
        }

        readySprite = new f.a.a.d.i.b(0.0F, 0.0F, Fonts.defaultFontC.createFont(bubbleSize * 1.2F, -393383), readyText);
        goSprite = new f.a.a.d.i.b(0.0F, 0.0F, Fonts.defaultFontC.createFont(bubbleSize * 1.2F, -9569126), goText);
        ShapeUtil.applyAlphaBlend(readySprite);
        ShapeUtil.applyAlphaBlend(goSprite);
        sceneLayer.c(readySprite);
        sceneLayer.c(goSprite);
        readySprite.b(false);
        goSprite.b(false);
        f.a.a.d.c.b delay1 = new f.a.a.d.c.b(0.5F);
        MoveModifier firstMove = new MoveModifier(0.5F, 0.0F, -bubbleSize * 2.0F);
        f.a.a.d.c.b delay2 = new f.a.a.d.c.b(0.5F);
        f.a.a.d.c.k secondMove = new f.a.a.d.c.k(new MoveModifier(0.5F, 0.0F, bubbleSize * -0.7F));
        readyTween = new f.a.a.d.c.n(delay1, firstMove, delay2, secondMove);
        readyTween.a(new f.a.a.d.c.n.a() {
            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item, int waypoint) {
                if (waypoint == 0) {
                    readySprite.a(1.0F);
                    readySprite.b(true);
                } else if (waypoint == 3) {
                    readySprite.b(false);
                    goSprite.a(1.0F);
                    goSprite.b(true);
                    ShapeUtil.centerOverParent(readySprite, goSprite);
                    resetAimFrame();
                }
            }

            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item, int waypoint) {

            }
        });
        readyTween.b(new f.a.a.j.k.e_2.b<f.a.a.d.b>() {
            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {
                goSprite.b(false);
            }

            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> modifier, f.a.a.d.b item) {

            }
        });
    }

    /**
     * Counts seconds while running. After 5 s it shows hurryIndicator and moves to a new frame
     * every 0.5 s, capped at 9, playing the hurry sound on even frames; from 10 s on, every tick
     * calls tryShoot.
     */
    public final class HurryTimer implements f.a.a.c.c.b {
        public float elapsed = 0.0F;

        public boolean running = false;
        public boolean hurried = false;

        @Override
        public void c(float pSecondsElapsed) {
            if (!running) {
                return;
            }
            this.elapsed += pSecondsElapsed;

            // Example: an elapsed time of 7.3 gives delta 2.3 and frame 4, which plays the sound.
            // At 10 s, delta 5 gives frame 10, which is capped to 9.
            float delta = elapsed - 5.0F;
            if (delta > 0.0F) {
                if (!hurried) {
                    hurried = true;
                    hurryIndicator.b(true);
                }

                int frame = (int) (delta / 0.5F);
                if (frame >= 10) {
                    frame = 9;
                }

                if (frame != hurryIndicator.H()) {
                    hurryIndicator.b(frame);
                    if (frame % 2 == 0) {
                        playSound(SoundLibrary.hurrySound);
                    }
                }

                // time is up: shoot automatically
                if (elapsed >= 10.0F) {
                    // tryShoot stops this timer when it fires; if it refuses, the call repeats on
                    // later ticks.
                    tryShoot();
                }
            }
        }

        /**
         * Adds time to the count without changing running.
         */
        public void addTime(float elapsed) {
            this.elapsed += elapsed;
        }

        public float getElapsed() {
            return elapsed;
        }

        /**
         * Also hides the indicator if it was shown.
         */
        public void stop() {
            this.running = false;
            if (hurried) {
                hurried = false;
                hurryIndicator.b(false);
            }
        }

        /**
         * Restarts counting from 0; running is set here, not at construction.
         */
        @Override
        public void reset() {
            this.running = true;
            this.elapsed = 0.0F;
        }
    }

    /**
     * The hurry indicator is built from sizes of 2 and 1.5 bubbles and centred three bubbles left
     * of the board origin. timerState is set only here, which is why other code checks it for
     * null.
     */
    public final void createHurryTimer() {
        float size = bubbleSize;
        TouchSprite hurrySprite = (TouchSprite) (hurryIndicator = SvgCache.HURRY_FRAMES.createSprite((float) (int) (2.0F * size), (float) (int) (size * 1.5F)));
        sceneLayer.c(hurrySprite);
        hurryIndicator.b(false);

        ShapeUtil.setCenterAt(hurryIndicator, bubbleContainerView.getOriginX() - bubbleSize * 3.0F, bubbleContainerView.getOriginY());
        HurryTimer timer = timerState = new HurryTimer();
        this.rootSprite.a(timer);
    }

    /**
     * Order matters here. The layer children are created before any rootSprite.a(LAYER_*) call,
     * bubblePool before reloadSpriteGroup, and sceneLayer before createHurryTimer and
     * createReadyAnimation. bubbleFont is only made at the end, so loadStrings must run after this
     * method.
     */
    public void attachToLayer(f.a.a.d.f.b parentLayer, float x, float y, float rotate) {
        this.spriteLayerGroupRef = parentLayer;
        if (logger.isInfoEnabled()) {
            logger.info(this + " initial");
        }
        // rootSprite is board-sized; x, y and rotate come from the caller, and half the board
        // width and height are passed to f.
        rootSprite = SvgCache.BLANK_BACKGROUND.createSprite(10.0F, 10.0F);
        rootSprite.g(boardWidth);
        rootSprite.f(boardHeight);
        rootSprite.b(x, y);
        rootSprite.f(boardWidth * 0.5F, boardHeight * 0.5F);
        rootSprite.b(rotate);

        // Adds one plain child per LAYER_* index, in index order, so rootSprite.a(LAYER_*) finds
        // the right one.
        for (int i = 0; i < layerCount; i++) {
            rootSprite.c(new f.a.a.d.a());
        }
        parentLayer.a(IdConstants.ID_TWO).c(this.rootSprite);

        // Any earlier pool goes back to SvgCache before a pool for this bubbleSize is taken.
        BubblePool oldPool = bubblePool;
        if (oldPool != null) {
            SvgCache.putBubblePool(oldPool);
        }
        float size = bubbleSize;
        bubblePool = SvgCache.takeBubblePool(size);
        reloadSpriteGroup();

        BubbleBoard container = this.bubbleContainerView;
        f.a.a.d.h.c_2 bottleSprite = SvgCache.BUBBLE_BORDERS.createBorderSprite((int) size, (int) backgroundWidth, (int) backgroundHeight);
        // The grid starts at the pad offsets, and the border sits 0.7 bubble outside it.
        container.layout(padLeft * size, padTop * size);
        bottleSprite.b((padLeft - 0.7F) * size, (padTop - 0.7F) * size);
        rootSprite.a(LAYER_BOARD).c(bottleSprite);

        // Timer bar geometry: with a bubble size of 40, extraHeight = ceil(8) = 8 and margin = 28,
        // so the bar is 56 narrower than the border and its y is boardHeight − 28 − 3 ×
        // ROW_HEIGHT_RATIO × 40 − 16.
        int extraHeight = (int) Math.ceil(size / 5.0F);
        int margin = (int) (0.7F * size);
        float height = this.boardHeight;
        float marginX = margin;
        int leftY = (int) (height - marginX - HexGrid.ROW_HEIGHT_RATIO * 3.0F * size - extraHeight * 2);

        timerBar = SvgCache.BOUNDARY_STATES.createSprite(bottleSprite.getWidth() - margin * 2, extraHeight);
        timerBar.b(marginX, leftY);
        bottleSprite.c(timerBar);
        timerBar.a(1000L);

        // The waiting bubble sits bubbleOffset bubbles from the board origin in y.
        shooterX = container.getOriginX();
        shooterY = container.getOriginY() + bubbleOffset * size;
        sceneLayer = (f.a.a.d.a) rootSprite.a(LAYER_READY);

        this.createTopBar();
        this.createSoundButton();
        this.createComboBar();
        if (guideEnabled) {
            container.initBeams();
        }

        // The ticker is kept in timerCallback so pointAt can reset it.
        FrameTicker ticker = new FrameTicker();
        timerCallback = ticker;
        rootSprite.a(ticker);
        if (hurryEnabled) {
            createHurryTimer();
        }
        if (showReadyGo) {
            createReadyAnimation();
        }

        final f.a.a.d.h.c_2 shellSprite = SvgCache.SHELL.createSprite((int) (size * 2.0F), 0.0F);
        shellSprite.b(shooterX - shellSprite.getWidth() / 2.0F, shooterY - shellSprite.getHeight() / 2.0F);
        rootSprite.a(LAYER_SHELL).c(shellSprite);

        // aimSprite is built from the full column width; addPendingRow also reuses it as the first
        // sprite of a stone row.
        aimSprite = SvgCache.STONE_STATES.createSprite((int) (bubbleModel.getColNum() * size), 0.0F);
        ShapeUtil.applyAlphaBlend(aimSprite);
        updateAimLine();
        rootSprite.a(LAYER_BOARD).c(aimSprite);

        // The score fonts are made here because createBubbleCounters, called below, needs them.
        if (scorePerBubbleEnabled) {
            GameFont numberFont = Fonts.defaultFontC;
            float fontSize = 0.45F * size;
            redScoreText = numberFont.createFont(fontSize, -1838242, "+0123456789-".toCharArray());
            whiteScoreText = Fonts.defaultFontC.createFont(fontSize, -10054, "+0123456789-".toCharArray());
            greenScoreText = Fonts.defaultFontC.createFont(0.55F * size, -248241, GameFont.DIGITS);
        }
        if (comboTextEnabled) {
            comboFont = Fonts.defaultFontC.createStrokeFont(0.75F * size, -248241, 0.0F, -248241);
        }
        float fontSize = 0.65F * size;
        f.a.a.d.i.a countText = new f.a.a.d.i.a(0.0F, 0.0F, Fonts.defaultFontC.createFont(fontSize, -11214511, GameFont.DIGITS), getShotCountText());
        this.shotCountText = countText;
        countText.b(shooterX - countText.getWidth() / 2.0F, shooterY + size / 2.0F);
        rootSprite.a(LAYER_TOP).c(shotCountText);

        // Per-bubble labels need both this instance's flag and ProManager's; otherwise the flag is
        // cleared and burstListener shows no labels.
        if (scorePerBubbleEnabled) {
            if (ProManager.scorePerBubbleEnabled) {
                createBubbleCounters();
            } else {
                scorePerBubbleEnabled = false;
            }
        }
        // Without ProManager's flag, encourageEnabled is cleared, so loadStrings, burstListener
        // and tryShoot skip encouragement.
        if (encourageEnabled) {
            if (ProManager.encourageEnabled) {
                bubbleFont = Fonts.defaultFontC.createStrokeFont(size * 0.9F, -248241, 0.0F, -248241);
            } else {
                encourageEnabled = false;
            }
        }
    }
}
