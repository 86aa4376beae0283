/*
 * Callbacks that SubscriptionFlow reports to, plus the BillingManager it uses; onPurchaseStatus
 * and onPurchaseFailed default to no-ops.
 */
package app.billing

import billing.BillingManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails

interface SubscriptionListener {
    val client: BillingManager
    fun onSkuDetails(skus: List<ProductDetails>)
    fun onPurchaseStatus(status: Int, purchases: List<Purchase>) {}
    fun onProductsOwned(undergo: List<String>)
    /** A purchase that ended unpaid (cancelled or failed). */
    fun onPurchaseFailed(msg: String) {}
}
