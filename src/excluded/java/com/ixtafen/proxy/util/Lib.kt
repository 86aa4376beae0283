/*
 * Each constant pairs a missing-library message with a check that runs once, when the enum is
 * initialized. isSupport reports whether that check ran without throwing, and require throws
 * IllegalArgumentException with the message otherwise.
 */
package com.ixtafen.proxy.util

@Suppress("UNUSED")
/**
 * 用于标识库集成情况
 */
enum class Lib(private val message: String, check: Function0<Unit>) {

    EwEventSDK(
        "未集成com.ixtafen:ew-analytics-event依赖库",
        { }
    ),

    EwConfigSDK(
        "未集成com.ixtafen:ew-analytics-config依赖库",
        { }
    ),

    Adjust(
        "未集成com.adjust.sdk:adjust-android依赖库",
        { }
    ),

    Yifan(
        "未集成com.fineboost.sdk:dataacqu依赖库",
        { }
    ),

    Umeng(
        "未集成com.umeng.umsdk:common依赖库",
        { }
    ),

    TopOn(
        "未集成com.topon.libs:anythink_core依赖库",
        { com.anythink.core.api.ATSDK::class.java }
    ),

    IxtafenAdCard(
        "未集成com.ixtafen.ad:card依赖库",
        { }
    ),

    IxtafenFeedback(
        "未集成com.ixtafen.android:feedback依赖库",
        { }
    ),

    IxtafenRate(
        "未集成com.ixtafen.dialog:rate依赖库",
        { }
    ),

    Debugger(
        "未集成com.ixtafen.glibrary:debugger依赖库",
        { }
    );

    /**
     * Referencing a class that is absent at runtime throws an Error, not an Exception, so
     * Throwable is caught; the empty checks never throw and so yield true.
     */
    private val support = try {
        check()
        true
    } catch (e: Throwable) {
        false
    }

    val isSupport get() = support

    /**
     * Call this before using the library, to fail early with a readable message.
     */
    fun require() {
        if (!support) {
            throw IllegalArgumentException(message)
        }
    }
}
