// Stand-in for Smaato SDK (com.smaato.sdk.banner.widget.BannerError).
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
