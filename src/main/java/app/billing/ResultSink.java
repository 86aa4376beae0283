/*
 * Receives billing results as ProductDetails candidates and available id strings, and returns a
 * BillingManager through getSettings.
 */
package app.billing;

import java.util.List;

import com.android.billingclient.api.ProductDetails;

import billing.BillingManager;

public interface ResultSink {
    void setCandidates(List<ProductDetails> candidates);

    BillingManager getSettings();

    void setAvailable(List<String> available);
}
