/*
 * Loads and shows a full-screen interstitial through the InterAdBase flow. load calls prepareLoad,
 * which stores the context and sets pendingLoad, and then markLoading, which starts the SDK
 * request. On success the ad is kept, a show flagged earlier through shown is replayed, and the
 * listener hears onAdLoaded. showAd needs an Activity and a loaded ad. The reference is dropped
 * once the ad is displayed, so isReady turns false and a new load can begin.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.base.InterAdBase;

public class AdmobInterAd extends InterAdBase {

    private InterstitialAd interstitialAd;
    private final String logTag = "AdmobInterAd";

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public void reset() {
        super.reset();

        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    protected void markLoading() {
        // Nothing happens without a context stored by prepareLoad, and loading stays false.
        if (context == null) return;

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // loading stays true until one of the two callback methods below clears it.
            InterstitialAd.load(context, adUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            interstitialAd = ad;

                            loading = false;

                            // 如果已经执行过show显示广告
                            // The pending show uses the context stored by prepareLoad.
                            if (shown) {
                                // If the stored context is not an Activity, showAd returns false
                                // and the replay is lost.
                                AdmobInterAd.this.showAd(context);
                                shown = false;
                            }

                            if (listener != null) {
                                listener.onAdLoaded(AdmobInterAd.this);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                            loading = false;
                            if(listener!=null){
                                listener.onAdFailed(AdmobInterAd.this);
                            }
                        }
                    });
            // loading is set only after the SDK call returns normally. After an exception the
            // trace is printed and loading stays false, so a later load() can retry.
            super.markLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void prepareLoad(Context context) {
        // pendingLoad is cleared only by reset here, so the first stored context stays until
        // reset.
        if (pendingLoad) return;

        if (interstitialAd == null && context != null) {
            //标记这个加载操作处于等待中
            pendingLoad = true;
            this.context = context;
        }
    }

    @Override
    public boolean showAd(Context activity) {
        if (!(activity instanceof Activity)) {
            return false;
        }

        if (!isReady()) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }

        // A new callback is attached on every show, so events are reported for the current
        // display.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onAdClosed(AdmobInterAd.this);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // The ad can't be shown again; the listener hears the close it waits for.
                interstitialAd = null;
                if (listener != null) {
                    listener.onAdClosed(AdmobInterAd.this);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                interstitialAd = null;

                // The listener hears onAdShown when the ad goes full screen, not at impression.
                notifyShown();
            }
        });

        // The instanceof check above guarantees this cast.
        interstitialAd.show((Activity) activity);
        return true;

    }
}
