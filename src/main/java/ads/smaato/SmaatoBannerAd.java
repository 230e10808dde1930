/*
 * Shows a Smaato banner. loadView builds a BannerView, requests a 320x50 ad for adUnitId and, once
 * it loads, places it in the given container through show. The event listener forwards failures,
 * impressions and clicks to the base class listener, and reset detaches and destroys the view.
 */
package ads.smaato;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ads.base.BannerAdBase;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class SmaatoBannerAd extends BannerAdBase {
    private final String tag = "SmaatoBannerAd";
    /**
     * Set by loadView and cleared by reset; getView returns it, so it is null before loading and
     * after a reset.
     */
    private BannerView bannerView;

    @Override
    public void reset() {
        super.reset();
        removeFromParent();
        if(bannerView != null)
        {
            bannerView.setVisibility(View.GONE);
            // Clearing the event listener before destroy stops the view from calling back into
            // this object.
            bannerView.setEventListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public void loadView(Context context, ViewGroup container) {
        bannerView = new BannerView(context);
        bannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                // The listener gets no onAdLoaded here; on success, its first signal is onAdShown
                // from the impression.
                loading = false;
                // The ad may have been reset while loading
                if(SmaatoBannerAd.this.bannerView == null)
                {
                    return;
                }
                show(container);
            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                loading = false;
                if(listener != null)
                {
                    listener.onAdFailed(SmaatoBannerAd.this);
                }
            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
                if(listener != null)
                {
                    listener.onAdShown(SmaatoBannerAd.this);
                }
            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
                if(listener != null)
                {
                    listener.onAdClicked(SmaatoBannerAd.this);
                }
            }
        });
        bannerView.loadAd(adUnitId, BannerAdSize.XX_LARGE_320x50);
        this.loading = true;
    }

}
