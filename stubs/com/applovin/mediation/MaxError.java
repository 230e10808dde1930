// Stand-in for AppLovin MAX (com.applovin.mediation.MaxError): why a load or show failed.
package com.applovin.mediation;

public interface MaxError {
}
