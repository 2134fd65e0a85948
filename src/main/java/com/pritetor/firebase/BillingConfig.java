/*
 * Maps each USD price to an in-app product id, and QuickBilling uses it both ways: price to id
 * when buying, and id to price when reporting. Lookups need the exact Double key. ServerUrl is the
 * purchase-report endpoint used when no channel URL is configured.
 */
package com.pritetor.firebase;

import java.util.HashMap;
import java.util.Map;

public final class BillingConfig {
    public static Map<Double,String> BillingList = new HashMap<Double, String>(){
        {
            put(0.99, "asr01");
            put(9.99, "asr02");
            put(19.99, "asr03");
            put(49.99, "asr04");
            put(99.99, "asr05");
            put(149.99, "asr06");
            put(199.99, "asr07");
            put(299.99, "asr08");
            put(15.99, "asr09");
            put(2.99, "asr10");
            put(5.99, "asr11");
            put(10.99, "asr12");
            put(14.99, "asr13");
            put(18.99, "asr14");
            put(26.99, "asr15");
            put(29.99, "asr16");
            put(35.99, "asr17");
        }
    };
    public static final String ServerUrl = "http://203.0.113.86:81/asr/pay_callback.php";
}
