/*
 * Helpers for the Robolectric tests: the app context, an activity brought through its start,
 * whether the device looks online, and a check of which asset picture an image view shows.
 */
package com.solviria.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.solviria.clock.util.AdUtils;

/** Helpers shared by the tests. */
public class TestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the screen through its whole start and runs what it posted. */
    public static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Runs any main-looper work still queued after setup, such as a banner's posted loaded
        // callback, so it has happened when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Offline drops the active network, as airplane mode does; online brings a connected one. */
    public static void setOnline(boolean online) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A null active network reads as offline to connectivity checks; the wifi info is only
        // used when online.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online ? wifi : null);
    }

    /** Whether the view shows the asset picture, scaled to size when size is above 0. */
    public static boolean shows(ImageView view, String assetPath, int size) {
        Bitmap expected = AdUtils.loadBitmap(context(), assetPath);
        // A positive size compares with a square copy, e.g. 48 compares with a 48 by 48 bitmap.
        if (size > 0) {
            expected = AdUtils.resizeBitmap(expected, size, size);
        }
        // sameAs checks size, config and pixels; a drawable that is not a BitmapDrawable fails the
        // cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }
}
