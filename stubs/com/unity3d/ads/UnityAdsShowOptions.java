// Stand-in for Unity Ads (com.unity3d.ads.UnityAdsShowOptions): no options are read.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
