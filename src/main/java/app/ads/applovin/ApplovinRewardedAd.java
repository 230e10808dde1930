/*
 * Wraps an AppLovin MAX rewarded ad in the same way: setActivity, then prepareLoad obtains the ad
 * object for the unit and marks a load as pending, then markLoading attaches the listener and
 * starts the load. Unlike the interstitial, the ad object is kept after a load failure and after
 * display, and only reset destroys it. A completed video is reported to the listener as a close.
 * The reward reaches only listeners that implement AdShowListener, with a null argument.
 */
package app.ads.applovin;

import android.app.Activity;
import android.content.Context;

import ads.base.InterAdBase;

import com.app.ads.core.listener.AdShowListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

public class ApplovinRewardedAd extends InterAdBase {
    private final String tag = "ApplovinRewardedAd";
    private MaxRewardedAd rewardedAd;
    private MaxAd loadedAd;
    /**
     * Needed to obtain the ad object; reset clears it, so setActivity must be called again before
     * prepareLoad.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void reset() {
        super.reset();
        activity = null;
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    protected void markLoading() {
        // Expects prepareLoad to have obtained rewardedAd; any exception from attaching the
        // listener or starting the load is printed, not thrown.
        try {
            rewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // showAd needs this stored MaxAd as well as the SDK's ready state.
                    loadedAd = maxAd;
                    loading = false;
                    if (listener != null) {
                        listener.onAdLoaded(ApplovinRewardedAd.this);
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // rewardedAd and pendingLoad stay set here, so prepareLoad returns early and
                    // the next markLoading reloads into the same object.
                    loadedAd = null;
                    loading = false;

                    if(listener!=null) {
                        listener.onAdFailed(ApplovinRewardedAd.this);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    notifyShown();
                    // The ad is counted as shown before the listener hears of it. Only
                    // AdShowListener implementations get onAdShowing().
                    if (listener != null && listener instanceof AdShowListener) {
                        ((AdShowListener) listener).onAdShowing();
                    }
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {

                }

                @Override
                public void onAdClicked(MaxAd maxAd) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Nothing is shown, so no reward: the load is used up and the listener hears
                    // the close.
                    loadedAd = null;
                    if (listener != null) {
                        listener.onAdClosed(ApplovinRewardedAd.this);
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                    // Completion of the video, not onAdHidden, tells the listener that the ad
                    // closed; clearing loadedAd makes showAd return false until onAdLoaded stores
                    // another ad.
                    loadedAd = null;
                    if (listener != null) {
                        listener.onAdClosed(ApplovinRewardedAd.this);
                    }
                }

                @Override
                public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                    // Listeners that are not an AdShowListener get no reward callback, and
                    // onRewarded always receives null, so no reward amount is passed on.
                    if (listener != null && listener instanceof AdShowListener) {
                        ((AdShowListener) listener).onRewarded(null);
                    }
                }
            });
            rewardedAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareLoad(Context context) {
        // A pending load keeps the existing object, so repeated calls do nothing.
        if (pendingLoad) {
            return;
        }
        // Nothing is obtained unless both a context and an activity are set.
        if (rewardedAd == null && context != null && activity != null) {
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
            pendingLoad = true;

            this.context = context;
        }
    }

    @Override
    public boolean showAd(Context context) {
        // Returns true only when the SDK is ready and onAdLoaded has stored an ad; closing and
        // rewarding are reported later through the listener.
        if (!isReady()) {
            return false;
        }
        if (rewardedAd == null) {
            return false;
        }
        if (loadedAd == null) {
            return false;
        }

        rewardedAd.showAd();
        return true;
    }

}
