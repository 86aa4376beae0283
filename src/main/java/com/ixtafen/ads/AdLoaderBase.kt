/*
 * Base for ad loaders: it holds the unit id, an optional list of price tiers, a priority and a
 * one-shot result callback. Subclasses report readiness and show ads. selectAdUnitId turns the
 * current priority into a tiered unit id. comparePriority and AdPicker.pick rank two loaders,
 * first by readiness and then by priority.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult

abstract class AdLoaderBase(
    private val activity: Activity,
    private val adUnitId: String,
    private val listener: AdListener,
    private var priceTiers: List<Pair<Double, String>>? = null,
) {
    private var priority = 0.0
    private var resultCallback: ((AdResult) -> Unit)? = null
    private val retryLimit = 2
    private val timeoutSeconds = 6
    private val mainHandler = Handler(activity.mainLooper)
    private val isValidUnit = adUnitId.isInvalidValue()
    private var active = true

    // Picks the unit of the highest tier below the current priority, falling back to the default unit
    protected fun selectAdUnitId(): String {
        val tiers = priceTiers
        if (tiers.isNullOrEmpty()) return adUnitId
        if (priority == 0.0) return tiers[0].second
        // Tiers are scanned from the end, so this assumes floors ascend. For example, with tiers
        // [(1.0,"a"),(2.0,"b")] and priority 1.5, "b" fails 1.5>2.0 and "a" is chosen. If the
        // priority is at or below every floor, the default unit is used.
        for (i in tiers.lastIndex downTo 0) {
            if (priority > tiers[i].first) return tiers[i].second
        }
        return adUnitId
    }

    protected fun setActive(active: Boolean) {
        this.active = active
    }

    /**
     * A ready loader always outranks one that is not ready, whatever their priorities; priority
     * only decides between two ready or two unready loaders.
     */
    fun comparePriority(other: AdLoaderBase): Int {
        val thisReady = isAdReady()
        val otherReady = other.isAdReady()
        if (thisReady && !otherReady) return 1
        if (!thisReady && otherReady) return -1
        return when {
            priority > other.priority -> 1
            priority < other.priority -> -1
            else -> 0
        }
    }

    protected fun getRetryLimit(): Int = retryLimit

    protected fun setPriority(value: Double) {
        priority = value
    }

    protected fun setResultCallback(callback: ((AdResult) -> Unit)?) {
        resultCallback = callback
    }

    fun getAdUnitId(): String = adUnitId

    protected fun getTimeoutSeconds(): Int = timeoutSeconds

    protected fun isActive(): Boolean = active

    /**
     * The callback is cleared after one call, so later results are dropped until setResultCallback
     * installs a new one.
     */
    fun deliverResult(result: AdResult) {
        resultCallback?.invoke(result)
        resultCallback = null
    }

    protected fun getMainHandler(): Handler = mainHandler

    abstract fun isAdReady(): Boolean
    abstract fun show(callback: ((AdResult) -> Unit)? = null)

    companion object AdPicker {
        fun pick(first: AdLoaderBase?, second: AdLoaderBase?): AdLoaderBase? {
            if (first != null && second == null) return first
            if (first == null && second != null) return second
            if (first == null) return null
            val cmp = first.comparePriority(second!!)
            // On a tie (cmp == 0) the second loader wins.
            return if (cmp > 0) first else second
        }
    }
}
