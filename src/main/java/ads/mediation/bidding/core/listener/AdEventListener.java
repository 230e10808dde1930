package ads.mediation.bidding.core.listener;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.rewarded.RewardItem;

import ads.base.BaseAd;

/**
 * What a screen hears of the ad AdManager.loadBidding gave it. Every hook does nothing, so a
 * screen overrides only those it needs.
 */
public class AdEventListener {

    /** The request has begun. */
    public void onStarted() {
    }

    /** An ad is ready: an interstitial or rewarded ad to show with showAd, or a banner in place. */
    public void onLoaded(BaseAd ad) {
    }

    public void onShown(BaseAd ad) {
    }

    /** No ad of the placement could be loaded; ad is the last one tried, or null when none was. */
    public void onFailed(BaseAd ad) {
    }

    public void onClicked(BaseAd ad) {
    }

    public void onClosed(BaseAd ad) {
    }

    /** A rewarded ad was watched; some networks give no item. */
    public void onRewarded(@Nullable RewardItem rewardItem) {
    }
}
