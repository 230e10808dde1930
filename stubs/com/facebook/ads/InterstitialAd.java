// Stand-in for Meta Audience Network (com.facebook.ads.InterstitialAd): load answers posted on the main looper; show reports displayed, impression, then dismissed.
package com.facebook.ads;

import android.content.Context;

/**
 * Ignores the context and placement id; every load fills, and every show reports displayed,
 * impression and dismissed with nothing on screen.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * A config built without a listener never becomes loaded here, because load drops its answer
     * when the listener is null.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void reportShown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
