/*
 * Runs an interstitial through the static UnityAds API, using adUnitId as the Unity placement id.
 * prepareLoad stores a context and sets pendingLoad, and markLoading requests the ad only if a
 * context is stored. The load callbacks set loaded and report to the listener. showAd plays the ad
 * only from an Activity once loaded is true, and the show callbacks clear loaded and report shown
 * or closed.
 */
package ads.unity;

import android.app.Activity;
import android.content.Context;

import ads.base.InterAdBase;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityInterstitialAd extends InterAdBase {
    private final String tag = "UnityInterAd";
    /**
     * True from a successful load until the show starts or fails, or until reset; isReady reports
     * it.
     */
    private boolean loaded;

    public UnityInterstitialAd()
    {
        loaded = false;
    }

    @Override
    public boolean isReady()
    {
        return this.loaded;
    }

    @Override
    public void reset() {
        super.reset();
        loaded = false;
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
                    listener.onAdLoaded(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                loaded = false;
                loading = false;
                if(listener != null)
                    listener.onAdFailed(UnityInterstitialAd.this);
            }
        });
        super.markLoading();
    }

    @Override
    protected void prepareLoad(Context context) {
        // A second call while a load is pending is ignored and keeps the first context; a null
        // context leaves nothing pending.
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
     * Returns true once the show is requested, not once it plays. A non-Activity context, such as
     * an application context, or an ad that has not loaded gives false with no callback.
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
                // Nothing is shown: the load is used up and the listener hears the close.
                loaded = false;
                if(listener != null) {
                    listener.onAdClosed(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                // Cleared when playback starts, so another showAd during playback returns false.
                loaded = false;
                notifyShown();
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                // Any completion state, skipped or finished, reports the close.
                if(listener != null) {
                    listener.onAdClosed(UnityInterstitialAd.this);
                }
            }
        });
        return true;
    }
}
