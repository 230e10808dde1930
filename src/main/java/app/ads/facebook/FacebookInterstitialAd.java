/*
 * Wraps an Audience Network interstitial in the InterAdBase flow. prepareLoad creates the ad
 * object with the application context and marks a load as pending. markLoading then starts the
 * load with a fresh listener and only afterwards runs the base markLoading. The listener clears
 * the loading flag, shows the ad at once if a show was requested meanwhile, passes on load, error,
 * click and dismiss events, and reports the impression through notifyShown. Only reset destroys
 * the ad object.
 */
package app.ads.facebook;

import android.content.Context;

import ads.base.InterAdBase;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAd extends InterAdBase {
    private final String tag = "FbInterAd";
    private InterstitialAd interstitialAd;

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void reset() {
        super.reset();

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected void markLoading() {
        // Without an object from prepareLoad this does nothing, not even the base markLoading.
        if (interstitialAd == null) {
            return;
        }

        try {
            // If loadAd throws, the base markLoading is skipped and the exception is only printed.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new FbInterstitialListener()).build());
            super.markLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareLoad(Context context) {
        if (pendingLoad) {
            return;
        }
        // Skipped while a load is pending or when there is no context, leaving the ad object as it
        // was.
        if (interstitialAd == null && context != null) {
            interstitialAd = new InterstitialAd(context.getApplicationContext(), adUnitId);
            pendingLoad = true;
        }
    }

    @Override
    public boolean showAd(Context activity) {
        if (!isReady()) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    private class FbInterstitialListener implements InterstitialAdListener {

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked(FacebookInterstitialAd.this);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            // a show was requested while loading: show it now
            if (shown) {
                showAd(null);
                // The early request is served only once: the flag is cleared after the attempt,
                // even if showAd returned false.
                shown = false;
            }
            if (listener != null) {
                listener.onAdLoaded(FacebookInterstitialAd.this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The ad object and pendingLoad stay set, so the next markLoading retries with the
            // same object.
            loading = false;

            if (listener != null) {
                listener.onAdFailed(FacebookInterstitialAd.this);
            }

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (listener != null) {
                listener.onAdClosed(FacebookInterstitialAd.this);
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // The impression, not onInterstitialDisplayed, marks the ad as shown in the base
            // class.
            notifyShown();
        }
    }

}
