/*
 * Process-wide singleton that loads native ads through NativeAdInfo.loadAds and hands them to the
 * last registered callback. startScan checks once right away; if nothing is found it starts a
 * one-day countdown with a five-second interval, and each onTick retries. The first non-empty
 * result is delivered and the countdown stopped.
 */
package com.ixtafen.zaldelia.paint.nativead

import android.content.Context
import com.ixtafen.nativead.NativeAdInfo
import app.countdown.CountdownController
import app.countdown.CountdownListener

class NativeAdScanner private constructor() : CountdownListener {

    companion object {
        // 每个 JVM 进程只执行一次
        private val instance:NativeAdScanner = NativeAdScanner()

        fun getInstance():NativeAdScanner {
            return instance
        }
    }

    /**
     * 扫描到广告后的回调
     */
    private var scanCallback: ((List<NativeAdInfo>) -> Unit)? = null
    private var appContext: Context? = null
    private var scheduler: CountdownController = CountdownController(this)

    override fun onFinish() {

    }

    /**
     * Empty loads are not reported; the scanner just waits for the next tick.
     */
    override fun onTick(millisUntilFinished: Long, interval: Long) {
        @Suppress("UNCHECKED_CAST")
        val loadAds:List<NativeAdInfo> = NativeAdInfo.loadAds(appContext)!! as List<NativeAdInfo>
        if (loadAds.isNotEmpty()) {
            scanCallback?.invoke(loadAds)
            scheduler.stop()
        }
    }

    fun startScan(context: Context, scanResult: (List<NativeAdInfo>) -> Unit) {
        scanCallback = scanResult
        // The application context is kept so the singleton holds no Activity.
        appContext = context.applicationContext
        @Suppress("UNCHECKED_CAST")
        val ads = NativeAdInfo.loadAds(appContext)!! as List<NativeAdInfo>
        if (ads.isNotEmpty()) {
            scanCallback?.invoke(ads)
            scheduler.stop()
        } else if (!scheduler.isRunning()) {
            val ONE_DAY = 1000 * 60 * 60 * 24L
            val FIVE_SECONDS = 1000 * 5L
            scheduler.start(ONE_DAY, FIVE_SECONDS)
        }
    }
}
