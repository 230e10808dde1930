// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): an ad a listener is told about.
package com.applovin.mediation;

public interface MaxAd {
}
