/*
 * Static helpers for the screens: screen size from the display metrics, a network check, decoding
 * and scaling of asset pictures, a short toast, and intents that open the app's Play Store page or
 * share a link to it. Both store links are built from the running package name, so each build
 * points at its own listing.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class AdUtils {

    /**
     * The package name is appended to this to form the app's store page.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static int getScreenWidth(Activity activity) {
        // Read from the current display metrics, so the values swap when the screen rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is null when no network is active, and the method then reports offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Decodes a picture from the app's assets; null when it can't be read. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        // The stream is closed on every path. BitmapDecoder returns null for data that is not a
        // picture, so null can come back without an IOException too.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** A side of 0, the size slider's low end, gives one pixel. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The last argument turns on bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void rateApp(Activity activity) {
        // ACTION_VIEW on a web link opens whichever app handles it, such as the store app or a
        // browser.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_URL + activity.getPackageName());
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(share, null));
    }
}
