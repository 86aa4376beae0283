// Stand-in for the Yifants purchase-verification SDK (com.yifants.sdk.purchase.GooglePurchase): a
// purchase record as the SDK keeps it. The stand-in SDK fills in what Play's purchase tells
// (product, order, token, state, time, renewal); what only its server would tell stays empty.
package com.yifants.sdk.purchase;

public class GooglePurchase {
    private String productId;
    private int purchaseState;
    private long purchaseTime;
    private String purchaseToken;
    private int purchaseType;
    private String orderId;
    private long expiryTimeMillis;
    private int subPaymentState;
    private long serverTimeMillis;
    private long startTimeMillis;
    private String priceCurrencyCode;
    private String price;
    private int consumptionState;
    private int state;
    private int billingResponse;
    private String skuType;
    private String packageName;
    private long localTime;
    private String notes;
    private long priceAmountMicros;
    private String requestToken;
    private long resultTime;
    private boolean autoRenewing;
    private String mmpCondition;

    public GooglePurchase() {
    }

    GooglePurchase(com.android.billingclient.api.Purchase purchase) {
        productId = purchase.getProducts().isEmpty() ? null : purchase.getProducts().get(0);
        purchaseState = purchase.getPurchaseState();
        purchaseTime = purchase.getPurchaseTime();
        purchaseToken = purchase.getPurchaseToken();
        orderId = purchase.getOrderId();
        autoRenewing = purchase.isAutoRenewing();
        localTime = System.currentTimeMillis();
    }

    public String getProductId() { return productId; }
    public int getPurchaseState() { return purchaseState; }
    public long getPurchaseTime() { return purchaseTime; }
    public String getPurchaseToken() { return purchaseToken; }
    public int getPurchaseType() { return purchaseType; }
    public String getOrderId() { return orderId; }
    public long getExpiryTimeMillis() { return expiryTimeMillis; }
    public int getSubPaymentState() { return subPaymentState; }
    public long getServerTimeMillis() { return serverTimeMillis; }
    public long getStartTimeMillis() { return startTimeMillis; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getPrice() { return price; }
    public int getConsumptionState() { return consumptionState; }
    public int getState() { return state; }
    public int getBillingResponse() { return billingResponse; }
    public String getSkuType() { return skuType; }
    public String getPackageName() { return packageName; }
    public long getLocalTime() { return localTime; }
    public String getNotes() { return notes; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
    public String getRequestToken() { return requestToken; }
    public long getResultTime() { return resultTime; }
    public boolean isAutoRenewing() { return autoRenewing; }
    public String getMmpCondition() { return mmpCondition; }
}
