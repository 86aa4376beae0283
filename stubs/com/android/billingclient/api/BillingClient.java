// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): connects at once
// and answers as for a user who has paid for nothing. Product queries give the asked products
// (see ProductDetails); owned purchases and purchase history are empty; a purchase flow ends as
// cancelled by the user. The one way to own something is a test's own call to
// setOwnedPurchases: those purchases are then answered as owned (and their history), and a
// purchase flow for one of their products completes with it. Consuming one drops it from the owned
// purchases; the purchase history keeps it, as Play's does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static final Map<String, List<Purchase>> history = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the purchases of the given product type ("inapp" or "subs") the user owns from
     * now on, which are also that type's whole purchase history. An empty list owns nothing again.
     */
    public static synchronized void setOwnedPurchases(String productType, List<Purchase> purchases) {
        owned.put(productType, new ArrayList<>(purchases));
        history.put(productType, new ArrayList<>(purchases));
    }

    private static synchronized List<Purchase> ownedOf(String productType) {
        List<Purchase> list = owned.get(productType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized List<Purchase> historyOf(String productType) {
        List<Purchase> list = history.get(productType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized Purchase findOwned(String productId) {
        for (List<Purchase> list : owned.values()) {
            for (Purchase purchase : list) {
                if (purchase.getProducts().contains(productId)) return purchase;
            }
        }
        return null;
    }

    private static synchronized void dropOwned(String purchaseToken) {
        for (List<Purchase> list : owned.values()) {
            Iterator<Purchase> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) it.remove();
            }
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final Purchase purchase = findOwned(productId);
        mainHandler.post(() -> {
            if (purchase != null) {
                List<Purchase> list = new ArrayList<>();
                list.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "stand-in: no purchase"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), ownedOf(params.productType));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : historyOf(params.productType)) {
            try {
                history.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), history);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        dropOwned(params.purchaseToken);
        responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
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

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
