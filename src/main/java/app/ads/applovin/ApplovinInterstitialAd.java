/*
 * Wraps an AppLovin MAX interstitial in the InterAdBase flow. setActivity must come first, because
 * prepareLoad creates the MAX ad object only when both an activity and a context are present, and
 * then marks a load as pending. markLoading attaches the listener and starts the load. The
 * listener keeps loadedAd, the loading and pendingLoad flags and the ad object in step with load,
 * display and failure, and passes each event on to the base listener. showAd plays only a loaded
 * ad, and each ad object serves at most one show.
 */
package app.ads.applovin;

import android.app.Activity;
import android.content.Context;

import ads.base.InterAdBase;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class ApplovinInterstitialAd extends InterAdBase {
    private final String tag = "ApplovinInterAd";
    private MaxInterstitialAd interstitialAd;
    private MaxAd loadedAd;
    /**
     * Used when creating ad objects; reset clears it, so setActivity has to be called again before
     * the next prepareLoad.
     */
    private Activity activity;

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void reset() {
        super.reset();
        activity = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected void markLoading() {
        // Expects prepareLoad to have created the ad object first; any exception from setting up
        // or starting the load is printed, not thrown.
        try {
            // The ad object of this load, destroyed once it is of no more use.
            final MaxInterstitialAd maxInterstitialAd = interstitialAd;
            interstitialAd.setListener(new MaxAdListener() {

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // The MaxAd is kept because showAd refuses to play until it is set.
                    loadedAd = maxAd;
                    loading = false;
                    if (listener != null) {
                        listener.onAdLoaded(ApplovinInterstitialAd.this);
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    loadedAd = null;
                    // The ad object is destroyed and dropped so that the next prepareLoad()
                    // creates a new one.
                    maxInterstitialAd.destroy();
                    interstitialAd = null;
                    pendingLoad = false;
                    loading = false;

                    if (listener != null) {
                        listener.onAdFailed(ApplovinInterstitialAd.this);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Only the field is cleared, not destroyed: the next prepareLoad builds a
                    // fresh object, while the captured maxInterstitialAd is destroyed later in
                    // onAdHidden, once the ad closes.
                    interstitialAd = null;
                    loadedAd = null;
                    pendingLoad = false;
                    notifyShown();
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClosed(ApplovinInterstitialAd.this);
                    }
                    // Uses the captured reference, because onAdDisplayed has already set the field
                    // to null.
                    maxInterstitialAd.destroy();
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    if (listener != null) {
                        listener.onAdClicked(ApplovinInterstitialAd.this);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    // Nothing is shown: the ad is used up as on display, and the listener hears
                    // the close.
                    interstitialAd = null;
                    loadedAd = null;
                    pendingLoad = false;
                    maxInterstitialAd.destroy();
                    if (listener != null) {
                        listener.onAdClosed(ApplovinInterstitialAd.this);
                    }
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareLoad(Context context) {
        // While a load is pending the current ad object is kept, so repeated calls create nothing.
        if (pendingLoad) {
            return;
        }
        // No object is created without both a context and an activity; for example, a call after
        // reset but before setActivity leaves interstitialAd null and pendingLoad false.
        if (interstitialAd == null && context != null && activity != null) {
            interstitialAd = new MaxInterstitialAd(adUnitId, activity);
            pendingLoad = true;

            this.context = context;
        }
    }

    @Override
    public boolean showAd(Context context) {
        // Returns true only when the SDK reports ready and onAdLoaded has stored a MaxAd; true
        // only means the show was started, and its outcome arrives through the listener callbacks.
        if (!isReady()) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        if (loadedAd == null) {
            return false;
        }

        interstitialAd.showAd();
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
