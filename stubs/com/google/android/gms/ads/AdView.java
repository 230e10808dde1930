// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view; loadAd answers posted on the main looper (loaded, then impression), or a no-fill for a unit id in noFillUnitIds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class AdView extends FrameLayout {
    /** Unit ids that answer "no fill": a test's switch. */
    public static final Set<String> noFillUnitIds = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            AdListener l = adListener;
            if (destroyed || l == null) return;
            if (noFillUnitIds.contains(adUnitId)) {
                l.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            l.onAdLoaded();
            if (adListener != null && !destroyed) adListener.onAdImpression();
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
