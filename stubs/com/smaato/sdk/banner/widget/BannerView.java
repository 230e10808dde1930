// Stand-in for Smaato SDK (com.smaato.sdk.banner.widget.BannerView): a banner view; loadAd answers posted on the main looper (loaded, then impression).
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** No network: every ad space fills; the banner shows no creative, so the size changes nothing. */
    public void loadAd(String adSpaceId, BannerAdSize size) {
        handler.post(() -> {
            if (destroyed || eventListener == null) return;
            eventListener.onAdLoaded(this);
            if (!destroyed && eventListener != null) eventListener.onAdImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface EventListener {
        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdImpression(BannerView bannerView);

        void onAdClicked(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }
}
