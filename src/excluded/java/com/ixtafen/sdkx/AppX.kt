/*
 * Application base whose getResources returns one ResourcesX, created lazily and wrapping this
 * application.
 */
package com.ixtafen.sdkx

import android.app.Application
import android.content.res.Resources

@InternalApi
open class AppX: Application() {
    private val resourcesX: ResourcesX by lazy { ResourcesX(this) }

    override fun getResources(): Resources {
        return resourcesX
    }
}
