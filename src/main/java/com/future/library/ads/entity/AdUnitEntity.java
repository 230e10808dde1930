package com.future.library.ads.entity;

/**
 * One ad unit: platform ("admob", "fb", "unity", "smaato", "applovin"), type ("interstitial",
 * "banner", "rewarded"), the network's unit id and its price (a higher one is tried first).
 */
public class AdUnitEntity {
    public String adPlatform;
    public String adUnitType;
    public String adUnitId;
    public int adPriority;
}
