/*
 * Turns each configured ad unit into an ad object. The factory builds AppLovin interstitial and
 * rewarded ads itself and hands every other unit, with its placement, to the inherited default.
 */
package com.telnelin.numbermatch.ads;

import ads.base.BaseAd;
import ads.config2.AdFactory;
import app.ads.applovin.ApplovinInterstitialAd;
import app.ads.applovin.ApplovinRewardedAd;

import com.future.library.ads.entity.AdUnitEntity;

/**
 * The app's ad factory: the built-in networks, plus AppLovin ("applovin") interstitial and
 * rewarded ads.
 */
public class AppAdFactory extends AdFactory {

    @Override
    public BaseAd createAd(AdUnitEntity adUnit, String placementType) {
        // The null check comes first because a switch on a null String throws
        // NullPointerException.
        if ("applovin".equals(adUnit.adPlatform) && adUnit.adUnitType != null) {
            switch (adUnit.adUnitType) {
                case "interstitial":
                    return new ApplovinInterstitialAd();
                case "rewarded":
                    return new ApplovinRewardedAd();
            }
        }
        // Reached by every platform other than AppLovin and by AppLovin units of any other type,
        // such as "banner".
        return createDefaultAd(adUnit, placementType);
    }
}
