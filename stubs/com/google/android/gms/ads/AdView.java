// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view; loadAd answers posted on the main looper (loaded, then impression).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /** No network: every unit fills. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The banner shows no creative, so the size changes nothing. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (destroyed || adListener == null) return;
            adListener.onAdLoaded();
            if (adListener != null && !destroyed) adListener.onAdImpression();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
