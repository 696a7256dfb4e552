// Stand-in for the ads SDK's ad sizes: SMART_BANNER, the banner the app asks for, is 50 dp high
// across the screen's width.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Fixed at 50 dp here; the SDK's smart banner height depends on screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
