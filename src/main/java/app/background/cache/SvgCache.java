/*
 * Holds the app's shared textures as static fields, together with a per-size cache of BubblePool
 * objects. init passes the Context and its AssetManager to the static Texture settings. Only when
 * a cache manager is given does it also install that manager, pass the result of its g() to
 * setRenderer and call Texture.clearAll. Bubble pools move in a take/put cycle: takeBubblePool
 * removes the pool for a rounded-up size or builds a new one, and putBubblePool frees its
 * resources and stores it back, releasing any pool it displaces. Static blocks set format d_2.i on
 * many of the textures right after they are built.
 */
package app.background.cache;

import android.content.Context;

import app.game.resources.ProManager;
import texture.cache.FileTexture;
import texture.cache.Texture;
import texture.cache.TiledTexture;

import java.util.WeakHashMap;

public class SvgCache
{
    /**
     * Passes null, so only the context and asset manager are set; any cache manager and renderer
     * installed by an earlier call stay as they were.
     */
    static public void init(Context context)
    {
        init(context, null);
    }

    static public void init(Context context, f.a.a.c.a txCacheManager)
    {
        Texture.setContext(context);
        Texture.setAssetManager(context.getAssets());

        // The manager, renderer and clearing steps run only together; with a null manager none of
        // them happen.
        if (txCacheManager != null)
        {
            Texture.setCacheManager(txCacheManager);
            Texture.setRenderer(txCacheManager.g());
            Texture.clearAll();
        }
    }

    /**
     * Keys are boxed Integers in a WeakHashMap, so an entry may disappear once its key object is
     * collected; a pool put here is not guaranteed to come back from takeBubblePool.
     */
    static public final WeakHashMap<Integer, BubblePool> BUBBLE_POOLS = new WeakHashMap<>();
    /**
     * Never returns null and removes the pool from the cache, so the caller holds it alone until
     * putBubblePool. Sizes round up: 12.3 and 12.9 both use key 13, while 12.0 uses 12.
     */
    static public BubblePool takeBubblePool(float bubbleSizeF)
    {
        //-将浮点尺寸向上取整（大于n但小于n+1的尺寸都记做n+1大小）
        int bubbleSize = (int) Math.ceil(bubbleSizeF);

        //-先在相同尺寸中取bubble
        BubblePool bubblePool = BUBBLE_POOLS.remove(bubbleSize);
        //-若存在缓存
        if (null != bubblePool)
        {
            //-若气泡样式有变化，则释放该气泡及缓存中的其他气泡并清空缓存，取到的缓存作废；
            //-若气泡样式没有变化，则直接使用该缓存；
            if (ProManager.bubbleTheme != bubblePool.svgVariant)
            {
                // The pool was built under a different ProManager.bubbleTheme, so it is released
                // and dropped and the null check below builds a new one instead.
                bubblePool.release();
                bubblePool = null;

                //-释放其他尺寸的缓存并清空
                for (BubblePool otherPool : BUBBLE_POOLS.values())
                {
                    // Every other cached size is released as well, without checking its own theme,
                    // so after a theme change the cache starts empty.
                    otherPool.release();
                }
                // clear runs after the loop so the values view is not changed while it is being
                // iterated.
                BUBBLE_POOLS.clear();
            }
        }

        //-若没有可用的缓存
        if (null == bubblePool)
        {
            // Reached on a cache miss or after a theme change; the new pool gets the rounded-up
            // integer size, not the original float.
            bubblePool = new BubblePool(bubbleSize);
        }

        // A pool from the cache is no longer in the map, so two callers asking for the same size
        // never get the same object.
        return bubblePool;
    }

    /**
     * Gives back a pool that was taken earlier, storing it under its own getBubbleSize value, so
     * the next take of that size can find it.
     */
    static public void putBubblePool(BubblePool bubblePool)
    {
        // Only releaseResources runs here, while discarded pools get release, so a cached pool is
        // kept as an object for reuse.
        bubblePool.releaseResources();

        //-返回put前bubble值
        BubblePool oldBubblePool = BUBBLE_POOLS.put(bubblePool.getBubbleSize(), bubblePool);
        //-若返回值不等于bubble且返回的bubble不为空，说明实际上这个尺寸下的缓存被覆写了，所以需要release掉旧值；
        if (oldBubblePool != bubblePool && oldBubblePool != null)
        {
            // Only a different, displaced pool is released; putting back the same object again
            // leaves it alone, and the first put for a size returns null, which skips this step.
            oldBubblePool.release();
        }
    }

    /**
     * These fields are built from asset paths during class initialization, so they exist once
     * SvgCache is first touched, whether or not init has run; from here to INTELLIGENCE none of
     * them gets setFormat.
     */
    static public final FileTexture LOCK = new FileTexture("svg/lock.svg");
    static public final FileTexture SUN = new FileTexture("svg/sun.svg");
    static public final FileTexture MOON = new FileTexture("svg/moon.svg");
    static public final FileTexture STAR = new FileTexture("svg/star.svg");
    static public final FileTexture SETTING = new FileTexture("svg/entry/setting.svg");
    static public final FileTexture ENTRY_MORE = new FileTexture("svg/entry/more.svg");

    static public final FileTexture RATING_STAR_1 = new FileTexture("svg/rating_star_1.svg");
    static public final FileTexture RATING_STAR_2 = new FileTexture("svg/rating_star_2.svg");
    static public final FileTexture RATING_STAR_3 = new FileTexture("svg/rating_star_3.svg");
    static public final FileTexture QUESTION = new FileTexture("svg/question.svg");
    static public final FileTexture INCREASE = new FileTexture("svg/increase.svg");
    static public final FileTexture DECREASE = new FileTexture("svg/decrease.svg");
    static public final FileTexture STRENGTH = new FileTexture("svg/strength.svg");
    static public final FileTexture AGILITY = new FileTexture("svg/agility.svg");
    static public final FileTexture INTELLIGENCE = new FileTexture("svg/intellegence.svg");
    static public final FileTexture LIKE = new FileTexture("svg/like.svg");
    static public final FileTexture DISLIKE = new FileTexture("svg/dislike.svg");
    static public final FileTexture CLEAR_DATA = new FileTexture("svg/clear_data.svg");
    static public final FileTexture ENTRY_LOGO = new FileTexture("svg/entry/logo.svg");
    /**
     * Static blocks run in textual order, so this setFormat runs right after ENTRY_LOGO is
     * assigned; a block placed above its field would be an illegal forward reference and would not
     * compile.
     */
    static
    {
        ENTRY_LOGO.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture ARROW = new FileTexture("svg/arrow.svg");

    static public final FileTexture SHELL = new FileTexture("svg/shell.svg");
    static
    {
        SHELL.setFormat(f.a.a.g.d.d_2.i);
    }

    /**
     * One texture over two SVG paths listed in array order, up before down; the other TiledTexture
     * fields follow the same pattern.
     */
    static public final TiledTexture BUTTON_STATES = new TiledTexture(new String[]{"svg/button_up.svg", "svg/button_down.svg"});
    static
    {
        BUTTON_STATES.setFormat(f.a.a.g.d.d_2.i);
    }

    /**
     * Unlike BUTTON_STATES, no setFormat follows, so this texture keeps whatever format
     * TiledTexture starts with.
     */
    static public final TiledTexture BOUNDARY_STATES = new TiledTexture(new String[]{"svg/boundary.svg", "svg/boundary_shrink.svg"});

    static public final BubbleBorderTexture BUBBLE_BORDERS = new BubbleBorderTexture();

    /**
     * Subclasses such as this one produce their own bitmap instead of loading a single path;
     * BlankBackground and OceanBackground2 report d_2.i through getFormat rather than through
     * setFormat.
     */
    static public final BlankBackground BLANK_BACKGROUND = new BlankBackground();

    static public final HurryUnit HURRY_FRAMES = new HurryUnit();

    static public final FileTexture TITLE_BACKGROUND = new OceanBackground();

    /**
     * Declared as FileTexture, but the scene is composed by OceanBackground2.drawOcean from many
     * SVG files.
     */
    static public final FileTexture OCEAN_BACKGROUND = new OceanBackground2();

    static public final FileTexture MENU_BACKGROUND = new FileTexture("svg/menu_background.svg");
    static
    {
        MENU_BACKGROUND.setFormat(f.a.a.g.d.d_2.i);
    }
    /**
     * TITLE_OCEAN_BUBBLE and ABOVE_WATER get no setFormat, unlike MENU_BACKGROUND above them.
     */
    static public final FileTexture TITLE_OCEAN_BUBBLE = new FileTexture("svg/title_ocean_bubble.svg");
    static public final FileTexture ABOVE_WATER = new FileTexture("svg/above_water.svg");
    /**
     * A TiledTexture with a single path, so the stone has only one state entry.
     */
    static public final TiledTexture STONE_STATES = new TiledTexture(new String[]{"svg/stone.svg"});
    static
    {
        STONE_STATES.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture RESULT_WIN = new FileTexture("svg/result_win_smile.svg");
    static public final FileTexture RESULT_LOSE = new FileTexture("svg/result_lose_cry.svg");
    static public final FileTexture RESULT_DRAW = new FileTexture("svg/result_draw_sad.svg");
    static
    {
        RESULT_WIN.setFormat(f.a.a.g.d.d_2.i);
        RESULT_LOSE.setFormat(f.a.a.g.d.d_2.i);
        RESULT_DRAW.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture ROUND_NEXT = new FileTexture("svg/round_next.svg");
    static public final FileTexture ROUND_RESTART = new FileTexture("svg/round_restart.svg");
    static public final FileTexture ROUND_CHOOSE = new FileTexture("svg/round_choose.svg");
    static public final FileTexture ROUND_QUIT = new FileTexture("svg/round_quit.svg");
    static public final FileTexture GO_ON = new FileTexture("svg/go_on.svg");
    static {
        ROUND_NEXT.setFormat(f.a.a.g.d.d_2.i);
        ROUND_RESTART.setFormat(f.a.a.g.d.d_2.i);
        ROUND_CHOOSE.setFormat(f.a.a.g.d.d_2.i);
        ROUND_QUIT.setFormat(f.a.a.g.d.d_2.i);
        GO_ON.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture BEST = new FileTexture("svg/best.svg");
    static public final FileTexture SHOOT_COUNT = new FileTexture("svg/shoot_count.svg");
    static public final FileTexture SINK_COUNT = new FileTexture("svg/sink_count.svg");
    static public final FileTexture SPEND_TIME = new FileTexture("svg/spend_time.svg");
    static public final FileTexture SCORE = new FileTexture("svg/score.svg");
    static{
        BEST.setFormat(f.a.a.g.d.d_2.i);
        SHOOT_COUNT.setFormat(f.a.a.g.d.d_2.i);
        SINK_COUNT.setFormat(f.a.a.g.d.d_2.i);
        SPEND_TIME.setFormat(f.a.a.g.d.d_2.i);
        SCORE.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture BOTTLE = new FileTexture("svg/bottle.svg");
    static
    {
        BOTTLE.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture TARGET = new FileTexture("svg/target.svg");
    static
    {
        TARGET.setFormat(f.a.a.g.d.d_2.i);
    }

    /**
     * STEER is the only texture in this group that gets no setFormat in the block below.
     */
    static public final FileTexture STEER = new FileTexture("svg/steer.svg");
    static public final FileTexture BUBBLE_SWITCH = new FileTexture("svg/bubble_switch.svg");
    static public final FileTexture UNTOUCHABLE = new FileTexture("svg/untouchable.svg");
    static public final FileTexture PAUSE = new FileTexture("svg/pause.svg");
    static {
        BUBBLE_SWITCH.setFormat(f.a.a.g.d.d_2.i);
        UNTOUCHABLE.setFormat(f.a.a.g.d.d_2.i);
        PAUSE.setFormat(f.a.a.g.d.d_2.i);
    }

    static public final FileTexture CHOOSE_HIGHLIGHT = new FileTexture("svg/choose_highlight.svg");
    static
    {
        CHOOSE_HIGHLIGHT.setFormat(f.a.a.g.d.d_2.i);
    }

    /**
     * Two-state toggles; as with BUTTON_STATES, the order of the paths sets which file comes
     * first.
     */
    static public final TiledTexture SOUND_STATES = new TiledTexture(new String[]{"svg/sound_on.svg", "svg/sound_off.svg"});
    static public final TiledTexture ROBOT_STATES = new TiledTexture(new String[]{"svg/robot_on.svg", "svg/touch_on.svg"});
    static{
        SOUND_STATES.setFormat(f.a.a.g.d.d_2.i);
        ROBOT_STATES.setFormat(f.a.a.g.d.d_2.i);
    }

    /**
     * From here to the end, including SUBMIT and SCORE_NUMBERS, no field gets a setFormat call.
     */
    static public final FileTexture SINGLE_ENDLESS = new FileTexture("svg/entry/singleEndless.svg");
    static public final FileTexture SINGLE_CAMPAIGN = new FileTexture("svg/entry/singleCampaign.svg");
    static public final FileTexture TWO_PLAYERS = new FileTexture("svg/entry/twoPlayers.svg");
    static public final FileTexture VS_ROBOT = new FileTexture("svg/entry/vsRobot.svg");
    static public final FileTexture PET_ROBOT = new FileTexture("svg/entry/petRobot.svg");
    static public final FileTexture NET_GAME = new FileTexture("svg/entry/netGame.svg");
    static public final FileTexture QUIT_GAME = new FileTexture("svg/entry/quitGame.svg");
    static public final FileTexture GO_PRO = new FileTexture("svg/entry/goPro.svg");
    static public final FileTexture CREDIT = new FileTexture("svg/entry/credit.svg");
    static public final FileTexture CHECKIN_MAIN = new FileTexture("svg/entry/checkin_main.svg");

    static public final FileTexture SUBMIT = new FileTexture("svg/submit.svg");

    /**
     * Ten paths in digit order, so position n holds score_number_n.svg; the trailing comma inside
     * the array is legal Java and adds no element.
     */
    static public final TiledTexture SCORE_NUMBERS = new TiledTexture(new String[]{
            "svg/score_number_0.svg", "svg/score_number_1.svg", "svg/score_number_2.svg", "svg/score_number_3.svg", "svg/score_number_4.svg",
            "svg/score_number_5.svg", "svg/score_number_6.svg", "svg/score_number_7.svg", "svg/score_number_8.svg", "svg/score_number_9.svg",
    });
}
