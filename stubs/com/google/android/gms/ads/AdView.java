// Stand-in for the ads SDK's banner: it serves no ads and uses no network. A load posts "loaded"
// to the main thread; destroy drops a load not yet delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    };

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        int height = Math.round(size.height * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports loaded on the next main-thread turn, even with no ad unit ID or network,
     * unlike the SDK, which fetches an ad and may report a failure.
     */
    public void loadAd(AdRequest request) {
        handler.post(loaded);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        handler.removeCallbacks(loaded);
    }
}
