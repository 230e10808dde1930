// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd): load answers posted on the main looper (no fill for a unit id in noFillUnitIds); show reports shown, impression, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashSet;
import java.util.Set;

/**
 * Ignores the context, request and activity; no network is used, and a load fails with code 3 only
 * for a unit id a test put in noFillUnitIds.
 */
public class InterstitialAd {
    /** Unit ids that answer "no fill": a test's switch. */
    public static final Set<String> noFillUnitIds = new HashSet<>();

    private FullScreenContentCallback callback;
    private boolean used;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFillUnitIds.contains(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final boolean again = used;
        used = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (c == null) return;
            if (again) {
                c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            c.onAdDismissedFullScreenContent();
        });
    }
}
