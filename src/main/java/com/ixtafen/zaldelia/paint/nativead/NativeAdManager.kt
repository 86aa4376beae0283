/*
 * Keeps a priority-sorted list of native ads and rotates through it, logging click and show events
 * to an analytics agent. startScan asks the NativeAdScanner singleton for ads. When ads arrive,
 * replaceAds swaps in the new list, sorted by descending priority, and the constructor callback
 * fires so the owner can refresh. clickAd and nextAd move the head ad to the tail and return it,
 * so repeated calls cycle the list. The agent stays null until initAnalytics runs, so earlier
 * events are dropped.
 */
package com.ixtafen.zaldelia.paint.nativead

import android.content.Context
import com.ixtafen.nativead.NativeAdInfo
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.magic.paint.pixel.art.color.by.number.R
import storage.AppStorage

class NativeAdManager(private val mScanResult: () -> Unit) {

    /**
     * 按优先级排序的广告列表
     */
    private val ads = ArrayList<NativeAdInfo>()


    /**
     * 发送原生广告事件
     */
    private fun trackAdEvent(eventName: String, ad: NativeAdInfo) {
        // Each event carries fixed area and abtest labels, the app id string resource, and four ad
        // fields under the keys below.
        val params = HashMap<String, Any>()
        params["area_id"] = "main"
        params["abtest"] = "list_block"
        params["app_id"] = com.ixtafen.zaldelia.paint.MainApplication.getContext().getString(R.string.ixtafen_id)
        params["ad_material_type"] = ad.adTitle
        params["ad_material_id"] = ad.bundleId
        params["ad_group_id"] = ad.privateKey
        params["ad_id"] = ad.appVersion
        // While initAnalytics has not set dataAgent, this does nothing and the event is lost.
        dataAgent?.event(
            eventName,
            params
        )
    }

    /**
     * 扫描结果
     */
    private fun scanNativeAdResult(list: List<NativeAdInfo>) {
        // The list is replaced before the owner is notified, so the callback already sees the new
        // ads through hasAds and nextAd.
        replaceAds(list)
        mScanResult.invoke()
    }

    /**
     * 替换原来的广告
     */
    private fun replaceAds(list: List<NativeAdInfo>) {
        // The old list is discarded entirely; an empty result leaves no ads and hasAds returns
        // false.
        ads.clear()
        ads.addAll(list)
        // Highest priority first, e.g. priorities 1, 5, 3 become 5, 3, 1.
        ads.sortWith(Comparator { o1, o2 -> comparePriority(o1, o2) })
    }

    //=====================只与广告相关的逻辑=====================

    /**
     * 开始扫描广告
     */
    fun startScan(context: Context) {
        NativeAdScanner.getInstance().startScan(context) { list -> this.scanNativeAdResult(list) }
    }

    /**
     * 广告点击
     */
    fun clickAd(context: Context, adBean: NativeAdInfo): NativeAdInfo {
        // The store opens for the clicked ad, but the returned ad is the next in rotation, not
        // adBean.
        AppStorage.openStore(context, adBean.packageName)
        trackAdEvent("ad_click", adBean)
        // With ads [A, B, C] this returns A and leaves [B, C, A]; with no ads the clicked ad is
        // returned and no show event is logged.
        if (ads.isNotEmpty()) {
            //有广告时，把列表头的广告移到列尾，并返回它作为要显示的广告
            val next = ads.removeAt(0) //把列表头的移除
            ads.add(ads.size, next) //放到列尾
            trackAdEvent("ad_show", next)
            return next
        }
        return adBean
    }

    /**
     * 显示下一个广告
     */
    fun nextAd(): NativeAdInfo {
        // Needs a non-empty list, as checked by hasAds; on an empty list removeAt throws
        // IndexOutOfBoundsException.
        val next = ads.removeAt(0) //把列表头的移除
        ads.add(next) //放到列尾
        trackAdEvent("ad_show", next)
        return next
    }

    fun hasAds(): Boolean {
        return ads.isNotEmpty()
    }

    //=====================只与广告相关的逻辑=====================

    companion object {
        private var dataAgent: YFDataAgent? = null

        private fun comparePriority(o1: NativeAdInfo, o2: NativeAdInfo): Int {
            // Arguments are swapped so higher priority sorts first.
            return o2.priority.compareTo(o1.priority)
        }

        /**
         * The agent is created only on the first call, while the three NativeAdInfo params are set
         * again on every call.
         */
        fun initAnalytics() {
            if (dataAgent == null) {
                dataAgent = YFDataAgent.sharedInstance(
                    "YOUR_YF_DATA_APP_KEY"
                )
            }
            NativeAdInfo.setParam(
                "ixtafenAppId", com.ixtafen.zaldelia.paint.MainApplication.getContext().getString(
                    R.string.ixtafen_id
                )
            )
            NativeAdInfo.setParam(
                "area_id",
                "main"
            )
            NativeAdInfo.setParam(
                "channel",
                com.ixtafen.zaldelia.paint.MainApplication.getContext().getString(
                    R.string.store_channel
                )
            )
        }
    }
}
