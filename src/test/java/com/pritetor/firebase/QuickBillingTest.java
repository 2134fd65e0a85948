/*
 * Runs QuickBilling purchases end to end against the billing client used here, whose completeFlow
 * finishes the pending purchase flow with a given state. A MockWebServer receives the game's order
 * callback. Setup points the app's agent_order_url metadata at that server. A test then pays
 * through GameChannelAgent or buys with a second client, and checks the posted form, the Tracker
 * log, and whether the purchase is still owned. The store is shared by all tests, so each test
 * finds its purchases by its own role id.
 */
package com.pritetor.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.seldalin.channel.GameChannelAgent;
import com.seldalin.unity.GamePlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class QuickBillingTest {
    /**
     * JUnit creates a new instance per test, so each test gets a fresh server and request count.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void launch() throws Exception {
        server.start();
        // One "ok" response is queued, since each test expects at most one post.
        server.enqueue(new MockResponse().setBody("ok"));
        activity = Robolectric.buildActivity(GamePlayerActivity.class).setup().get();
        // The URL goes into the live package metadata after the activity has started, so the code
        // under test has to read it when an order is posted, not at launch.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
                .putString("agent_order_url", server.url("/asr/pay_callback.php").toString());
        ShadowLog.clear();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private BillingClient store() {
        // The billing client is a private field, read by reflection so the test can drive and
        // inspect the same store QuickBilling uses.
        return ReflectionHelpers.getField(QuickBilling.getInstance(), "billingClient");
    }

    private String trackerLog() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) text.append(item.msg).append('\n');
        return text.toString();
    }

    /** The purchases that the store still holds for a role; the store is shared by every test here. */
    private List<Purchase> owned(String role) {
        List<Purchase> owned = new ArrayList<>();
        store().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> purchases.stream()
                        .filter(p -> p.getAccountIdentifiers().getObfuscatedAccountId().equals(role)).forEach(owned::add));
        return owned;
    }

    @Test
    public void paidOrderIsConsumedAndPostedToTheGameServer() throws Exception {
        // The role id role-7 becomes the order id in the tracker line and game_order in the posted
        // form.
        GameChannelAgent.getInstance().pay("extra", "role-7", "asr02", 9.99);
        // Asking to pay logs RequestPay at once, but neither the purchase event (type 6) nor a
        // post may happen before the flow completes.
        assertTrue(trackerLog().contains("type=RequestPay {userId=, userName=, orderId=role-7, name=asr02}"));
        assertFalse(trackerLog().contains("type=6"));
        assertEquals(0, server.getRequestCount());

        store().completeFlow(Purchase.PurchaseState.PURCHASED);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/asr/pay_callback.php", request.getPath());
        String form = request.getBody().readUtf8();
        // The expected form holds the game order, the store order number, the product id, amount
        // 1, the channel, and a 36-character token in UUID form.
        assertTrue(form, form.matches("game_order=role-7&order_no=GPA\\.\\d{4}&product_id=asr02&amount=1&channel=asr_google&token=[0-9a-f-]{36}"));
        // Pulls the order number out of the form so the tracker line can be checked against the
        // same value.
        String orderNo = form.replaceAll(".*order_no=([^&]*).*", "$1");
        assertTrue(trackerLog().contains("type=6 {name=asr02, orderId=role-7, sdkOrderId=" + orderNo + ", price=9.99, currency=USD}"));
        // An empty list means the purchase was consumed after the post.
        assertTrue(owned("role-7").isEmpty());
    }

    @Test
    public void onResumeHandsOnAPurchaseStillOwned() throws Exception {
        // A second client makes the purchase as if from elsewhere; its listener ignores the
        // result, so only QuickBilling's onResume can hand the purchase on.
        BillingClient elsewhere = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        // getProductSku(0.99) supplies the product details for that price, which the posted form
        // reports as asr01.
        elsewhere.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(QuickBilling.getInstance().getProductSku(0.99)).build()))
                .setObfuscatedAccountId("role-9").build());
        elsewhere.completeFlow(Purchase.PurchaseState.PURCHASED);
        assertEquals(0, server.getRequestCount());

        // onResume finds the purchase still owned, posts it, and consumes it.
        QuickBilling.getInstance().onResume();
        String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(form, form.startsWith("game_order=role-9&order_no=GPA.") && form.contains("&product_id=asr01&"));
        assertTrue(owned("role-9").isEmpty());
    }

    @Test
    public void pendingPurchaseIsNeitherConsumedNorPosted() {
        GameChannelAgent.getInstance().pay("extra", "role-8", "asr01", 0.99);
        // A pending purchase must stay owned and unposted, even after onResume rechecks the store.
        store().completeFlow(Purchase.PurchaseState.PENDING);
        QuickBilling.getInstance().onResume();
        assertEquals(0, server.getRequestCount());
        assertFalse(trackerLog().contains("type=6"));
        assertEquals(Purchase.PurchaseState.PENDING, owned("role-8").get(0).getPurchaseState());
    }
}
