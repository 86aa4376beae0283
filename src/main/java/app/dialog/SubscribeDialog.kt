/*
 * Offers three subscription plans (weekly, monthly, yearly) in a full-screen dialog that is also
 * the listener for its own billing flow. initData reads the stored subscription flag into
 * isSubscribed, which chooses between a free-trial layout and a plan-picker layout, and preselects
 * the yearly card. show fades the content in and asks the flow to query purchases when that fade
 * ends. Product details arrive in onSkuDetails and either fill in prices or keep spinners running.
 * Plan taps update selectedPeriod, and the buy button launches the matching product id. Purchase
 * results update the AdConfig flags, and dismiss ends the billing session.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.listener.AnimationCallbacks
import app.billing.SubscriptionFlow
import app.billing.SubscriptionListener
import app.billing.tip.TipBilling
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import billing.BillingManager
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.ui.activity.PolicyActivity
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.ixtafen.zaldelia.paint.ui.view.SubBackgroundView
import com.magic.paint.pixel.art.color.by.number.R
import java.util.Locale

class SubscribeDialog (context: Context) : FullScreenDialog(context, R.layout.dialog_sub_pad), SubscriptionListener {

    /**
     * This is a snapshot of AdConfig.IS_USE_SUB taken in initData. When it is true, the weekly
     * product fills the plan card; otherwise it fills the free-trial line.
     */
    private var isSubscribed: Boolean = false
    // 0 = weekly, 1 = monthly, 2 = yearly
    private var selectedPeriod: Int = 2

    /**
     * The flow is built lazily by the first click, fade end or dismiss that needs it. The cast
     * throws ClassCastException unless the dialog was created with an Activity context.
     */
    private val presenter by lazy { SubscriptionFlow(context as Activity, this) }

    /**
     * Spinner for the free-trial line, shown until a weekly renewal price is known.
     */
    private var loading: ContentLoadingProgressBar? = null
    private var freeMoneyView: AppCompatTextView? = null
    private var weekPriceView: AppCompatTextView? = null
    private var monthPriceView: AppCompatTextView? = null
    private var yearPriceView: AppCompatTextView? = null
    private var subInfoView: AppCompatTextView? = null
    private var freeTrialText: AppCompatTextView? = null

    private var weekLayout: View? = null
    private var monthLayout: View? = null
    private var yearLayout: View? = null

    private var weekLoading: ContentLoadingProgressBar? = null
    private var monthLoading: ContentLoadingProgressBar? = null
    private var yearLoading: ContentLoadingProgressBar? = null

    /**
     * Outer plan cards, set to GONE while their product has no offer.
     */
    private var weekCard: View? = null
    private var monthCard: View? = null
    private var yearCard: View? = null

    /**
     * Restyles all three plan layouts. The one whose id equals selectedId gets the selected
     * background and white text; the others get the plain background and the default colour. Only
     * TextViews that are direct children of a LinearLayout directly inside a plan layout are
     * recoloured, so deeper text keeps its colour. selectedPeriod is not changed here, so each
     * caller sets it separately.
     */
    private fun selectPeriod(selectedId: Int) {
        val allLayouts = intArrayOf(R.id.week_layout, R.id.month_layout, R.id.year_layout)
        val defaultColor = ContextCompat.getColor(mContext, R.color.color_3D258A)

        for (layoutId in allLayouts) {
            val layout = findViewById<ViewGroup>(layoutId)
            val isSelected = (layoutId == selectedId)

            layout.setBackgroundResource(if (isSelected) R.drawable.big_sub_selected else R.drawable.big_normal_white)

            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                if (child is LinearLayout) {
                    for (j in 0 until child.childCount) {
                        val txt = child.getChildAt(j)
                        if (txt is TextView) {
                            txt.setTextColor(if (isSelected) Color.WHITE else defaultColor)
                        }
                    }
                }
            }
        }
    }

    override fun onViewClicked(v: View?) {
        super.onViewClicked(v)
        when(v?.id) {
            // Going through dismiss also ends the billing session.
            R.id.aiv_sub_close, R.id.ll_index, R.id.ll_video -> {
                AnalyticsTracker.report()
                dismiss()
            }
            // The free-trial button always buys the weekly product, whatever plan is marked.
            R.id.tv_free -> {
                AnalyticsTracker.report()
                presenter.launchPurchase("weekly")
            }
            R.id.tv_real_buy -> {
                // Maps the index set by the plan taps to a product id. A value outside 0 to 2
                // launches nothing.
                when (selectedPeriod) {
                    0 -> presenter.launchPurchase("weekly")
                    1 -> presenter.launchPurchase("monthly")
                    2 -> presenter.launchPurchase("yearly")
                }
            }
            R.id.week_layout -> {
                AnalyticsTracker.report()
                selectedPeriod = 0
                selectPeriod(R.id.week_layout)
            }
            R.id.month_layout -> {
                AnalyticsTracker.report()
                selectedPeriod = 1
                selectPeriod(R.id.month_layout)
            }
            R.id.year_layout -> {
                AnalyticsTracker.report()
                selectedPeriod = 2
                selectPeriod(R.id.year_layout)
            }
            // Restore path: asks the flow for purchases already owned instead of starting a new
            // purchase.
            R.id.atv_re_sub -> { AnalyticsTracker.report(); presenter.queryOwnedPurchases() }
            // Fault mended: the two page titles were swapped (the terms page was titled with the
            // privacy string and the privacy page with the terms one).
            R.id.atv_service -> { AnalyticsTracker.report(); PolicyActivity.start(mContext, mContext.getString(
                R.string.index_menu_left_clause), "file:///android_asset/policy_html/termsofservice.html") }  // 用户协议
            R.id.atv_police -> { AnalyticsTracker.report(); PolicyActivity.start(mContext, mContext.getString(
                R.string.index_menu_left_privacy), "file:///android_asset/policy_html/privacypolicy.html") }     // 隐私协议
        }
    }

    /**
     * The session is ended after the window closes, on every path that calls dismiss, including
     * onProductsOwned.
     */
    override fun dismiss() {
        super.dismiss()
        presenter.endSession()
    }

    /**
     * The message is ignored, and the same fixed toast is shown for every failure.
     */
    override fun onPurchaseFailed(msg: String) {
        Toast.makeText(mContext, R.string.sub_buy_not_completed, Toast.LENGTH_SHORT).show()
    }

    /**
     * Status 0 clears IS_SUBSCRIBE and shows a failure toast. Status 1 sets both IS_USE_SUB and
     * IS_SUBSCRIBE and calls sendSubSuccess with false. Any other value shows the network toast
     * and leaves the flags untouched.
     */
    override fun onPurchaseStatus(status: Int, list: List<Purchase>) {
        super.onPurchaseStatus(status, list)
        when(status) {
            0 -> {
                AdConfig.IS_SUBSCRIBE.value(false)
                Toast.makeText(mContext, R.string.tip_subscribe_fail, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                AdConfig.IS_USE_SUB.value(true)
                AdConfig.IS_SUBSCRIBE.value(true)
                MainPresenter.sendSubSuccess(mContext, false)
            }
            else -> {
                Toast.makeText(mContext, R.string.tip_subscribe_network, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Caches the views that onSkuDetails and initData update. The null-safe calls elsewhere do
     * nothing for any view not yet looked up.
     */
    override fun initViews() {
        super.initViews()
        loading = findViewById(R.id.loading)

        weekCard = findViewById(R.id.ll_week)
        monthCard = findViewById(R.id.ll_month)
        yearCard = findViewById(R.id.ll_year)

        weekLayout = findViewById(R.id.week_layout)
        monthLayout = findViewById(R.id.month_layout)
        yearLayout = findViewById(R.id.year_layout)

        weekLoading = findViewById(R.id.week_loading)
        monthLoading = findViewById(R.id.month_loading)
        yearLoading = findViewById(R.id.year_loading)

        freeTrialText = findViewById(R.id.tv_free)

        weekPriceView = findViewById(R.id.atv_week_money)
        monthPriceView = findViewById(R.id.atv_month_money)
        yearPriceView = findViewById(R.id.atv_year_money)
        freeMoneyView = findViewById(R.id.atv_free_money)
        subInfoView = findViewById(R.id.tv_sub_info)
    }

    override fun loadData() {
        super.loadData()
        // The backdrop and panel are bound apart from the plan and link views. ll_windows_index
        // has no branch in onViewClicked.
        bindClicks(R.id.ll_index, R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(weekLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(monthLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(yearLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.aiv_sub_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.atv_re_sub), 0.95f)
        bindClicks(R.id.tv_free, R.id.week_layout, R.id.month_layout, R.id.tv_real_buy, R.id.year_layout,
            R.id.aiv_sub_close, R.id.atv_re_sub, R.id.atv_service, R.id.atv_police)
    }

    /**
     * Returns TipBilling.instance on each access.
     */
    override val client: BillingManager get() = TipBilling.instance

    override fun onSkuDetails(list: List<ProductDetails>) {
        // Results that arrive after the dialog has closed are dropped, so hidden views are not
        // updated.
        if (!isShowing) return

        // Each product is handled on its own, and ids other than the three plans are ignored.
        for (item in list) {
            when (item.productId) {
                "weekly" -> {
                    if (!isSubscribed) {
                        val offer = item.subscriptionOfferDetails!!
                        // Not yet subscribed: the weekly product feeds the free-trial line, and
                        // its price comes from the second offer's first pricing phase. With a
                        // single offer (size 1), the spinner keeps running and the line stays
                        // hidden.
                        if (offer.size > 1) {
                            freeMoneyView?.text = String.format(
                                Locale.getDefault(),
                                mContext.getString(R.string.subscribe_activity_tip_renewable),
                                item.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                            )
                            val realMoney = item.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                            // The text has already been set at this point, so a blank price stays
                            // in place but invisible under the spinner.
                            if (realMoney.isEmpty()) {
                                loading?.show()
                                freeMoneyView?.visibility = View.INVISIBLE
                                freeTrialText?.text = ""
                            } else {
                                loading?.hide()
                                freeMoneyView?.visibility = View.VISIBLE
                                freeTrialText?.text = context.resources.getString(R.string.subscribe_activity_tip_free_trial)
                            }
                        } else {
                            loading?.show()
                            freeMoneyView?.visibility = View.INVISIBLE
                            freeTrialText?.text = ""
                        }
                    } else {
                        // Already subscribed: the weekly card shows the first offer's first-phase
                        // price, the same way monthly and yearly do.
                        val info = item.subscriptionOfferDetails!!
                        if (info.size > 0) {
                            weekPriceView?.text = item.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                            weekCard?.visibility = View.VISIBLE
                            weekLoading?.hide()
                        } else {
                            weekCard?.visibility = View.GONE
                            weekLoading?.show()
                        }
                    }
                }

                "monthly" -> {
                    val info = item.subscriptionOfferDetails!!
                    // With no offers, the card leaves the layout and its spinner keeps running. A
                    // later call that has offers shows the card again.
                    if (info.size > 0) {
                        monthPriceView?.text = item.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        monthLoading?.hide()
                        monthCard?.visibility = View.VISIBLE
                    } else {
                        monthLoading?.show()
                        monthCard?.visibility = View.GONE
                    }
                }

                "yearly" -> {
                    val info = item.subscriptionOfferDetails!!
                    if (info.size > 0) {
                        yearPriceView?.text = item.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        yearLoading?.hide()
                        yearCard?.visibility = View.VISIBLE
                    } else {
                        yearLoading?.show()
                        yearCard?.visibility = View.GONE

                    }
                }
            }
        }
    }

    override fun show() {
        super.show()
        // This reads the live IS_USE_SUB value, which can differ from the isSubscribed snapshot
        // taken in initData.
        val isSub = AdConfig.IS_USE_SUB.value as Boolean
        findViewById<AppCompatTextView>(R.id.tv_real_buy).text =
            mContext.getString(if (isSub) R.string.np_buy_now else R.string.subscribe_activity_tip_free_trial)
        val content = findViewById<View>(R.id.ll_index)
        // The content is hidden and then revealed in a posted runnable, so the fade starts only
        // after the first layout pass.
        content.visibility = View.INVISIBLE
        content.post {
            content.visibility = View.VISIBLE
            content.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim).apply {
                setAnimationListener(object : AnimationCallbacks {
                    override fun onAnimationEnd(animation: Animation?) {
                        super.onAnimationEnd(animation)
                        // The purchase query is sent only once the fade has ended. If the
                        // animation never ends, nothing here sends it.
                        presenter.queryPurchases()
                    }
                })
            })
            findViewById<View>(R.id.ll_windows_index).animation = AnimationUtils.loadAnimation(mContext, R.anim.enter_from_bottom)
        }
    }

    override fun initData() {
        super.initData()

        val isPad = ScreenUtils.isTablet()
        val content = findViewById<View>(R.id.ll_windows_index)
        var width = ScreenUtils.getScreenWidth()
        // The panel is two thirds of the screen width on a tablet and six sevenths on a phone. For
        // example, a 1080 px phone gives 1080*6/7 = 925, and a 1536 px tablet gives 1024.
        if (isPad) width = width * 2 / 3 else width = width * 6 / 7
        val layoutParams = content.layoutParams.apply { this.width = width }
        content.layoutParams = layoutParams
        isSubscribed = AdConfig.IS_USE_SUB.value as Boolean
        // Exactly one of ll_free_root and ll_default_root is visible, chosen by isSubscribed.
        findViewById<View>(R.id.ll_free_root).visibility = if (isSubscribed) View.GONE else View.VISIBLE
        // Until onSkuDetails brings a renewal price, the free-trial line shows a spinner with
        // empty text.
        if (!isSubscribed) {
            loading?.show()
            freeMoneyView?.visibility = View.INVISIBLE
            freeTrialText?.text = ""
        }
        findViewById<View>(R.id.ll_default_root).visibility = if (isSubscribed) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tv_real_buy).apply {
            text = context.getString(if (isSubscribed) R.string.np_buy_now else R.string.subscribe_activity_tip_free_trial)
        }
        findViewById<SubBackgroundView>(R.id.sub_bg).radius = ScreenUtils.dp(30f)
        // Fault mended: the yearly plan was preselected (selectedPeriod = 2) but never shown as
        // selected, so "buy" bought a plan the dialog did not mark.
        selectPeriod(R.id.year_layout)
    }

    /**
     * Logs the first owned product id and sends a per-plan tracking event for the three known
     * plans. It then sets both subscription flags, calls sendSubSuccess with true, and closes the
     * dialog.
     */
    override fun onProductsOwned(sku: List<String>) {
        AnalyticsHelper.trackUmengEvent(mContext, "SUB_COUNT", "suk", sku[0])
        when(sku[0]) {
            "weekly" -> AnalyticsHelper.trackAdjustEvent("om04ka")
            "monthly" -> AnalyticsHelper.trackAdjustEvent("v7ljb0")
            "yearly" -> AnalyticsHelper.trackAdjustEvent("pp3ktw")
        }
        AdConfig.IS_USE_SUB.value(true); AdConfig.IS_SUBSCRIBE.value(true)
        MainPresenter.sendSubSuccess(mContext, true)
        dismiss()
    }
}
