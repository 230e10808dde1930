// Stand-in for Meta Audience Network (com.facebook.ads.FullScreenAd, which InterstitialAd and RewardedVideoAd implement): their shared load and show; answers are posted on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    /** No network: the load fills. */
    void load(L listener) {
        this.listener = listener;
        handler.post(() -> {
            if (destroyed || this.listener == null) return;
            loaded = true;
            this.listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad shows once. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        handler.post(() -> {
            if (!destroyed && listener != null) reportShown(listener);
        });
        return true;
    }

    /** The listener calls of a whole showing, in order. */
    abstract void reportShown(L listener);

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
