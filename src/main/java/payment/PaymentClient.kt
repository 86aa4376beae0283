package payment

import billing.BillingManager

/**
 * The Play Billing client that ResultSink.getSettings() hands out (TipBilling.instance).
 */
typealias PaymentClient = BillingManager
