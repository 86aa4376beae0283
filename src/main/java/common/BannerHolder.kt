package common

import android.app.Application

/**
 * Holds the application for the banner ads shown across the app's activities; set once at start.
 */
object BannerHolder {
    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
    }
}
