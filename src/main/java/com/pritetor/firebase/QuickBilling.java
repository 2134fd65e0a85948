/*
 * Wraps Google Play Billing for one-time in-app products in a single shared instance.
 * initialization builds the client and connects, and once setup succeeds, product details for
 * every id in BillingConfig are fetched into skuList. Callers find a product by USD price with
 * getProductSku and start checkout with pay. Purchases arrive from the update listener, or are
 * found again by queryPurchases on onCreate and onResume. Each goes through handlePurchase, which
 * reports a tracker event and consumes the purchase, and only a successful consume leads to a post
 * of the order to the game server.
 */
package com.pritetor.firebase;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.seldalin.channel.GameChannelHelper;
import com.galritra.studio.eventdot.EventDotAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class QuickBilling {

    private final String TAG_BILLING = "GPBilling";
    private BillingClient billingClient;
    /**
     * Null until the first OK product-details response; a response with any other code leaves it
     * unchanged.
     */
    private List<ProductDetails> skuList;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Set true only by an OK setup result and set false on disconnect. It keeps connectGooglePlay
     * from starting a second connection and gates the purchase queries in onCreate and onResume.
     */
    private boolean mGooglePlayConnected = false;



    private QuickBilling(){ }

    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialization
     * creates the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final QuickBilling instance = new QuickBilling();
    }
    public static QuickBilling getInstance() {
        return QuickBilling.SingletonHolder.instance;
    }

    /**
     * Must run before any other method here, because billingClient stays null until then. A new
     * listener object is made on every call, but the client is built only once, so it keeps the
     * listener from the first call.
     */
    public void initialization(@NonNull Activity activity){
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                Log.d( TAG_BILLING,"onPurchasesUpdated code=" + responseCode);
                // Each purchase in an OK update goes to handlePurchase, and a cancel gets its own
                // log line. A disconnect code is not logged here; onBillingServiceDisconnected
                // logs disconnects.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e( TAG_BILLING,"Purchase Fails: User Canceled.");
                } else if (responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
                    Log.e( TAG_BILLING,"Purchase Fails Updated:"+responseCode);
                }
            }
        };
        // A repeated initialization reuses the existing client but still calls connectGooglePlay,
        // so a dropped connection can be restarted.
        if(billingClient == null){
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }

        connectGooglePlay();
    }

    private void connectGooglePlay(){
        // Skips startConnection while already connected, so repeated calls do not open another
        // connection.
        if (!mGooglePlayConnected) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e(TAG_BILLING, "onBillingServiceDisconnected.");
                    // Clearing the flag lets the delayed call below pass the guard in
                    // connectGooglePlay. The Handler posts to the looper of the thread running
                    // this callback.
                    mGooglePlayConnected = false;

                    // Retry the connection to Google Play after a short delay.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectGooglePlay();
                        }
                    }, 500); // 延遲0.5秒(1000 = 1秒)
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    Log.d(TAG_BILLING,"Google Play Billing Client connected:"+(responseCode == BillingClient.BillingResponseCode.OK));
                    // Only an OK setup marks the client connected and loads products. Any other
                    // code leaves the flag false and schedules no retry.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        mGooglePlayConnected = true;
                        // The billing client is ready.
                        // You can query product details and purchases here.
                        initPay();

                    }
                }
            });
        }
    }

    /**
     * Before setup completes, both hooks do nothing. Setup does not query purchases itself, so
     * owned purchases are found only on a later onCreate or onResume.
     */
    public void onCreate(){
        if(mGooglePlayConnected){
            queryPurchases();
        }
    }
    public void onResume(){
        if(mGooglePlayConnected){
            queryPurchases();
        }
    }

    /**
     * Each owned in-app purchase goes through handlePurchase. That reports an event before
     * consuming, so a purchase is reported again on every query until its consume succeeds.
     */
    private void queryPurchases(){
        if(billingClient != null){
            QueryPurchasesParams inAppQueryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build();
            billingClient.queryPurchasesAsync(inAppQueryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    int responseCode = billingResult.getResponseCode();
                    Log.d(TAG_BILLING, "OnCreate queryPurchase IN-APP response:" + responseCode);
                    // A non-OK code or a null list is ignored.
                    if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                        for (Purchase purchase : list) {
                            Log.d(TAG_BILLING, "OnCreate queryPurchase IN-APP purchase list");
                            handlePurchase(purchase);
                        }
                    }
                }
            });
        }
    }

    private void initPay(){
        // payList is used only for the count in the log; the query is built from getProductList.
        ArrayList<String> payList = new ArrayList<>(BillingConfig.BillingList.values());
        Log.d(TAG_BILLING, "Billing init pay. Products count:"+payList.size());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(getProductList())
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,List<ProductDetails> productDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        Log.d(TAG_BILLING, "onProductDetailsResponse. code="+responseCode);
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            skuList = productDetailsList;
                            Log.d(TAG_BILLING, "Init Products Success.");
                        }
                    }
                });
    }
    /**
     * Returns null if products are not loaded yet or the price has no entry. For 1.0, getProductId
     * gives "", which matches no loaded product, so the loop ends with null.
     */
    public ProductDetails getProductSku(double priceUSD){
        ProductDetails product = null;
        if(skuList == null)
            return null;

        String productId = getProductId(priceUSD);
        for(ProductDetails item: skuList){
            if(productId.equals( item.getProductId() )){
                product = item;
                break;
            }
        }
        return product;
    }
    private String getProductId(double price) {
        Map<Double,String> payMap = BillingConfig.BillingList;
        String skuID="";
        if (payMap == null) {
            Log.e(TAG_BILLING, "payMap must Init first.");
            return skuID;
        }

        // Boxed Double keys must match exactly: 9.99 finds "asr02", while 10.0 falls through to
        // the empty string.
        if(payMap.containsKey(price)){
            skuID = payMap.get(price);
        }
        return skuID;
    }

    /**
     * Finds the USD price for a product id by scanning every entry, so "asr09" gives 15.99. An
     * unknown id gives 0, and that 0 is then reported as the purchase amount.
     */
    private double getProductSum(String productId) {
        Log.e("SDK", "productID:"+productId);
        Map<Double,String> payMap = BillingConfig.BillingList;
        double sum = 0;
        if (payMap == null) {
            Log.e("SDK", "payMap must Init first.");
            return sum;
        }

        for(double key : payMap.keySet()) {
            if(payMap.get(key).equals(productId)) {
                sum = key;
                break;
            }
        }
        return sum;
    }


    /**
     * Builds one INAPP query entry per id in BillingConfig, in HashMap iteration order rather than
     * the order the entries were put.
     */
    private List<QueryProductDetailsParams.Product> getProductList(){
        Map<Double,String> payMap = BillingConfig.BillingList;
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (Map.Entry<Double, String> entry: payMap.entrySet()) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(entry.getValue())
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        return productList;
    }

    public void pay(Activity activity, @NonNull ProductDetails product,@NonNull String gameOrderId,@NonNull String extraInfo) {
        Log.d(TAG_BILLING,"Pay:"+product.getProductId()+" name:"+product.getName());
        Log.d( TAG_BILLING,"Payload:"+extraInfo);
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(extraInfo)
                .build();

        // Launch the billing flow
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        // The code only shows whether the purchase screen launched; the outcome arrives later in
        // onPurchasesUpdated.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG_BILLING, "Pay BillingFlow Launch success.");
        } else {
            Log.e( TAG_BILLING,"Launch Billing Flow error:"+billingResult.getResponseCode());
        }
    }

    private void handlePurchase(@NonNull Purchase purchase) {
        Log.d( TAG_BILLING,String.format("[HandlePurchase] gameOrderId:%s, orderId:%s, productId:%s, PURCHASED:%b",
                purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                purchase.getOrderId(),
                purchase.getProducts().get(0),
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
        ));
        // Pending and other non-purchased states return here, before any event, consume or server
        // post.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

        String productId = purchase.getProducts().get(0);
        EventDotAgent.getInstance().eventPurchase(
                purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                purchase.getOrderId(),getProductSum(productId), productId);

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, @NonNull String s) {
                int responseCode = billingResult.getResponseCode();
                Log.d(TAG_BILLING,"Billing Result="+billingResult.toString());
                // The server is notified only after a successful consume. A failed consume leaves
                // the purchase owned, so a later queryPurchases processes it again.
                if (responseCode == BillingClient.BillingResponseCode.OK){
                    postGameServerBilling(purchase.getOrderId(),purchase.getAccountIdentifiers().getObfuscatedAccountId(),purchase.getProducts().get(0),purchase.getPurchaseToken());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    private void postGameServerBilling(@NonNull String orderNo,@NonNull String game_order,@NonNull String productId,@NonNull String token){
        String url = BillingConfig.ServerUrl;
        String orderUrl = GameChannelHelper.getConfig("agent_order_url");
        String channel = GameChannelHelper.getChannelID();
        Log.d(TAG_BILLING,"PostGameServerBilling url:"+ orderUrl);
        OkHttpClient postClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("game_order", game_order)
                .add("order_no", orderNo)
                .add("product_id", productId)
                .add("amount", "1")
                .add("channel", channel)
                .add("token", token)
                .build();
        // A non-empty agent_order_url from GameChannelHelper takes precedence; an empty value
        // falls back to ServerUrl.
        Request request = new Request.Builder()
                .url(orderUrl.isEmpty() ? url : orderUrl)
                .post(formBody)
                .build();

        try {
            // execute() blocks the calling thread until the server replies. The reply body is only
            // logged, and the purchase is already consumed by this point.
            Response response = postClient.newCall(request).execute();
            ResponseBody body = response.body();
            if(body != null){
                String result = body.string();
                Log.d(TAG_BILLING,"GM Backend Response:"+result);
            }else{
                Log.e(TAG_BILLING,"Post Backend error.");
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

    }
}
