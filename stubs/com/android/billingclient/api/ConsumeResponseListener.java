// Stand-in for Google Play Billing (com.android.billingclient is not served, and a billing service
// is not rebuilt).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
