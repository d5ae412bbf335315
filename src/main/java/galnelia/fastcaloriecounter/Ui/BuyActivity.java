/*
 * Runs the premium purchase screen. Unless the user already has premium, onCreate opens a billing
 * connection. On success it requests subscription details for one of four SKU sets, then in-app
 * details for the same IDs, and collects both replies in one list before showing the offers
 * button. A SKU chosen in the offers dialog starts the purchase flow, and an acknowledged purchase
 * stores the premium flag, switches to the manage panel and asks for a review.
 * showPurchaseOptions, showErrorState and showPurchasedState switch between the loading, feature,
 * error and manage panels, and they post that work to the UI thread because billing callbacks also
 * call them.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.calorie.manager.CalorieManager;
import app.core.RemoteConfig;
import util.StoreHelper;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import billing.BillingManager;
import listener.SelectionListener;
import cleanup.WidgetRefresher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.Dialogs.BuyOffersDialog;

public class BuyActivity extends AppCompatActivity {

    /**
     * Created only in onCreate when the user lacks premium, so it stays null on the
     * already-premium path.
     */
    private BillingManager billingHelper;

    private FrameLayout discountLayout;
    private LinearLayout loadLayout;
    private LinearLayout featureLayout;
    private LinearLayout errorLayout;
    private LinearLayout manageLayout;
    private FancyButton showOffersButton;
    private FancyButton manageButton;

    private CalorieManager dataStore;

    /**
     * Replaced with a fresh list on each subscription query and filled by both query callbacks;
     * showOffers reads from it.
     */
    private List<SkuDetails> skuDetails;

    /**
     * Each array holds one ID containing "6month", one containing "12month" and one containing
     * "lifetime", which are the substrings showOffers uses to sort IDs into plans;
     * querySubscriptionSkus picks exactly one array.
     */
    private final String[] subscriptionSkus = new String[] { "v2_6month", "v2_12month", "lifetime_v1" };
    private final String[] discountSkus = new String[] { "v2_6month_25off", "v2_12month_25off", "lifetime_v1_off25" };
    private final String[] tier2Skus = new String[] { "v2_6month_tier2", "v2_12month_tier2", "lifetime_v1_tier2" };
    private final String[] tier2DiscountSkus = new String[] { "v2_6month_tier2_off25", "v2_12month_tier2_off25", "lifetime_v1_tier2_off25" };

    /**
     * Posted to the UI thread because it is reached from the acknowledge callback path.
     */
    private void showReviewDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BuyActivity.this);
                alertDialog.setTitle(getString(R.string.activity_buy_thanks));
                alertDialog.setMessage(getString(R.string.activity_buy_askreview));
                alertDialog.setPositiveButton(getString(R.string.activity_buy_leavereview), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        StoreHelper.openStorePage(getApplicationContext(), getString(R.string.all_apppackagename));

                        dataStore.getAnalytics().logEvent("review_after_buy", new Bundle());

                    }
                });
                alertDialog.setNegativeButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Do nothing to dismiss

                    }
                });
                alertDialog.show();

            }
        });

    }

    /**
     * Sends the IDs already queried as subscriptions again, this time as in-app products, and
     * appends the results to the shared list before showing the options. An error code or an empty
     * reply shows the error state, even though subscription details were already collected.
     */
    private void queryInAppSkus(final String[] skus) {

        SkuDetailsParams.Builder skuDetailParams = SkuDetailsParams.newBuilder();
        skuDetailParams.setSkusList(Arrays.asList(skus)).setType("inapp");

        billingHelper.getClient().querySkuDetailsAsync(skuDetailParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailList) {

                // 0 is the billing library's OK response code.
                if (billingResult.getResponseCode() != 0 || skuDetailList == null || skuDetailList.size() <= 0) {

                    showErrorState("querySkuDetailsAsync - ResponseCode:" + billingResult.getResponseCode());

                }
                else {

                    skuDetails.addAll(skuDetailList);

                    showPurchaseOptions();

                }

            }
        });

    }

    /**
     * Two remote flags select the ID set: tier 2 with discount gives tier2DiscountSkus, tier 2
     * alone gives tier2Skus, discount alone gives discountSkus, and neither gives
     * subscriptionSkus. Only a non-empty subscription reply leads on to queryInAppSkus, so a
     * failure here ends the chain in the error state.
     */
    private void querySubscriptionSkus() {

        // Reset here so a repeated query starts from an empty list, and both callbacks add to this
        // new instance.
        skuDetails = new ArrayList<SkuDetails>();

        final String[] skus;

        if (RemoteConfig.isTier2PricesActive())
            if (RemoteConfig.isPricingDiscountActive())
                skus = tier2DiscountSkus;
            else
                skus = tier2Skus;
        else
            if (RemoteConfig.isPricingDiscountActive())
                skus = discountSkus;
            else
                skus = subscriptionSkus;

        SkuDetailsParams.Builder skuDetailParams = SkuDetailsParams.newBuilder();
        skuDetailParams.setSkusList(Arrays.asList(skus)).setType("subs");

        billingHelper.getClient().querySkuDetailsAsync(skuDetailParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailList) {

                if (billingResult.getResponseCode() != 0 || skuDetailList == null || skuDetailList.size() <= 0) {

                    showErrorState("querySkuDetailsAsync - ResponseCode:" + billingResult.getResponseCode());

                }
                else {

                    skuDetails.addAll(skuDetailList);

                    queryInAppSkus(skus);

                }

            }
        });

    }

    /**
     * Leaves only the manage panel and its button visible, for users who already own premium.
     */
    private void showPurchasedState() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                featureLayout.setVisibility(View.GONE);

                showOffersButton.setVisibility(View.GONE);

                manageLayout.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.VISIBLE);

                discountLayout.setVisibility(View.GONE);

            }
        });

    }

    /**
     * The crash report is recorded right away on the calling thread, while the panel switch is
     * posted to the UI thread.
     */
    private void showErrorState(String errorMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                featureLayout.setVisibility(View.GONE);

                showOffersButton.setVisibility(View.GONE);

                manageLayout.setVisibility(View.GONE);
                manageButton.setVisibility(View.GONE);

                discountLayout.setVisibility(View.GONE);

            }
        });

        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));

    }

    /**
     * Builds the dialog arguments keyed by plan: an ID containing "6month" goes under
     * "6MonthOffer", "12month" under "12MonthOffer", and "lifetime" under "LifetimeOffer". For
     * example, "v2_12month_25off" is stored as 12MonthOffer with its price and description. IDs
     * that match none of these are skipped, and a later ID with the same key overwrites an earlier
     * one.
     */
    private void showOffers() {

        dataStore.getAnalytics().logEvent("buyactivity_offersdialog_open", new Bundle());

        Bundle data = new Bundle();

        // The loop variable shadows the skuDetails field, so inside the body the name means one
        // entry of the list.
        for (SkuDetails skuDetails : skuDetails) {

            String offerKey = null;

            if(skuDetails.getSku().contains("6month"))
                offerKey = "6MonthOffer";
            else if(skuDetails.getSku().contains("12month"))
                offerKey = "12MonthOffer";
            else if(skuDetails.getSku().contains("lifetime"))
                offerKey = "LifetimeOffer";

            if(offerKey != null && !offerKey.isEmpty())
                data.putSerializable(offerKey, new BuyOffersDialog.OfferDescription(skuDetails.getSku(), skuDetails.getPrice(), skuDetails.getDescription()));

        }

        BuyOffersDialog buyOffersDialog = new BuyOffersDialog();
        buyOffersDialog.setArguments(data);

        buyOffersDialog.setListener(new SelectionListener<String>() {
            @Override
            public void onSelected(String sku) {

                // Same shadowing here: the loop walks the field list and starts a purchase flow
                // for an entry whose getSku() equals the chosen ID.
                for (SkuDetails skuDetails : skuDetails)
                    if (sku.equals(skuDetails.getSku())) {

                        dataStore.getAnalytics().logEvent("purchase_flow_start", new Bundle());

                        billingHelper.launchPurchaseFlow(skuDetails);

                    }

            }

            // Closing the dialog without a choice needs no action.
            @Override
            public void onCancel(String customerIdentifier) {

            }
        });

        buyOffersDialog.show(getSupportFragmentManager(), "BuyOffersDialog");

    }

    /**
     * Shows the feature overview and the offers button. The discount banner appears only while the
     * remote discount flag is on, which is the same flag that selects a discounted ID set.
     */
    private void showPurchaseOptions() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loadLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                featureLayout.setVisibility(View.VISIBLE);

                showOffersButton.setVisibility(View.VISIBLE);

                manageLayout.setVisibility(View.GONE);
                manageButton.setVisibility(View.GONE);

                if(RemoteConfig.isPricingDiscountActive())
                    discountLayout.setVisibility(View.VISIBLE);
                else
                    discountLayout.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Unlike the state methods, this leaves the panels unchanged and only shows an error dialog
     * whose one button closes it.
     */
    private void showPurchaseError(String errorMessage) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(BuyActivity.this);
                alertDialog.setMessage(getString(R.string.activity_buy_purchaseerror));
                alertDialog.setPositiveButton(getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Do nothing to dismiss

                    }
                });
                alertDialog.show();

            }
        });

        FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataStore = CalorieManager.getInstance(getApplicationContext());

        dataStore.getAnalytics().logEvent("buyactivity_open", new Bundle());

        if(RemoteConfig.isTier2PricesActive())
            dataStore.getAnalytics().logEvent("buyactivity_open_tier2pricing", new Bundle());
        else
            dataStore.getAnalytics().logEvent("buyactivity_open_tier1pricing", new Bundle());

        setContentView(R.layout.activity_buy);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        discountLayout = findViewById(R.id.framelayout_buy_discount);
        featureLayout = findViewById(R.id.linearlayout_buy_featureoverview);
        errorLayout = findViewById(R.id.linearlayout_buy_error);
        manageLayout = findViewById(R.id.linearlayout_buy_manage);
        loadLayout = findViewById(R.id.linearlayout_buy_load);
        showOffersButton = findViewById(R.id.button_buy_showoffers);
        manageButton = findViewById(R.id.button_buy_manage);

        // Users who already have premium skip billing setup and go straight to the manage panel.
        if(!BillingManager.isPremium(getApplicationContext())) {

            billingHelper = new BillingManager();

            boolean billingHelperResult = billingHelper.startConnection(BuyActivity.this, true,
                    // Result - OnFinished
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {

                            // Successful setup starts the SKU queries; any other code, or a later
                            // disconnect, switches the screen to the error state.
                            if (billingResult.getResponseCode() == 0)
                                querySubscriptionSkus();
                            else
                                showErrorState("onBillingSetupFinished - ResponseCode: " + billingResult.getResponseCode());

                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                            showErrorState("onBillingServiceDisconnected");

                        }
                    },
                    // Callback - OnAcknowledgePurchaseResponse
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {

                            if (billingResult.getResponseCode() == 0) {

                                // Persists the premium status reported by billingHelper under the
                                // premium setting key.
                                dataStore.getPreferences().edit().putBoolean(getResources().getString(R.string.all_settings_premium), billingHelper.isPremium()).apply();

                                dataStore.getAnalytics().logEvent("purchase_completed", new Bundle());

                                // The panel switch happens before the review dialog, so the manage
                                // panel is already showing behind it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        showPurchasedState();

                                        showReviewDialog();

                                    }
                                });

                            } else
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        showPurchaseError("onAcknowledgePurchaseResponse - ResponseCode: " + billingResult.getResponseCode());

                                    }
                                });

                        };
                    });

            // A false return from startConnection shows the error state at once, without waiting
            // for a callback.
            if (!billingHelperResult) showErrorState("billingHelperResult is false");

        }
        else
            showPurchasedState();

        // Opens the store's subscription management page through an ACTION_VIEW intent.
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/account/subscriptions"));
                startActivity(browserIntent);

            }
        });

        showOffersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showOffers();

            }
        });

    }

    @Override
    public void onPause() {

        super.onPause();

        // Refreshes the app widgets each time the screen is paused, which includes leaving it
        // after a purchase.
        WidgetRefresher.refreshWidgets(getApplicationContext());
    }

    /**
     * Up navigation behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true; // Up navigation handled
    }

}
