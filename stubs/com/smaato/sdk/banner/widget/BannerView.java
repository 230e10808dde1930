// Stand-in for Smaato SDK (com.smaato.sdk.banner.widget.BannerView): a banner view; loadAd answers posted on the main looper (loaded, then impression), or no ad for an id in noFillAdSpaceIds.
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;

import java.util.HashSet;
import java.util.Set;

public class BannerView extends FrameLayout {
    /** Ad space ids that answer "no ad": a test's switch. */
    public static final Set<String> noFillAdSpaceIds = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener eventListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void loadAd(String adSpaceId, BannerAdSize size) {
        handler.post(() -> {
            if (destroyed || eventListener == null) return;
            if (noFillAdSpaceIds.contains(adSpaceId)) {
                eventListener.onAdFailedToLoad(this, BannerError.NO_AD_AVAILABLE);
                return;
            }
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
