// Stand-in for Google Play Billing (com.android.billingclient is not served, and a billing service
// is not rebuilt). A purchase that the store holds for the account.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }

    private final String orderId;
    private final String productId;
    final String productType;
    private final String purchaseToken;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String productId, String productType, String purchaseToken, int purchaseState, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * A one-element list here; a real purchase may name several products.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Never null here, unlike Play Billing, which gives null when no account id was set.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
