/*
 * Runs a rewarded ad through the static UnityAds API with the same load and show flow as the
 * interstitial, keyed by adUnitId. When the listener is an AdShowListener, it also hears
 * onAdShowing as playback starts and onRewarded before the close when playback completes. Unlike
 * the interstitial's reset, this one also drops the listener.
 */
package ads.unity;

import android.app.Activity;
import android.content.Context;

import ads.base.InterAdBase;
import com.app.ads.core.listener.AdShowListener;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityRewardedAd extends InterAdBase {
    private final String tag = "UnityRewardedAd";
    /**
     * True from a successful load until the show starts, fails or completes, or until reset.
     */
    private boolean loaded;

    public UnityRewardedAd()
    {
        loaded = false;
    }

    @Override
    public boolean isReady()
    {
        return loaded;
    }

    @Override
    public void reset() {
        super.reset();
        loaded = false;
        // With the listener gone, callbacks from a load or show still under way after the reset
        // report to nobody.
        listener = null;
    }

    @Override
    protected void markLoading() {
        // Without a stored context, no load is requested and the base markLoading is not reached.
        if(context == null)
        {
            return;
        }
        UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                loaded = true;
                loading = false;
                if(listener != null)
                {
                    listener.onAdLoaded(UnityRewardedAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                loaded = false;
                loading = false;
                if (listener != null) {
                    listener.onAdFailed(UnityRewardedAd.this);
                }
            }
        });
        super.markLoading();
    }

    @Override
    protected void prepareLoad(Context context) {
        // Repeat calls while a load is pending are ignored, and the first non-null context is
        // kept.
        if(pendingLoad)
        {
            return;
        }
        if(context != null)
        {
            pendingLoad = true;
            this.context = context;
        }
    }

    /**
     * A true result means only that the show was requested. A non-Activity context or an ad that
     * has not loaded gives false and no callback.
     */
    @Override
    public boolean showAd(Context context) {
        if(!(context instanceof Activity))
        {
            return false;
        }
        if(isReady() == false)
        {
            return false;
        }
        UnityAds.show((Activity)context, adUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                // Nothing is shown, so no reward: the load is used up and the listener hears the
                // close.
                loaded = false;
                if(listener != null) {
                    listener.onAdClosed(UnityRewardedAd.this);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Cleared at the start, so a second showAd during playback returns false.
                loaded = false;
                notifyShown();
                if(listener != null && listener instanceof AdShowListener)
                {
                    ((AdShowListener)listener).onAdShowing();
                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Reward only when the ad was watched to the end
                if(state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED))
                {
                    // The reward is reported with null and goes out before the close below. A
                    // SKIPPED state passes over this block, so only the close is sent.
                    if(listener != null && listener instanceof AdShowListener)
                    {
                        ((AdShowListener)listener).onRewarded(null);
                    }
                }
                // loaded was already cleared when the show started; the close goes out for every
                // completion state as long as a listener is set.
                if(listener != null) {
                    loaded = false;
                    listener.onAdClosed(UnityRewardedAd.this);
                }
            }
        });
        return true;
    }
}
