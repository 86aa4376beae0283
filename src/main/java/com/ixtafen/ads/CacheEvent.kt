/*
 * Immutable record of a key for an endpoint, carrying optional params or a value, marked by
 * isEvent.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.EventEndPoint

internal data class CacheEvent(
    val isEvent: Boolean,
    val endPoint: EventEndPoint,
    val key: String,
    val params: Map<String, Any?>? = null,
    val value: Any? = null
)
