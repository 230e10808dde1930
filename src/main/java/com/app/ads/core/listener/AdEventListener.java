package com.app.ads.core.listener;

import ads.base.BaseAd;

/**
 * 广告回调接口定义
 *
 */
public interface AdEventListener {

    /**
     * 广告加载失败回调
     *
     * @param ad
     */
    void onAdFailed(BaseAd ad);

    /**
     * 广告加载成功回调
     *
     * @param ad
     */
    void onAdLoaded(BaseAd ad);

    /**
     * 广告展示回调
     *
     * @param ad
     */
    void onAdShown(BaseAd ad);

    /**
     * 广告点击回调
     *
     * @param ad
     */
    void onAdClicked(BaseAd ad);

    /**
     * 广告关闭回调。
     * <p>
     * 1. banner广告自动关闭；
     * 2. 插屏广告手动关闭
     *
     * @param ad
     */
    void onAdClosed(BaseAd ad);

}
