// Stand-in for the Yifants purchase-verification SDK (com.yifants.sdk.purchase.c_2, a builder under
// its shipped short names): the verifier it builds is told of each purchase update and keeps each
// new order of a completed one in the SDK's order-verify store (app.billing.store) as waiting for
// verification; no verification server is reached, so none is verified and its listener is never
// called.
package com.yifants.sdk.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.store.OrderVerifyDbAdapter;

public final class c_2 {
    private c_2() {
    }

    public static c_2 new_() {
        return new c_2();
    }

    public c_2 try_(int retries) {
        return this;
    }

    public c_2 case_(c_3 listener) {
        return this;
    }

    public Verifier for_(Context context) {
        return new Verifier(context);
    }

    public interface c_3 {
        void do__2(int code, GooglePurchase purchase);

        void if__2(GooglePurchase purchase);
    }

    public static final class Verifier {
        private final Context context;

        Verifier(Context context) {
            this.context = context;
        }

        public void goto_(int responseCode, List<?> purchases) {
            if (responseCode != 0) return;
            OrderVerifyDbAdapter store = OrderVerifyDbAdapter.getInstance(context);
            for (Object item : purchases) {
                Purchase purchase = (Purchase) item;
                if (!store.hasOrder(purchase.getOrderId())) {
                    store.saveVerifyData(purchase.getOrderId(), System.currentTimeMillis(), new GooglePurchase(purchase));
                }
            }
        }
    }
}
