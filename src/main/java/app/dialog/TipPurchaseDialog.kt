/*
 * Offers tip packs in a dialog: the first buy button plays a rewarded video, and the other four
 * start one-time purchases through a lazily built PurchaseFlow. initViews sizes the panel and
 * fills the pack counts, and show animates the dialog in and then queries purchases from the same
 * posted runnable. PurchaseFlow answers through the ResultSink methods: setCandidates writes
 * prices and hides spinners, and setAvailable closes the dialog for the four tip products. Each
 * dismiss first runs dispatchReward and ends the purchase session, so a pending reward is
 * delivered however the dialog closes.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import com.android.billingclient.api.ProductDetails
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.magic.paint.pixel.art.color.by.number.R
import app.analytics2.ResourceCacheManager
import app.billing.PurchaseFlow
import app.billing.ResultSink
import app.billing.tip.TipBilling
import app.dialog2.BaseDialog
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.AnalyticsTracker
import com.ixtafen.event.EwEventSDK
import com.ixtafen.sdkx.ads
import java.util.Locale

class TipPurchaseDialog(context: Context) : BaseDialog(context, R.layout.dialog_confirm_video), ResultSink {

    /**
     * Run by dispatchReward; set through setDismissListener, which also shows the dialog.
     */
    private var dismissListener: VoidCallback? = null

    /**
     * True from a REWARD result until the next dispatchReward. The posted runnable calls
     * dispatchReward and then dismiss, which calls it again with the flag already false, so the
     * listener fires once.
     */
    private var isReward = false

    /**
     * Built on first use. The `as` cast throws ClassCastException if the dialog was created with a
     * non-Activity context.
     */
    // BillingManager(activity, sink) named the purchase flow: app.billing.PurchaseFlow.
    private val presenter by lazy { PurchaseFlow(context as Activity, this) }

    // holder.getLazyClient(): TipBilling keeps its lazy client as instance.
    override fun getSettings() = TipBilling.instance

    override fun initOthers() {
        bindClicks(
            R.id.rl_content,
            R.id.cl_root,
            R.id.aiv_close,
            R.id.tv_tip_buy_01,
            R.id.tv_tip_buy_02,
            R.id.tv_tip_buy_03,
            R.id.tv_tip_buy_04,
            R.id.tv_tip_buy_05

        )
        // attachScaleTouch/isLandscape/screenWidth extensions: app.storage has them as
        // ScaleTouchHelper/ScreenUtils members (landscape as the tablet test, like PlayInfoDialog).
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.aiv_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_tip_buy_01), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_tip_buy_02), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_tip_buy_03), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_tip_buy_04), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_tip_buy_05), 0.95f)
    }

    private fun setTipNum(viewId: Int, tipNum: Int) {
        // Inserts the count as text into the np_tip_num format; for a count of 30 the string "30"
        // goes into that template.
        findViewById<AppCompatTextView>(viewId).text = String.format(Locale.getDefault(), mContext.getString(R.string.np_tip_num), tipNum.toString())
    }

    override fun initViews() {
        // Tablets get two thirds of the screen width and phones eight ninths; a 1080 px phone gets
        // 1080 * 8 / 9 = 960 px.
        val width = if (ScreenUtils.isTablet()) {
            ScreenUtils.screenWidth() * 2 / 3
        } else {
            ScreenUtils.screenWidth() * 8 / 9
        }
        findViewById<View>(R.id.rl_content).run {
            layoutParams.width = width
            // Reassigning the params object makes the panel apply the new width.
            layoutParams = layoutParams
        }
        // Counts go to the labels 01 to 05 in order: 1, 5, 10, 30 and 100.
        setTipNum(R.id.tv_tip_num_01,1)
        setTipNum(R.id.tv_tip_num_02,5)
        setTipNum(R.id.tv_tip_num_03,10)
        setTipNum(R.id.tv_tip_num_04,30)
        setTipNum(R.id.tv_tip_num_05,100)
    }

    // Runs the listener once after a rewarded video has been watched.
    private fun dispatchReward() {
        if (isReward) {
            // The resource cache is cleared only when a reward is pending, and before the listener
            // runs.
            ResourceCacheManager.clear()
            isReward = false
            dismissListener?.run()
        }
    }

    override fun onViewClick(view: View) {
        when (view.id) {
            // rl_content is bound but has no branch, so a tap on the panel itself does nothing
            // here.
            R.id.aiv_close,
            R.id.cl_root -> {
                dismiss()
            }

            R.id.tv_tip_buy_01 -> {
                AnalyticsTracker.logClick()
                val event = HashMap<String, Any>()
                if (ads.hasAd(AdType.VIDEO)) {
                    event["flags"] = "has_ad"
                    ads.showAd(AdType.VIDEO) { result: AdResult ->
                            if (result == AdResult.REWARD) {
                                isReward = true
                                // Deferred to the decor view's queue; dismiss then finds isReward
                                // false and does not repeat the listener.
                                window?.decorView?.post {
                                    dispatchReward()
                                    dismiss()
                                }
                            }
                    }
                } else {
                    event["flags"] = "no_ad"
                    NoVideoDialog(mContext).show()
                }
                event["ad_type"] = "video"
                // app.events.Analytics.logEvent: the event SDK's logEventWithParams.
                EwEventSDK.logEventWithParams(mContext, "ad_call", event)
            }

            R.id.tv_tip_buy_02 -> {
                AnalyticsTracker.logClick()
                // Buttons 02 to 05 map in order to tip_level1 through tip_level4, and the outcome
                // comes back through setAvailable.
                presenter.launchPurchase("tip_level1", true)
            }

            R.id.tv_tip_buy_03 -> {
                AnalyticsTracker.logClick()
                presenter.launchPurchase("tip_level2", true)
            }

            R.id.tv_tip_buy_04 -> {
                AnalyticsTracker.logClick()
                presenter.launchPurchase("tip_level3", true)
            }
            R.id.tv_tip_buy_05 -> {
                AnalyticsTracker.logClick()
                presenter.launchPurchase("tip_level4", true)
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key press, not only back, is logged as a click before the base handling.
        AnalyticsTracker.logClick()
        return super.onKeyDown(keyCode, event)
    }

    override fun dismiss() {
        // dispatchReward runs first, so a pending reward is delivered whichever branch closes the
        // dialog, and endSession follows before the window is removed.
        dispatchReward()
        presenter.endSession()
        super.dismiss()
    }

    /**
     * Replaces any earlier listener rather than adding to it, then shows the dialog.
     */
    fun setDismissListener(listener: VoidCallback) {
        dismissListener = listener
        show()
    }

    override fun setAvailable(sku: List<String>) {
        val num = SPConfig.GAME_CLUE_NUMBER.value()
        // Only the first sku in the list is examined; each of the four tip products closes the
        // dialog, and any other id leaves it open.
        when (sku[0]) {
            "tip_level1" -> {
                dismiss()
            }

            "tip_level2" -> {
                dismiss()
            }

            "tip_level3" -> {
                dismiss()
            }

            "tip_level4" -> {
                dismiss()
            }
        }
    }

    override fun setCandidates(list: List<ProductDetails>) {
        // Prices are written only while the dialog is showing and the list has entries; otherwise
        // all four spinners are shown.
        if (isShowing && list.isNotEmpty()) {
            for (productDetails in list) {
                when (productDetails.productId) {
                    "tip_level1" -> {
                        findViewById<AppCompatTextView>(R.id.tv_tip_buy_02).text =
                            productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                        // Each spinner hides only when its own product arrives, so a product
                        // missing from the list keeps its spinner visible.
                        findViewById<ContentLoadingProgressBar>(R.id.loading1).hide()
                    }

                    "tip_level2" -> {
                        findViewById<AppCompatTextView>(R.id.tv_tip_buy_03)
                            .run {
                                text = productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                            }
                        findViewById<ContentLoadingProgressBar>(R.id.loading2).hide()
                    }

                    "tip_level3" -> {
                        findViewById<AppCompatTextView>(R.id.tv_tip_buy_04)
                            .run {
                                text = productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                            }
                        findViewById<ContentLoadingProgressBar>(R.id.loading3).hide()
                    }

                    "tip_level4" -> {
                        findViewById<AppCompatTextView>(R.id.tv_tip_buy_05)
                            .run {
                                text = productDetails.oneTimePurchaseOfferDetails!!.formattedPrice
                            }
                        findViewById<ContentLoadingProgressBar>(R.id.loading4).hide()
                    }
                }
            }
        } else {
            findViewById<ContentLoadingProgressBar>(R.id.loading1).show()
            findViewById<ContentLoadingProgressBar>(R.id.loading2).show()
            findViewById<ContentLoadingProgressBar>(R.id.loading3).show()
            findViewById<ContentLoadingProgressBar>(R.id.loading4).show()
        }
    }

    override fun show() {
        super.show()
        findViewById<View>(R.id.root_view).apply {
            visibility = View.INVISIBLE
            post {
                visibility = View.VISIBLE
                this@TipPurchaseDialog.findViewById<View>(R.id.cl_root).setAnimation(
                    AnimationUtils.loadAnimation(this@TipPurchaseDialog.mContext, R.anim.alpha_enter_anim)
                )

                this@TipPurchaseDialog.findViewById<View>(R.id.rl_content).setAnimation(
                    AnimationUtils.loadAnimation(this@TipPurchaseDialog.mContext, R.anim.scale_enter_anim)
                )
                // The purchase query starts one frame after show, in the same posted runnable that
                // starts the enter animations.
                presenter.queryPurchases()
            }
        }

    }

}
