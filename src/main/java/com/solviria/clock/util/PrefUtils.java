/*
 * Reads and writes typed settings. Each call fetches the default preferences for the given
 * context, so a value written by a screen is seen by the wallpaper's next frame. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package com.solviria.clock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in the default SharedPreferences, which the wallpaper reads too. */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Because apply is asynchronous, a read straight after this call already sees the value,
        // but the disk copy may lag behind.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // Once a key is removed, the getters return the caller's default again.
        prefs(context).edit().remove(key).apply();
    }
}
