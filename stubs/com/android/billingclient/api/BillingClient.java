// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing library, not served by a reachable registry).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Play Store with no payments: it connects, describes the products asked for and starts a
 * purchase flow that never completes, so nothing is ever bought. Only a test's own call
 * (reportPurchaseForTest) makes it report a purchase. Answers are posted on the main looper.
 * Response codes: 0 OK, -1 service disconnected, 5 developer error, 7 item already owned,
 * 8 item not owned.
 */
public class BillingClient {
    // Owned purchases by sku, shared by every client as the store account is.
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    private static int tokenCount;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        if (!connected.contains(this)) {
            connected.add(this);
        }
        handler.post(() -> stateListener.onBillingSetupFinished(result(0, "")));
    }

    public void endConnection() {
        ready = false;
        connected.remove(this);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (!ready) {
            handler.post(() -> responseListener.onSkuDetailsResponse(result(-1, "Service disconnected"), details));
            return;
        }
        try {
            for (String sku : params.skusList) {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.skuType);
                json.put("description", sku);
                json.put("price", "-");
                details.add(new SkuDetails(json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(0, ""), details));
    }

    /** Opens no purchase screen: the flow starts and never reports back. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(-1, "Service disconnected");
        }
        if (params.skuDetails == null) {
            return result(5, "SkuDetails must be set");
        }
        if (owned.containsKey(params.skuDetails.getSku())) {
            return result(7, "Item already owned");
        }
        return result(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer = result(8, "Item not owned");
        if (!ready) {
            answer = result(-1, "Service disconnected");
        } else {
            for (JSONObject purchase : owned.values()) {
                if (purchase.optString("purchaseToken").equals(params.purchaseToken)) {
                    put(purchase, "acknowledged", true);
                    answer = result(0, "");
                }
            }
        }
        BillingResult response = answer;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(response));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            for (JSONObject purchase : owned.values()) {
                if (purchase.optString("type").equals(skuType)) {
                    purchases.add(toPurchase(purchase));
                }
            }
        }
        BillingResult answer = ready ? result(0, "") : result(-1, "Service disconnected");
        handler.post(() -> responseListener.onQueryPurchasesResponse(answer, purchases));
    }

    /**
     * Test hook: the store reports a purchase of the in-app product sku in purchaseState
     * (1 purchased, 2 pending) to every connected client. A purchased one stays owned.
     */
    public static void reportPurchaseForTest(String sku, int purchaseState) {
        JSONObject purchase = new JSONObject();
        put(purchase, "productIds", new JSONArray().put(sku));
        put(purchase, "type", "inapp");
        put(purchase, "purchaseToken", "token-" + sku + "-" + (++tokenCount));
        put(purchase, "purchaseState", purchaseState);
        put(purchase, "acknowledged", false);
        if (purchaseState == 1) {
            owned.put(sku, purchase);
        }
        for (BillingClient client : new ArrayList<>(connected)) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(toPurchase(purchase));
            client.handler.post(() -> client.listener.onPurchasesUpdated(result(0, ""), purchases));
        }
    }

    /** Test hook: forgets every purchase (as after a refund) and every connection. */
    public static void resetForTest() {
        owned.clear();
        connected.clear();
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private static Purchase toPurchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("setListener must be given a PurchasesUpdatedListener");
            }
            return new BillingClient(listener);
        }
    }
}
