/*
 * A thin wrapper that writes debug-level messages to logcat under the given tag.
 */
package com.solviria.clock.util;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
