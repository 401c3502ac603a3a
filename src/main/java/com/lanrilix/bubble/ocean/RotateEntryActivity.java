/*
 * Runs the game's entry screen: a wheel of menu buttons that the player spins by dragging, with
 * the D-pad, or automatically at start. c() creates the scene with one entity per layer index and
 * sets maxSide; b() passes buildMainMenu to showLoadingThen, whose onDone starts a 30
 * degrees-per-second spin and brings in the title logo. Each menu entry is a label, button and
 * bubble triple appended to rotatingSprites, which the drag handler, onKeyDown and RotateModifier
 * turn together; spriteMap ties each button to its bubble for PressTouchListener and the rotation
 * listener. onCreate separately sets up orientation, the version label and optional Play Games
 * sign-in.
 */
package com.lanrilix.bubble.ocean;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.lanrilix.bubble.ocean.sound.SoundLibrary;
import com.lanrilix.common.andengine.ShapeUtil;

import app.core.entity.touch.TouchPredicate;
import app.core.entity.touch.TouchTiledSprite;
import texture.cache.CachedTexture;
import texture.cache.FileTexture;
import texture.cache.TextTexture;
import texture.cache.Texture;
import app.ads.AdManager;
import app.ads.ScreenScale;
import app.drawing.IconMaker;
import app.game.resources.ProManager;
import app.background.cache.Fonts;
import app.background.cache.SvgCache;
import app.prirafen.GameHelperHolder;
import app.prirafen.ScoreSyncManager;
import app.level.LevelDatabase;
import app.trajectory.GeometryUtils;

import f.a.a.d.c.i;
import f.a.a.d.c.l;
import f.a.a.d.c.m;
import f.a.a.d.c.n;
import f.a.a.d.d.d.f_2;
import f.a.a.d.h.c_2;
import f.a.a.j.k.e_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RotateEntryActivity extends AbstractAndEngineActivity{

    /**
     * Shared by every instance and refilled in onCreate; only its pixel width and height are read,
     * to choose landscape.
     */
    public final static DisplayMetrics displayMetrics = new DisplayMetrics();

    public boolean landscape = false;
    /**
     * Static, so the update prompt in b()'s UI runnable is shown at most once per process, even
     * across new instances of this activity.
     */
    public static boolean proPromptShown = false;

    public GameHelper gameHelper;
    /**
     * Must be declared before the layer fields below: Java runs field initializers in textual
     * order, so they count up from 0.
     */
    public int layerCount = 0;

    public c_2 compassSprite;
    /**
     * 1.2 times the shorter camera side, set in buildMainMenu; with a 720 by 1280 camera it is
     * 864, larger than the screen width.
     */
    public float compassSize;
    public c_2 backgroundSprite;
    public f.a.a.d.d.b centerBubble;
    /**
     * Static, so one particle texture backs every bubble made by createBubble; its bitmap is a
     * blue icon from IconMaker at the requested size.
     */
    public final static FileTexture particleTexture = new FileTexture() {
        @Override
        public Bitmap createBitmap(int size, int cacheIndex) {
            return IconMaker.DEFAULT.createIcon(size, Color.BLUE);
        }

        @Override
        public String getName() {
            return "RotateParticle";
        }
    };
    public f.a.a.d.i.b rotateLabel;

    public c_2 titleLogo;
    public f.a.a.d.i.b creditLabel;
    /** rotation center of the compass */
    public float centerX,centerY;
    /** all sprites placed on the compass, rotated together with it */
    public ArrayList<f.a.a.d.a> rotatingSprites;


    /**
     * Layer indices 0 to 5, ending with layerCount at 6; c() adds layerCount entities to the scene
     * in the same order, so each index lines up with the entity added at that position.
     */
    public final int bottomLayer = layerCount++;
    public final int compassLayer = layerCount++;
    public final int wheelLayer = layerCount++;
    public final int overlayLayer = layerCount++;
    public final int spriteLayer = layerCount++;
    public final int topLayer = layerCount++;
    /** bubble effect shown for each menu button */
    public final HashMap<f.a.a.d.h.b, f.a.a.d.d.b> spriteMap = new HashMap<f.a.a.d.h.b, f.a.a.d.d.b>();
    /**
     * Longer camera side, set in c(); button, font, bubble and drag-threshold sizes all scale from
     * it, e.g. a 1280 side gives menu buttons a size argument of 192.
     */
    public int maxSide;
    public TextView versionText;
    /**
     * Assigned in buildMainMenu: its a callback deactivates and its b callback activates every
     * bubble; RotateModifier calls a when a spin runs out.
     */
    public e_2.b<f.a.a.d.b> rotationListener;
    /**
     * Incremented by DelayedShowAction each time the first-launch loading path runs; nothing in
     * this class reads it.
     */
    public int shownCount;

    /**
     * Request codes for startActivityForResult on the Play Games achievement and leaderboard
     * screens.
     */
    private static final int RESULT_LEADERBOARDS = 342;
    private static final int RESULT_ACHIEVEMENT_LIST = 343;

    /**
     * Decelerating spin for the compass: it turns every sprite captured at construction by the
     * same angle each step, slows evenly to zero and then calls a(pItem).
     */
    public static final class RotateModifier extends f.a.a.d.c.e_2{

        /**
         * Seconds of the spin already applied; reset() zeroes it together with the inherited flag
         * b that marks the spin as finished.
         */
        public float elapsedTime;
        public float initialAngle;
        public final float angularAcceleration;
        public float totalTime;
        public float velocity;
        public f.a.a.d.a[] sprites;

        @Override
        public i c() {
            return null;
        }

        @Override
        public float getDuration() {
            return totalTime;
        }

        @Override
        public void reset() {
            b = false;
            elapsedTime = 0;
        }

        public RotateModifier(float angularVelocity,List<f.a.a.d.a>spritesToTrack) {
            // The deceleration always opposes the starting velocity at 20 degrees per second
            // squared, so the spin slows toward zero in either direction; a velocity of exactly 0
            // gets +20.
            angularAcceleration = angularVelocity > 0 ? -20 : 20;
            // Time to stop: 30 gives 1.5 seconds and the clamped maximum of 180 gives 9 seconds; a
            // starting velocity of 0 gives 0, so the first step finishes at once.
            totalTime = Math.abs(angularVelocity / angularAcceleration);
            velocity = angularVelocity;
            // Copies the list under the same lock that addMenuItemWithAction and the drag handler
            // use, so later additions to rotatingSprites are not turned by this spin.
            synchronized (spritesToTrack) {
                sprites = spritesToTrack.toArray(new f.a.a.d.a[spritesToTrack.size()]);
            }
        }

        @Override
        public float a(float secondsElapsed, f.a.a.d.b pItem) {
            // Once finished, every later call turns nothing and reports 0 seconds used.
            if (b) {
                return 0;
            }

            if (initialAngle == 0) {
                b(pItem);
            }

            float dt = 0;
            // Clips the final step so the spin never runs past totalTime; e.g. 0.2 s left and a
            // 0.5 s frame gives dt 0.2.
            if (elapsedTime + secondsElapsed < totalTime) {
                dt = secondsElapsed;
            } else {
                dt = totalTime - elapsedTime;
            }

            // slow down the rotation evenly
            float newVelocity = velocity + angularAcceleration * dt;
            // Trapezoid rule for constant deceleration: the average of old and new velocity times
            // dt. Over a whole spin this adds up to v times totalTime over 2, so a start of 30
            // turns the wheel 22.5 degrees and 180 turns it 810 degrees.
            float rotateAngle = (velocity + newVelocity) * dt / 2;
            velocity = newVelocity;
            // Each tracked sprite gets its current l() value plus rotateAngle passed to b; bubbles
            // from createBubble override b(float) and move their emitter around the compass centre
            // with it.
            for (f.a.a.d.a anotherSprite : sprites) {
                anotherSprite.b(anotherSprite.l() + rotateAngle);
            }
            elapsedTime += dt;

            // At the end elapsedTime is pinned to totalTime, the flag b is set so later calls
            // return 0, and a(pItem) runs once.
            if (totalTime != -1 && elapsedTime >= totalTime) {
                elapsedTime = totalTime;
                b = true;

                // listen for the end
                a(pItem);
            }

            return dt;
        }
    }

    /**
     * Menu entry without a hold action; see addMenuItemWithAction.
     */
    public final void addMenuItem(String text, CachedTexture buttonIcon,final Runnable action){
        addMenuItemWithAction(text, buttonIcon, action, null);
    }

    /**
     * Menu entry whose click starts the given activity class with a plain Intent.
     */
    public final void addActivityMenuItem(String text, CachedTexture buttonIcon, final Class activityClass) {
        addMenuItem(text, buttonIcon, new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(RotateEntryActivity.this, activityClass));
            }
        });
    }

    /**
     * Adds one menu entry as three sprites appended to rotatingSprites in the fixed order label,
     * button, bubble; buildMainMenu relies on that order when it indexes the list in threes. It
     * needs maxSide from c() and compassSize, centerX, centerY and a non-null rotatingSprites from
     * buildMainMenu, so it may only run after those are set.
     */
    public final void addMenuItemWithAction(String text, CachedTexture buttonIcon,final Runnable action,final Runnable holdAction){
        final PressTouchListener touchListener = new PressTouchListener(this,action,holdAction);
        // The label's size argument is 30% of maxSide and it uses the default D font.
        TouchTiledSprite normal=	new TextTexture(text, Fonts.defaultFontD.getTypeface())
        .createSprite((int) (maxSide * 0.3f), 0, null);
        // The label starts half a compass size from the centre, offset in y in landscape and in x
        // in portrait, matching angle 0 in the bubble's changePosition.
        if (landscape) {
            normal.b(centerX - normal.getWidth() / 2, centerY - normal.getHeight() / 2 + compassSize / 2);
        } else {
            normal.b(centerX - normal.getWidth() / 2 + compassSize / 2, centerY - normal.getHeight() / 2);
        }
        // Each of the three sprites gets f called with the compass centre minus its own n() and
        // o(), so all three are set up against the same centre before being rotated.
        normal.f(centerX - normal.n(), centerY - normal.o());

        scene.a(overlayLayer).c(normal);
        // 15% of maxSide, e.g. 192 for a 1280 side.
        int buttonSize = (int) (maxSide * 0.15f);
        f.a.a.d.h.b button = buttonIcon.createSprite(0, buttonSize, touchListener);
        // centerOverParent gets the label first and the button second, placing the button relative
        // to the label.
        ShapeUtil.centerOverParent(normal, button);
        button.f(centerX - button.n(), centerY - button.o());
        scene.a(overlayLayer).c(button);
        // Registered with the scene like the other touchable sprites, so PressTouchListener
        // receives its touches.
        scene.a((f.a.a.d.f.b.c_2) button);

        // The bubble's size is 75% of the button width and it sits on the button's centre; it
        // starts switched off and only PressTouchListener or activateSprites switch it on.
        f.a.a.d.d.b hiddenSprite = createDefaultBubble(button.getWidth() * 0.75f);
        hiddenSprite.b(button.n() + button.getWidth() / 2,
                button.o() + button.getHeight() / 2);
        hiddenSprite.f(centerX - hiddenSprite.n(), centerY - hiddenSprite.o());
        hiddenSprite.c(false);

        scene.a(spriteLayer).c(hiddenSprite);
        // Keyed by the button so PressTouchListener can find the bubble from the touched shape;
        // this is the lock activateSprites and deactivateSprites hold while iterating.
        synchronized (spriteMap) {
            spriteMap.put(button, hiddenSprite);
        }


        // rotate together with the compass
        synchronized (rotatingSprites) {
            rotatingSprites.add(normal);
            rotatingSprites.add(button);
            rotatingSprites.add(hiddenSprite);
        }
    }

    /**
     * Switches every menu bubble off under the spriteMap lock; called at the start of a drag, on
     * slow drag steps, on slow releases, on the DPAD centre key and when a spin ends.
     */
    public final void deactivateSprites(){
        synchronized (spriteMap) {
            for (f.a.a.d.d.b sprite : spriteMap.values()) {
                sprite.c(false);
            }
        }
    }

    /**
     * Switches every menu bubble on; called on faster drag steps and from rotationListener's b
     * callback.
     */
    public final void activateSprites(){
        synchronized (spriteMap) {
            for (f.a.a.d.d.b sprite : spriteMap.values()) {
                sprite.c(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Clears any active ad view, decides landscape from the display size, prepares the version
     * label and, only when ProManager.marketInstalled, builds the Play Games helper and wires its
     * buttons; otherwise gameHelper stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdManager.getActive() != null) {
            AdManager.getActive().clearView();
        }

        // A square screen counts as portrait, since only a width strictly greater than the height
        // sets landscape.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if( displayMetrics.widthPixels > displayMetrics.heightPixels){
            landscape = true;
        }else{
            landscape = false;
        }
        Typeface showgFont = Fonts.showgFont.getTypeface(getAssets());
        versionText = (TextView) findViewById(R.id.versionNumber);
        versionText.setTypeface(showgFont);
        // Stays hidden until b()'s onDone makes it visible on the UI thread; onResume fills its
        // text.
        versionText.setVisibility(View.INVISIBLE);

        ProManager.checkPaidSignature(this, true);

        // Without the market this whole block is skipped, so gameHelper stays null and the sign-in
        // buttons get no listeners.
        if(ProManager.marketInstalled){
            // Create the Google API Client with access to Games
            gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
            gameHelper.setMaxAutoSignInAttempts(0);//stop loop sign-in
            GameHelperHolder.setGameHelper(gameHelper);
            // On success the player's display name is saved, with any exception only logged so the
            // score sync below still runs, and unsynced scores are pushed to the server.
            gameHelper.setup(new GameHelper.GameHelperListener() {
                @Override
                public void onSignInSucceeded() {
                    // Sign-out clears the holder; a later sign-in on this screen sets it back.
                    GameHelperHolder.setGameHelper(gameHelper);
                    updateSignInState(false);
                    try {
                        ProManager.savePlayerName(RotateEntryActivity.this,
                                Games.Players.getCurrentPlayer(GameHelperHolder.getApiClient()).getDisplayName());
                    } catch (Exception e) {
                        logger.warn("", e);
                    }
                    ScoreSyncManager singleton = ScoreSyncManager.getInstance();
                    singleton.isNumbersEmpty();
                    if (!singleton.isUnsyncedEmpty()) {
                        singleton.syncToServer();
                    }
                }

                @Override
                public void onSignInFailed() {
                    updateSignInState(true);
                }
            });
            // Set listeners
            View.OnClickListener mSignInClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.sign_in_button) {
                        gameHelper.beginUserInitiatedSignIn();
                        updateSignInState(false);
                    } else if (view.getId() == R.id.sign_out_button) {
                        gameHelper.signOut();
                        GameHelperHolder.setGameHelper(null);
                        updateSignInState(true);
                    } else if (view.getId() == R.id.google_play_button) {
                        // Dialog rows: index 0 opens achievements and index 1 all leaderboards,
                        // each with its own request code.
                        String[] items = new String[] {
                                getString(R.string.show_achievements),
                                getString(R.string.show_leaderboards) };
                        new AlertDialog.Builder(RotateEntryActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    startActivityForResult(
                                            Games.Achievements
                                                    .getAchievementsIntent(gameHelper
                                                            .getApiClient()),
                                            RESULT_ACHIEVEMENT_LIST);
                                } else if (which == 1) {
                                    startActivityForResult(
                                            Games.Leaderboards
                                                    .getAllLeaderboardsIntent(gameHelper
                                                            .getApiClient()),
                                            RESULT_LEADERBOARDS);
                                }
                            }
                        }).show();
                    }
                }
            };
            findViewById(R.id.sign_in_button).setOnClickListener(mSignInClickListener);
            findViewById(R.id.sign_out_button).setOnClickListener(mSignInClickListener);
            findViewById(R.id.google_play_button).setOnClickListener(mSignInClickListener);
            if(gameHelper != null)//paranoid check
            {
                // Started here and stopped in onDestroy through GameHelperHolder.
                gameHelper.onStart(this);
                updateSignInState(!gameHelper.isSignedIn());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /* Add Menu Items*/
        menu.add(0, 1, 1, R.string.rate_it_on_market_);
        menu.add(0, 2, 2, R.string.tell_friends_);
        menu.add(0, 3, 3, R.string.send_mail_to_author);
        menu.add(0, 4, 4, R.string.post_message_on_forum);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls onStop only while GameHelperHolder still holds a helper; a sign-out sets it to null.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();
        // stop the Google API client
        if(GameHelperHolder.getGameHelper() != null)
        GameHelperHolder.getGameHelper().onStop();
    }

    /**
     * Returns false before buildMainMenu has created compassSprite. Left and right start a 30 or
     * -30 degrees-per-second spin, 22.5 degrees over 1.5 s; centre or space repeat what a drag's
     * first touch does, compassSprite.r() and deactivateSprites. DPAD_UP, key releases and other
     * keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (compassSprite == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                RotateModifier rotateModifier = new RotateModifier(30, rotatingSprites);
                compassSprite.a(rotateModifier);
                rotateModifier.b(rotationListener);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                RotateModifier rotateModifier = new RotateModifier(-30, rotatingSprites);
                compassSprite.a(rotateModifier);
                rotateModifier.b(rotationListener);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                compassSprite.r();
                deactivateSprites();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            ProManager.rateApp(this);
            return true;
        case 2:
            ProManager.shareGame(this);
            return true;
        case 3:
            ProManager.sendFeedbackEmail(this);
            return true;
        case 4:
            Intent browserIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://community.example/board/"));
            startActivity(browserIntent);
            ProManager.logEvent("POST_FORUM");
            return true;
        case 5:
            // test : force remove all cache
            File cacheDir = Texture.getCacheDir();
            try {
                if (cacheDir.exists()) {
                    File [] fileList = cacheDir.listFiles();
                    for (File file : fileList) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // force close since relative file deleted
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Reloads settings and SvgCache each time the activity comes back after being stopped, then
     * shows the pro dialog to unpaid builds that ProManager says should see it.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        ProManager.loadSettings(this);
        SvgCache.init(this,h());
        if (!ProManager.isPaidBuild(this)
                && ProManager.shouldIntroducePro(this)) {
            proDialogTask.run();
        }
    }

    public void updateSignInState(boolean claimFailed) {
    }

    @Override
    public void onResume(){
        super.onResume();
        String newHint = ProManager.getEditionVersion(this);
        if (!ProManager.isPaidBuild(this) && ProManager.isProActive(this)) {
            // Hours left come from integer division before rounding, so they are truncated:
            // 5,400,000 ms left gives 5400 s, then 90 min, then 1, and the text "Pro : 1h!".
            newHint += "\nPro : "
                    + (Math.round((ProManager.getProExpireTime() - System
                            .currentTimeMillis()) / 1000 / 60 / 60))
                    + "h!";
        }
        versionText.setText(newHint);
    }

    /**
     * Chosen from the landscape flag computed in onCreate.
     */
    @Override
    public f.a.a.c.d.a.a_2 getScreenOrientation() {
        if(landscape ){
            return f.a.a.c.d.a.a_2.LANDSCAPE;
        }else{
            return f.a.a.c.d.a.a_2.PORTRAIT;
        }
    }

    /**
     * Shows a loading indicator, runs setContentTask and runs onDone once the indicator is removed.
     * @param onDone on loading done*/
    public void showLoadingThen(Runnable setContentTask,Runnable onDone) {
        // On the first launch claimed through ProManager, two text labels are shown and
        // DelayedShowAction later disposes them; otherwise the title logo is centred and
        // ShowAction later removes it. Both actions run setContentTask before arranging for
        // onDone.
        if (ProManager.claimFirstLaunch(this)) {
            // Font size is 4.5% of the camera width, capped at 25 times ScreenScale.scale: a width
            // of 1440 gives 64, and with scale 2 the cap brings it down to 50.
            int size = (int) (cameraWidth * 0.045f);
            int minSize = (int) (ScreenScale.scale * 25);
            if (size > minSize) {
                size = minSize;
            }
            f.a.a.g.c.a font = Fonts.defaultFontF.createFont((float) size, 0xFFDDE8D8);
            final f.a.a.d.i.b cacheText = new f.a.a.d.i.b(0, 0, font,
                    getResources().getString(R.string.patient_when_gen_cache));
            cacheText.b(0, 0);
            scene.a(bottomLayer).c(cacheText);

            // show loading
            int minSideLength = cameraWidth > cameraHeight ? cameraHeight : cameraWidth;
            font =Fonts.defaultFontC.createFont(minSideLength * 0.08f,0xFFFFFF00);
            final f.a.a.d.i.b loadingText =
                    new f.a.a.d.i.b(0, 0, font, getString(R.string.loading));
            loadingText.b(cameraWidth * .5f - loadingText.getWidth() * .5f
                    , cameraHeight * .5f - loadingText.getHeight() * .5f);
            scene.a(bottomLayer).c(loadingText);

            a(new DelayedShowAction(this,setContentTask,
                    cacheText,loadingText,onDone));
        }else{
            // the loading icon is shown at the center
            c_2 newSprite = createTitleSprite();
            newSprite.b(cameraWidth * .5f - newSprite.getWidth() * .5f,
                    cameraHeight * .5f - newSprite.getHeight() * .5f);
            scene.a(bottomLayer).c(newSprite);
            a(new ShowAction(this,setContentTask,
                    newSprite,onDone));
        }
    }

    /**
     * Sized from 35% of the width in landscape and 35% of the height in portrait, passed as the
     * first size argument in both cases.
     */
    public c_2 createTitleSprite() {
        c_2 newSprite = null;
        if (landscape) {
            final int width = (int) (.35f * cameraWidth);
            newSprite = SvgCache.ENTRY_LOGO.createSprite( width, 0);
        } else {
            final int height = (int) (.35f * cameraHeight);
            newSprite = SvgCache.ENTRY_LOGO.createSprite(height, 0);
        }
        return newSprite;
    }
    /**
     * Builds the whole menu scene, reading maxSide and scene from c(). Order matters here:
     * rotatingSprites, compassSize, centerX and centerY must be set before the first addMenuItem;
     * the three-per-entry spread loop must run before compassSprite joins rotatingSprites; and
     * rotationListener must exist before any RotateModifier is given it.
     */
    public void buildMainMenu() {
        SoundLibrary.preload(SoundLibrary.buttonPressed);

        rotationListener = new e_2.b<f.a.a.d.b>() {

            @Override
            public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
                deactivateSprites();
            }

            @Override
            public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
                activateSprites();
            }
        };
        FileTexture background = null;
        // Compares camera sizes here, not the display pixels that set the landscape flag.
        if (cameraWidth > cameraHeight) {
            background = SvgCache.TITLE_BACKGROUND;
        } else {
            background = SvgCache.OCEAN_BACKGROUND;
        }
        // bubbles following the finger on the background
        centerBubble = createBubble(.15f * maxSide, 20, 30, 200);
        centerBubble.c(false);

        // Background sprite to intercept pressing event
        backgroundSprite = background.createSprite(cameraWidth, cameraHeight,
                new TouchPredicate() {
                    @Override
                    public boolean onTouch(f.a.a.d.e.a shape, f.a.a.f.a.a event,
                            float x, float y) {
                        // f() switches the finger bubble on at the touch point, g() moves it and
                        // i() switches it off; the handler returns true for every event.
                        if (event.f()) {
                            centerBubble.c(true);
                            centerBubble.b(x, y);
                        } else if (event.g()) {
                            centerBubble.b(x, y);
                        } else if (event.i()) {
                            centerBubble.c(false);
                        }
                        return true;
                    }
                });

        backgroundSprite.b(0, 0);
        scene.a(bottomLayer).c(backgroundSprite);
        scene.a(spriteLayer).c(centerBubble);

        f.a.a.d.a someSprite;

        // Three bubbles on the bottom edge at 10%, 90% and 50% of the width, each sized 12% of
        // maxSide with arguments 0, 1 and 15.
        someSprite = createBubble(.12f * maxSide, 0, 1, 15);
        scene.a(spriteLayer).c(someSprite);
        someSprite.b(cameraWidth * 0.1f, cameraHeight);

        someSprite = createBubble(.12f * maxSide, 0, 1, 15);
        scene.a(spriteLayer).c(someSprite);
        someSprite.b(cameraWidth * 0.9f, cameraHeight);

        someSprite = createBubble(.12f * maxSide, 0, 1, 15);
        scene.a(spriteLayer).c(someSprite);
        someSprite.b(cameraWidth * 0.5f, cameraHeight);

        // register touch area
        scene.a((f.a.a.d.f.b.c_2) backgroundSprite);

        c_2 floatSprite = SvgCache.ABOVE_WATER.createSprite(cameraWidth, 0);
        ShapeUtil.applyAlphaBlend(floatSprite);
        floatSprite.a(0.5f);
        floatSprite.b(0, cameraHeight * 0.05f);
        scene.a(bottomLayer).c(floatSprite);

        // Created here but added to wheelLayer only in b()'s onDone, so it appears after loading.
        titleLogo = SvgCache.TITLE_OCEAN_BUBBLE.createSprite((int) (.35f * maxSide), 0);

        if (ProManager.isPaidBuild(this)) {
            // ensure have hided
            AdManager.hideAd();
        }
        // add "pro" version button if not pro version
        TouchPredicate proClickAction = (ProManager.isPaidBuild(this) ? null
                : postUiAction(
                        new Runnable(){
                            @Override
                            public void run() {
                                runOnUiThread(proDialogTask);
                            }}
                        ));

        // Paid builds get the button with a null touch action and without the label or scene
        // registration; unpaid builds get all three.
        if(ProManager.ready) {
            TouchTiledSprite goProBtn = SvgCache.GO_PRO.createSprite((int) (0.12f * maxSide), 0, proClickAction);
            if (landscape) {
                goProBtn.b(cameraWidth - goProBtn.getWidth() * 1.2f, cameraHeight - 1.2f * goProBtn.getHeight());
            }else{
                // In portrait it is raised a further 32 times ScreenScale.scale and uses 1.3
                // instead of 1.2 button heights.
                goProBtn.b(cameraWidth - goProBtn.getWidth()*1.2f, cameraHeight-1.3f* goProBtn.getHeight()
                        -ScreenScale.scale * 32);
            }
            scene.a(overlayLayer).c(goProBtn);

            if (!ProManager.isPaidBuild(this)) {
                TouchTiledSprite proText = new TextTexture(getString(R.string.go_pro),
                        Fonts.defaultFontD.getTypeface())
                        .createSprite((int) (maxSide * 0.28f), 0, null);
                scene.a(overlayLayer).c(proText);
                ShapeUtil.centerOverParent(goProBtn, proText);
            }
            if (!ProManager.isPaidBuild(this)) {
                scene.a((f.a.a.d.f.b.c_2) goProBtn);
            }
        }

        TouchTiledSprite settingButton = SvgCache.SETTING.createSprite(
                (int) (0.08f * maxSide),
                0,
                postUiAction(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(RotateEntryActivity.this,OptionsActivity.class));
                    }}) );
        ShapeUtil.applyAlphaBlend(settingButton);
        settingButton.a(0.9f);
        settingButton.b(cameraWidth - settingButton.getWidth() * 1.2f, cameraHeight * 0.05f);
        scene.a(overlayLayer).c(settingButton);
        scene.a((f.a.a.d.f.b.c_2) settingButton);

        // opens the options menu like the menu key
        TouchTiledSprite popMoreButton = SvgCache.ENTRY_MORE.createSprite(
                (int) (0.07f * maxSide),
                0,
                postUiAction(new Runnable() {
                    @Override
                    public void run() {
                        openOptionsMenu();
                    }}) );
        ShapeUtil.applyAlphaBlend(popMoreButton);
        popMoreButton.a(0.7f);
        popMoreButton.b(cameraWidth * 0.5f,
                cameraHeight* 0.90f - popMoreButton.getHeight());
        scene.a(overlayLayer).c(popMoreButton);
        scene.a((f.a.a.d.f.b.c_2) popMoreButton);

        // Created here, before the first addMenuItem, which locks on this list and appends to it;
        // an earlier addMenuItem would fail on the null lock.
        rotatingSprites = new ArrayList<f.a.a.d.a>();
        compassSize = 1.2f * (cameraWidth>cameraHeight ? cameraHeight : cameraWidth);
        compassSprite = SvgCache.STEER.createSprite((int) compassSize, (int) compassSize,
                new TouchPredicate() {
            // the gesture info
            public float lastX = 0;
            public float lastY = 0;

            // startTime and accumulatedAngle cover one drag, from its first DOWN or MOVE to UP;
            // firstTouch marks that the next event starts a new drag.
            public long startTime = 0;
            public float accumulatedAngle = 0;
            public boolean firstTouch = true;

            // Degrees of the point's direction around the pivot, from GeometryUtils.safeAtan given
            // the y offset first and then the x offset.
            private float angleOf(float currentPointX,
                    float currentPointY, float pivotX, float pivotY) {
                double radians = GeometryUtils.safeAtan(
                        currentPointY - pivotY,
                        currentPointX - pivotX);
                return (float) Math.toDegrees(radians);
            }

            @Override
            public boolean onTouch(f.a.a.d.e.a shape,
                    f.a.a.f.a.a event, float x, float y) {
                float[] pos = shape.e(
                        x, y);
                final float currentPointX = pos[0];
                final float currentPointY = pos[1];
                if (logger.isDebugEnabled()) {
                    logger.debug("compassSprite " + event.a()
                            + " currentPointX " + currentPointX
                            + " currentPointY " + currentPointY);
                }
                // use local coord since relative center determine angular
                // velocity
                if (event.a() == MotionEvent.ACTION_DOWN
                        || event.a() == MotionEvent.ACTION_MOVE) {
                    // The first event of a drag only starts the timer, clears the running total,
                    // calls shape.r() and deactivates the bubbles; no rotation happens until the
                    // next event.
                    if (firstTouch) {
                        startTime = System.currentTimeMillis();
                        accumulatedAngle = 0;
                        shape.r();
                        deactivateSprites();
                        firstTouch = false;
                    } else {
                        // slow rotation hides the bubbles
                        float prevPointAngle = angleOf(lastX, lastY, centerX,
                                centerY);
                        float thisPointAngle = angleOf(currentPointX,
                                currentPointY, centerX, centerY);
                        // Any step under 1 degree either way counts as slow here.
                        float distanceAngle = thisPointAngle - prevPointAngle;
                        if (Math.abs(distanceAngle) < 1) {
                            deactivateSprites();
                        } else {
                            activateSprites();
                        }

                        // Steps larger than 160 degrees either way are pulled back by 180 before
                        // being added, so one event never turns the wheel by more than 180
                        // degrees.
                        if (distanceAngle > 160) {
                            distanceAngle -= 180;
                        } else if (distanceAngle < -160) {
                            distanceAngle += 180;
                        }
                        accumulatedAngle += distanceAngle;
                        // Applies the step to every sprite in the list, compass included, under
                        // the lock RotateModifier copies it with.
                        synchronized (rotatingSprites) {
                            for (f.a.a.d.a someSprite : rotatingSprites) {
                                someSprite.b(someSprite.l() + distanceAngle);
                            }
                        }
                    }
                } else if (event.a() == MotionEvent.ACTION_UP) {
                    // Average angular speed of the whole drag in degrees per second, clamped to
                    // ±180: 90 degrees over 0.5 s gives 180 and a 9 s spin. A DOWN and UP in the
                    // same millisecond give 0/0, which is NaN, so the 0.10 test fails and the
                    // bubbles are only deactivated.
                    float time = (System.currentTimeMillis() - startTime) / 1000F;
                    float velocity = accumulatedAngle / time;
                    if (velocity > 180) {
                        velocity = 180;
                    } else if (velocity < -180) {
                        velocity = -180;
                    }
                    if (Math.abs(velocity) > 0.10d) {
                        RotateModifier rotateModifier = new RotateModifier(velocity, rotatingSprites);
                        rotateModifier.b(rotationListener);
                        shape.a(rotateModifier);
                    } else {
                        deactivateSprites();
                    }
                    // Reset so the next DOWN or MOVE starts a fresh drag with a new timer.
                    firstTouch = true;
                }
                // Stored after every event, including a drag's first, so the first rotation step
                // is measured from where that drag began.
                lastX = currentPointX;
                lastY = currentPointY;
                return true;
            }
        }
                );
        // Compass centre: in landscape the middle of the width and y at 15% of compassSize; in
        // portrait x at 20% of compassSize and y at 42% of the height, e.g. 172.8, 537.6 for a 720
        // by 1280 camera. The drag handler reads these at touch time, and addMenuItem and
        // createBubble use them as well.
        if (landscape) {
            centerX = cameraWidth / 2;
            centerY = compassSize * 0.15f;
        } else {
            centerX = compassSize * 0.2f;
            centerY = cameraHeight * 0.42f;
        }
        if (!landscape) {
            compassSprite.b(-3f);
        }
        compassSprite.b(centerX - compassSize / 2, centerY - compassSize / 2);
        scene.a(compassLayer).c(compassSprite);
        scene.a((f.a.a.d.f.b.c_2) compassSprite);

        // A level-1 score of 0 or less starts the campaign at level 1; otherwise JalraNiaActivity
        // opens.
        addMenuItem(getString(R.string.single_campaign), SvgCache.SINGLE_CAMPAIGN, new Runnable(){

            @Override
            public void run() {
                if (LevelDatabase.getInstance(RotateEntryActivity.this).getProgress(1).getScore()
                        <= 0) {
                    Intent intent =
                        new Intent(RotateEntryActivity.this, SingleCampaignActivity.class);
                    intent.putExtra("level", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(RotateEntryActivity.this, JalraNiaActivity.class));
                }
            }
        });
        // hint for new users under the first menu button
        if (ProManager.getLaunchTimes(this) <= 1) {
            // The entry just added is the only triple so far, so size-2 picks its button: in
            // [label, button, bubble] that is index 1.
            f.a.a.d.g.c_2 firstButton = (f.a.a.d.g.c_2) rotatingSprites.get(rotatingSprites.size() - 2);
            f.a.a.d.i.b tryHereText =
                    new f.a.a.d.i.b(0, 0, Fonts.defaultFontC.createFont(0.20f * firstButton.getHeight(), 0xFF3CF6B1),
                            getString(R.string.try_here_));
            // The hint's font size is 20% of the button height, and it is passed to firstButton.c
            // rather than to a scene layer.
            tryHereText.b(0, firstButton.getHeight());
            ShapeUtil.applyAlphaBlend(tryHereText);
            tryHereText.a(0);
            firstButton.c(tryHereText);
            // When this sequence calls back a, pItem.d() runs, the same call made on rotateLabel
            // and the credit label at the end of their sequences.
            n arrowDown =
                    new n(new i.a() {

                        @Override
                        public void a(e_2<f.a.a.d.b> pModifier,
                                f.a.a.d.b pItem) {

                            pItem.d();
                        }

                        @Override
                        public void b(e_2<f.a.a.d.b> pModifier,
                                f.a.a.d.b pItem) {
                        }
                    }, new f.a.a.d.c.b(4.0f), new f.a.a.d.c.g(.80f), new m(
                            .8f, 1.0f, 1.2f), new f.a.a.d.c.b(1.5f),
                            new m(.8f, 1.2f, 1.0f), new f.a.a.d.c.h(.8f));
            tryHereText.a(arrowDown);
        }


        // A click opens endless mode directly; the hold action opens a two-row dialog offering
        // play or a leaderboard.
        addMenuItemWithAction(getString(R.string.single_endless), SvgCache.SINGLE_ENDLESS, new Runnable(){

            @Override
            public void run() {
                Intent intent = new Intent(RotateEntryActivity.this, SingleEndlessActivity.class);
                startActivity(intent);
            }
        },new Runnable(){

            @Override
            public void run() {
                String [] titles = new String[2];
                titles[0] = getString(R.string.play);
                titles[1] = getString(R.string.leaderboard);

                AlertDialog.Builder builder = new AlertDialog.Builder(RotateEntryActivity.this);
                builder.setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int item) {
                        if(item == 0) {
                            RotateEntryActivity.this.startActivity(new Intent(
                                    RotateEntryActivity.this, SingleEndlessActivity.class));

                        }else if (item == 1) {
                            // Without a Play Games sign-in the in-app LeaderBoardActivity opens
                            // with a fixed levelId and the mode name; when signed in, the service
                            // leaderboard opens with request code 2221.
                            if(!GameHelperHolder.isSignedIn()) {
                                Intent intent = new Intent();
                                intent.setClass(RotateEntryActivity.this,
                                        LeaderBoardActivity.class);
                                intent.putExtra("levelId", -999999L);
                                intent.putExtra("modeName", getString(R.string.single_endless));
                                startActivity(intent);
                            }else{
                                Intent leaderBoardIntent = Games.Leaderboards.getLeaderboardIntent(
                                        gameHelper.getApiClient(),
                                        getString(R.string.leaderboard_survival_challenge));
                                    startActivityForResult(leaderBoardIntent,2221);
                            }

                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }});

        addMenuItem(getString(R.string.more_games), SvgCache.CHECKIN_MAIN,
                new Runnable() {

                    @Override
                    public void run() {
                        ProManager.openDeveloperPage(RotateEntryActivity.this);
                    }
                });

        addActivityMenuItem(getString(R.string.vs_robot), SvgCache.VS_ROBOT,
                BradaNixManagerActivity.class);
        addActivityMenuItem(getString(R.string.pet_robot), SvgCache.PET_ROBOT,
                PetRobotManagerActivity.class);

        addMenuItem(getString(R.string.quit_game), SvgCache.QUIT_GAME,
                new Runnable() {

                    @Override
                    public void run() {
                        finish();
                        System.gc();
                        System.gc();
                    }
                });
        addActivityMenuItem(getString(R.string.lan_game), SvgCache.NET_GAME,
                GameRoomActivity.class);
        addMenuItem(getString(R.string.two_players), SvgCache.TWO_PLAYERS,
                new Runnable() {

                    @Override
                    public void run() {
                        // Inflates the two-mode layout into an AlertDialog; each image button
                        // starts TwoGameActivity with its mode and dismisses the dialog, which the
                        // inner listeners can reach because it is final.
                        View modesView = getLayoutInflater().inflate(R.layout.twoplayers_modes, null);
                        final AlertDialog dialog =
                                new AlertDialog.Builder(RotateEntryActivity.this)
                        .setTitle(R.string.which_twoplayers_mode_)
                        .setView(modesView)
                        .show();
                        ((ImageButton) modesView.findViewById(R.id.button_two_same))
                                .setOnClickListener(
                                        new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        RotateEntryActivity.this,
                                                        TwoGameActivity.class);
                                                // 0 == same color,1=two color
                                                intent.putExtra("mode", 0);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                        ((ImageButton) modesView.findViewById(R.id.button_two_two))
                                .setOnClickListener(
                                        new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(
                                                        RotateEntryActivity.this,
                                                        TwoGameActivity.class);
                                                // 0 == same color,1=two color
                                                intent.putExtra("mode", 1);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });

                    }
                });
        // spread the menu items evenly around the compass
        int itemCount = rotatingSprites.size() / 3;
        // Integer angle per entry: the 8 entries added above give -360/8, so unitAngle is -45 and
        // entry k is turned k times -45 degrees from where it started.
        int unitAngle = (0 - 360) / itemCount;
        for (int index = 0; index < itemCount; index++) {
            // Relies on the label, button, bubble order from addMenuItemWithAction.
            f.a.a.d.a label = rotatingSprites.get(index * 3);
            f.a.a.d.a button = rotatingSprites.get(index * 3 + 1);
            f.a.a.d.a bubble = rotatingSprites.get(index * 3 + 2);
            label.b(label.l() + index * unitAngle);
            button.b(button.l() + index * unitAngle);
            bubble.b(bubble.l() + index * unitAngle);
        }
        // Added only after the spread loop so the loop's index*3 arithmetic sees whole triples,
        // while drags, keys and spins still turn the compass along with the entries.
        rotatingSprites.add(compassSprite);

        // Each tap calls updateCreditLabel, which builds the label once and restarts it on later
        // taps.
        TouchTiledSprite creditButton = SvgCache.CREDIT.createSprite(
                (int) (0.07f * maxSide),
                0,
                postUiAction(new Runnable() {
                    @Override
                    public void run() {
                        updateCreditLabel();
                    }}) );
        creditButton.b(cameraWidth * 0.88f, cameraHeight* 0.65f);
        scene.a(bottomLayer).c(creditButton);
        scene.a((f.a.a.d.f.b.c_2) creditButton);

        // maxSide/25 is integer division before the float cast: 1280 gives 51.
        rotateLabel = new f.a.a.d.i.b(0, 0, Fonts.defaultFontC.createFont(
                (float)(maxSide/25), 0xFFEAF590
        ), getString(R.string.rotate_it_));

        // Attached to rotateLabel here, but the label joins topLayer only in b()'s onDone; the end
        // callback below calls pItem.d() on it.
        n modifier = new n(
                new f.a.a.d.c.b(1.5f),
                new m(.5f, 1f, 1.2f),
                new l(.6f, 0, -45),
                new l(1.2f, -45, 45),
                new l(.6f, 45, 0),
                new f.a.a.d.c.a(.5f, 1, 0),
                new m(.1f, 1.2f, 1f));
        modifier.b(new e_2.b<f.a.a.d.b>() {
            @Override
            public void b(
                    e_2<f.a.a.d.b> pModifier,
                    f.a.a.d.b pItem) {
            }

            @Override
            public void a(
                    e_2<f.a.a.d.b> pModifier,
                    f.a.a.d.b pItem) {
                pItem.d();

            }
        });

        ShapeUtil.applyAlphaBlend(rotateLabel );
        rotateLabel.a(modifier);
    }

    /**
     * Builds the credit text only once and reuses it: each call restarts it with reset, attaches a
     * fresh two-step m sequence (18 then 12) whose end calls d() and unregisters it from the
     * scene, registers it for touches, and adds it to the scene only when j() is false. A tap on
     * the label (touchEvent.f()) resets it, disposes it through helper and unregisters it.
     */
    public final void updateCreditLabel() {
        if (creditLabel == null) {
            creditLabel = new f.a.a.d.i.c_2(.1f * cameraWidth, .1f * cameraHeight, Fonts.defaultFontC.createFont(
                    ScreenScale.scale * 22, 0xFF3CF6B1),
                    getResources().getString(R.string.credit_info),
                    f.a.a.j.c_2.CENTER,
                    12) {
                @Override
                public boolean a(f.a.a.f.a.a touchEvent,
                        float touchAreaLocalX, float touchAreaLocalY) {
                    if (touchEvent.f()) {
                        reset();
                        RotateEntryActivity.this.helper.dispose(this);
                        RotateEntryActivity.this.scene.b((f.a.a.d.f.b.c_2) this);
                    }
                    return true;
                }
            };
            ShapeUtil.applyAlphaBlend(creditLabel);
        } else {
            creditLabel.reset();
        }

        n mod = new n(new m(18, .8f, 1.2f),
                new m(12, 1.2f, .8f));
        mod.b(new e_2.b<f.a.a.d.b>() {
            @Override
            public void b(
                    e_2<f.a.a.d.b> pModifier,
                    f.a.a.d.b pItem) {
            }

            @Override
            public void a(
                    e_2<f.a.a.d.b> pModifier,
                    f.a.a.d.b pItem) {
                creditLabel.d();
                scene.b((f.a.a.d.f.b.c_2) creditLabel);
            }
        });
        creditLabel.a(mod);
        scene.a((f.a.a.d.f.b.c_2) creditLabel);
        if (!creditLabel.j()) {
            scene.c(creditLabel);
        }
    }

    /**
     * Creates the scene with layerCount (6) entities in the order of the layer index fields and
     * sets maxSide last; buildMainMenu, addMenuItem and loadingShowTask all read maxSide.
     */
    @Override
    public f.a.a.d.f.b c() {
        scene = new f.a.a.d.f.a(camera);
        // one entity per layer
        for (int index = 0; index < layerCount; index++) {
            f.a.a.d.a layer = new f.a.a.d.a();
            scene.c(layer);
        }
        engine.enableCpuSave(35);
        scene.E();
        scene.d(true);
        scene.c(true);

        scene.a(new f.a.a.d.f.d.b(0, 0, 0));

        if (logger.isInfoEnabled()) {
            logger.info("camera w,h:" + cameraWidth + ","
                    + cameraHeight);
        }
        maxSide = cameraWidth <= cameraHeight ? cameraHeight : cameraWidth;
        return scene;

    }

    /**
     * Starts the menu build behind the loading indicator. In onDone, which runs after
     * buildMainMenu, the compass gets a 30 degrees-per-second spin (22.5 degrees in 1.5 s), the
     * title logo is added with a j modifier, rotateLabel goes to topLayer, and on the UI thread
     * the version label appears and the update prompt is shown once per process.
     */
    @Override
    public  void b() {
        showLoadingThen(new Runnable() {
            @Override
            public void run() {
                buildMainMenu();
            }
        },new Runnable(){

            @Override
            public void run() {
                // fix for rotate to suitable position
                RotateModifier rotateModifier = new RotateModifier(30, rotatingSprites);
                compassSprite.a(rotateModifier);
                rotateModifier.b(rotationListener);

                titleLogo.a(1.0f);
                scene.a(wheelLayer).c(titleLogo);
                f.a.a.d.c.j movingLogo;
                // Landscape passes centerX minus half the logo width for both x arguments, then
                // cameraHeight and 0; portrait passes 0 and 0, then cameraHeight and centerY minus
                // the logo height.
                if (landscape) {
                    movingLogo =
                            new f.a.a.d.c.j(3, centerX - titleLogo.getWidth()/2, centerX
                                    - titleLogo.getWidth() / 2, cameraHeight, 0f, f.a.a.j.k.i.a
                                    .a());
                } else {
                    movingLogo = new f.a.a.d.c.j(3, 0, 0, cameraHeight, centerY
                            - titleLogo.getHeight(), f.a.a.j.k.i.a
                            .a());
                }
                titleLogo.a(movingLogo);
                if (rotateLabel != null) {
                    rotateLabel.b(
                            cameraWidth * 0.1f, cameraHeight * 0.1f);
                    scene.a(topLayer).c(rotateLabel);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        versionText.setVisibility(View.VISIBLE);
                        if (!RotateEntryActivity.proPromptShown) {

                            ProManager.showUpdatePrompt(RotateEntryActivity.this);
                            RotateEntryActivity.proPromptShown = true;
                        }
                    }});
            }});
    }

    @Override
    public void k() {
        super.k();
        // set wait/progress dialog
        runOnUiThread(loadingShowTask);
    }

    /**
     * The overlay is hidden from two places: the scene callback built with 1.0f, and
     * delayedHideTask after 2 s through MyApplication.executeTask; hiding only sets the view
     * invisible, so the second call changes nothing.
     */
    @Override
    public void m() {
        super.m();
        scene.a(new f.a.a.d.c.b(1.0f, new i.a() {
            @Override
            public void a(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
                hideLoading();
            }

            @Override
            public void b(e_2<f.a.a.d.b> pModifier, f.a.a.d.b pItem) {
            }
        }));
        MyApplication.executeTask(delayedHideTask);
    }

    /**
     * Pro purchase dialog: veterans see the temporary-pro text first, the positive button opens
     * the purchase and cancel only closes it. onRestart and the pro button both use it.
     */
    public final Runnable proDialogTask = new Runnable() {

        @Override
        public void run() {
            new AlertDialog.Builder(RotateEntryActivity.this)
            .setTitle(R.string.want_be_pro_)
            .setMessage(
                    (ProManager.isVeteran(RotateEntryActivity.this) ? getString(R.string.temp_pro_intro) + "\n"
                            : "")
                            + getString(R.string.license_for_pro_intro)
                            ).setPositiveButton(R.string.buy_license_app,

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            ProManager.openProPurchase(RotateEntryActivity.this);
                                        }

                                    }).setNegativeButton(R.string.cancel, null)
                                    .show();
        }
    };
    /**
     * Looks up and styles the loading TextView only on the first run and keeps it in loadingText;
     * its text size is 5% of maxSide in pixels. Every run makes the loading container visible.
     */
    public final Runnable loadingShowTask = new Runnable() {
        private TextView loadingText;

        @Override
        public void run() {
            if (loadingText == null) {
                loadingText =
                        (TextView) findViewById(R.id.loading_text);
                loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        maxSide * 0.05f);
                Typeface showgFont = Fonts.defaultFontC.getTypeface(getAssets());
                loadingText.setTypeface(showgFont);
            }
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    };

    public final Runnable hideLoadingTask = new Runnable() {

        @Override
        public void run() {
            findViewById(R.id.loading).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * An interrupt cuts the 2 s wait short, but the overlay is still hidden.
     */
    public final Runnable delayedHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch(InterruptedException ex) {
            }
            hideLoading();
        }
    };

    /**
     * Always posts to the UI thread, whatever thread calls it.
     */
    public void hideLoading() {
        runOnUiThread(hideLoadingTask);
    }

    @Override
    public void a() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.rotate_entry;
    }

    /**
     * Menu bubble arguments 1, 2 and 20; compare centerBubble's 20, 30 and 200.
     */
    public final f.a.a.d.d.b createDefaultBubble(final float size) {
        return createBubble(size, 1, 2, 20);
    }
    /**
     * Builds a particle bubble whose emitter follows both moves and rotations. emitterSize is size
     * but at least 4, and the emitter gets a quarter of it; particles are 25% of size but at least
     * 1. Size 144 gives 36 and 36; size 2 gives 1 and 1.
     */
    public final f.a.a.d.d.b createBubble(final float size, int touchDelay, int buffer,
            int expire) {
        float emitterSize = size < 4 ? 4 : size;
        final f.a.a.d.d.c.c_2 emitter = new f.a.a.d.d.c.c_2(0.0f, 0.0f, emitterSize / 4);
        int particleSize = (int) (size * 0.25f);
        particleSize = particleSize < 1 ? 1 : particleSize;
        f.a.a.d.d.b originBubble = new f.a.a.d.d.b(
                emitter,
                touchDelay, buffer, expire,
                particleTexture.createSprite(particleSize,
                        particleSize).F()) {
            // Places the emitter, not the bubble, on the circle through the bubble's n(), o()
            // point around the compass centre at the given absolute angle. Angle 0 gives (centerX,
            // centerY + r) in landscape and (centerX + r, centerY) in portrait, where
            // addMenuItemWithAction starts its entries; portrait angle 90 gives (centerX, centerY
            // + r).
            void changePosition(float angleDegree) {
                float oldX = n();
                float oldY = o();
                double angle = Math.toRadians(angleDegree);

                float radius = (float) Math.sqrt(
                        Math.pow(oldY - centerY,2)
                        + Math.pow(oldX - centerX, 2));
                if (landscape) {
                    float newX = (float) (-radius * Math.sin(angle) + centerX);
                    float newY = (float) (radius * Math.cos(angle) + centerY);
                    emitter.c(newX, newY);
                } else {
                    float newX = (float) (Math.cos(angle) * radius + centerX);
                    float newY = (float) (radius * Math.sin(angle) + centerY);
                    emitter.c(newX, newY);
                }
            }

            // follow the rotation around the compass center
            @Override
            public void b(float pRotate) {
                // super runs first so the sprite's own rotation is set before the emitter is moved
                // to match it.
                super.b(pRotate);
                changePosition(pRotate);
            }
            @Override
            public void b(final float pX, final float pY) {
                // Moving the bubble moves its emitter to the same point, which is how centerBubble
                // follows the finger.
                emitter.c(pX, pY);
                super.b(pX, pY);
            }
        };
        originBubble.a(GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);

        // These initializer and modifier arguments scale with particleSize, so a larger bubble
        // gets proportionally larger values; the last two take fixed numbers.
        originBubble.a(new f_2(
                -particleSize, particleSize, 1 * -particleSize, 2 * particleSize));
        originBubble.a(new f.a.a.d.d.d.a(
                -0.25f * particleSize, 0.25f * particleSize, 1.5f * -particleSize, 2 * -particleSize));
        originBubble.a(new f.a.a.d.d.d.b(0.4f, 0.8f));
        originBubble.a(new f.a.a.d.d.e.e_2(.5f, 1f, 0,5f));
        originBubble.a(new f.a.a.d.d.e.c_2(7f));
        return originBubble;
    }



}
