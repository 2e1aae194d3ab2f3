/*
 * Wraps the Play Billing client for subscription purchases and reports them to the backend. The
 * constructor registers the instance as a static singleton and builds a client whose listener
 * handles newly finished purchases. setSkus then stores the product ids, connects, loads their
 * details into mSkuDetailsMap and replays an owned subscription that matches one of those ids.
 * purchase launches the billing screen from the cached details, so it needs setSkus to have
 * connected first. Both purchase paths send the first purchase's token and product id to
 * verifySubscription and, on success, store the returned subscriptions in UserProfile and post a
 * CatalogSubscribeEvent.
 */
package ru.fensazo.android.podcaster.utils.iab;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.SubscribeSuccessEvent;

public class BillingManager {

    /**
     * Set by every constructor call, so getInstance returns the most recently built manager, or
     * null before any has been built.
     */
    private static BillingManager INSTANCE;
    private BillingClient mBillingClient;
    /**
     * SkuDetails keyed by product id, filled asynchronously by querySkuDetails; a later response
     * for the same id replaces the earlier entry.
     */
    public Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    String currentSku;
    private List<String> skus = new ArrayList<>();

    Activity context;
    boolean retry = false;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * The activity is kept because launchBillingFlow needs it; the client is built here but not
     * connected, since the connection only starts in setSkus.
     */
    public BillingManager(Activity context) {
        this.context = context;
        INSTANCE = this;
        init();
    }


    public void init() {
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    // Only a successful result with at least one purchase is handled;
                    // cancellations, errors and empty or null lists are dropped here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                        payComplete(purchases);
                    }
                })
                .build();
    }


    /**
     * Posts SubscribeSuccessEvent before the server has verified anything, then verifies only
     * purchases.get(0); the callback stores the returned list and posts
     * CatalogSubscribeEvent(true). This is the path for a purchase that just finished, while
     * payCompleteLocal handles owned subscriptions found at setup and posts no
     * SubscribeSuccessEvent.
     */
    private void payComplete(List<Purchase> purchases) {
        Purchase purchase = purchases.get(0);
        EventBus.getDefault().post(new SubscribeSuccessEvent());
        ApiClient.getApi().verifySubscription(Integer.toString(2),
                purchase.getPurchaseToken(), purchase.getSku()).enqueue(new ResponseCallback<List<UserSubscription>>() {
            @Override
            public void onSuccess(List<UserSubscription> list) {
                UserProfile.getInstance().setSubscriptions(list);
                EventBus.getDefault().post(new CatalogSubscribeEvent(true));
            }
        });
    }

    private void payCompleteLocal(List<Purchase> purchases) {
        Purchase purchase = purchases.get(0);
        ApiClient.getApi().verifySubscription(Integer.toString(2),
                purchase.getPurchaseToken(), purchase.getSku()).enqueue(new ResponseCallback<List<UserSubscription>>() {
            @Override
            public void onSuccess(List<UserSubscription> list) {
                UserProfile.getInstance().setSubscriptions(list);
                EventBus.getDefault().post(new CatalogSubscribeEvent(true));
            }
        });
    }

    /**
     * The list is assigned before connecting because querySkuDetails, run from the setup callback,
     * copies this field.
     */
    public void setSkus(List<String> skus) {
        this.skus = skus;
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                    // Scans owned subscriptions in order and verifies the first one whose product
                    // id is in skus, then returns, so at most one purchase is sent per setup; for
                    // example, owned [a, b] with skus [b, c] sends only b.
                    List<Purchase> purchases = queryPurchases();
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        String sku = purchases.get(i).getSku();
                        for (String sku2 : skus
                        ) {
                            if (TextUtils.equals(sku2, sku)) {
                                // Wraps the single match in a one-element list so
                                // payCompleteLocal's get(0) picks it.
                                payCompleteLocal(new ArrayList<Purchase>() {{
                                    add(purchase);
                                }});
                                return;
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Requests SUBS details for every stored id; the answer arrives in a callback, so
     * mSkuDetailsMap can still be empty right after setup returns.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> skuList = new ArrayList<>();
        skuList.addAll(skus);
        Log.e("SKU_DETAILS_BUILD", "-1");
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        for (SkuDetails skuDetails : skuDetailsList) {
                            Log.e("SKU_DETAILS", skuDetails.getSku());
                            mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        }

                    }
                });
    }


    /**
     * The sku must be one passed to setSkus whose details have already arrived, because the flow
     * is built only from the entry cached in mSkuDetailsMap.
     */
    public void purchase(String sku) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(sku))
                .build();
        mBillingClient.launchBillingFlow(context, billingFlowParams);
    }

    /**
     * Synchronous query of the subscriptions the client already reports as owned; it is called
     * only after a successful setup.
     */
    private List<Purchase> queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        return purchasesResult.getPurchasesList();
    }
}
