// Stand-in for Smaato SDK (com.smaato.sdk.banner.widget.BannerError): why a banner failed; with no network here, none fails.
package com.smaato.sdk.banner.widget;

public enum BannerError {
}
