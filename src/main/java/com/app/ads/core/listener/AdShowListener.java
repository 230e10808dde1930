package com.app.ads.core.listener;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * 广告展示相关回调
 *
 * <p>继承 {@link AdEventListener}，增加广告展示和激励奖励回调。</p>
 *
 */
public interface AdShowListener extends AdEventListener {

    /**
     * 广告正在展示回调
     */
    void onAdShowing();

    /**
     * 激励广告奖励发放回调
     *
     * @param rewardItem Google 激励广告奖励项
     */
    void onRewarded(RewardItem rewardItem);
}
