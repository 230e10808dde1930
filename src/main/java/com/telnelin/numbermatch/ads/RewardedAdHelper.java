package com.telnelin.numbermatch.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telnelin.numbermatch.util.DailyChallengeStore;

/**
 * Holds the one AdMob rewarded ad for the daily free hint, loaded ahead of the game screen. The
 * game takes it through getRewardedAd; once today's free hint is used, the ad is dropped.
 */
public class RewardedAdHelper {
    private static final String AD_UNIT_ID = "YOUR_FREE_HINT_REWARDED_AD_UNIT_ID";
    private static RewardedAdHelper instance;

    private RewardedAd rewardedAd;
    private boolean loading;
    private Context context;

    public static synchronized RewardedAdHelper getInstance() {
        if (instance == null) {
            instance = new RewardedAdHelper();
        }
        return instance;
    }

    /** Loads the ad unless one is held or loading. */
    public void loadRewardedAd(Context context) {
        this.context = context.getApplicationContext();
        if (loading || getRewardedAd() != null) {
            return;
        }
        loading = true;
        RewardedAd.load(context, AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                loading = false;
                rewardedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loading = false;
                rewardedAd = null;
            }
        });
    }

    /** The loaded ad, or null: none loaded, or today's free hint (its one use) is gone. */
    public RewardedAd getRewardedAd() {
        if (rewardedAd != null && context != null && DailyChallengeStore.isFreeHintUsedToday(context)) {
            rewardedAd = null;
        }
        return rewardedAd;
    }
}
