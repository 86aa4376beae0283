// Stand-in for Yifan's purchase verification (com.yifants.sdk.purchase.PurchaseManager): there is
// no verification server, so purchases handed over are not verified or recorded anywhere.
package com.yifants.sdk.purchase;

import android.content.Context;

public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void verify(String type, String skuId, String price, long priceMicros, String currencyCode,
                       String orderId, String purchaseToken, long purchaseTime, String developerPayload,
                       String extra) {
    }
}
