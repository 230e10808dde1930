/*
 * Loads and shows a rewarded ad through the same InterAdBase load and pending-show flow as the
 * interstitial. It differs in three ways. prepareLoad stores the context on every call,
 * markLoading does not check for a null context, and the ad reference is dropped on dismissal or a
 * failed show rather than on display. Listeners that implement AdShowListener also receive
 * onAdShowing and the reward item. reset additionally clears the listener.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.app.ads.core.listener.AdShowListener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.base.InterAdBase;

/**
 * admob激励广告展示，是一个插屏广告
 *
 */
public class AdmobRewardedAd extends InterAdBase {

    private RewardedAd rewardedAd = null;
    private final String logTag = "AdmobRewardedAd";

    @Override
    public boolean isReady() {
        return rewardedAd != null;
    }

    @Override
    public void reset() {
        super.reset();
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        listener = null;
    }

    @Override
    protected void markLoading() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Any exception thrown by this call is caught below and leaves loading false.
            RewardedAd.load(context, adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    loading = false;

                    // 如果已经执行过show显示广告
                    // The pending show uses the context stored by prepareLoad.
                    if (shown) {
                        AdmobRewardedAd.this.showAd(context);
                        shown = false;
                    }

                    if (listener != null) {
                        listener.onAdLoaded(AdmobRewardedAd.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    rewardedAd = null;
                    loading = false;

                    if (listener != null) {
                        listener.onAdFailed(AdmobRewardedAd.this);
                    }
                }
            });
            // loading is set only if the request was issued without an exception.
            super.markLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareLoad(Context context) {
        // The context is replaced even while a load is pending, so the latest context is the one a
        // deferred show uses.
        this.context = context;

        if (pendingLoad) {
            return;
        } else if (rewardedAd == null && context != null) {
            //标记这个加载操作处于等待中
            pendingLoad = true;
        }

    }

    @Override
    public boolean showAd(Context activity) {
        if (!(activity instanceof Activity)) {
            return false;
        }
        if (!isReady()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared on dismissal (or a failed show), so isReady stays true while the ad is
                // on screen and show calls start no new load meanwhile.
                rewardedAd = null;
                if (listener != null) {
                    listener.onAdClosed(AdmobRewardedAd.this);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // As on dismissal: the ad is dropped and the listener hears the close.
                rewardedAd = null;
                if (listener != null) {
                    listener.onAdClosed(AdmobRewardedAd.this);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Every listener gets onAdShown; only AdShowListener listeners also get
                // onAdShowing.
                notifyShown();
                if (listener != null) {
                    if(listener instanceof AdShowListener) {
                        ((AdShowListener) listener).onAdShowing();
                    }
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        // The reward callback is routed to onUserEarnedReward, which passes the reward on only to
        // AdShowListener listeners.
        rewardedAd.show((Activity) activity, rewardItem -> {
            // Handle the reward.
            onUserEarnedReward(rewardItem);
        });
        return true;
    }

    /**
     * A plain AdEventListener receives no reward event.
     */
    private void onUserEarnedReward(RewardItem rewardItem){
        if(this.listener!=null){
            if(this.listener instanceof AdShowListener){
                ( (AdShowListener)this.listener).onRewarded(rewardItem);
            }
        }
    }
}
