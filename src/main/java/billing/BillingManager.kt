/*
 * Wraps a Play Billing client for subclasses that supply in-app and subscription product ids.
 * connect builds the client and starts its connection; after that, product-detail, purchase and
 * history queries, purchase launches, consumes and acknowledgements are sent to it. Queries,
 * purchases and connect first file their callback in a CallbackRegistry, under the current key and
 * a channel for their kind; consume and acknowledge call their callbacks directly. Every
 * asynchronous answer is posted to the main looper before it is dispatched. isServiceConnected and
 * billingClient are the shared state each request checks, and a disconnect clears both, so connect
 * must run again before further requests.
 */
package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.billing.callbacks.CallbackRegistry
import util.forEachItem
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.UUID

/**
 * Subclasses provide the product ids through getInAppSkus and getSubsSkus; context is used only
 * when connect builds a client.
 */
abstract class BillingManager(
    private val context: Context
) {
    /**
     * Set by connect and reset to null on disconnect; requests check it together with
     * isServiceConnected before using it.
     */
    private var billingClient: BillingClient? = null
    /**
     * True only after setup finished with an OK response code; written in the connection listener
     * and cleared on disconnect.
     */
    private var isServiceConnected = false
    /**
     * Unlike the registry's global channel, which gets only a true/false flag, this listener gets
     * the raw response code; it is set through setPurchaseListener.
     */
    private var purchaseListener: Function3<Int, String, List<Purchase>, Unit>? = null

    // Callback key used when no key was set through setKey
    private val m_callbackId = UUID.randomUUID().toString()

    /**
     * Key under which new callbacks are filed; while it is empty, m_callbackId is used instead,
     * and removeKey empties it again.
     */
    private var mKey: String = ""

    /**
     * Lazy, so the subclass ids are first read at the first query rather than during construction,
     * and are read only once.
     */
    private val inAppSkuList: Lazy<List<String>> = lazy { getInAppSkus() }
    private val subsSkuList: Lazy<List<String>> = lazy { getSubsSkus() }

    /**
     * The same handler instance is given to every client that connect builds.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedHandler()
    private val callbackRegistry = CallbackRegistry()

    /**
     * Every asynchronous answer is posted here, so registry dispatch and caller callbacks run on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The registry keeps every callback with a plain list; each caller's list holds its own type. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> anyList(callback: (Boolean, String, List<T>) -> Unit) =
        callback as (Boolean, String, List<Any>) -> Unit

    abstract fun getInAppSkus(): List<String>
    abstract fun getSubsSkus(): List<String>

    /**
     * An inner class, so it can reach purchaseListener, callbackRegistry and mainHandler of the
     * enclosing manager.
     */
    inner class PurchasesUpdatedHandler : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            // Only the first purchase's state is checked. A batch whose first entry is PENDING is
            // dropped whole.
            // Fault mended: an empty or null list (USER_CANCELED, errors) was dropped here, so a
            // cancelled or failed purchase never reached the caller's callback; it now goes out as
            // a failure.
            if (purchases.isNullOrEmpty()) {
                // On an empty or null list, the listener gets the real response code, while the
                // global channel gets false whatever the code is.
                mainHandler.post {
                    purchaseListener?.invoke(billingResult.responseCode, formatResultMessage(billingResult), ArrayList())
                    callbackRegistry.dispatchGlobal(false, formatResultMessage(billingResult), ArrayList())
                }
                return
            }
            if (purchases[0].purchaseState == Purchase.PurchaseState.PENDING) return
            mainHandler.post { dispatchPurchaseUpdate(purchases, billingResult) }
        }

        private fun dispatchPurchaseUpdate(purchases: List<Purchase>, billingResult: BillingResult) {
            // The listener gets this copy, and the global channel gets a further copy typed as
            // Any, the registry's plain list type.
            val result = ArrayList<Purchase>(purchases)
            purchaseListener?.invoke(billingResult.responseCode, formatResultMessage(billingResult), result)
            // The flag comes from the response code: OK with two purchases gives true and both
            // purchases.
            callbackRegistry.dispatchGlobal(isResultOk(billingResult), formatResultMessage(billingResult), ArrayList<Any>(result))
        }
    }

    private fun formatResultMessage(result: BillingResult): String {
        // For example, code 7 with debug message "owned" gives "BillingResponseCode : 7  ,
        // debugMessage : owned".
        return "BillingResponseCode : ${result.responseCode}  , debugMessage : ${result.debugMessage}"
    }

    private fun isResultOk(result: BillingResult): Boolean {
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    private fun describePurchase(purchase: Purchase): String {
        return "purchaseState : ${purchase.purchaseState}  , isAcknowledged : ${purchase.isAcknowledged} , isAutoRenewing : ${purchase.isAutoRenewing}"
    }

    private fun getNotConnectedMessage(): String {
        return " isServiceConnected is false  or  mBillingClient is null !!"
    }

    /**
     * The purchase's final outcome does not come from this call: it arrives later through
     * PurchasesUpdatedHandler on the same global channel, once the flow ends.
     */
    fun purchaseItem(
        activity: Activity,
        type: String,
        productId: String,
        callback: (Boolean, String, List<Purchase>) -> Unit
    ) {
        callbackRegistry.setGlobalCallback(if (mKey.isEmpty()) m_callbackId else mKey, anyList(callback))

        val client = billingClient
        if (isServiceConnected && client != null) {
            // launchPurchase runs inside the main-thread dispatch of the details answer; the
            // details query also files its own callback under type.
            queryProductDetails(type) { success, message, details ->
                @Suppress("UNCHECKED_CAST")
                launchPurchase(productId, activity, success as Boolean, message as String, details as List<ProductDetails>)
            }
        } else {
            callbackRegistry.dispatchGlobal(false, getNotConnectedMessage(), ArrayList())
        }
    }

    private fun launchPurchase(
        productId: String,
        activity: Activity,
        success: Boolean,
        message: String,
        details: List<ProductDetails>
    ) {
        // A failed details query, or one that returns no products, ends the purchase with a
        // failure carrying the query's own message.
        if (!success || details.isEmpty()) {
            callbackRegistry.dispatchGlobal(false, message, ArrayList())
        } else {
            var launched = false
            // Each detail is passed in turn; tryLaunchPurchase returns true only for the one whose
            // id equals productId.
            details.forEachItem { detail ->
                val handled = tryLaunchPurchase(productId, activity, detail)
                if (handled) launched = true
                handled
            }
            // No detail matched: for example, asking for an id that getInAppSkus never returned.
            if (!launched) {
                callbackRegistry.dispatchGlobal(false, "no exist sku id !!!!", ArrayList())
            }
        }
    }

    private fun tryLaunchPurchase(productId: String, activity: Activity, detail: ProductDetails): Boolean {
        // A matching id counts as handled even when the launch fails, so the no-match failure is
        // not sent on top of the launch failure.
        if (detail.productId != productId) return false
        val result = launchBillingFlow2(activity, detail)
        // Only a failed launch is reported here; a successful one waits for onPurchasesUpdated.
        if (!isResultOk(result)) {
            callbackRegistry.dispatchGlobal(false, formatResultMessage(result), ArrayList())
        }
        return true
    }

    private fun launchBillingFlow2(activity: Activity, detail: ProductDetails): BillingResult {
        // Only the first subscription offer is used; in-app products have no offer list, so the
        // token stays empty and none is set.
        val offerToken = detail.subscriptionOfferDetails?.get(0)?.offerToken ?: ""
        val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail)
        if (!TextUtils.isEmpty(offerToken)) {
            paramsBuilder.setOfferToken(offerToken)
        }
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(paramsBuilder.build()))
            .build()
        val client = billingClient
        return client!!.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Files the callback under type, then asks the client for details of every subclass id of that
     * type.
     */
    private fun queryProductsByType(
        type: String,
        callback: (Boolean, String, List<ProductDetails>) -> Unit
    ) {
        callbackRegistry.addKeyedCallback(type, if (mKey.isEmpty()) m_callbackId else mKey, anyList(callback))

        val client = billingClient
        if (isServiceConnected && client != null) {
            val paramsBuilder = QueryProductDetailsParams.newBuilder()
            val productList = ArrayList<QueryProductDetailsParams.Product>()

            // A type other than INAPP or SUBS matches neither branch, so the query is sent with an
            // empty product list.
            when (type) {
                BillingClient.ProductType.INAPP -> {
                    for (skuId in inAppSkuList.value) {
                        val product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(type)
                            .setProductId(skuId)
                            .build()
                        productList.add(product)
                    }
                }
                BillingClient.ProductType.SUBS -> {
                    for (skuId in subsSkuList.value) {
                        val product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductType(type)
                            .setProductId(skuId)
                            .build()
                        productList.add(product)
                    }
                }
            }

            val queryParams = paramsBuilder.setProductList(productList).build()
            // The answer carries its type along, so it reaches the channel its callback was filed
            // under.
            billingClient!!.queryProductDetailsAsync(queryParams) { result, detailsList ->
                onProductDetailsResponse(type, result, detailsList)
            }
        } else {
            callbackRegistry.dispatchKeyed(type, false, getNotConnectedMessage(), ArrayList())
        }
    }

    private fun onProductDetailsResponse(
        type: String,
        billingResult: BillingResult,
        detailsList: List<ProductDetails>
    ) {
        mainHandler.post { dispatchProductDetails(detailsList, type, billingResult) }
    }

    private fun dispatchProductDetails(
        detailsList: List<ProductDetails>,
        type: String,
        billingResult: BillingResult
    ) {
        // The details are copied into an Any list for the registry: OK with three details gives
        // true and those three.
        val result = ArrayList<Any>()
        result.addAll(detailsList)
        callbackRegistry.dispatchKeyed(
            type,
            isResultOk(billingResult),
            formatResultMessage(billingResult),
            result
        )
    }

    fun queryPurchaseHistory(productType: String, callback: (Boolean, String, List<PurchaseHistoryRecord>) -> Unit) {
        // Here the key comes before the type, the reverse of the order addKeyedCallback takes.
        callbackRegistry.addRecurringCallback(
            if (mKey.isEmpty()) m_callbackId else mKey,
            productType,
            anyList(callback)
        )

        val client = billingClient
        if (isServiceConnected && client != null) {
            val params = QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build()
            billingClient!!.queryPurchaseHistoryAsync(params) { result, historyList ->
                onPurchaseHistoryResponse(productType, result, historyList)
            }
        } else {
            callbackRegistry.dispatchRecurring(productType, false, getNotConnectedMessage(), ArrayList())
        }
    }

    private fun onPurchaseHistoryResponse(
        type: String,
        billingResult: BillingResult,
        historyList: List<PurchaseHistoryRecord>?
    ) {
        mainHandler.post { dispatchPurchaseHistory(historyList, type, billingResult) }
    }

    private fun dispatchPurchaseHistory(
        historyList: List<PurchaseHistoryRecord>?,
        type: String,
        billingResult: BillingResult
    ) {
        val result = ArrayList<Any>()
        // A null history list goes out as an empty list, while the flag still comes from the
        // response code.
        if (historyList != null) {
            result.addAll(historyList)
        }
        callbackRegistry.dispatchRecurring(
            type,
            isResultOk(billingResult),
            formatResultMessage(billingResult),
            result
        )
    }

    /**
     * Open so that a subclass can build the client differently; connect calls it every time it
     * makes a new client.
     */
    protected open fun createBillingClient(
        context: Context,
        listener: PurchasesUpdatedListener
    ): BillingClient {
        return BillingClient.newBuilder(context)
            .setListener(listener)
            .enablePendingPurchases()
            .build()
    }

    fun purchaseInApp(
        activity: Activity,
        productId: String,
        callback: (Boolean, String, List<Purchase>) -> Unit
    ) {
        purchaseItem(activity, BillingClient.ProductType.INAPP, productId, callback)
    }

    fun purchaseSubs(
        activity: Activity,
        productId: String,
        callback: (Boolean, String, List<Purchase>) -> Unit
    ) {
        purchaseItem(activity, BillingClient.ProductType.SUBS, productId, callback)
    }

    fun connect(callback: (Boolean, String) -> Unit) {
        // The callback is filed first, so it is reached both by the immediate already-connected
        // answer and by the later setup answer.
        callbackRegistry.addUnconditionalCallback(if (mKey.isEmpty()) m_callbackId else mKey, callback)

        // Already connected: the answer is given at once and no new client is built.
        if (isServiceConnected && billingClient != null) {
            callbackRegistry.dispatchUnconditional(true, "BillingClient is connecting!!")
            return
        }

        val client = createBillingClient(context, purchasesUpdatedListener)
        // Stored before startConnection, but isServiceConnected stays false until setup reports
        // OK, so requests made in between fail as not connected.
        billingClient = client

        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Set before the post, so the main-thread dispatch reads the new value; any non-OK
                // code leaves billingClient set but the manager not connected.
                isServiceConnected = isResultOk(billingResult)
                mainHandler.post { notifySetupFinished(billingResult) }
            }

            override fun onBillingServiceDisconnected() {
                isServiceConnected = false
                // With the client dropped, the next connect builds a new one instead of taking the
                // already-connected path.
                billingClient = null
                mainHandler.post { notifyDisconnected() }
            }

            private fun notifySetupFinished(result: BillingResult) {
                callbackRegistry.dispatchUnconditional(isServiceConnected, formatResultMessage(result))
            }

            private fun notifyDisconnected() {
                callbackRegistry.dispatchUnconditional(false, "onBillingServiceDisconnected")
                // Fault mended: the callbacks of queries and purchases still waiting were dropped
                // here unanswered, so their callers waited for ever; they now get a failure first.
                for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
                    callbackRegistry.dispatchKeyed(type, false, "onBillingServiceDisconnected", ArrayList())
                    callbackRegistry.dispatchPurchases(type, false, "onBillingServiceDisconnected", ArrayList())
                    callbackRegistry.dispatchRecurring(type, false, "onBillingServiceDisconnected", ArrayList())
                }
                callbackRegistry.dispatchGlobal(false, "onBillingServiceDisconnected", ArrayList())
                // clearAll runs only after every channel above has been answered.
                callbackRegistry.clearAll()
            }
        })
    }

    fun queryProductDetails(type: String, callback: (Boolean, String, List<ProductDetails>) -> Unit) {
        queryProductsByType(type, callback)
    }

    /**
     * The same check every request makes before touching the client.
     */
    fun isReady(): Boolean = isServiceConnected && billingClient != null

    fun queryInAppProducts(callback: (Boolean, String, List<ProductDetails>) -> Unit) {
        queryProductsByType(BillingClient.ProductType.INAPP, callback)
    }

    fun querySubsProducts(callback: (Boolean, String, List<ProductDetails>) -> Unit) {
        queryProductsByType(BillingClient.ProductType.SUBS, callback)
    }

    fun queryPurchases(productType: String, callback: (Boolean, String, List<Purchase>) -> Unit) {
        // Purchases go to the single channel, while history uses the recurring one.
        callbackRegistry.addSingleCallback(
            if (mKey.isEmpty()) m_callbackId else mKey,
            productType,
            anyList(callback)
        )

        val client = billingClient
        if (isServiceConnected && client != null) {
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            billingClient!!.queryPurchasesAsync(params) { result, purchases ->
                onPurchasesResponse(productType, result, purchases)
            }
        } else {
            callbackRegistry.dispatchPurchases(productType, false, getNotConnectedMessage(), ArrayList())
        }
    }

    private fun onPurchasesResponse(type: String, billingResult: BillingResult, purchases: List<Purchase>) {
        mainHandler.post { dispatchPurchases(purchases, type, billingResult) }
    }

    private fun dispatchPurchases(purchases: List<Purchase>, type: String, billingResult: BillingResult) {
        val purchasedOnly = ArrayList<Any>()
        // Only PURCHASED entries are passed on: OK with one purchased and one pending purchase
        // gives true and a one-item list.
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                purchasedOnly.add(purchase)
            }
        }
        callbackRegistry.dispatchPurchases(
            type,
            isResultOk(billingResult),
            formatResultMessage(billingResult),
            purchasedOnly
        )
    }

    fun queryInAppPurchases(callback: (Boolean, String, List<Purchase>) -> Unit) {
        queryPurchases(BillingClient.ProductType.INAPP, callback)
    }

    fun querySubsPurchases(callback: (Boolean, String, List<Purchase>) -> Unit) {
        queryPurchases(BillingClient.ProductType.SUBS, callback)
    }

    /**
     * Bypasses the registry: consumeCallback gets (started, purchase state) at once, and
     * resultCallback later gets (product ids, message, success).
     */
    fun consumePurchase(
        purchase: Purchase,
        consumeCallback: Function2<Any, Any, Unit>?,
        resultCallback: Function3<Any, Any, Any, Unit>?
    ) {
        if (!isServiceConnected || billingClient == null) {
            // When not connected, only resultCallback runs and consumeCallback is never called.
            resultCallback?.invoke(purchase.products, getNotConnectedMessage(), false)
            return
        }

        // Only PURCHASED purchases are consumed; for any other state both callbacks report false,
        // with the state text from describePurchase.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            consumeCallback?.invoke(true, purchase.purchaseState)
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient!!.consumeAsync(params) { result, token ->
                onConsumeResponse(resultCallback, purchase, result, token)
            }
        } else {
            consumeCallback?.invoke(false, purchase.purchaseState)
            resultCallback?.invoke(purchase.products, describePurchase(purchase), false)
        }
    }

    private fun onConsumeResponse(
        callback: Function3<Any, Any, Any, Unit>?,
        purchase: Purchase,
        billingResult: BillingResult,
        token: String
    ) {
        // Posted, so the result callback runs on the main thread, like the registry's dispatches.
        mainHandler.post { notifyConsumed(callback, purchase, billingResult) }
    }

    private fun notifyConsumed(callback: Function3<Any, Any, Any, Unit>?, purchase: Purchase, billingResult: BillingResult) {
        callback?.invoke(purchase.products, formatResultMessage(billingResult), isResultOk(billingResult))
    }

    /**
     * Same shape as consumePurchase, except that resultCallback's first value is the purchase
     * token rather than the product ids.
     */
    fun acknowledgePurchase(
        purchase: Purchase,
        ackCallback: Function2<Any, Any, Unit>?,
        resultCallback: Function3<Any, Any, Any, Unit>?
    ) {
        if (!isServiceConnected || billingClient == null) {
            resultCallback?.invoke(purchase.purchaseToken, getNotConnectedMessage(), false)
            return
        }

        // An already acknowledged purchase is refused like one that is not purchased, so a second
        // acknowledge gives false with "isAcknowledged : true" in the message.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            ackCallback?.invoke(true, purchase.purchaseState)
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient!!.acknowledgePurchase(params) { result ->
                onAcknowledgeResponse(resultCallback, purchase, result)
            }
        } else {
            ackCallback?.invoke(false, purchase.purchaseState)
            resultCallback?.invoke(purchase.purchaseToken, describePurchase(purchase), false)
        }
    }

    private fun onAcknowledgeResponse(
        callback: Function3<Any, Any, Any, Unit>?,
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        mainHandler.post { notifyTokenConsumed(callback, purchase, billingResult) }
    }

    private fun notifyTokenConsumed(
        callback: Function3<Any, Any, Any, Unit>?,
        purchase: Purchase,
        billingResult: BillingResult
    ) {
        callback?.invoke(purchase.purchaseToken, formatResultMessage(billingResult), isResultOk(billingResult))
    }

    fun setPurchaseListener(listener: (Int, String, List<Purchase>) -> Unit) {
        // This listener is not keyed; each call replaces the previous one.
        purchaseListener = listener
    }

    /**
     * Returns this so calls can chain: setKey(k).connect(cb) files cb under k.
     */
    fun setKey(key: String): BillingManager {
        mKey = key
        return this
    }

    /**
     * The key's callbacks are removed from the registry even when it is not the current key; mKey
     * falls back to m_callbackId only when it matches.
     */
    fun removeKey(key: String) {
        if (key == mKey) {
            mKey = ""
        }
        callbackRegistry.removeCallbacks(key)
    }
}
