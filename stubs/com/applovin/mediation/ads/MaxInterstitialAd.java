// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd): load answers posted on the main looper (a failure for a unit id in noFillUnitIds); show reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashSet;
import java.util.Set;

public class MaxInterstitialAd {
    /** Unit ids that answer "no fill": a test's switch; MaxRewardedAd reads it too. */
    public static final Set<String> noFillUnitIds = new HashSet<>();


    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (noFillUnitIds.contains(adUnitId)) {
                ready = false;
                listener.onAdLoadFailed(adUnitId, noFill());
            } else {
                ready = true;
                listener.onAdLoaded(new MaxAd() { });
            }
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

    static MaxError noFill() {
        return new MaxError() { };
    }
}
