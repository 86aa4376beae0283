/*
 * Sets up analytics for an Application. It applies the chosen platforms and the sdkX preference,
 * and starts YFDataAgent directly only when Yifan is enabled without sdkX. It then records
 * debugger info for Yifan and Umeng and saves library version info.
 */
package com.ixtafen.event.analytics

import android.app.Application
import callback.CallbackRegistry
import com.ixtafen.event.EwEventSDK.EventPlatform
import com.ixtafen.event.debugger.EventDebugger
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import app.platform.PlatformLogger
import app.runtime.LibVersionTracker

internal class ApplicationAnalytics(
    context: Application,
    analyticsPlatforms: Array<EventPlatform>,
    listeners: CallbackRegistry,
    useSdkx: Boolean
) : MultiPlatformAnalytics(listeners) {

    init {
        enablePlatforms(analyticsPlatforms)
        setUseSdkx(useSdkx)
        // enablePlatforms must run first, because it can throw and it sets the flags that
        // isYifanEnabled reads. With sdkX in use, no YFDataAgent init happens here and the Yifan
        // debugger info is added at once; on the direct path it is added only after a successful
        // init.
        if (isYifanEnabled && !isSdkxInUse) {
            YFDataAgent.init(context, object : AcquInitCallBack {
                override fun onInitFailed(error: String?) {
                    PlatformLogger.loggerIfEnabled?.log("YFDataAgent---onInitFailed")
                }

                override fun onInitSuccess() {
                    EventDebugger.addYiFanInfo(context)
                    PlatformLogger.loggerIfEnabled?.log("YFDataAgent---onInitSuccess")
                }
            })
        } else if (isYifanEnabled) {
            EventDebugger.addYiFanInfo(context)
        }
        if (isUmengEnabled) {
            EventDebugger.addUmengInfo()
        }
        LibVersionTracker.saveVersionInfo(context)
    }

    companion object

}
