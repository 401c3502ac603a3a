// Stand-in for androidx.multidex.MultiDexApplication (AndroidX MultiDex): a plain Application, one dex needs no set-up.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
