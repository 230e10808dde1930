/*
 * Starts the Audience Network SDK only when it reports not yet initialized, registering an
 * instance of this class as the init listener, whose callback ignores the result.
 */
package com.telnelin.numbermatch.util;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

public class AdsInitializer implements AudienceNetworkAds.InitListener {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context)
                    .withInitListener(new AdsInitializer())
                    .initialize();
        }
    }
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
    }
}
