// Stand-in for the ads SDK's ad sizes: g is the banner size the app asks for, in dp.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize g = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
