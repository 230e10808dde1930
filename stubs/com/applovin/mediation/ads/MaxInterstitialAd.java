// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd): load answers posted on the main looper (no network: it fills); show reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Ignores the unit id and activity; every load fills on the next main-looper turn, with no network
 * request and no onAdLoadFailed.
 */
public class MaxInterstitialAd {
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            ready = true;
            listener.onAdLoaded(new MaxAd() { });
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            MaxAd ad = new MaxAd() { };
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
