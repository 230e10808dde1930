// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd): one instance per unit id; load answers posted on the main looper (no network: it fills); show reports displayed, started, the reward, completed, then hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills, posted to the main looper, with no network request; the real SDK can answer
     * onAdLoadFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            ready = true;
            listener.onAdLoaded(new MaxAd() { });
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Every showing reports the reward at once, with nothing displayed and no video for the user
     * to watch.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            MaxAd ad = new MaxAd() { };
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onUserRewarded(ad, new MaxReward() { });
            listener.onRewardedVideoCompleted(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
        instances.remove(adUnitId);
    }
}
