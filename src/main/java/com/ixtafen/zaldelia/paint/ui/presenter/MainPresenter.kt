/*
 * Backs the main screen's lists: it loads designs, themes, plays, favourites and top banners from
 * local databases, keeps them in in-memory lists that the view reads by reference, and tells the
 * view which row changed through EventListener callbacks. Background producers hand their results
 * to a main-looper Handler by message code, so the lists fill in the order the messages were
 * posted, and 1006 (banners, native ads, frame export) comes last. Billing results from the shared
 * TipBilling client and the remove-ads PurchaseFlow update AdConfig flags and the premium banner.
 * Local broadcasts sent by the companion helpers reach every live presenter's receiver, which
 * refreshes plays, subscription state, adorn listeners and frame images.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import app.logging2.DebugLogger
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.billing.PurchaseFlow
import app.billing.ResultSink
import com.android.billingclient.api.ProductDetails
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.BannerAdBean
import com.ixtafen.zaldelia.paint.database.obj.BannerBean
import com.ixtafen.zaldelia.paint.database.obj.BannerDefaultBean
import com.ixtafen.zaldelia.paint.database.obj.BannerIndexBean
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.ixtafen.zaldelia.paint.database.obj.PremiumBean
import com.ixtafen.zaldelia.paint.database.obj.SvgInfoBean
import com.ixtafen.zaldelia.paint.database.obj.ThemeInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TopBannerBean
import com.ixtafen.zaldelia.paint.nativead.NativeAdManager
import com.ixtafen.nativead.NativeAdInfo
import com.google.gson.internal.LinkedTreeMap
import com.magic.paint.pixel.art.color.by.number.R
import ads.AdClock
import data.manager.PlayInfoDbHelper
import data.manager.SvgInfoDbHelper
import data.manager.ThemeInfoDbHelper
import app.config.FeatureFlags
import app.database.FrameResDao
import app.util.AnalyticsHelper
import app.util.DayStarts
import app.util.FramePainter
import app.util.PathManager
import app.util.SvgDownloadHelper
import app.listener.EventListener
import payment.PaymentClient
import ui.listeners.BannerRepository
import common.ThumbnailSize
import app.analytics2.EventLogger
import app.analytics2.ThemeResources
import app.rx2.BaseRxSubscriber
import app.rx.Emitter
import app.billing.tip.TipBilling
import app.storage.ActivityUtils
import app.storage.BitmapUtils
import utils.DayDiffHelper
import app.storage.LogUtils
import utils.forEachIndexedUntil
import utils.forEachUntil
import java.io.File
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID
import store.AppState

/**
 * Implements ListDataView, and NetResPresenter is built with this instance as that view. It also
 * implements ResultSink, and PurchaseFlow is built with this instance as that sink. Data arriving
 * either way ends up in the same handler queue or banner list as the local data.
 */
class MainPresenter(private val context: Context, private val view: EventListener, private val model:
    BannerRepository) : ListDataView, ResultSink {
    /**
     * Companion state is static, so both listener lists are shared by every MainPresenter instance
     * and outlive any one screen. Each sender posts through LocalBroadcastManager, so the action
     * strings and extra keys must match the IntentFilter in init and the reads in EventReceiver.
     */
    companion object {
        /**
         * Handlers told about a subscription change by setSubscribed; callers must remove
         * themselves, because nothing here clears the list.
         */
        private val listeners = mutableListOf<ToggleHandler>()
        /**
         * addAdornListener keeps at most one entry per listener. Every registered EventReceiver
         * walks this same list, so with two presenters alive a listener gets each adorn event
         * twice.
         */
        private val adornListeners = mutableListOf<DebugLogger>()
        private val sessionId = UUID.randomUUID().toString()
        fun addListener(listener: ToggleHandler) {
            listeners.add(listener)
        }
        fun removeListener(listener: ToggleHandler) {
            listeners.remove(listener)
        }
        /**
         * Uses the application context, so it can be called without a screen; the receiver
         * force-unwraps both extras.
         */
        fun sendAdorn(type: String, key: String){
            val lbc = LocalBroadcastManager.getInstance(MainApplication.getAppContext())
            val intent = Intent("action_adorn")
            intent.putExtra("adorn_type", type)
            intent.putExtra("adorn_key", key)
            lbc.sendBroadcast(intent)
        }
        fun addAdornListener(listener: DebugLogger) {
            if(!adornListeners.contains(listener)){
                adornListeners.add(listener)
            }
        }
        fun removeAdornListener(listener: DebugLogger) {
            adornListeners.remove(listener)
        }
        /**
         * The flag travels under key 1005 and is passed to setSubscribed, where only the
         * ToggleHandlers up to the first one that accepts it see true.
         */
        fun sendSubSuccess(context: Context, isStartPaint: Boolean) {
            val lbc = LocalBroadcastManager.getInstance(context)
            val intent = Intent("action_sub_success")
            intent.putExtra("1005", isStartPaint)
            lbc.sendBroadcast(intent)
        }
        /**
         * Keys 1002 and 1003 must be non-null, because the receiver force-unwraps them.
         * isPureCreate chooses addPlay, which puts a new play at the top, over refreshPlay, which
         * updates an existing play in place.
         */
        fun sendRefreshList(context: Context, svgKey: String, playKey: String, isPureCreate: Boolean) {
            val lbc = LocalBroadcastManager.getInstance(context)
            val intent = Intent("action_refresh_list")
            intent.putExtra("1002", svgKey)
            intent.putExtra("1003", playKey)
            intent.putExtra("1004", isPureCreate)
            lbc.sendBroadcast(intent)
        }
        fun sendImageUp(key: String) {
            val lbc = LocalBroadcastManager.getInstance(MainApplication.getAppContext())
            val intent = Intent("action_image_up")
            intent.putExtra("key", key)
            lbc.sendBroadcast(intent)
        }
        fun sendAdornFresh() {
            val lbc = LocalBroadcastManager.getInstance(MainApplication.getAppContext())
            val intent = Intent("action_adorn_fresh")
            lbc.sendBroadcast(intent)
        }
        fun sendShowAd() {
            val lbc = LocalBroadcastManager.getInstance(MainApplication.getAppContext())
            val intent = Intent("action_show_ad")
            lbc.sendBroadcast(intent)
        }
        /**
         * The receiver routes this to updateFrameImage, the same method the local frame scan uses.
         */
        fun sendUpFrameImg(playKey: String, imgPath: String) {
            val lbc = LocalBroadcastManager.getInstance(MainApplication.getAppContext())
            val intent = Intent("action_up_frame_img")
            intent.putExtra("key", playKey)
            intent.putExtra("path", imgPath)
            lbc.sendBroadcast(intent)
        }
    }
    /**
     * Created on first use; its callback runs onScanResult, which tries to place an ad banner once
     * native ads are available.
     */
    private val nativeAdManager by lazy { NativeAdManager { onScanResult() } }
    private val netResPresenter =
        NetResPresenter(context, this)
    /**
     * Bound to the main looper, so every list change posted through postMessage or the
     * ListDataView overrides runs on the main thread, in posting order.
     */
    private val handler =
        Handler(Looper.getMainLooper(), MessageHandler())
    /**
     * All designs, newest showAt first. loadAllData puts the same bean objects into the theme
     * lists and the collect list, so a field set on one of those beans is seen in every list.
     */
    private val svgList = LinkedList<SvgInfoBean>()
    private val themeMap = HashMap<String, ThemeInfoBean>()
    /**
     * Maps a theme key to its designs. LinkedTreeMap keeps insertion order, so themes stay in the
     * showAt-descending order that loadAllData built them in.
     */
    private val svgMapByTheme = LinkedTreeMap<String, MutableList<SvgInfoBean>>()
    /**
     * The ordered carousel. Type 1 entries wrap TopBannerBean, and type 4 premium offers are
     * inserted at position 1. insertBannerAd adds an ad at position 2 unless a type 2 entry
     * already exists.
     */
    private val bannerList = LinkedList<BannerBean>()
    private val playList = LinkedList<PlayInfoBean>()
    /**
     * Holds only finished plays whose design was found, most recently updated first; indices
     * passed to onRecentPlayChanged refer to this list.
     */
    private val recentPlayList = LinkedList<PlayInfoBean>()
    private val collectList = LinkedList<SvgInfoBean>()
    private val refreshReceiver = EventReceiver()
    /**
     * bannerColors and bannerBtColors are read with the same index, so the palette must be at
     * least as long as the gradient list.
     */
    private val bannerColors = ThemeResources.gradientPairs
    private val bannerBtColors = ThemeResources.colorPalette
    // The remove-ads purchase flow (BillingManager is the abstract Play Billing client).
    private val billingManager by lazy { PurchaseFlow(context as Activity, this) }
    /**
     * Holds the formatted remove-ads price. It stays empty until setCandidates runs, so a priced
     * banner built earlier carries an empty tip.
     */
    private var removeAdsPrice = ""
    /**
     * Flipped each time updateBannerAds adds a premium banner, so successive reloads alternate
     * between the generic offer and the priced remove-ads offer.
     */
    private var showPrimaryBanner = true
    /**
     * The receiver is registered at construction with the given context, and onDestroy is the only
     * place that undoes it.
     */
    init {
        val filter = IntentFilter()
        filter.addAction("action_refresh_list")
        filter.addAction("action_sub_success")
        filter.addAction("action_show_ad")
        filter.addAction("action_adorn")
        filter.addAction("action_adorn_fresh")
        filter.addAction("action_image_up")
        filter.addAction("action_up_frame_img")
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter)
    }

    /**
     * The billing queries and the database load start together and do not depend on each other;
     * list data never waits for purchase state.
     */
    fun loadData() {
        queryPurchases()
        loadAllData()
    }

    /**
     * When the shared client is not connected, it connects and calls itself again on success. A
     * failed connect ends everything, and queryOwnedPurchases does not run either. Once connected,
     * the subscription query and queryOwnedPurchases start back to back without waiting for each
     * other.
     */
    private fun queryPurchases() {
        if(!getSettings().isReady()){
            getSettings().connect { subsResultOk, _ ->
                if(subsResultOk){
                    queryPurchases()
                }
            }
            return
        }
        getSettings().querySubsPurchases { resultListOk, _, list ->
            if(resultListOk){
                val isSubsBefore = AdConfig.IS_SUBSCRIBE.value
                var isSub = false
                for(purchase in list){
                    // Only the first product id of each purchase is checked. Any of the three
                    // subscription ids marks the user as subscribed and records that id.
                    when(purchase.products[0]){
                        "weekly", "monthly", "yearly" ->{
                            AdConfig.GET_CURRENT_SUB_SKU_ID.value = purchase.products[0]
                            AdConfig.IS_USE_SUB.value(true)
                            AdConfig.IS_SUBSCRIBE.value(true)
                            isSub = true
                        }
                    }
                    // Every returned purchase that is not yet acknowledged gets acknowledged,
                    // whatever its product.
                    if(!purchase.isAcknowledged){
                        getSettings().acknowledgePurchase(purchase, null, null)
                    }
                }
                // With no active subscription, both the watermark flag and the subscribed flag are
                // cleared.
                if(!isSub){
                    SPConfig.IS_REMOVE_WATERMARK.value = false
                    AdConfig.IS_SUBSCRIBE.value(false)
                }
                // Runs only when the state differs from the stored one, for example stored true
                // but none found now. It then rebuilds the premium banner and notifies
                // ToggleHandlers with false as the start-paint flag.
                if(isSubsBefore != isSub){
                    setSubscribed(false)
                }
            }
            // Runs whether or not the purchase query succeeded.
            querySubscriptions()
        }
        queryOwnedPurchases()
    }
    /**
     * Any past subscription in the history sets IS_USE_SUB; nothing here ever sets it back to
     * false.
     */
    private fun querySubscriptions(){
        getSettings().queryPurchaseHistory("subs"){ isHistoryOk, _, historyList ->
            if(isHistoryOk) {
                for (purchase in historyList) {
                    when(purchase.products[0]){
                        "weekly", "monthly", "yearly" ->{
                            AdConfig.IS_USE_SUB.value(true)
                        }
                    }
                }
            }
        }
    }
    /**
     * Skipped when the config is null or remove-ads is already recorded. If the purchase history
     * holds no removeads entry, the PurchaseFlow is asked to query purchases instead.
     */
    private fun queryInAppPurchases() {
        val config = AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD
        if(config != null && !config.value){
            getSettings().queryPurchaseHistory("inapp") { isHistoryOk, _, historyList ->
                var status = false
                if (isHistoryOk) {
                    for (purchase in historyList) {
                        when(purchase.products[0]){
                            "removeads" -> {
                                // Turns banner ads off and rebuilds the premium banner; this can
                                // run once for each matching history entry.
                                AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true)
                                removeAdBanners()
                                status = true
                            }
                        }
                    }
                }
                if (!status) {
                    billingManager.queryPurchases()
                }
            }
        }
    }

    /**
     * ResultSink callback with product ids. Only the first entry is read, so the list must not be
     * empty.
     */
    override fun setAvailable(sku: MutableList<String>) {
        when(sku[0]){
            "removeads" -> {
                AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true)
                removeAdBanners()
                AnalyticsHelper.trackAdjustEvent("gk61nx")
            }
        }
    }

    /**
     * Stores the remove-ads price and updates the first premium banner. A priced banner
     * (premiumType 1) gets the new tip and a single-row refresh; any other kind gets a full
     * refresh. The method returns after the removeads entry, and that product must have one-time
     * offer details.
     */
    override fun setCandidates(list: List<ProductDetails>) {
        for(detail in list) {
            when (detail.productId) {
                "removeads" -> {
                    removeAdsPrice = detail.oneTimePurchaseOfferDetails!!.formattedPrice
                    for ((index, banner) in bannerList.withIndex()) {
                        if (banner.type == 4) {
                            val bean = banner.bean as PremiumBean
                            if (bean.premiumType == 1) {
                                bean.btnTip = removeAdsPrice
                                view.onBannerChanged(index)
                            } else {
                                view.onBannersUpdated()
                            }
                            break
                        }
                    }
                    return
                }
            }
        }
    }

    /**
     * Handles consumable purchases. Each tip level adds 5, 10, 30 or 100 clues to the count read
     * before the loop and is then consumed so it can be bought again. removeads is consumed too.
     * queryInAppPurchases runs afterwards whether or not the query succeeded.
     */
    fun queryOwnedPurchases(){
        getSettings().queryInAppPurchases { isPurchasesOk, _, purchaseList ->
            if(isPurchasesOk) {
                // Read once before the loop. For example, with clues at 2, a tip_level2 purchase
                // stores 12.
                val index = SPConfig.GAME_CLUE_NUMBER.value() as Int
                for(purchase in purchaseList){
                    when(purchase.products[0]){
                        "removeads" -> {
                            getSettings().consumePurchase(purchase, null, null)
                        }
                        "tip_level1" -> {
                            SPConfig.GAME_CLUE_NUMBER.value = index + 5
                            getSettings().consumePurchase(purchase, null, null)
                        }
                        "tip_level2" -> {
                            SPConfig.GAME_CLUE_NUMBER.value = index + 10
                            getSettings().consumePurchase(purchase, null, null)
                        }
                        "tip_level3" -> {
                            SPConfig.GAME_CLUE_NUMBER.value = index + 30
                            getSettings().consumePurchase(purchase, null, null)
                        }
                        "tip_level4" -> {
                            SPConfig.GAME_CLUE_NUMBER.value = index + 100
                            getSettings().consumePurchase(purchase, null, null)
                        }
                    }
                }
            }
            queryInAppPurchases()
        }
    }

    override fun setExtras(map: Map<String, Any?>) {
        // Posted instead of applied directly, so the map lands in themeMap on the main thread in
        // order with the other messages.
        handler.obtainMessage(2005, map).sendToTarget()
    }
    override fun setConfig(addMap: LinkedTreeMap<String, MutableList<SvgInfoBean>>) {
        // Merging and the view callback happen later, in the handler under code 2003.
        handler.obtainMessage(2003, addMap).sendToTarget()
    }
    override fun refresh() {
        // Code 2004 only asks the view to refresh online resources; no list changes.
        handler.sendEmptyMessage(2004)
    }
    override fun setItems(addList: MutableList<SvgInfoBean>) {
        // Code 2001 prepends the items, resorts svgList by showAt and re-marks the first three as
        // new.
        handler.obtainMessage(2001, addList).sendToTarget()
    }
    /**
     * Called once a design's file is available. It loads the bean, then sets isExistsSvgFile on
     * the first match in each theme list the design belongs to, in svgList, in collectList and
     * among the top banners. Each match reports its row index within that list to the view, and
     * lists without the key get no callback.
     */
    override fun setTitle(svgKey: String) {
        SvgDownloadHelper.loadSvg(svgKey) { svgBean ->
            val json = svgBean.theme
            val types = SvgDownloadHelper.parseJsonList(json)
            var index: Int
            for (type in types) {
                val list = svgMapByTheme[type]
                if (list != null) {
                    index = 0
                    for (bean in list) {
                        if (bean.svgKey == svgBean.svgKey) {
                            bean.isExistsSvgFile = true
                            view.onSvgFileReady(svgKey, type, index)
                            break
                        }
                        index++
                    }
                }
            }
            // svgList and collectList are matched on the requested key, while the theme lists are
            // matched on the loaded bean's key.
            index = 0
            for (bean in svgList) {
                if (bean.svgKey == svgKey) {
                    bean.isExistsSvgFile = true
                    view.onSvgFileReady(svgKey, "ALL", index)
                    break
                }
                index++
            }
            index = 0
            for (bean in collectList) {
                if (bean.svgKey == svgKey) {
                    bean.isExistsSvgFile = true
                    view.onSvgFileReady(svgKey, "collect", index)
                    break
                }
                index++
            }
            // The index counts every carousel entry, not only top banners, so it is the position
            // in bannerList.
            index = 0
            for (bean in bannerList) {
                if (bean.type == 1) {
                    val info = (bean.bean as TopBannerBean).svgInfoBean
                    if (info.svgKey == svgKey) {
                        (bean.bean as TopBannerBean).svgInfoBean.isExistsSvgFile = true
                        view.onSvgFileReady(svgKey, "top_banner", index)
                        break
                    }
                }
                index++
            }
        }
    }
    /**
     * Delegates to SvgDownloadHelper.deletePlay with both keys; no in-memory list is changed.
     */
    fun savePlayKey(svgKey: String, playKey: String) {
        SvgDownloadHelper.deletePlay(svgKey, playKey)
    }
    /**
     * Returns the removed entry's position in playList so the caller can drop that row. With keys
     * A, B, C, removing B returns 1. Only the first match is removed, and -1 means not found.
     */
    fun removeStaticPlay(playKey: String): Int {
        var index = -1
        val it = playList.iterator()
        while (it.hasNext()) {
            index++
            val bean = it.next()
            if(bean.playKey == playKey) {
                it.remove()
                return index
            }
        }
        return -1
    }
    /**
     * Same contract as removeStaticPlay, but over recentPlayList.
     */
    fun removeRecentPlay(playKey: String): Int {
        var index = -1
        val it = recentPlayList.iterator()
        while (it.hasNext()) {
            index++
            val bean = it.next()
            if(bean.playKey == playKey) {
                it.remove()
                return index
            }
        }
        return -1
    }
    /**
     * The type string is a JSON list of themes. For each theme list, svgList, collectList and the
     * top banners, the first match gets playImgPath and playKey cleared, and its row index is
     * reported.
     */
    fun clearPlay(type: String, svgKey: String) {
        SvgDownloadHelper.parseJsonList(type)
        val typeList = SvgDownloadHelper.parseJsonList(type)
        var index: Int
        for (tp in typeList) {
            val list = svgMapByTheme[tp]
            if (list != null) {
                index = 0
                for (bean in list) {
                    if (bean.svgKey == svgKey) {
                        bean.playImgPath = ""
                        bean.playKey = ""
                        view.onPlayCleared(tp, index)
                        break
                    }
                    index++
                }
            }
        }
        index = 0
        for (bean in svgList) {
            if (bean.svgKey == svgKey) {
                bean.playImgPath = ""
                bean.playKey = ""
                view.onPlayCleared("ALL", index)
                break
            }
            index++
        }
        index = 0
        for (bean in collectList) {
            if (bean.svgKey == svgKey) {
                bean.playImgPath = ""
                bean.playKey = ""
                view.onPlayCleared("collect", index)
                break
            }
            index++
        }
        index = 0
        for (bean in bannerList) {
            if (bean.type == 1) {
                if ((bean.bean as TopBannerBean).svgInfoBean.svgKey == svgKey) {
                    (bean.bean as TopBannerBean).svgInfoBean.playKey = ""
                    (bean.bean as TopBannerBean).svgInfoBean.playImgPath = ""
                    view.onPlayCleared("top_banner", index)
                    break
                }
            }
            index++
        }
    }
    fun onDestroy() {
        // Drops pending handler messages so no late list update reaches a destroyed view. It then
        // unregisters the receiver added in init and ends the billing session.
        handler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver)
        billingManager.endSession()
        // NetResPresenter adds itself to the static adorn-listener list; it stayed there (with this
        // screen's context) after the screen closed.
        removeAdornListener(netResPresenter)
    }
    /**
     * Returns the live list, not a copy; later handler messages change it in place.
     */
    override fun getItems(): List<SvgInfoBean> {
        return svgList
    }

    /**
     * Applies data posted by background work and by NetResPresenter, and drops messages that
     * arrive after the screen is destroyed. Returning false lets the Handler's own handleMessage
     * run as well, which does nothing for a plain Handler.
     */
    private inner class MessageHandler: Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (ActivityUtils.isDestroyed(context)){
                return false
            }
            when(msg.what){
                1001 -> {
                    svgList.addAll(msg.obj as List<SvgInfoBean>)
                }
                1003 -> {
                    playList.addAll(msg.obj as List<PlayInfoBean>)
                }
                // loadAllData posts 1006 last, so svgList, playList, recentPlayList and the theme
                // lists are filled by now. loadOnlineRes starts only from the banner callback,
                // which checkTopBanners calls only when it reloads. On a fresh presenter
                // bannerList is empty, so it always reloads here.
                1006 -> {
                    nativeAdManager.startScan(context)
                    checkTopBanners {
                        view.onBannersLoaded()
                        netResPresenter.loadOnlineRes()
                    }
                    scanFrames(recentPlayList)
                }
                1004 -> {
                    svgMapByTheme.putAll(msg.obj as LinkedTreeMap<String, MutableList<SvgInfoBean>>)
                }
                1005 -> {
                    collectList.addAll(msg.obj as List<SvgInfoBean>)
                }
                1007 -> {
                    themeMap.putAll(msg.obj as Map<String, ThemeInfoBean>)
                }
                2001 -> {
                    // Online additions go in front, then the whole list is sorted by showAt
                    // descending. The three newest are then flagged as new, and the flag is
                    // cleared on the rest.
                    svgList.addAll(0, msg.obj as Collection<SvgInfoBean>)
                    svgList.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
                    markNewSvgs(svgList)
                }
                2003 -> {
                    mergeThemeSvgs(msg.obj as LinkedTreeMap<String, MutableList<SvgInfoBean>>)
                    view.onThemeSvgsAdded()
                }
                2005 -> {
                    themeMap.putAll(msg.obj as Map<String, ThemeInfoBean>)
                }
                2004 -> {
                    view.onNetResRefresh()
                }
                2006 -> {
                    recentPlayList.addAll(msg.obj as List<PlayInfoBean>)
                }
            }
            return false
        }
    }
    /**
     * Reloads the carousel when it is empty or when a top banner's design has been played.
     * Otherwise nothing happens and method is never called. A reload replaces every entry, adds
     * the premium banner and possibly an ad banner, and redraws the whole carousel before running
     * method.
     */
    private fun checkTopBanners(method: () -> Unit) {
        var isNeedRefresh = bannerList.isEmpty()
        if (isNeedRefresh) {
            loadBannerList(bannerList) { dataList ->
                bannerList.clear()
                bannerList.addAll(dataList)
                updateBannerAds()
                insertBannerAd()
                view.onBannerChanged(-1)
                method()
            }
        } else {
            for (banner in bannerList) {
                if (banner.type == 1 && !TextUtils.isEmpty((banner.bean as TopBannerBean).svgInfoBean.playKey)) {
                    isNeedRefresh = true
                    break
                }
            }
            if (isNeedRefresh) {
                loadBannerList(bannerList) { dataList ->
                    bannerList.clear()
                    bannerList.addAll(dataList)
                    updateBannerAds()
                    insertBannerAd()
                    view.onBannerChanged(-1)
                    method()
                }
            }
        }
    }
    /**
     * Needs more than three banners and a ready native ad. The lambda returns true at the first
     * type 2 entry, and an ad is added at position 2 only when no such entry exists.
     */
    private fun insertBannerAd() {
        if (bannerList.size <= 3 || !nativeAdManager.hasAds()) {
            return
        }
        var hasAd = false
        bannerList.forEachUntil {
            if (it.type == 2) {
                hasAd = true
                true
            } else {
                false
            }
        }
        if (!hasAd) {
            bannerList.add(2, BannerAdBean(nativeAdManager.nextAd()))
        }
    }
    /**
     * Subscription, history and consumable queries go through this shared TipBilling instance;
     * only the remove-ads purchase uses billingManager.
     */
    override fun getSettings(): PaymentClient {
        return TipBilling.instance
    }
    fun bindNativeAd(context: Context, nativeAd: NativeAdInfo): NativeAdInfo {
        return nativeAdManager.clickAd(context, nativeAd)
    }
    fun buyRemoveAds() {
        billingManager.launchPurchase("removeads", true)
    }
    /**
     * Subscribers get no premium banner, and nothing is added when there is one banner or fewer.
     * Otherwise a premium banner goes in at position 1: the generic offer when showPrimaryBanner
     * is true or ads were already removed, else the priced offer. The flag then flips. For
     * example, a true flag adds the generic offer and becomes false, so the next reload shows the
     * price.
     */
    private fun updateBannerAds() {
        if(AdConfig.IS_SUBSCRIBE.value){
            view.onBannersUpdated()
            return
        }
        val addPre = Runnable {
            bannerList.add(1, BannerBean(4, PremiumBean(1, removeAdsPrice)))
        }
        val addNor = Runnable {
            bannerList.add(1, BannerBean(4, PremiumBean(2, context.getString(R.string.np_realize_more))))
        }
        if(AdConfig.IS_SUBSCRIBE.value || bannerList.size <= 1){
            view.onBannersUpdated()
            return
        }
        if(showPrimaryBanner){
            addNor.run()
        }else{
            if(AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value) {
                addNor.run()
            }else{
                addPre.run()
            }
        }
        showPrimaryBanner = !showPrimaryBanner
        view.onBannersUpdated()
    }
    /**
     * Removes only the first premium banner, then calls updateBannerAds. That call may insert the
     * other variant, or nothing for subscribers, before the whole carousel is redrawn.
     */
    private fun removeAdBanners() {
        val it = bannerList.iterator()
        while (it.hasNext()) {
            val bannerBean = it.next()
            if (bannerBean.type == 4) {
                it.remove()
                updateBannerAds()
                view.onBannerChanged(-1)
                break
            }
        }
    }
    /**
     * The start-paint flag goes to handlers until one accepts it. With isStartPaint true and
     * handlers A, B, C: if A returns false and B returns true, then A and B see true and C sees
     * false.
     */
    private fun setSubscribed(isStartPaint: Boolean) {
        removeAdBanners()
        var isToStart = false
        // iterate over a copy, handlers may unregister themselves
        for(listener in listeners.toList()) {
            if (listener.shouldHandle(!isToStart && isStartPaint)) {
                isToStart = true
            }
        }
    }
    /**
     * Live lists, not copies; the view's row indices refer to them directly.
     */
    fun getRecentPlays(): List<PlayInfoBean> {
        return recentPlayList
    }
    fun getPlays(): List<PlayInfoBean> {
        return playList
    }
    fun getCollects(): List<SvgInfoBean> {
        return collectList
    }
    /**
     * Null when no design carries this theme.
     */
    fun getSvgsByType(type: String): List<SvgInfoBean>? {
        return svgMapByTheme[type]
    }
    fun getSvgMap(): LinkedTreeMap<String, MutableList<SvgInfoBean>> {
        return svgMapByTheme
    }
    /**
     * Builds the same premium banner that the next updateBannerAds call would insert, without
     * flipping showPrimaryBanner. It is the priced offer when the user is not subscribed, the flag
     * is false and ads are not removed; otherwise it is the generic offer.
     */
    fun getRemoveAdsBanner(): BannerBean {
        val bean: BannerBean
        if (!AdConfig.IS_SUBSCRIBE.value && !showPrimaryBanner && !AdConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value) {
            val pre = PremiumBean(1, removeAdsPrice)
            bean = BannerBean(4, pre)
        }else{
            val pre = PremiumBean(2, context.getString(R.string.np_realize_more))
            bean = BannerBean(4, pre)
        }
        return bean
    }
    fun getAllSvgs(): List<SvgInfoBean> {
        return svgList
    }
    /**
     * For a theme already present, the additions are prepended and the list is resorted by showAt
     * descending. A new theme stores the passed list object itself, so later changes to that
     * object show up here.
     */
    private fun mergeThemeSvgs(addMap: LinkedTreeMap<String, MutableList<SvgInfoBean>>) {
        for (key in addMap.keys) {
            if (svgMapByTheme.containsKey(key)) {
                svgMapByTheme[key]!!.addAll(0, addMap[key]!!)
                svgMapByTheme[key]!!.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
            } else {
                svgMapByTheme[key] = addMap[key]!!
                svgMapByTheme[key]!!.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
            }
        }
    }
    // the first three svgs are marked as new
    private fun markNewSvgs(list: MutableList<SvgInfoBean>) {
        // Every entry past the third is reset to false, so calling this again after new items are
        // prepended moves the flag to the new top three. An empty list is left unchanged.
        var index = 0
        for (info in list) {
            if (index < 3) {
                info.isNew = true
                index++
            } else info.isNew = false
        }
    }
    /**
     * Produces up to three top banners and passes them to l. The first time ever, controlled by a
     * persisted flag, it takes designs flagged isFirstBanner in order and returns synchronously.
     * Later calls exclude the designs and button colours of the current top banners in list, then
     * run through a subscriber. Unplayed designs are shuffled and used first, and played ones fill
     * any gap.
     */
    private fun loadBannerList(list: MutableList<BannerBean>, l: (MutableList<BannerDefaultBean>) -> Unit) {
        if(SPConfig.IS_FIRST_SHOW_BANNER.value) {
            SPConfig.IS_FIRST_SHOW_BANNER.value = false
            val isRefresh = shouldRefreshBanner()
            val topDTOList = mutableListOf<BannerDefaultBean>()
            var index = 0
            for (info in svgList) {
                if (info.isFirstBanner) {
                    // The modulus is size - 1, so the last color is never picked. With 5 colors,
                    // svg index 7 maps to color 3. index counts every svg in svgList, not just the
                    // banners chosen.
                    // The modulus was size - 1, which never picked the last colour.
                    val colorIndex = index % bannerColors.size
                    // Only the first theme in the design's JSON list picks the title and subtitle,
                    // so that list must not be empty.
                    val type = SvgDownloadHelper.parseJsonList(info.theme)[0]
                    val colorInt = bannerColors[colorIndex]
                    val btColor = bannerBtColors[colorIndex]
                    // When a refresh is due, the texts are chosen by the banner's position in the
                    // result (0, 1 or 2); otherwise they are chosen by the design's index in
                    // svgList.
                    val titleRes = ThemeResources.getBannerTitleRes(type, isRefresh, if(isRefresh) topDTOList.size else index)
                    val tipRes = ThemeResources.getBannerSubtitleRes(type, isRefresh, if(isRefresh) topDTOList.size else index)
                    val topBannerBean = TopBannerBean(info, colorInt, btColor, titleRes, tipRes)
                    topDTOList.add(BannerDefaultBean(topBannerBean))
                    if (topDTOList.size == 3) {
                        break
                    }
                }
                index++
            }
            l(topDTOList)
        }else{
            var index = 0
            // Both HashMaps serve as sets, holding the current top banners' keys and button
            // colours.
            val removeSvgKeyList = HashMap<String, String>()
            val removedBtColors = HashMap<Int, Int>()
            for(bannerBean in list){
                if(bannerBean.type == 1){
                    val topBannerBean = bannerBean.bean as TopBannerBean
                    removeSvgKeyList[topBannerBean.svgInfoBean.svgKey] = topBannerBean.svgInfoBean.svgKey
                    removedBtColors[topBannerBean.btColor] = topBannerBean.btColor
                }
            }
            // Each entry keeps the design's index in svgList, and that index picks its colours. A
            // design therefore gets the same colour pair whichever pass chooses it.
            val svgPlayedList = mutableListOf<BannerIndexBean>()
            val svgNotPlayedList = mutableListOf<BannerIndexBean>()
            for(svgInfoBean in svgList){
                if(!removeSvgKeyList.containsKey(svgInfoBean.svgKey)){
                    if(TextUtils.isEmpty(svgInfoBean.playKey)){
                        svgNotPlayedList.add(BannerIndexBean(svgInfoBean, index))
                    }else{
                        svgPlayedList.add(BannerIndexBean(svgInfoBean, index))
                    }
                }
                index++
            }
            // The result arrives through onNext2. On error it is only logged and l is never
            // called, so the carousel keeps its old entries.
            object : BaseRxSubscriber<Any>() {
                override fun onNext2(dataList: Any) {
                    super.onNext2(dataList)
                    l(dataList as MutableList<BannerDefaultBean>)
                }
                override fun onError2(e: Throwable?) {
                    super.onError2(e)
                    LogUtils.log("refreshTopBannerList", e?.message)
                }
                override fun produce(emitter: Emitter<Any>) {
                    super.produce(emitter)
                    svgPlayedList.shuffle()
                    svgNotPlayedList.shuffle()
                    val topDTOList = mutableListOf<BannerDefaultBean>()
                    fillTopBanners(removedBtColors, svgNotPlayedList, topDTOList, 3)
                    if(topDTOList.size < 3){
                        fillTopBanners(removedBtColors, svgPlayedList, topDTOList, 3)
                    }
                    emitter.onNext(topDTOList)
                    emitter.onComplete()
                }
            }
        }
    }
    /**
     * Appends designs until topDTOList holds expectCount entries. Any design whose button colour
     * an outgoing banner used is skipped. For example, with 5 colours, indices 2 and 7 both map to
     * colour 2, so if an old banner used that colour, both designs are skipped.
     */
    private fun fillTopBanners(removedBtColors: HashMap<Int, Int>,
                               svgInfoList: MutableList<BannerIndexBean>,
                               topDTOList: MutableList<BannerDefaultBean>, expectCount: Int) {
        val isRefresh = shouldRefreshBanner()
        for(bannerIndexBean in svgInfoList){
            val colorIndex = bannerIndexBean.index % bannerColors.size
            val btColor = bannerBtColors[colorIndex]
            val type = SvgDownloadHelper.parseJsonList(bannerIndexBean.svgInfoBean.theme)[0]
            if(removedBtColors.containsKey(btColor)){
                continue
            }
            val colorInt = bannerColors[colorIndex]
            val titleRes = ThemeResources.getBannerTitleRes(type, isRefresh, if(isRefresh) topDTOList.size else bannerIndexBean.index)
            val tipRes = ThemeResources.getBannerSubtitleRes(type, isRefresh, if(isRefresh) topDTOList.size else bannerIndexBean.index)
            val topBannerBean = TopBannerBean(bannerIndexBean.svgInfoBean, colorInt, btColor, titleRes, tipRes)
            topDTOList.add(BannerDefaultBean(topBannerBean))
            if (topDTOList.size == expectCount) {
                break
            }
        }
    }
    /**
     * Compares the stored banner time with now. A difference of 2 days or more stores the current
     * time and returns true. For example, a time stored 3 days ago gives 3, so the result is true
     * and the time resets; a call right after gives 0, so the result is false.
     */
    private fun shouldRefreshBanner():Boolean {
        val getTime = SPConfig.GET_BANNER_TIME.value!!
        val day = DayDiffHelper.getDayDiff(getTime)
        // This is true only when DayDiffHelper returns exactly 2. A true result stores the current
        // time, so a call soon after returns false. fillTopBanners calls this once per pass, so a
        // second pass may get a different answer than the first.
        // Was day == 2: a user away three days or more never got a refresh again.
        val isToday = day >= 2
        if(isToday){
            SPConfig.GET_BANNER_TIME.value = System.currentTimeMillis()
        }
        return isToday
    }
    /**
     * Gives finished plays that lack a frame a framed thumbnail. Frames of shape type 1 are read:
     * all of them for subscribers, only the free ones otherwise. Each candidate is drawn with a
     * random frame into a new PNG in the play image directory. Each [playKey, path] pair goes to
     * onNext2, which updates the lists.
     */
    private fun scanFrames(list: MutableList<PlayInfoBean>) {
        // subList is a copy of the whole list, taken here on the main thread, not a view over it.
        val subList = list.toList()
        object : BaseRxSubscriber<Any>() {
            override fun onNext2(playInfo: Any) {
                super.onNext2(playInfo)
                updateFrameImage((playInfo as Array<String>)[0], playInfo[1])
            }
            override fun produce(emitter: Emitter<Any>) {
                super.produce(emitter)
                val dtoList = if(AdConfig.IS_SUBSCRIBE.value) {
                    FrameResDao.instance.findByShapeType(1)
                    } else {
                    FrameResDao.instance.findFreeByShapeType(1)
                }
                if(dtoList.isNotEmpty()) {
                    for (bean in subList) {
                        if (TextUtils.isEmpty(bean.frameImgPath) && bean.isDone) {
                            // The in-memory copy may be stale, so the database row decides. The
                            // play is skipped unless it is still done, still unframed and has an
                            // image.
                            val temp = PlayInfoDbHelper.getInstance().findByKey(bean.playKey)
                            if(temp == null || !TextUtils.isEmpty(temp.frameImgPath) || TextUtils.isEmpty(temp.playImgPath) || !temp.isDone){
                                continue
                            }
                            // A fresh random name is used for each export, so every export writes
                            // a new file.
                            val imgFile = PathManager.getPlayImageDir() + File.separator + UUID.randomUUID() + ".png"
                            val originBitmap = BitmapFactory.decodeFile(temp.playImgPath)
                            if(!BitmapUtils.isValid(originBitmap)){
                                continue
                            }
                            // shuffled()[0] picks a random frame for each play.
                            FramePainter.exportFrameImage(
                                MainApplication.getAppContext(),
                                dtoList.shuffled()[0],
                                ThumbnailSize.size,
                                imgFile,
                                originBitmap!!
                            )
                            // The decoded source bitmap is freed once the export is written.
                            BitmapUtils.recycle(originBitmap)
                            emitter.onNext(arrayOf(temp.playKey,imgFile))
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds every list from the local databases and posts each result to the main handler. The
     * order of the postMessage calls below is the order the lists fill, and 1006 must stay last.
     */
    private fun loadAllData() {
        object : BaseRxSubscriber<Any>(){
            override fun produce(emitter: Emitter<Any>) {
                super.produce(emitter)
                // The page of released designs grows by the update frequency when
                // SvgDownloadHelper says it is time. For example, count 10 and frequency 5 give
                // 15, so 45 rows are requested. If 40 rows come back, which is more than 30, the
                // count becomes 40 / 3 = 13 and today's start is stored.
                val lastSvgCount = SPConfig.GET_UP_SVG_COUNT.value
                val svgUpCount = if(SvgDownloadHelper.shouldUpdateSvg()){
                    lastSvgCount + SvgDownloadHelper.getUpdateFrequency()
                } else {
                    lastSvgCount
                }
                val svgUpdateList: MutableList<SvgInfoBean>
                // The feature flag bypasses the page size and reads up to 1800 rows.
                if(FeatureFlags.isLoadAll()){
                    svgUpdateList = SvgInfoDbHelper.getInstance().findUpPage(0, 1800)
                }else{
                    svgUpdateList = SvgInfoDbHelper.getInstance().findUpPage(0, svgUpCount * 3)
                }
                svgUpdateList.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
                if(svgUpCount > lastSvgCount && svgUpdateList.size > lastSvgCount * 3) {
                    SPConfig.GET_LAST_UP_SVG_TIME.value = DayStarts.INSTANCE.todayStart
                    SPConfig.GET_UP_SVG_COUNT.value = svgUpdateList.size / 3
                }
                val notUpSvgList = SvgInfoDbHelper.getInstance().findNotUpSvgs()
                // Released designs go in front of the rest, so the first three of this combined
                // list are the ones markNewSvgs flags.
                if(svgUpdateList.isNotEmpty()) {
                    notUpSvgList.addAll(0, svgUpdateList)
                }
                // Key lookup for copying design flags onto plays; a key listed twice maps to its
                // later occurrence.
                val svgFindMap = HashMap<String, SvgInfoBean>()
                for(bean in notUpSvgList){
                    svgFindMap[bean.svgKey] = bean
                }
                // Every play: findExpired reads the rows shown before now (all of them; show_At
                // stays 0).
                val playList = PlayInfoDbHelper.getInstance().findExpired() as MutableList<PlayInfoBean>
                val playRecentList = mutableListOf<PlayInfoBean>()
                // Plays whose design is missing keep their stored flags and stay out of the recent
                // list.
                for(bean in playList){
                    val svgInfoBean = svgFindMap[bean.svgKey]
                    if(svgInfoBean != null) {
                        bean.isFree = svgInfoBean.isFree
                        bean.isVideo = svgInfoBean.isVideo
                        bean.isCollect = svgInfoBean.isCollect
                        bean.isVideoUnLocked = svgInfoBean.isVideoUnLocked
                        bean.isGradient = svgInfoBean.isGradient
                        bean.srcImgPath = svgInfoBean.srcImgPath
                        if(bean.isDone) {
                            playRecentList.add(bean)
                        }
                    }
                }
                // Both play lists are ordered newest upAt first.
                playList.sortWith { o1, o2 -> o2.upAt.compareTo(o1.upAt) }
                playRecentList.sortWith { o1, o2 -> o2.upAt.compareTo(o1.upAt) }
                postMessage(1003, playList)
                postMessage(2006, playRecentList)
                val addMap = LinkedTreeMap<String, MutableList<SvgInfoBean>>()
                // Themes of type 0, newest first. A design whose theme JSON names several themes
                // lands in several lists as the same object.
                val themeList = ThemeInfoDbHelper.getInstance().findByType(0) as MutableList<ThemeInfoBean>
                val themeInfoMap = HashMap<String, ThemeInfoBean>()
                themeList.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
                for(bean in themeList){
                    themeInfoMap[bean.theme] = bean
                    val svg = mutableListOf<SvgInfoBean>()
                    for(info in notUpSvgList){
                        if(SvgDownloadHelper.containsType(info.theme, bean.theme)){
                            svg.add(info)
                        }
                    }
                    if(svg.isNotEmpty()) {
                        svg.sortWith { o1, o2 -> o2.showAt.compareTo(o1.showAt) }
                        addMap[bean.theme] = svg
                    }
                }
                postMessage(1004, addMap)
                postMessage(1007, themeInfoMap)
                markNewSvgs(notUpSvgList)
                postMessage(1001, notUpSvgList)
                val collectList = mutableListOf<SvgInfoBean>()
                for(bean in notUpSvgList){
                    if(bean.isCollect){
                        collectList.add(bean)
                    }
                }
                // Sorted by collectAt, newest first. Nothing is posted when the list is empty, so
                // collectList keeps its current contents.
                if(collectList.isNotEmpty()){
                    collectList.sortWith { o1, o2 -> o2.collectAt.compareTo(o1.collectAt) }
                    postMessage(1005, collectList)
                }
                postMessage(1006, null)
                emitter.onComplete()
            }
            /**
             * Errors are only logged, and 1006 may then never be posted, which leaves banners and
             * frames unloaded.
             */
            override fun onError2(e: Throwable?) {
                LogUtils.log("onError", "main presenter", e!!.message)
            }
        }
    }
    private fun postMessage(what: Int, obj: Any?) {
        // Messages sent with no delay are handled in call order on the main looper.
        handler.obtainMessage(what, obj).sendToTarget()
    }
    /**
     * Reacts to the broadcasts sent by the companion helpers, and ignores them once the screen is
     * destroyed. Extras read with !! must be present.
     */
    private inner class EventReceiver: BroadcastReceiver(){
        override fun onReceive(c: Context, intent: Intent?) {
            if (intent == null || ActivityUtils.isDestroyed(context)){
                return
            }
            // The design is reloaded first, and the banner check runs in its callback, so a top
            // banner whose design was just played triggers a carousel reload. Adding or refreshing
            // the play runs independently of that.
            if ("action_refresh_list" == intent.action) {
                val isPureCreate = intent.getBooleanExtra("1004", false)
                val svgKey = intent.getStringExtra("1002")!!
                val playKey = intent.getStringExtra("1003")!!
                loadSvgInfo(svgKey) {
                    checkTopBanners { }
                }
                if(isPureCreate) {
                    addPlay(svgKey, playKey)
                }else{
                    refreshPlay(playKey)
                }
            }else if("action_sub_success" == intent.action){
                setSubscribed(intent.getBooleanExtra("1005", false))
            }else if("action_adorn" == intent.action){
                val adornType = intent.getStringExtra("adorn_type")!!
                val adornKey = intent.getStringExtra("adorn_key")!!
                // Dispatched to the static list, so listeners registered from any screen receive
                // it.
                for(adornListener in adornListeners){
                    adornListener.onAdorn(adornType, adornKey)
                }
            }else if("action_adorn_fresh" == intent.action){
                for(adornListener in adornListeners){
                    adornListener.onAdornRefresh()
                }
            }else if("action_image_up" == intent.action){
                val svgKey = intent.getStringExtra("key")!!
                for(adornListener in adornListeners){
                    adornListener.onImageUp(svgKey)
                }
            }else if("action_show_ad" == intent.action){
                view.showAd()
            }else if("action_up_frame_img" == intent.action){
                updateFrameImage(intent.getStringExtra("key")!!,
                    intent.getStringExtra("path")!!)
            }
        }
    }
    /**
     * Live carousel list; the indices passed to onBannerChanged refer to it.
     */
    fun getBanners(): List<BannerBean> {
        return bannerList
    }
    /**
     * Copies the reloaded design's play key and image onto the matching theme-list and collect
     * entries, reporting each row. svgList entries are only reported, which covers beans that
     * loadAllData shares with the theme lists. method runs after all notifications.
     */
    private fun loadSvgInfo(svgKey: String, method: () -> Unit) {
        SvgDownloadHelper.loadSvg(svgKey) {
            val json = it.theme
            val types = SvgDownloadHelper.parseJsonList(json)
            var index: Int
            for (type in types) {
                val list = svgMapByTheme[type]
                if (list != null) {
                    index = 0
                    for (mapDTO in list) {
                        if (mapDTO.svgKey == it.svgKey) {
                            mapDTO.playImgPath = it.playImgPath
                            mapDTO.playKey = it.playKey
                            view.onSvgPlayUpdated(type, index)
                            break
                        }
                        index++
                    }
                }
            }
            index = 0
            for (info in svgList) {
                if (info.svgKey == svgKey) {
                    view.onSvgPlayUpdated("ALL", index)
                    break
                }
                index++
            }
            index = 0
            for (info in collectList) {
                if (info.svgKey == svgKey) {
                    info.playImgPath = it.playImgPath
                    info.playKey = it.playKey
                    view.onSvgPlayUpdated("collect", index)
                    break
                }
                index++
            }
            method()
        }
    }
    /**
     * Copies progress, image, time and frame from the database onto the matching play and adds it
     * to recent plays once it is done. It then resorts by upAt and redraws the whole list, even
     * when no play matched. A null result changes nothing.
     */
    private fun refreshPlay(playKey: String) {
        SvgDownloadHelper.loadPlayInfo(playKey) { bean ->
            if (bean != null) {
                for (info in playList) {
                    if (info.playKey == playKey) {
                        info.playImgPath = bean.playImgPath
                        info.upAt = bean.upAt
                        info.gameProgress = bean.gameProgress
                        info.isDone = bean.isDone
                        info.frameImgPath = bean.frameImgPath
                        if (bean.isDone) {
                            addRecentPlay(info)
                        }
                        break
                    }
                }
                playList.sortWith { o1, o2 -> o2.upAt.compareTo(o1.upAt) }
                view.onPlayListChanged()
            }
        }
    }
    /**
     * A new play takes its design's flags and goes to the top of playList; finished ones also
     * enter the recent list.
     */
    private fun addPlay(svgKey: String, playKey: String) {
        SvgDownloadHelper.loadSvgAndPlay(svgKey, playKey) { srcInfoBean, bean ->
            if (bean != null) {
                bean.isVideo = srcInfoBean.isVideo
                bean.isFree = srcInfoBean.isFree
                bean.isCollect = srcInfoBean.isCollect
                bean.isVideoUnLocked = srcInfoBean.isVideoUnLocked
                bean.isGradient = srcInfoBean.isGradient
                bean.srcImgPath = srcInfoBean.srcImgPath
                playList.add(0, bean)
                if (bean.isDone) {
                    addRecentPlay(bean)
                }
                view.onPlayListChanged()
            }
        }
    }
    /**
     * A play already in the list is reported at its current position. A new one is inserted at the
     * top and reported with -1.
     */
    private fun addRecentPlay(bean: PlayInfoBean) {
        var isExists = false
        var isChanged = false
        var existIndex = -1
        recentPlayList.forEachIndexedUntil { index, it ->
            if (it.playKey == bean.playKey) {
                existIndex = index
                isExists = true
                isChanged = true
                true
            } else {
                false
            }
        }
        if (!isExists) {
            recentPlayList.add(0, bean)
            // A newly finished work asks for a rating when the home screen is back in front
            // (MainActivity.onResume), until a rating has been given.
            if (AppState.rateStarCount == 0) {
                AppState.rateDialogPending = true
            }
        }
        if (!isExists || isChanged) {
            view.onRecentPlayChanged(if (isExists) existIndex else -1)
        }
    }
    /**
     * Persists the change with one timestamp and applies it to every list. Several plays of one
     * design each get a callback, and recent plays change silently. Adding to collectList loads a
     * fresh bean asynchronously, so the final play_dialog callback can arrive before the collect
     * row exists.
     */
    fun setCollect(type: String, svgKey: String, isCollect: Boolean) {
        val collectAt = System.currentTimeMillis()
        SvgDownloadHelper.recordSvgUpdate(svgKey, isCollect, collectAt)
        val typeList = SvgDownloadHelper.parseJsonList(type)
        var index: Int
        for (tp in typeList) {
            val list = svgMapByTheme[tp]
            if (list != null) {
                index = 0
                for (bean in list) {
                    if (bean.svgKey == svgKey) {
                        bean.collectAt = collectAt
                        bean.isCollect = isCollect
                        view.onCollectChanged(tp, svgKey, index, isCollect)
                        break
                    }
                    index++
                }
            }
        }
        index = 0
        for (bean in svgList) {
            if (bean.svgKey == svgKey) {
                bean.collectAt = collectAt
                bean.isCollect = isCollect
                view.onCollectChanged("ALL", svgKey, index, isCollect)
                break
            }
            index++
        }
        index = 0
        for (bean in playList) {
            if (bean.svgKey == svgKey) {
                bean.isCollect = isCollect
                view.onCollectChanged("play", svgKey, index, isCollect)
            }
            index++
        }
        for (bean in recentPlayList) {
            if (bean.svgKey == svgKey) {
                bean.isCollect = isCollect
            }
        }
        if (isCollect) {
            if (collectList.none { it.svgKey == svgKey }) {
                SvgDownloadHelper.loadSvg(svgKey) {
                    it.collectAt = collectAt
                    it.isCollect = isCollect
                    collectList.add(0, it)
                    view.onCollectChanged("collect", svgKey, -1, isCollect)
                }
            }
        } else {
            val it = collectList.iterator()
            while (it.hasNext()) {
                if (it.next().svgKey == svgKey) {
                    it.remove()
                    view.onCollectChanged("collect", svgKey, -1, isCollect)
                    break
                }
            }
        }
        view.onCollectChanged("play_dialog", svgKey, -1, isCollect)
    }
    /**
     * Persists the unlock, then flags the design in every list the same way setCollect does. Rows
     * are reported for the theme lists, svgList, collectList and top banners, while plays are
     * updated silently. The type-wide and carousel-wide callbacks come last.
     */
    fun unlockVideo(type: String, svgKey: String) {
        SvgDownloadHelper.markSvgUsed(svgKey)
        val typeList = SvgDownloadHelper.parseJsonList(type)
        var index: Int
        for (tp in typeList) {
            val list = svgMapByTheme[tp]
            if (list != null) {
                index = 0
                for (bean in list) {
                    if (bean.svgKey == svgKey) {
                        bean.isVideoUnLocked = true
                        view.onVideoUnlocked(tp, index)
                        break
                    }
                    index++
                }
            }
        }
        index = 0
        for (bean in svgList) {
            if (bean.svgKey == svgKey) {
                bean.isVideoUnLocked = true
                view.onVideoUnlocked("ALL", index)
                break
            }
            index++
        }
        index = 0
        for (bean in collectList) {
            if (bean.svgKey == svgKey) {
                bean.isVideoUnLocked = true
                view.onVideoUnlocked("collect", index)
                break
            }
            index++
        }
        index = 0
        for (bean in bannerList) {
            if (bean.type == 1) {
                if ((bean.bean as TopBannerBean).svgInfoBean.svgKey == svgKey) {
                    (bean.bean as TopBannerBean).svgInfoBean.isVideoUnLocked = true
                    view.onVideoUnlocked("top_banner", index)
                    break
                }
            }
            index++
        }
        for (bean in playList) {
            if (bean.svgKey == svgKey) {
                bean.isVideoUnLocked = true
            }
        }
        view.onVideoUnlocked(type, -1)
        view.onBannerChanged(-1)
    }
    /**
     * Only logs one analytics event per theme in the JSON list; no presenter state changes.
     */
    fun loadThemes(context: Context, type: String) {
        for (theme in SvgDownloadHelper.parseJsonList(type)) {
            EventLogger.logSvgType(context, theme)
        }
    }
    /**
     * The theme must be in themeMap, or the !! throws. Its key is looked up in AdClock.themeName,
     * and that position indexes the theme_name string array, so a key at position 4 returns
     * themes[4].
     */
    fun getThemeName(theme: String): String {
        val themes = context.resources.getStringArray(R.array.theme_name)
        val themeList = AdClock.themeName
        // The theme must be in themeMap, and its name must be in AdClock.themeName. The two arrays
        // are read by the same index.
        // A theme the array does not list (one added by the online config) gave index -1 and
        // crashed; its key is shown instead.
        val position = themeList.indexOf(themeMap[theme]!!.theme)
        return if (position >= 0) themes[position] else theme
    }
    /**
     * Callback from the native ad manager: places an ad banner if none is shown and redraws the
     * carousel.
     */
    private fun onScanResult() {
        insertBannerAd()
        view.onBannerChanged(-1)
    }
    /**
     * Sets the frame on the first matching play in both lists; only the recent list reports a row
     * change.
     */
    private fun updateFrameImage(playKey: String, frameImg: String) {
        for(info in playList){
            if(info.playKey == playKey){
                info.frameImgPath = frameImg
                break
            }
        }
        for((index, info) in recentPlayList.withIndex()){
            if(info.playKey == playKey){
                info.frameImgPath = frameImg
                view.onRecentPlayChanged(index)
                break
            }
        }
    }
}
