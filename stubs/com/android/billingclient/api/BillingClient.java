// Stand-in for Google Play Billing's BillingClient (Play Billing is not served here). It answers unpaid:
// no purchases, and a purchase flow ends cancelled (not bought). Its catalogue answers every product ID it
// is asked for, IDs containing "lifetime" as one-time ("inapp") products and the others as subscriptions.
// Test hook: setPurchasedSkuForTest(sku) marks that product as bought until it is cleared with null.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static String purchasedSku;
    private static boolean purchaseAcknowledged;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: marks the product with this ID as bought (null: nothing bought). */
    public static synchronized void setPurchasedSkuForTest(String sku) {
        purchasedSku = sku;
        purchaseAcknowledged = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Never reaches Play: setup always ends OK, posted to the main thread, and
     * onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready)
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (purchasedSku != null && typeOf(purchasedSku).equals(skuType))
                purchases.add(new Purchase(purchasedSku, "token-" + purchasedSku, purchaseAcknowledged));
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), purchases);
    }

    /**
     * Answers OK even when not connected, where Play Billing answers SERVICE_DISCONNECTED.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                if (typeOf(sku).equals(params.getSkuType())) {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    json.put("price", "n/a");
                    json.put("title", sku);
                    json.put("description", "Stand-in product " + sku);
                    details.add(new SkuDetails(json.toString()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Opens no purchase screen and skips the connection check; the outcome comes only through the
     * listener, posted to the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSkuDetails().getSku();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean bought;
                synchronized (BillingClient.class) {
                    bought = sku.equals(purchasedSku);
                }
                if (bought)
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                            Collections.singletonList(new Purchase(sku, "token-" + sku, false)));
                else
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "Not bought"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        synchronized (BillingClient.class) {
            if (purchasedSku != null && ("token-" + purchasedSku).equals(params.getPurchaseToken()))
                purchaseAcknowledged = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }

    private static String typeOf(String sku) {
        return sku.contains("lifetime") ? SkuType.INAPP : SkuType.SUBS;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases(), where Play Billing's build()
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }
}
