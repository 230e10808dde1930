/*
 * Wraps a Google Mobile Ads AdView as a banner on top of BannerAdBase. loadView builds the view,
 * picks its size from placementType, requests an ad and marks the ad as loading. The SDK callbacks
 * forward events to the shared listener. When the ad loads, the base show() reports the load and
 * attaches the view to the container given to loadView. reset detaches and destroys the view, so a
 * new loadView call is needed before the banner can show again.
 */
package ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import ads.base.BannerAdBase;

/**
 * Admob横幅广告
 *
 */
public class AdmobBannerAd extends BannerAdBase {
    private final String logTag = "AdmobBannerAd";
    private AdView adView;
    private Context context;

    @Override
    public void reset() {
        // The base reset hides and empties the container and clears shown, loading and listener.
        super.reset();

        // removeFromParent finds the view through getView, so it must run while adView is still
        // set.
        removeFromParent();

        if (adView != null) {
            adView.setVisibility(View.GONE);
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
    public void loadView(Context context, ViewGroup container) {
        this.context = context;

        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Only "weatherDetail" gets the 300x250 medium rectangle; every other value gets the
        // standard banner. placementType must be non-null, because a string switch on null throws
        // NullPointerException.
        switch (placementType) {
            case "weatherDetail":
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                adView.setAdSize(AdSize.BANNER);
                break;
        }

        adView.loadAd(adRequest);
        this.loading = true;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                // Covers the case where reset cleared adView before this callback ran, so no
                // destroyed view is attached.
                if (adView == null) {
                    return;
                }
                // show marks the banner shown, reports onAdLoaded and attaches the view to the
                // container captured from loadView.
                show(container);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loading = false;
                if (AdmobBannerAd.this.listener != null) {
                    AdmobBannerAd.this.listener.onAdFailed(AdmobBannerAd.this);
                }

            }

            @Override
            public void onAdImpression() {
                if (AdmobBannerAd.this.listener != null) {
                    AdmobBannerAd.this.listener.onAdShown(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

}
