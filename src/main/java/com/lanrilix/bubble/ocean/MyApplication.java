/*
 * Sets up process-wide state: it makes sure the database directory exists, lets ProManager record
 * the launch, prefers IPv4, publishes the instance and a cached thread pool through static fields,
 * and starts FlurryAgent. The executor helpers depend on onCreate having run. Database access goes
 * through one SQLiteOpenHelper at version 2, whose upgrade hands the change to each table class
 * whose table already exists. AppDatabaseProvider builds that helper for table subclasses, falling
 * back to the application context.
 */
package com.lanrilix.bubble.ocean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import app.ads.DbTable;
import app.game.resources.ProManager;
import app.level.LevelDatabase;
import app.jalrania.JalraNia;
import app.pet.robot.PetRobotManager;
import app.bradanix.ui.RobotDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyApplication extends MultiDexApplication {
    public static final Logger log =
        LoggerFactory.getLogger(MyApplication.class);
    /**
     * Null until onCreate, so executeTask and both submit methods throw NullPointerException if
     * called earlier; onTerminate stops it with shutdownNow.
     */
    public static ExecutorService executor;
    public static Application instance;

    public static void executeTask(Runnable runnable) {
        executor.execute(runnable);
    }

    public static Future<?> submitCallable(Callable<?> callable) {
        return executor.submit(callable);
    }

    public static Future<?> submitRunnable(Runnable runnable) {
        return executor.submit(runnable);
    }

    public static void endFlurrySession(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    public static void startFlurrySession(Activity activity) {
        FlurryAgent.onStartSession(activity);
    }

    public static void ensureDatabaseDirectory(Context context) {
        File myDB = context.getDatabasePath("ocean_bubble");
        // An existing database file means nothing to do. Otherwise the parent directories are made
        // and a RuntimeException is thrown if no directory results; the mkdirs return value is not
        // checked, so an already existing directory passes.
        if (myDB.exists()) {
            return;
        }

        File myDbDirectory = new File(myDB.getParent());
        myDbDirectory.mkdirs();

        if (!myDbDirectory.exists() || !myDbDirectory.isDirectory()) {
            log.error("myDbDirectory can not be found!");
            throw new RuntimeException("DB Directory can not be found!");
        }

    }

    public static SQLiteOpenHelper createDatabaseHelper(final Context context) {
        // Database ocean_bubble at version 2. onCreate creates no tables, and onUpgrade runs when
        // the stored version is lower.
        return new SQLiteOpenHelper(context, "ocean_bubble", null, 2) {

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrades go to four table classes in a fixed order, each only if its table
                // exists, so a missing table is skipped rather than altered.
                PetRobotManager robotManager = new PetRobotManager();
                if (robotManager.tableExists(db)) {
                    robotManager.onSchemaUpgrade(db, oldVersion, newVersion);
                }
                RobotDatabase robotDatabase = new RobotDatabase();
                if (robotDatabase.tableExists(db)) {
                    robotDatabase.onSchemaUpgrade(db, oldVersion, newVersion);
                }
                DbTable levelDatabase = new LevelDatabase();
                if (levelDatabase.tableExists(db)) {
                    levelDatabase.onSchemaUpgrade(db, oldVersion, newVersion);
                }
                DbTable jalraNia = new JalraNia();
                if (jalraNia.tableExists(db)) {
                    jalraNia.onSchemaUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ensureDatabaseDirectory(this);
        ProManager.onAppLaunch(this);
        System.setProperty("java.net.preferIPv4Stack", "true");
        instance = this;
        // A cached pool reuses idle threads and creates new ones with no upper bound.
        executor = Executors.newCachedThreadPool();

        // FlurryAgent is configured to capture uncaught exceptions, count background sessions and
        // log at INFO level.
        new FlurryAgent.Builder().withDataSaleOptOut(false).withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true).withLogLevel(Log.INFO)
            .withPerformanceMetrics(FlurryPerformance.ALL).build(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        executor.shutdownNow();
        super.onTerminate();
    }

    public static abstract class AppDatabaseProvider extends DbTable {
        @Override
        public SQLiteOpenHelper getHelper() {
            // Prefers the table's own context and falls back to the application context from
            // instance, which needs onCreate to have run. Each call builds a new helper.
            Context context = getContext();
            if (context == null) {
                context = instance.getApplicationContext();
            }
            return createDatabaseHelper(context);
        }
    }
}
