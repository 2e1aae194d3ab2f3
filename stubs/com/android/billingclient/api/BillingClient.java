// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): the catalogue
// is prices.json beside this class; nothing is ever paid. The billing flow ends with USER_CANCELED
// (ITEM_ALREADY_OWNED for an owned SKU), and only SKUs a test puts in TEST_ONLY_OWNED_SKUS are
// reported as purchased. Callbacks run on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingClient {
    /** For tests only: SKUs the user owns. Nothing in the app or the stand-ins adds to it. */
    public static final Set<String> TEST_ONLY_OWNED_SKUS = new CopyOnWriteArraySet<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library keeps it, and its build() rejects a missing one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always answers OK without binding to a service, so onBillingServiceDisconnected never fires;
     * the library connects to the Play Store and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        Map<String, SkuDetails> catalogue = catalogue();
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.getSkuType())) found.add(details);
        }
        post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Tokens are "stub-purchase-" plus the SKU, and owned SKUs absent from prices.json are
     * dropped; the library reads the Play Store's record of purchases.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Map<String, SkuDetails> catalogue = catalogue();
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : TEST_ONLY_OWNED_SKUS) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(skuType))
                purchases.add(new Purchase(sku, "stub-purchase-" + sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /**
     * The activity is ignored and no purchase screen opens, unlike the library.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        if (details == null) return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        int answer = TEST_ONLY_OWNED_SKUS.contains(details.getSku())
                ? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
        post(() -> listener.onPurchasesUpdated(new BillingResult(answer), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    private static Map<String, SkuDetails> catalogue() {
        Map<String, SkuDetails> catalogue = new HashMap<>();
        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("prices.json"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) json.append(line);
            JSONArray items = new JSONArray(json.toString());
            for (int i = 0; i < items.length(); i++) {
                SkuDetails details = new SkuDetails(items.getJSONObject(i).toString());
                catalogue.put(details.getSku(), details);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("prices.json cannot be read", e);
        }
        return catalogue;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchasesEnabled)
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }
}
