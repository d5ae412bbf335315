/*
 * Manages one billing client for an activity. startConnection must come first: it builds the
 * client and stores the activity used by launchPurchaseFlow. queryPurchases and onPurchasesUpdated
 * both set the in-memory premium field that isPremium() returns. When handlePurchases is on,
 * completed purchases are acknowledged and every outcome except a user cancel reaches the
 * acknowledge listener.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import galnelia.fastcaloriecounter.R;

/**
 * Wraps the billing client: connects, reads the purchases and runs a purchase flow. The premium
 * state of the app is the flag that InitActivity and BuyActivity store from isPremium().
 */
public class BillingManager implements PurchasesUpdatedListener {
    private BillingClient client;
    private Activity activity;
    /**
     * When false, onPurchasesUpdated ignores every result.
     */
    private boolean handlePurchases;
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Only in memory; false until queryPurchases or a completed purchase sets it.
     */
    private boolean premium = false;

    /**
     * The stored premium flag (all_settings_premium in the app's preferences).
     */
    public static boolean isPremium(Context context) {
        // Reads the app's private preferences file, named by the all_apppackagename string; if the
        // key is missing the answer is false.
        return context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.all_settings_premium), false);
    }

    /**
     * Connects to billing. With handlePurchases, purchases coming back from a purchase flow are
     * acknowledged and reported to acknowledgeListener. Returns false if no connection was started.
     */
    public boolean startConnection(Activity activity, boolean handlePurchases, BillingClientStateListener stateListener,
                                   AcknowledgePurchaseResponseListener acknowledgeListener) {
        if (activity == null || stateListener == null)
            return false;
        this.activity = activity;
        this.handlePurchases = handlePurchases;
        this.acknowledgeListener = acknowledgeListener;
        // Built on the application context so the client does not hold the activity; results come
        // back to this object's onPurchasesUpdated.
        this.client = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Asynchronous: stateListener hears when the client is ready. client stays null until this
        // line runs, so the other methods throw if they are called first.
        this.client.startConnection(stateListener);
        return true;
    }

    /**
     * Reads the subscriptions and one-time products synchronously; isPremium() answers afterwards.
     */
    public void queryPurchases() {
        boolean purchased = false;
        // A PURCHASED purchase of either type sets premium; pending purchases do not.
        for (String type : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
            Purchase.PurchasesResult result = client.queryPurchases(type);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
                for (Purchase purchase : result.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        purchased = true;
                }
            }
        }
        // Overwrites rather than ORs, so a query that finds nothing clears an earlier true.
        premium = purchased;
    }

    public boolean isPremium() {
        return premium;
    }

    public BillingClient getClient() {
        return client;
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        // Runs the flow on the activity stored by startConnection.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (!handlePurchases || acknowledgeListener == null)
            return;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                premium = true;
                // An already acknowledged purchase is reported straight away with the purchase
                // result; otherwise its token is acknowledged and the listener gets the
                // acknowledgement result.
                if (purchase.isAcknowledged())
                    acknowledgeListener.onAcknowledgePurchaseResponse(billingResult);
                else
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), acknowledgeListener);
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            // Any failure except a user cancel reaches the listener; a user cancel produces no
            // callback.
            acknowledgeListener.onAcknowledgePurchaseResponse(billingResult);
        }
    }
}
