// Stand-in for the ads SDK's ad listener, with the short names that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {
    }

    /** The ad has closed. */
    public void b() {
    }

    /** The ad has opened. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
