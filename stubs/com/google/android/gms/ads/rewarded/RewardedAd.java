// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd): load answers posted on the main looper (no fill for a unit id in noFillUnitIds); show reports shown, impression, the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.HashSet;
import java.util.Set;

public class RewardedAd {
    /** Unit ids that answer "no fill": a test's switch. */
    public static final Set<String> noFillUnitIds = new HashSet<>();

    private FullScreenContentCallback callback;
    private boolean used;

    private RewardedAd() {
    }

    /**
     * Ignores the context and request; a load fails with code 3 only for a unit id in
     * noFillUnitIds, otherwise it always fills.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFillUnitIds.contains(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is displayed; the first show of each ad always grants
     * the reward, whether or not anyone watched.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final boolean again = used;
        used = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (again) {
                if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            if (c != null) {
                c.onAdShowedFullScreenContent();
                c.onAdImpression();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() { });
            }
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
