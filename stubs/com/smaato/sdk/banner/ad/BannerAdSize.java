// Stand-in for Smaato SDK (com.smaato.sdk.banner.ad.BannerAdSize).
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50
}
