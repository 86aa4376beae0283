/*
 * Shows the subscription paywall and drives purchases through a SubscriptionFlow created lazily
 * with this activity as both host and listener. Two layouts share the screen: when IS_USE_SUB is
 * false a free-trial panel is shown, otherwise week, month and year plan cards. Prices arrive in
 * onSkuDetails and replace per-plan loading spinners. Clicking a card records selectedPeriod and
 * restyles the cards, and the buy button maps that period to a product id. Purchase results and
 * owned products come back through the listener callbacks, which set the subscription flags in
 * AdConfig and notify MainPresenter.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.billing.SubscriptionFlow
import app.billing.SubscriptionListener
import app.billing.tip.TipBilling
import app.dialog.SubscribeDialog
import app.page.PageLauncher
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.storage.SystemUiHelper
import app.util.AnalyticsHelper
import app.util.AnalyticsTracker
import billing.BillingManager
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseDefaultActivity
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.magic.paint.pixel.art.color.by.number.R
import java.util.Locale

class SubActivity : BaseDefaultActivity(), SubscriptionListener {

    companion object {
        /**
         * Opens the paywall as a dialog when ScreenUtils.shouldShowDialog() returns true,
         * otherwise starts this activity from the given context.
         */
        fun start(context: Context) {
            if (ScreenUtils.shouldShowDialog()) {
                SubscribeDialog(context).show()
            } else {
                context.startActivity(Intent(context, SubActivity::class.java))
            }
        }
    }

    private var loading: ContentLoadingProgressBar? = null
    private var llWeek: View? = null
    private var llMonth: View? = null
    private var llYear: View? = null
    private var weekLayout: View? = null
    private var monthLayout: View? = null
    private var yearLayout: View? = null
    private var weekLoading: ContentLoadingProgressBar? = null
    private var monthLoading: ContentLoadingProgressBar? = null
    private var yearLoading: ContentLoadingProgressBar? = null
    private var tvFree: AppCompatTextView? = null
    private var atvWeekMoney: AppCompatTextView? = null
    private var atvMonthMoney: AppCompatTextView? = null
    private var atvYearMoney: AppCompatTextView? = null
    private var atvFreeMoney: AppCompatTextView? = null
    private var tvSubInfo: AppCompatTextView? = null
    private var atvService: AppCompatTextView? = null
    private var atvPolice: AppCompatTextView? = null

    /**
     * Copied from AdConfig.IS_USE_SUB in initPresenter. True selects the three-plan layout and
     * false the free-trial layout, and onSkuDetails reads it to decide how to treat the weekly
     * product.
     */
    private var useSub: Boolean = false

    /**
     * The flow is built on first use. The first use is normally the purchase query in initData,
     * and onDestroy ends its session.
     */
    private val presenterLazy = lazy { SubscriptionFlow(this, this) }

    // 0=周订阅，1=月订阅，2=年订阅
    private var selectedPeriod = 2
    /**
     * Highlights the card whose id equals selectedId and resets the other two by swapping the
     * background drawable. Text turns white on the selected card and color_3D258A on the others.
     * Only TextViews that are direct children of a LinearLayout sitting directly inside the card
     * are recolored, so deeper text keeps its color. This method changes only the looks, so
     * callers must set selectedPeriod themselves to keep the purchase in step with the screen.
     */
    private fun selectPeriod(selectedId: Int) {
        val ids = intArrayOf(R.id.week_layout, R.id.month_layout, R.id.year_layout)
        val defaultTextColor = ContextCompat.getColor(activityContext, R.color.color_3D258A)

        for (id in ids) {
            val layout = findViewById<ViewGroup>(id)
            val isSelected = (id == selectedId)
            layout.setBackgroundResource(
                if (isSelected) R.drawable.big_sub_selected
                else R.drawable.big_normal_white
            )
            // 遍历子 View，处理 Price/Period 文字颜色
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                if (child is LinearLayout) {
                    for (j in 0 until child.childCount) {
                        val textView = child.getChildAt(j)
                        if (textView is TextView) {
                            textView.setTextColor(if (isSelected) Color.WHITE else defaultTextColor)
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        // The window style is applied here as a side effect, so it takes effect whenever the base
        // class asks for the layout id.
        SystemUiHelper.applyWindowStyle(window, Color.TRANSPARENT, false)
        return R.layout.activity_sub
    }

    override fun initViews() {
        super.initViews()
        val llSubRoot: View = findViewById(R.id.aiv_sub_close)
        SystemUiHelper.applyTopMargin(llSubRoot)

        loading = findViewById(R.id.loading)
        llWeek = findViewById(R.id.ll_week)
        llMonth = findViewById(R.id.ll_month)
        llYear = findViewById(R.id.ll_year)
        weekLayout = findViewById(R.id.week_layout)
        monthLayout = findViewById(R.id.month_layout)
        yearLayout = findViewById(R.id.year_layout)

        weekLoading = findViewById(R.id.week_loading)
        monthLoading = findViewById(R.id.month_loading)
        yearLoading = findViewById(R.id.year_loading)

        tvFree = findViewById(R.id.tv_free)
        atvWeekMoney = findViewById(R.id.atv_week_money)
        atvMonthMoney = findViewById(R.id.atv_month_money)
        atvYearMoney = findViewById(R.id.atv_year_money)
        atvFreeMoney = findViewById(R.id.atv_free_money)
        tvSubInfo = findViewById(R.id.tv_sub_info)
        atvService = findViewById(R.id.atv_service)
        atvPolice = findViewById(R.id.atv_police)
        // The !! asserts that both link views exist in activity_sub, so a missing id throws here.
        atvService!!.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        atvPolice!!.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // This first call to getPresenter also creates the lazy SubscriptionFlow.
        getPresenter().queryPurchases()
    }

    override fun onPostInit() {
        super.onPostInit()

        ScaleTouchHelper.attachScaleTouch(weekLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(monthLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(yearLayout, 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.aiv_sub_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById(R.id.atv_re_sub), 0.95f)

        // Every id listed here has a matching branch in onViewClick.
        setClickListenersById(
            R.id.tv_free,
            R.id.week_layout,
            R.id.month_layout,
            R.id.tv_real_buy,
            R.id.year_layout,
            R.id.aiv_sub_close,
            R.id.atv_re_sub,
            R.id.atv_service,
            R.id.atv_police
        )
    }


    private fun getPresenter() = presenterLazy.value

    override fun initPresenter() {
        super.initPresenter()
        // The cast throws if the stored value is not a Boolean.
        useSub = AdConfig.IS_USE_SUB.value as Boolean
        findViewById<View>(R.id.ll_free_root).visibility = if (useSub) View.GONE else View.VISIBLE
        // In free-trial mode the spinner shows, and the trial price stays hidden and blank until
        // onSkuDetails delivers a usable weekly price. These fields are assigned in initViews; if
        // they are still null, the null-checked calls do nothing.
        if (!useSub) {
            loading?.show()
            atvFreeMoney?.visibility = View.INVISIBLE
            tvFree?.text = ""
        }
        findViewById<View>(R.id.ll_default_root).visibility = if (useSub) View.VISIBLE else View.GONE

        findViewById<AppCompatTextView>(R.id.tv_real_buy).setText(
            if (useSub) R.string.np_buy_now else R.string.subscribe_activity_tip_free_trial
        )
        // Fault mended: the yearly plan was preselected (selectedPeriod = 2) but never shown as
        // selected, so "buy" bought a plan the screen did not mark.
        selectPeriod(R.id.year_layout)
    }


    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        when (view?.id) {
            // The free-trial button always buys the weekly product, whatever card is selected.
            R.id.tv_free -> {
                AnalyticsTracker.trackClick()
                getPresenter().launchPurchase("weekly")
            }
            R.id.week_layout -> {
                AnalyticsTracker.trackClick()
                selectedPeriod = 0
                selectPeriod(R.id.week_layout)
            }
            R.id.month_layout -> {
                AnalyticsTracker.trackClick()
                selectedPeriod = 1
                selectPeriod(R.id.month_layout)
            }
            R.id.year_layout -> {
                AnalyticsTracker.trackClick()
                selectedPeriod = 2
                selectPeriod(R.id.year_layout)
            }
            R.id.tv_real_buy -> {
                // Maps selectedPeriod to a product id: 0 is weekly, 1 monthly and 2 yearly, and
                // any other value buys nothing. Unlike the other branches, this one tracks no
                // analytics click.
                when (selectedPeriod) {
                    0 -> getPresenter().launchPurchase("weekly")
                    1 -> getPresenter().launchPurchase("monthly")
                    2 -> getPresenter().launchPurchase("yearly")
                }
            }
            R.id.aiv_sub_close -> {
                AnalyticsTracker.trackClick()
                finish()
            }
            R.id.atv_re_sub -> {
                AnalyticsTracker.trackClick()
                getPresenter().queryOwnedPurchases()
            }
            R.id.atv_service -> {
                AnalyticsTracker.trackClick()
                PageLauncher.openTerms(this)
            }
            R.id.atv_police -> {
                AnalyticsTracker.trackClick()
                PageLauncher.openPrivacy(this)
            }
        }
    }

    /**
     * The SubscriptionListener contract needs a billing client, and this screen supplies
     * TipBilling.instance.
     */
    override val client: BillingManager
        get() = TipBilling.instance

    override fun onPurchaseFailed(msg: String) {
        // msg is ignored, so every failure shows the same toast.
        Toast.makeText(activityContext, R.string.sub_buy_not_completed, Toast.LENGTH_SHORT).show()
    }

    override fun onPurchaseStatus(status: Int, list: List<Purchase>) {
        super.onPurchaseStatus(status, list)
        // Status 1 sets both IS_USE_SUB and IS_SUBSCRIBE to true and sends the success notice with
        // false. Status 0 clears only IS_SUBSCRIBE and leaves IS_USE_SUB as it is. Any other
        // status only shows the network toast and changes no flags.
        when (status) {
            1 -> {
                AdConfig.IS_USE_SUB.value(true)
                AdConfig.IS_SUBSCRIBE.value(true)
                MainPresenter.sendSubSuccess(activityContext, false)
            }

            0 -> {
                AdConfig.IS_SUBSCRIBE.value(false)
                Toast.makeText(activityContext, R.string.tip_subscribe_fail, Toast.LENGTH_SHORT).show()
            }

            else -> Toast.makeText(activityContext, R.string.tip_subscribe_network, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each price is the first pricing phase of the chosen offer, and unknown product ids are
     * ignored. subscriptionOfferDetails is asserted non-null, so a product without offer details
     * throws.
     */
    override fun onSkuDetails(list: List<ProductDetails>) {
        for (skuDetails in list) {
            when (skuDetails.productId) {
                "weekly" -> {
                    if (!useSub) {
                        // The trial price comes from the second offer (index 1), so at least two
                        // offers are needed. With a size of 1 the spinner stays up and the trial
                        // text stays blank.
                        if (skuDetails.subscriptionOfferDetails!!.size > 1) {
                            atvFreeMoney?.run {
                                val money = skuDetails.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                                val str = activityContext.getString(R.string.subscribe_activity_tip_renewable)
                                text = String.format(Locale.getDefault(), str, money)
                            }

                            // An empty formatted price counts as not loaded and puts the panel
                            // back into its loading state. The renewal text set just above stays,
                            // but it is hidden.
                            val price = skuDetails.subscriptionOfferDetails!![1].pricingPhases.pricingPhaseList[0].formattedPrice
                            if (price.isNotEmpty()) {
                                loading?.hide()
                                atvFreeMoney?.visibility = View.VISIBLE
                                tvFree?.text = resources.getString(R.string.subscribe_activity_tip_free_trial)
                            } else {
                                loading?.show()
                                atvFreeMoney?.visibility = View.INVISIBLE
                                tvFree?.text = ""
                            }
                        } else {
                            loading?.show()
                            atvFreeMoney?.visibility = View.INVISIBLE
                            tvFree?.text = ""
                        }
                    } else {
                        // When plans are in use, the weekly card takes its price from the first
                        // offer. With no offers the row is hidden and its spinner keeps showing.
                        if (skuDetails.subscriptionOfferDetails!!.size > 0) {
                            atvWeekMoney?.text = skuDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                            llWeek?.visibility = View.VISIBLE
                            weekLoading?.hide()
                        } else {
                            llWeek?.visibility = View.GONE
                            weekLoading?.show()
                        }
                    }
                }

                "monthly" -> {
                    // Follows the same rule as the weekly card: the first offer's price shows the
                    // row, and zero offers keep the spinner up with the row gone.
                    if (skuDetails.subscriptionOfferDetails!!.size > 0) {
                        atvMonthMoney?.text = skuDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        monthLoading?.hide()
                        llMonth?.visibility = View.VISIBLE
                    } else {
                        monthLoading?.show()
                        llMonth?.visibility = View.GONE
                    }
                }

                "yearly" -> {
                    // Uses the same first-offer rule as the monthly card.
                    if (skuDetails.subscriptionOfferDetails!!.size > 0) {
                        atvYearMoney?.text = skuDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                        yearLoading?.hide()
                        llYear?.visibility = View.VISIBLE
                    } else {
                        yearLoading?.show()
                        llYear?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the billing session after the base teardown. If the flow had never been used,
        // getPresenter would create it here just to end it.
        getPresenter().endSession()
    }

    override fun onProductsOwned(sku: List<String>) {
        // Only the first product id is read, so the list must not be empty. Each of the three
        // known ids sends its own Adjust event, and any other id sends none.
        AnalyticsHelper.trackUmengEvent(activityContext, "SUB_COUNT", "suk", sku[0])
        when (sku[0]) {
            "weekly" -> AnalyticsHelper.trackAdjustEvent("om04ka")
            "monthly" -> AnalyticsHelper.trackAdjustEvent("v7ljb0")
            "yearly" -> AnalyticsHelper.trackAdjustEvent("pp3ktw")
        }
        AdConfig.IS_USE_SUB.value(true)
        AdConfig.IS_SUBSCRIBE.value(true)
        // Unlike onPurchaseStatus, this path sends the success notice with true and then closes
        // the screen.
        MainPresenter.sendSubSuccess(activityContext, true)
        finish()
    }
}
