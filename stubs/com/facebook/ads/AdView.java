// Stand-in for Meta Audience Network (com.facebook.ads.AdView): a banner view; loadAd answers posted on the main looper (loaded, then impression).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;
    private boolean destroyed;

    /** No network: every placement fills; the banner shows no creative, so the size changes nothing. */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the answer comes, so one set after loadAd still hears it. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || adListener == null) return;
            adListener.onAdLoaded(this);
            if (!destroyed && adListener != null) adListener.onLoggingImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
