/*
 * Gives the app one shared billing client that credits hint purchases. The client is built from
 * the application context the first time instance is read. Its constructor registers a purchase
 * listener. That listener forwards every result to a separately built handler. For a completed tip
 * purchase, it then raises the stored hint count, records an analytics event, and notifies the
 * TipListener.
 */
package app.billing.tip

import android.content.Context
import app.util.AnalyticsHelper
import billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.c_2

abstract class TipBilling {
    companion object {
        /**
         * Kotlin's default lazy, so only one client is created even if several threads read
         * instance first at the same time.
         */
        private val client by lazy {
            TipBillingClient(MainApplication.getContext())
        }

        val instance: TipBillingClient
            get() = client
    }

    class TipBillingClient(context: Context) : BillingManager(context) {
        interface TipListener {
            fun onTipPurchased()
        }

        private var listener: TipListener? = null

        init {
            // Built before setPurchaseListener so that the lambda below can capture it.
            val purchaseListener = c_2.new_()
                .try_(10)
                .case_(object : c_2.c_3 {
                    override fun do__2(code: Int, purchase: GooglePurchase?) {}
                    override fun if__2(purchase: GooglePurchase?) {}
                })
                .for_(context)

            setPurchaseListener { responseCode, _, purchases ->
                purchaseListener.goto_(responseCode, purchases)
                // Only the first purchase and its first product are examined. Example: a PURCHASED
                // tip_level2 with a stored count of 3 leaves 13. Non-OK codes, empty lists,
                // pending purchases and other products add nothing.
                if (responseCode == BillingClient.BillingResponseCode.OK
                            && purchases.isNotEmpty()
                            && purchases[0].purchaseState == Purchase.PurchaseState.PURCHASED
                            && (purchases[0].products[0] == "tip_level1"
                            || purchases[0].products[0] == "tip_level2"
                            || purchases[0].products[0] == "tip_level3"
                            || purchases[0].products[0] == "tip_level4")) {
                    val hintNumber: Int = SPConfig.GAME_CLUE_NUMBER.value()
                    when (purchases[0].products[0]) {
                        "tip_level1" -> {
                            SPConfig.GAME_CLUE_NUMBER.setValue(hintNumber + 5)
                            AnalyticsHelper.trackAdjustEvent("yw4ut5")
                        }
                        "tip_level2" -> {
                            SPConfig.GAME_CLUE_NUMBER.setValue(hintNumber + 10)
                            AnalyticsHelper.trackAdjustEvent("jvsj40")
                        }
                        "tip_level3" -> {
                            SPConfig.GAME_CLUE_NUMBER.setValue(hintNumber + 30)
                            AnalyticsHelper.trackAdjustEvent("ajfjac")
                        }
                        "tip_level4" -> {
                            SPConfig.GAME_CLUE_NUMBER.setValue(hintNumber + 100)
                            AnalyticsHelper.trackAdjustEvent("mhi1ne")
                        }
                    }
                    // Runs only after the new count is saved; with no listener set, the hints are
                    // still credited.
                    listener?.onTipPurchased()
                }
            }
        }

        /**
         * Holds a single listener; each call replaces the previous one.
         */
        fun setTipListener(listener: TipListener) {
            this.listener = listener
        }

        override fun getInAppSkus(): List<String> {
            // removeads is offered here, but the purchase listener credits only the four tip
            // levels.
            return listOf("tip_level1", "tip_level2", "tip_level3", "tip_level4", "removeads")
        }

        override fun getSubsSkus(): List<String> {
            return listOf("weekly", "monthly", "yearly")
        }
    }
}
