/*
 * Runs one activity's subscription flow against the BillingManager taken from
 * SubscriptionListener.client. It has three entry points: load subscription details, launch a
 * subscription purchase, and query owned subscriptions. Each one connects first when the client is
 * not ready, and a private connect callback then repeats the original call. Those connect
 * callbacks and onSkuDetailsLoaded check success and ActivityChecker before acting.
 * reportPurchaseStatus has no activity check, and onPurchasesReady checks the activity only on
 * failure. The session id is passed to setKey on each client access and to removeKey in
 * endSession, so calls should come between creation and endSession.
 */
package app.billing

import android.app.Activity
import billing.BillingManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import lifecycle.ActivityChecker
import java.util.UUID

internal class SubscriptionFlow(
    private val activity: Activity,
    private val listener: SubscriptionListener
) {
    /**
     * Random per instance; shared by the client getter and endSession.
     */
    private val sessionId = UUID.randomUUID().toString()

    val client: BillingManager
        get() = listener.client.setKey(sessionId)

    /**
     * Unlike the other callbacks, there is no activity check on success. Fault mended: a failed or
     * cancelled purchase was ignored, so the screen never said that the buy had ended unpaid; it is
     * now reported to the listener.
     */
    private fun onPurchasesReady(
        success: Boolean,
        msg: String,
        purchases: List<Purchase>
    ) {
        // A successful result is acknowledged and reported even if the activity is already
        // invalid.
        if (success) {
            processPurchases(purchases)
        } else if (!ActivityChecker.isInvalid(activity)) {
            listener.onPurchaseFailed(msg)
        }
    }

    fun queryPurchases() {
        if (client.isReady()) {
            client.querySubsProducts { success, msg, skuDetailsList ->
                onSkuDetailsLoaded(
                    success,
                    msg,
                    skuDetailsList
                )
            }
        } else {
            client.connect { success, msg ->
                onRetryQuery(
                    success,
                    msg
                )
            }
        }
    }

    fun endSession() {
        client.removeKey(sessionId)
    }

    private fun processPurchases(purchases: List<Purchase>) {
        // Every purchase is acknowledged, but only the first purchase's products reach
        // onProductsOwned.
        purchases.forEach { purchase ->
            client.acknowledgePurchase(purchase, null, null)
        }
        // Stays empty when there are no purchases, and onProductsOwned is still called with that
        // empty list.
        var skipProducts: List<String> = ArrayList()
        if (purchases.isNotEmpty()) {
            val purchase = purchases[0]
            skipProducts = skipProducts + purchase.products
        }
        listener.onProductsOwned(skipProducts)
    }

    fun launchPurchase(skuId: String) {
        if (client.isReady()) {
            client.purchaseSubs(
                activity,
                skuId
            ) { success: Boolean, msg: String, purchases: List<Purchase> ->
                onPurchasesReady(
                    success,
                    msg,
                    purchases
                )
            }
        } else {
            client.connect { success: Boolean, msg: String ->
                onSkuLaunched(
                    skuId,
                    success,
                    msg
                )
            }
        }
    }

    private fun onSkuDetailsLoaded(
        success: Boolean,
        msg: String,
        skuDetailsList: List<ProductDetails>
    ) {
        // An empty detail list or an invalid activity means the listener is not called at all.
        if (success && skuDetailsList.isNotEmpty() && !ActivityChecker.isInvalid(activity)) {
            listener.onSkuDetails(skuDetailsList)
        }
    }

    /**
     * Reports owned subscriptions through reportPurchaseStatus; when not ready it connects and
     * onQueryFailed repeats this call.
     */
    fun queryOwnedPurchases() {
        if (client.isReady()) {
            client.querySubsPurchases { success, msg, purchases ->
                reportPurchaseStatus(
                    success,
                    msg,
                    purchases
                )
            }
        } else {
            client.connect { success, msg ->
                onQueryFailed(
                    success,
                    msg
                )
            }
        }
    }

    /**
     * Runs as the connect callback for queryOwnedPurchases; a failed connection ends the query
     * without a report to the listener.
     */
    private fun onQueryFailed(success: Boolean, msg: String) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        queryOwnedPurchases()
    }

    private fun onRetryQuery(success: Boolean, msg: String) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        queryPurchases()
    }

    private fun onSkuLaunched(skuId: String, success: Boolean, msg: String) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        launchPurchase(skuId)
    }

    private fun reportPurchaseStatus(
        success: Boolean,
        msg: String,
        purchases: List<Purchase>
    ) {
        // Status codes: 1 means success with at least one purchase, 0 means success with none, and
        // -1 means the query failed; all three pass the list along unchanged.
        if (success) {
            if (purchases.isNotEmpty()) {
                listener.onPurchaseStatus(1, purchases)
            } else {
                listener.onPurchaseStatus(0, purchases)
            }
        } else {
            listener.onPurchaseStatus(-1, purchases)
        }
    }
}
