/*
 * Runs one activity's in-app purchase flow against BillingManager. It queries product details and
 * launches purchases, and when the client is not ready it connects first and repeats the same call
 * from the connect callback. Every callback returns early unless the call succeeded and
 * ActivityChecker does not report the activity invalid. Product details go to the ResultSink
 * through setCandidates, and bought products through setAvailable. The session id is passed to
 * setKey on each client access, and endSession passes it to removeKey.
 */
package app.billing

import android.app.Activity
import billing.BillingManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import lifecycle.ActivityChecker
import java.util.UUID

internal class PurchaseFlow(private val activity: Activity, private val listener: ResultSink) {
    /**
     * Random per instance; shared by the client getter and endSession.
     */
    private val sessionId = UUID.randomUUID().toString()

    val client: BillingManager
        get() = listener.settings.setKey(sessionId)

    private fun handlePurchase(purchases: List<Purchase>, consumable: Boolean) {
        if (purchases.isEmpty()) {
            return
        }
        // Only the first purchase is reported and consumed; any further purchases in the list are
        // ignored.
        val purchase = purchases[0]
        val products = purchase.products
        listener.setAvailable(products)
        if (consumable) {
            // Non-consumable purchases are only reported, not consumed.
            client.consumePurchase(purchase, null, null)
        }
    }

    fun queryPurchases() {
        if (client.isReady()) {
            client.queryInAppProducts { success: Boolean, msg: String, skuDetailsList: List<ProductDetails> ->
                onSkuDetails(
                    success,
                    msg,
                    skuDetailsList
                )
            }
        } else {
            // onBillingReady calls queryPurchases again after a successful connect; a failed
            // connect ends the flow without retrying.
            client.connect { success: Boolean, msg: String ->
                onBillingReady(
                    success,
                    msg
                )
            }
        }
    }

    fun endSession() {
        client.removeKey(sessionId)
    }

    fun launchPurchase(skuId: String, consumable: Boolean) {
        if (client.isReady()) {
            client.purchaseInApp(activity, skuId) { success: Boolean, msg: String, purchases: List<Purchase> ->
                onPurchasesUpdated(consumable, success, msg, purchases)
            }
        } else {
            client.connect { success: Boolean, msg: String ->
                onSkuPurchased(skuId, consumable, success, msg)
            }
        }
    }

    private fun onSkuDetails(
        success: Boolean,
        msg: String,
        skuDetailsList: List<ProductDetails>
    ) {
        // An empty detail list is treated like a failure, so setCandidates never receives an empty
        // list.
        if (!(success && skuDetailsList.isNotEmpty() && !ActivityChecker.isInvalid(activity))) {
            return
        }
        listener.setCandidates(skuDetailsList)
    }

    private fun onBillingReady(success: Boolean, msg: String) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        queryPurchases()
    }

    private fun onPurchasesUpdated(
        consumable: Boolean,
        success: Boolean,
        msg: String,
        purchases: List<Purchase>
    ) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        handlePurchase(purchases, consumable)
    }

    private fun onSkuPurchased(skuId: String, consumable: Boolean, success: Boolean, msg: String) {
        if (!(success && !ActivityChecker.isInvalid(activity))) {
            return
        }
        launchPurchase(skuId, consumable)
    }
}
