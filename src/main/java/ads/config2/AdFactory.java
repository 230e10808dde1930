/*
 * Turns an ad unit's platform and unit type into a new ad object that is not yet configured.
 * Subclasses supply createAd, which PlacementManager calls for every unit in the config, and they
 * can fall back on the final createDefaultAd for the four built-in platforms. getConfigFileName
 * names the JSON that ConfigController reads.
 */
package ads.config2;

import android.text.TextUtils;

import ads.base.BaseAd;
import ads.admob.AdmobBannerAd;
import ads.admob.AdmobInterAd;
import ads.admob.AdmobRewardedAd;
import app.ads.facebook.FacebookBannerAd;
import app.ads.facebook.FacebookInterstitialAd;
import app.ads.facebook.FacebookRewardedAd;
import ads.smaato.SmaatoBannerAd;
import ads.unity.UnityInterstitialAd;
import ads.unity.UnityRewardedAd;

import com.future.library.ads.entity.AdUnitEntity;

public abstract class AdFactory {
    private final String name = "CustomConfig";
    /**
     * ConfigController uses this one name for both the bundled asset and the cached copy in app
     * file storage, so overriding it changes both.
     */
    public String getConfigFileName()
    {
        return "adConfig.json";
    }
    /**
     * Returns null when any of the three strings is empty, when the platform is not one of the
     * four handled, or when that platform lacks the type. For example, platform "unity" with type
     * "banner" leaves the switch and reaches the final null. Matching is case-sensitive.
     */
    public final BaseAd createDefaultAd(AdUnitEntity adUnit, String placementType)
    {
        if(TextUtils.isEmpty(adUnit.adPlatform) || TextUtils.isEmpty(adUnit.adUnitType) || TextUtils.isEmpty(placementType))
        {
            return null;
        }
        if(adUnit.adPlatform.equals("admob"))
        {
            switch(adUnit.adUnitType)
            {

                case "interstitial":
                    return new AdmobInterAd();
                case "banner":
                    return new AdmobBannerAd();
                case "rewarded":
                    return new AdmobRewardedAd();
            }
        }
        else if(adUnit.adPlatform.equals("fb"))
        {
            switch(adUnit.adUnitType)
            {

                case "interstitial":
                    return new FacebookInterstitialAd();
                case "banner":
                    return new FacebookBannerAd();
                case "rewarded":
                    return new FacebookRewardedAd();
            }
        }
        else if(adUnit.adPlatform.equals("unity"))
        {
            switch(adUnit.adUnitType)
            {
                case "interstitial":
                    return new UnityInterstitialAd();
                case "rewarded":
                    return new UnityRewardedAd();
            }
        }
        else if(adUnit.adPlatform.equals("smaato"))
        {
            switch(adUnit.adUnitType)
            {
                case "banner":
                    return new SmaatoBannerAd();
            }
        }
        return null;
    }
    public abstract BaseAd createAd(AdUnitEntity adUnit, String placementType);
}
