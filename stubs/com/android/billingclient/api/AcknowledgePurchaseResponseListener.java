// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Google Play Billing library, not served by a reachable registry).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
