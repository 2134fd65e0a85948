// Stand-in for Google Play Billing (com.android.billingclient is not served, and a billing service
// is not rebuilt). A product of the store; it has no catalogue, so a product is
// named by its id.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return productId;
    }
}
