/*
 * Wraps an Audience Network rewarded video in the InterAdBase flow. prepareLoad records the
 * context and creates the ad object with a pending load. markLoading starts the load with a fresh
 * listener and then runs the base markLoading. isReady also checks whether a loaded ad has been
 * invalidated, and resets if so. The listener passes on load, error and click events and shows the
 * ad at once if a show was requested while loading. It reports the impression through notifyShown
 * and the reward only to AdShowListener listeners. Closing the video destroys the object and
 * clears the flags, so the next prepareLoad starts over.
 */
package app.ads.facebook;

import android.content.Context;

import ads.base.InterAdBase;

import com.app.ads.core.listener.AdShowListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class FacebookRewardedAd extends InterAdBase {
    private final String tag = "FbRewardedAd";
    private RewardedVideoAd rewardedVideoAd;

    @Override
    public boolean isReady() {
        boolean ready = rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        // A loaded but invalidated ad cannot be used: reset destroys it, so the caller sees false
        // and has to prepare and load again.
        if (ready && rewardedVideoAd.isAdInvalidated()) {
            reset();
            return false;
        }
        return ready;
    }

    @Override
    public void reset() {
        // The ad object is destroyed before the base reset runs.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.reset();
    }

    @Override
    protected void markLoading() {
        if (rewardedVideoAd == null) {
            return;
        }
        try {
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(new FbRewardedListener()).build());
        } catch (Exception e) {
            String err = "fb rewarded ad load failed due to: " + e.getLocalizedMessage();
            e.printStackTrace();
        }
        // Unlike the interstitial, the base markLoading runs even when loadAd threw.
        super.markLoading();
    }

    @Override
    protected void prepareLoad(Context context) {
        // The context is recorded on every call, even while a load is already pending.
        this.context = context;
        if (pendingLoad) {
            return;
        }
        if (rewardedVideoAd == null && context != null) {
            // For example, after onRewardedVideoClosed the object is null and pendingLoad is
            // false, so this builds a new object.
            rewardedVideoAd = new RewardedVideoAd(context.getApplicationContext(), adUnitId);
            pendingLoad = true;
        }
    }

    @Override
    public boolean showAd(Context context) {
        if (!isReady()) {
            return false;
        }
        if (rewardedVideoAd == null) {
            return false;
        }
        // Any exception from show is swallowed, so true means a show was attempted once isReady
        // passed.
        try {
            rewardedVideoAd.show();
        } catch (Exception e) {
        }
        return true;
    }

    private class FbRewardedListener implements RewardedVideoAdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            String err = "fb rewarded onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage() + " unitId:" + adUnitId + " placementId:" + placementType;
            // The ad object and pendingLoad remain set, so a retry reloads into the same object.
            loading = false;
            if (listener != null) {
                listener.onAdFailed(FacebookRewardedAd.this);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            // a show was requested while loading: show it now
            if (shown) {
                showAd(null);
                // The early request is served only once; the flag is cleared whether or not showAd
                // succeeded.
                shown = false;
            }
            if (listener != null) {
                listener.onAdLoaded(FacebookRewardedAd.this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked(FacebookRewardedAd.this);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyShown();
        }

        @Override
        public void onRewardedVideoCompleted() {
            // The reward fires when the video completes, and onRewarded gets null rather than any
            // reward details.
            if (listener != null && listener instanceof AdShowListener) {
                ((AdShowListener) listener).onRewarded(null);
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // The listener hears the close before the ad object is destroyed.
            if (listener != null) {
                listener.onAdClosed(FacebookRewardedAd.this);
            }

            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }

            // Clearing pendingLoad lets the next prepareLoad create a fresh object.
            pendingLoad = false;
            loading = false;
        }
    }

}
