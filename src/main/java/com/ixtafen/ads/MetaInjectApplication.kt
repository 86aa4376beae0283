package com.ixtafen.ads

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle

/**
 * The application as seen by a sideloaded build's data agent: its application info carries the
 * APP_STORE meta-data the install lacks, with the SDK channel as the value. (A concrete
 * ForwardingPackageManager cannot be built against the full framework, whose PackageManager has
 * hidden abstract members, so the info is injected at the Context level.)
 */
internal class MetaInjectApplication(private val application: Application) : Application() {

    init {
        attachBaseContext(application)
    }

    override fun getApplicationContext() = this

    override fun getApplicationInfo(): ApplicationInfo {
        val info = ApplicationInfo(application.applicationInfo)
        val metaData = Bundle(info.metaData ?: Bundle())
        if (metaData.getString("APP_STORE") == null) {
            metaData.putString("APP_STORE", IxtafenSdkComponent.getChannel())
        }
        info.metaData = metaData
        return info
    }
}
