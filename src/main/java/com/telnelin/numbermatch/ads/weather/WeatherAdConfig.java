package com.telnelin.numbermatch.ads.weather;

import ads.config.AbTestUpdateBtnConfig;
import ads.config.ConfigRegistry;
import app.ads.admob.nativeads.ButtonNativeAd;

public class WeatherAdConfig extends ButtonNativeAd {

    @Override
    protected int getLayoutId() {
        return getWeatherDetail().getLayoutId("admob");
    }

    /**
     * ConfigRegistry.get's cast is unchecked, so T must match the object registered under
     * "weatherDetail" or the caller gets a ClassCastException.
     */
    public <T extends AbTestUpdateBtnConfig> T getWeatherDetail() {
        return ConfigRegistry.getInstance().get("weatherDetail");
    }

    @Override
    protected boolean isAutoRefreshEnabled() {
        return false;
    }
}
