package app.billing;

import java.util.List;

import billing.BillingManager;

/**
 * Receives candidate and available lists; getSettings supplies the BillingManager these lists
 * relate to.
 */
public interface ResultSink {
    void setCandidates(List candidates);

    BillingManager getSettings();

    void setAvailable(List available);
}
