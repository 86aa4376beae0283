// Stand-in for the Yifants purchase-verification SDK (com.yifants.sdk.purchase.c_2, a builder under
// its shipped short names): the verifier it builds is told of each purchase update and does
// nothing with it; no verification server is reached and its listener is never called.
package com.yifants.sdk.purchase;

import android.content.Context;

import java.util.List;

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
        return new Verifier();
    }

    public interface c_3 {
        void do__2(int code, GooglePurchase purchase);

        void if__2(GooglePurchase purchase);
    }

    public static final class Verifier {
        public void goto_(int responseCode, List<?> purchases) {
        }
    }
}
