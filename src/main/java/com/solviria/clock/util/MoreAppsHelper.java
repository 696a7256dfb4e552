/*
 * Uses an instance method, unlike the static helpers, so callers create a helper first. The page
 * address is fixed rather than built from the package name.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens the store page of the app's publisher. */
public class MoreAppsHelper {

    private static final String PUBLISHER_URL = "https://play.google.com/store/apps/developer?id=Solviria";

    public void openMoreApps(Activity activity) {
        // The view intent resolves to the store app or a browser; the platform throws
        // ActivityNotFoundException if nothing can handle it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PUBLISHER_URL)));
    }
}
