/*
 * Starts the app the way its launcher would and dumps what it shows. The host setup runs first:
 * the secure ANDROID_ID is set, the in-process level store is started and the jalrania.url system
 * property is pointed at it. Then the launcher activity named in the manifest is built and the
 * looper runs for a number of seconds. After that the engine's visible text entities and the
 * window's visible TextViews are printed, and the decor view is drawn into a bitmap and written as
 * a PNG.
 */
package com.lanrilix.bubble.ocean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanrilix.puzzlebubble.jalrania.service.LevelStoreServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (left out of the test run): creates MyApplication and the manifest's launcher
 * activity under Robolectric, with the host's part done first (the device's ANDROID_ID, the level-store stand-in on
 * loopback with jalrania.url at it), runs some seconds of engine frames, prints what the screen holds and saves a PNG
 * of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Set before the launcher activity is created, so it is already in place when the app
        // reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "3f9a6c2e81d4b057");
        LevelStoreServer levelStore = new LevelStoreServer();
        levelStore.start();
        // url() is read only after start() has run.
        System.setProperty("jalrania.url", levelStore.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The run time comes from the "seconds" system property, 5 by default; for example,
        // -Dseconds=12 idles 12 s.
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 5), TimeUnit.SECONDS);
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " / "
                + activity.getClass().getSimpleName());
        System.out.println("-- level store: " + levelStore.url());
        // Only engine activities have a scene to print; other launchers print their views only.
        if (activity instanceof org.anddev.andengine.ui.activity.BaseGameActivity) {
            System.out.println("-- engine scene:");
            printEntity(((org.anddev.andengine.ui.activity.BaseGameActivity) activity).h().stubScene());
        }
        System.out.println("-- views:");
        View root = activity.getWindow().getDecorView();
        printViews(root);
        // Bitmap.createBitmap rejects a width or height of 0, so a decor view that was never laid
        // out still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the "screen.png" system property, target/screen.png by
        // default.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- saved " + png.getAbsolutePath());
    }

    private static void printEntity(f.a.a.d.b entity) {
        // An entity that is not an f.a.a.d.a, or is not visible, is skipped together with
        // everything beneath it.
        if (!(entity instanceof f.a.a.d.a) || !((f.a.a.d.a) entity).stubVisible()) {
            return;
        }
        if (entity instanceof f.a.a.d.i.b) {
            System.out.println("   " + ((f.a.a.d.i.b) entity).stubText());
        }
        for (f.a.a.d.b child : ((f.a.a.d.a) entity).stubChildren()) {
            printEntity(child);
        }
        // After the children, the walk also descends into whatever B() returns when it is
        // non-null, so that object's text is printed after the entity's own children.
        if (entity instanceof f.a.a.d.f.b && ((f.a.a.d.f.b) entity).B() != null) {
            printEntity(((f.a.a.d.f.b) entity).B());
        }
    }

    private static void printViews(View view) {
        // Views that are invisible or gone are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so only text actually on screen is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
