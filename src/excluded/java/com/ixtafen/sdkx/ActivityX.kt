/*
 * Activity base whose getResources returns one ResourcesX, created lazily and wrapping this
 * activity.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.res.Resources

@InternalApi
open class ActivityX: Activity() {

    private val resourcesX: ResourcesX by lazy { ResourcesX(this) }

    override fun getResources(): Resources {
        return resourcesX
    }
}
