// Stand-in for Google Play Billing (com.android.billingclient is not served, and a billing service
// is not rebuilt). It connects at once, answers details for the product ids asked for, and keeps
// each launched billing flow unpaid: only a test's own completeFlow call finishes one. The store's
// purchases, shared by every client as one account's are, stay listed until they are consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private final List<BillingFlowParams> launchedFlows = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the Play Billing client uses it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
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

        /**
         * This build checks nothing, while the Play Billing builder throws
         * IllegalArgumentException when no listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The setup callback runs at once on the caller's thread, always with OK, before
     * startConnection returns; the Play Billing client reports asynchronously once its service is
     * bound.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.productDetailsParamsList == null || params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        launchedFlows.add(params);
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * For tests only: the buyer finishes the oldest launched flow. Its purchase, in the given
     * Purchase.PurchaseState, is kept by the store and reported to the PurchasesUpdatedListener.
     */
    public void completeFlow(int purchaseState) {
        BillingFlowParams flow = launchedFlows.remove(0);
        ProductDetails product = flow.productDetailsParamsList.get(0).productDetails;
        Purchase purchase;
        synchronized (owned) {
            purchase = new Purchase(String.format("GPA.%04d", ++orders), product.getProductId(), product.productType,
                    UUID.randomUUID().toString(), purchaseState, flow.obfuscatedAccountId);
            owned.add(purchase);
        }
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }
}
