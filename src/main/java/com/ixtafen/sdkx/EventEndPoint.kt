/*
 * Platforms that trackEvent and setUserProperty send to.
 */
package com.ixtafen.sdkx

//事件上报目标平台
enum class EventEndPoint {
    UMENG, FIREBASE, YF, ADJUST
}
