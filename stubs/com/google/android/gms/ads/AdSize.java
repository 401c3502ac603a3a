// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): banner sizes in dp, -1 = full width.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * The height is fixed at 50 dp; the SDK's smart banner height varies with the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
