// Stand-in for com.flurry.android.FlurryPerformance (Flurry Analytics SDK): the metrics flag the app passes.
package com.flurry.android;

public class FlurryPerformance {
    public static final int ALL = 3;
}
