/*
 * Shows an Audience Network banner inside a container. loadView picks the ad size from
 * placementType, creates the AdView and starts its load. The listener adds the view to the
 * container through the base show once an ad arrives, and passes errors, clicks and impressions on
 * to the base listener. reset detaches and destroys the view, so a later loadView builds a new
 * one.
 */
package app.ads.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.base.BannerAdBase;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd extends BannerAdBase {
    private final String tag = "FbBannerAd";
    /**
     * Created by each loadView call and null after reset; getView returns it as it is, so callers
     * may get null.
     */
    private AdView adView;

    @Override
    public void reset() {
        super.reset();
        // The view is taken out of its parent before it is destroyed.
        removeFromParent();

        if (adView != null) {
            adView.setVisibility(View.GONE);
            // The listener is cleared before destroy, so no late callback reaches a destroyed
            // view.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void loadView(Context context, final ViewGroup container) {
        AdSize fbAdSize;
        // Only "mediumRectBanner" gets the rectangle 250 high; "smartBanner" and any other value
        // fall back to the banner 50 high.
        switch (placementType) {
            case "mediumRectBanner":
                fbAdSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
            case "smartBanner":
            default:
                fbAdSize = AdSize.BANNER_HEIGHT_50;
                break;
        }
        adView = new AdView(context.getApplicationContext(), adUnitId, fbAdSize);
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onAdFailed(FacebookBannerAd.this);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A load that finishes after reset finds adView null and is ignored, so no
                // destroyed banner is added to the container.
                if (adView == null) {
                    return;
                }

                // The banner is added to the container only once an ad has loaded; show also
                // tells the listener of the load.
                show(container);
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked(FacebookBannerAd.this);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression, not the load, is what the listener hears as shown.
                if (listener != null) {
                    listener.onAdShown(FacebookBannerAd.this);
                }
            }
        });
    }

}
