/*
 * Runs the game screen and its overlays. c() creates rootLayer with one empty child per id below
 * IdConstants.nextId. b() then shows the loading scene while buildGameScene places the backgrounds
 * and lets the subclass fill the entities list. The pause scene from createPauseScene serves as
 * both menu and pause overlay. showScene and hideScene, the back and menu keys, and onPause pause
 * the timers of active rounds while an overlay is up and resume them afterwards. The shared
 * menuTouch flag keeps menu taps off for a second after each showScene.
 */
package com.lanrilix.bubble.ocean;

import android.graphics.Color;
import android.view.KeyEvent;

import com.lanrilix.bubble.ocean.sound.SoundLibrary;
import com.lanrilix.common.andengine.ShapeUtil;

import app.ads.AdManager;
import app.ads.ScreenScale;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.bubble.board.AimingBubbleScene;
import app.bubble.board.BubbleContainer;
import app.game.resources.IdConstants;
import app.game.resources.ProManager;

import f.a.a.d.c.i;
import f.a.a.d.h.b;
import f.a.a.j.f_2;

import java.util.ArrayList;
import java.util.List;
import texture.cache.Texture;
import org.slf4j.Logger;

public abstract class MainGameActivity extends AbstractAndEngineActivity {

    public f.a.a.g.c.a titleFont;
    public f.a.a.g.c.a smallFont;
    public f.a.a.d.f.e.a menuScene;
    public f.a.a.g.c.a bigFont;
    public b gameBackground;
    public f.a.a.d.f.a loadingScene;
    public f.a.a.d.f.b rootLayer;
    public final Logger log = logger;
    public f.a.a.g.c.a loadingFont;
    /**
     * Every entity loop below walks this list. Subclasses fill it through initGameEntities, and
     * onDestroy empties it after stopping and disposing each entity.
     */
    public final ArrayList<BubbleContainer> entities = new ArrayList<>();
    /**
     * Set only when the loading scene is first built and ProManager.claimFirstLaunch returns true.
     * Otherwise it stays null and the first loading delay is 2 seconds instead of 4.
     */
    public f.a.a.d.i.b cacheLabel = null;
    /**
     * Counts showLoadingScene runs that have reached the update thread. Only the value 0 selects
     * the longer first delay; every later run uses 0.5 seconds.
     */
    public int loadingStep = 0;
    // Menu items answer touches only while enabled; showScene enables them a second after showing.
    public final MenuTouch menuTouch = new MenuTouch();

    /**
     * Returns null here, so onKeyDown ignores arrow and fire keys unless a subclass supplies a
     * controller.
     */
    public AimingBubbleScene getInputController() {
        return null;
    }

    public int getButtonSize() {
        // Seven percent of width plus height, truncated: an 800x480 camera gives 1280 * 0.07 =
        // 89.6, so 89.
        return (int) ((cameraWidth + cameraHeight) * 0.07f);
    }

    public f.a.a.d.f.e.c.c_2 createBlankLabel() {
        return new f.a.a.d.f.e.c.c_2(0, titleFont, "");
    }

    public Runnable createReturnToMenuTask() {
        return new Runnable() {
            @Override
            public void run() {
                showMenu();
            }
        };
    }

    public abstract void initGameEntities();

    public abstract void onGameRestart();

    /**
     * Runs inside the loading task from b(). It puts the full-screen background on child ID_NONE
     * and the translucent above-water sprite on child ID_ONE, then asks the subclass for its
     * entities and builds a pause scene.
     */
    public void buildGameScene() {
        SoundLibrary.preload(SoundLibrary.collisionSound, SoundLibrary.burstSound);
        // Wider than tall picks the title art; square or taller picks the ocean art.
        gameBackground = ((cameraWidth > cameraHeight) ? SvgCache.TITLE_BACKGROUND : SvgCache.OCEAN_BACKGROUND)
                .createSprite(cameraWidth, cameraHeight);
        gameBackground.b(0, 0);
        rootLayer.a(IdConstants.ID_NONE).c(gameBackground);
        // Takes the longer camera side as its first size argument, so the same sprite is used in
        // either orientation.
        f.a.a.d.h.c_2 foreBG = SvgCache.ABOVE_WATER.createSprite(
                (cameraWidth > cameraHeight) ? cameraWidth : cameraHeight, 0);
        foreBG.b(0, 0);
        ShapeUtil.applyAlphaBlend(foreBG);
        foreBG.a(0.6f);

        rootLayer.a(IdConstants.ID_ONE).c(foreBG);

        // Entities must exist before b() calls reloadEntityResources and resumeEntities on them.
        initGameEntities();

        createPauseScene();
    }

    public f.a.a.d.f.e.a createMenuScene() {

        f.a.a.d.f.e.a menuScene = new f.a.a.d.f.e.a(camera) {
            @Override
            public void reset() {
                // Keep g untouched by the base reset.
                f_2<f.a.a.d.b> saved = g;
                // g is nulled only for the duration of super.reset() and then put back, so after a
                // reset the scene holds the same g it had before.
                g = null;
                super.reset();
                g = saved;
            }
        };
        menuScene.E();
        menuScene.d(true);
        menuScene.c(false);
        f.a.a.d.h.c_2 backgroundSprite =
            SvgCache.MENU_BACKGROUND.createSprite(cameraWidth, cameraHeight);
        ShapeUtil.applyAlphaBlend(backgroundSprite);
        backgroundSprite.a(0.6f);
        menuScene.c(backgroundSprite);

        menuScene.a(new f.a.a.d.f.e.b.c_2());

        // Forwards a touch only while menuTouch is enabled and only to ColorLabel items; every
        // other case returns false.
        menuScene.a(new f.a.a.d.f.e.a.a_2() {
            @Override
            public boolean a(f.a.a.d.f.e.a pScene, f.a.a.d.f.e.c.a pElement, float pTouchX, float pTouchY) {
                if (menuTouch.enabled && pElement instanceof ColorLabel) {
                    ColorLabel l = (ColorLabel) pElement;
                    return l.getTouchListener().a(pScene, pElement, pTouchX, pTouchY);
                }
                return false;
            }
        });

        // A subclass title from getCustomTitle wins; with the default null, the app name resource
        // is used.
        final String customTitle = getCustomTitle();
        if (null != customTitle) {
            menuScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(1, titleFont, customTitle));
        } else {
            menuScene.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(1, titleFont, getString(R.string.app_name)));
        }
        return menuScene;
    }

    public String getCustomTitle() {
        return null;
    }

    public void showMenu() {
        showScene(getMenuScene());
    }

    public void exitGame() {
        finish();
    }

    public void restartGame() {
        if (log.isInfoEnabled()) {
            log.info("restart game!");
        }
        // Under the loading scene this stops every round, lets the subclass rebuild, then loads
        // bubbles again. After the delay the pause task resets each round.
        showLoadingScene(new Runnable() {
            @Override
            public void run() {
                releaseEntities();
                onGameRestart();
                resumeEntities();
            }
        }, createPauseTask());
    }

    public boolean isRetryEnabled() {
        return true;
    }

    /**
     * Calls onLoadBubbles on each entity; used after the first build and after each restart.
     */
    public void resumeEntities() {
        for (BubbleContainer e : getEntities()) {
            e.onLoadBubbles();
        }
    }

    public void pauseEntities() {
        for (BubbleContainer e : getEntities()) {
            e.resetRound();
        }
    }

    public void releaseEntities() {
        for (BubbleContainer e : getEntities()) {
            e.stopRound();
        }
    }

    public void reloadEntityResources() {
        for (BubbleContainer e : getEntities()) {
            e.loadStrings(getResources());
        }
    }

    public Runnable createPauseTask() {
        return new Runnable() {
            @Override
            public void run() {
                pauseEntities();
            }
        };
    }

    @Override
    public void b() {
        // The update-thread work builds the scene, reloads entity strings, hides the ad when ads
        // apply and loads bubbles. The pause task then resets rounds once the loading delay ends.
        if (log.isInfoEnabled()) {
            log.info("onLoadComplete!~");
        }
        showLoadingScene(new Runnable() {
            @Override
            public void run() {
                buildGameScene();
                reloadEntityResources();
                if (ProManager.shouldShowAds(MainGameActivity.this)) {
                    AdManager.hideAd();
                }

                resumeEntities();
            }
        }, createPauseTask());
    }

    @Override
    public f.a.a.d.f.b c() {

        // Assigns scene and rootLayer together. The loop adds one empty child for each id from 0
        // to IdConstants.nextId - 1, and buildGameScene later looks children up by ID_NONE and
        // ID_ONE.
        scene = rootLayer = new f.a.a.d.f.b();
        for (int i = 0; i < IdConstants.nextId; i++) {
            rootLayer.c(new f.a.a.d.a());
        }
        rootLayer.E();
        rootLayer.d(true);
        rootLayer.c(true);
        rootLayer.a(new f.a.a.d.f.d.b(0, 0, 0));

        if (log.isInfoEnabled()) {
            log.info("camera w,h:" + cameraWidth + "," + cameraHeight);
        }
        return rootLayer;
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        // After the superclass work this pauses the timer of each entity whose round is not
        // inactive; m() mirrors it with resumeTimer.
        super.l();
        for (BubbleContainer entity : getEntities()) {
            if (!entity.isRoundInactive()) {
                entity.pauseTimer();
            }
        }
    }

    @Override
    public void m() {
        super.m();
        for (BubbleContainer entity : getEntities()) {
            if (!entity.isRoundInactive()) {
                entity.resumeTimer();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no root layer yet, or when C() returns true, the press goes to the superclass;
        // otherwise it opens the menu.
        if (rootLayer == null || rootLayer.C()) {

            super.onBackPressed();
            return;
        }

        showMenu();
    }

    @Override
    public void onDestroy() {
        // Rounds are stopped before disposal. The list is emptied so any later entity loop does
        // nothing, and textures are cleared after the superclass teardown.
        releaseEntities();
        disposeEntities();
        getEntities().clear();
        super.onDestroy();
        Texture.clearAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles. When C() is true and B() is the menu scene, the menu is hidden;
        // when C() is false, the menu is shown. The key is consumed in every case, even with no
        // root layer.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rootLayer != null) {
                if (rootLayer.C()) {
                    if (rootLayer.B() == getMenuScene()) {
                        hideScene(getMenuScene());
                    }
                } else {
                    showMenu();
                }
            }
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            AimingBubbleScene input = getInputController();
            // Aim and fire keys act only while a controller exists and its round is active. Each
            // aim key moves by 5 and is consumed; other keys fall through to the superclass.
            if (input != null && input.isRoundActive()) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    input.reduceAim(5);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    input.increaseAim(5);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    input.decreaseAim(5);
                    return true;
                }
                // Here is fire
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                    input.tryShoot();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Leaving the foreground opens the menu unless the activity is already paused or C()
        // returns true; showScene also pauses the timers of active rounds.
        if (!paused && !rootLayer.C()) {
            showMenu();
        }
        super.onPause();
    }

    /**
     * Adds a paused title, a blank spacer and an empty label to the menu scene. addButtonList uses
     * the empty label's position to lay out a row of quit, optional restart and continue buttons.
     */
    public final f.a.a.d.f.e.a createPauseScene() {
        final f.a.a.d.f.e.a menu = createMenuScene();
        menu.a((f.a.a.d.f.e.c.a) new f.a.a.d.f.e.c.c_2(0, titleFont, getString(R.string.game_paused)));
        menu.a((f.a.a.d.f.e.c.a) createBlankLabel());
        f.a.a.d.f.e.c.c_2 hotSpotLabel =
                new f.a.a.d.f.e.c.c_2(0, titleFont, "");
        menu.a((f.a.a.d.f.e.c.a) hotSpotLabel);
        menu.F();

        List<f.a.a.d.h.c_2> l = new ArrayList<f.a.a.d.h.c_2>();
        int size = getButtonSize();
        // Each button action is wrapped by postUiAction; quit finishes the activity through
        // exitGame.
        l.add(SvgCache.ROUND_QUIT.createSprite(size, 0, postUiAction(new Runnable() {
            @Override
            public void run() {
                exitGame();
            }
        })));
        if (isRetryEnabled()) {
            l.add(SvgCache.ROUND_RESTART.createSprite(size, 0, postUiAction(new Runnable() {
                @Override
                public void run() {
                    // The menu is hidden first, which turns touch off and resumes timers, before
                    // restartGame brings up the loading scene.
                    hideScene(menu);
                    restartGame();
                }
            })));
        }
        l.add(SvgCache.GO_ON.createSprite(size, 0, postUiAction(new Runnable() {
            @Override
            public void run() {
                hideScene(menu);
            }
        })));
        addButtonList(hotSpotLabel, l);
        return menu;
    }

    public void disposeEntities() {
        for (final BubbleContainer entity : getEntities()) {
            // Each dispose is wrapped, so a failing entity only prints its stack trace and the
            // remaining entities are still disposed.
            try {
                entity.dispose();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<BubbleContainer> getEntities() {
        return entities;
    }

    public f.a.a.d.f.e.a getMenuScene() {
        // Built on first use; every later call returns the same scene, which lets onKeyDown
        // compare B() against this one instance.
        if (null == menuScene) {
            menuScene = createPauseScene();
        }
        return menuScene;
    }

    @Override
    public int q() {
        return R.layout.main_game;
    }

    @Override
    public int r() {

        return R.id.game_renderSurfaceView;
    }

    @Override
    public void a() {
        // Sizes scale with the shorter camera side. For a 480 side: loading font 38.4, title 43
        // (truncated from 43.2), small 30.1, and stroke width 43 / 20 = 2 by integer division.
        int min = (cameraWidth > cameraHeight) ? cameraHeight : cameraWidth;

        loadingFont = Fonts.defaultFontC.createFont(min * 0.08f, Color.YELLOW);
        int titleSize = (int) (min * 0.09f);
        titleFont = Fonts.defaultFontC.createFont(titleSize, Color.CYAN);
        smallFont = Fonts.defaultFontC.createFont(titleSize * 0.7f, Color.CYAN);
        bigFont =
            Fonts.defaultFontC.createStrokeFont(titleSize, Color.WHITE, titleSize / 20,
                Color.YELLOW);
        SvgCache.HURRY_FRAMES.setText(getString(R.string.hurry_));
    }

    public static class MenuTouch {
        /**
         * Starts true, so menu taps work until showScene or hideScene turns it off.
         */
        public boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public class ColorLabel extends f.a.a.d.f.e.c.d.b {

        public f.a.a.d.f.e.a.a_2 touchListener;

        /**
         * Splits both colours into red, green and blue channels for the superclass; the menu scene
         * forwards touches to the stored listener.
         */
        public ColorLabel(f.a.a.d.f.e.c.a pElement, int start, int end) {
            super(pElement, Color.red(start), Color.green(start), Color.blue(start), Color
                .red(end), Color.green(end), Color.blue(end));
        }

        public void setTouchListener(f.a.a.d.f.e.a.a_2 touchListener) {
            this.touchListener = touchListener;
        }

        public f.a.a.d.f.e.a.a_2 getTouchListener() {
            return touchListener;
        }

    }

    public void showScene(final f.a.a.d.f.e.a currentScene) {
        // A null scene is ignored. Otherwise this turns touch off, shows the scene on rootLayer,
        // shows the ad when ads apply and pauses the timers of active rounds. The one-second
        // modifier is the only place that turns touch back on.
        if (currentScene == null) {
            return;
        }

        menuTouch.setEnabled(false);
        rootLayer.a(currentScene, false, true, true);
        if (ProManager.shouldShowAds(this)) {
            AdManager.showAd();
        }
        for (BubbleContainer e : getEntities()) {
            if (!e.isRoundInactive()) {
                e.pauseTimer();
            }
        }

        // Enable menu input again one second after the scene is shown.
        currentScene.a(new f.a.a.d.c.b(1f, new i.a() {

            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            }

            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
                menuTouch.setEnabled(true);
            }
        }));
    }

    public void addButtons(f.a.a.d.f.e.c.a e, f.a.a.d.h.c_2... array) {
        float y = e.o();
        int width = cameraWidth;
        // Integer division spreads the buttons evenly. Width 800 with three buttons gives a step
        // of 200, so centres fall at 200, 400 and 600, each shifted left by half the sprite width;
        // with two buttons the step is 800 / 3 = 266.
        float step = width / (array.length + 1);
        int index = 1;

        for (f.a.a.d.h.c_2 s : array) {
            s.b(index * step - s.getWidth() / 2, y);
            // Each sprite goes to the label's parent and is also passed to its a(); the cast
            // requires that parent to be an f.a.a.d.f.b.
            e.getParent().c(s);
            ((f.a.a.d.f.b) e.getParent()).a((f.a.a.d.f.b.c_2) s);
            index++;
        }
    }

    public void addButtonList(f.a.a.d.f.e.c.a e, List<f.a.a.d.h.c_2> imageList) {
        f.a.a.d.h.c_2[] array = imageList.toArray(new f.a.a.d.h.c_2[imageList.size()]);
        addButtons(e, array);
    }

    public f.a.a.d.f.e.c.a createTouchLabel(f.a.a.d.f.e.c.a hotSpotLabel,
        f.a.a.d.f.e.a.a_2 touchListener) {

        // Green-to-white with alpha blend. The listener is reached only through the forwarding set
        // up in createMenuScene, so it fires only while menuTouch is enabled.
        ColorLabel l = new ColorLabel(hotSpotLabel, Color.GREEN, Color.WHITE);
        ShapeUtil.applyAlphaBlend(l);
        l.setTouchListener(touchListener);
        return l;
    }

    public void showLoadingScene(final Runnable runnable, final Runnable endRunnable) {
        if (log.isInfoEnabled()) {
            log.info("inLoadingScene");
        }

        // The loading scene is built once per activity and reused. claimFirstLaunch is therefore
        // asked at most once, and the cache notice can appear at most once.
        if (null == loadingScene) {
            loadingScene = new f.a.a.d.f.a(camera);
            loadingScene.a(new f.a.a.d.f.d.b(0, 0, 0));

            f.a.a.d.i.b loadingBubble =
                    new f.a.a.d.i.b(0, 0, loadingFont, getString(R.string.loading));
            loadingScene.a(loadingBubble);
            loadingScene.c(loadingBubble);
            if (ProManager.claimFirstLaunch(this)) {
                int freeTextSize = (int) (cameraWidth * 0.045f);
                // Text size is 4.5 percent of the width, capped at 25 scaled units: 800 wide gives
                // 36, which is capped to 25 at scale 1.0.
                if (freeTextSize > 25 * ScreenScale.scale) {
                    freeTextSize = (int) (25 * ScreenScale.scale);
                }
                cacheLabel = new f.a.a.d.i.b(0, 0, Fonts.defaultFontC.createFont(freeTextSize, -2234152),
                        getResources().getString(R.string.patient_when_gen_cache));
                cacheLabel.b(0, 0);
                loadingScene.c(cacheLabel);
            }
        }
        rootLayer.a(loadingScene, false, true, true);

        runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // The work runs on the update thread before the delay starts, so a long task
                // extends the time the loading scene is shown.
                runnable.run();
                rootLayer.A();
                if (cacheLabel != null) {
                    cacheLabel.d();
                }
                // The first load keeps the loading scene up longer.
                rootLayer.a(new f.a.a.d.c.b(
                        loadingStep == 0 ? (cacheLabel != null ? 4f : 2f) : 0.5F,
                        new i.a() {

                            @Override
                            public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier,
                                f.a.a.d.b pItem) {
                            }

                            @Override
                            public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier,
                                f.a.a.d.b pItem) {
                                if (endRunnable != null) {
                                    endRunnable.run();
                                }
                            }

                        }));
                // Incremented after the delay is chosen, so only the first run gets the 2 or 4
                // second delay.
                loadingStep++;
            }

        });
    }

    public void hideScene(f.a.a.d.f.e.a currentScene) {
        // Turns touch off and leaves it off; only the delayed callback of the next showScene turns
        // it back on.
        menuTouch.setEnabled(false);
        if (ProManager.shouldShowAds(this)) {
            AdManager.hideAd();
        }
        // A null scene skips G(), but rootLayer.z() and the timer resume still run.
        if (null != currentScene) {
            currentScene.G();
        }
        rootLayer.z();
        for (BubbleContainer e : getEntities()) {
            if (!e.isRoundInactive()) {
                e.resumeTimer();
            }
        }
    }

    public void scheduleRestart(float delaySeconds) {
        // Restarts the game after delaySeconds seconds.
        rootLayer.a(new f.a.a.d.c.b(delaySeconds, new i.a() {

            @Override
            public void b(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            }

            @Override
            public void a(f.a.a.j.k.e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
                restartGame();
            }

        }));
    }
}
