/*
 * Sends single-parameter Firebase Analytics events for play actions, SVG types and QA types, and
 * each method sends nothing while FeatureFlags.isArtTest() is true.
 */
package app.analytics2

import android.content.Context
import android.os.Bundle
import app.config.FeatureFlags
import com.google.firebase.analytics.FirebaseAnalytics

object EventLogger {
    /**
     * The caller supplies both the parameter key in head and its value in msg. The event uses the
     * PlayData name shared with the next four methods.
     */
    fun logEvent(context: Context, head: String, msg: String) {
        // Checked before getInstance, so no analytics instance is fetched while the flag is set.
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString(head, msg)
        firebase.logEvent("PlayData", bundle)
    }

    fun logGalleryPage(context: Context) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("page", "go_gallery")
        firebase.logEvent("PlayData", bundle)
    }

    /**
     * frameName becomes the value of use_wall; logPaperUse and logFrameUse differ only in that
     * key.
     */
    fun logWallUse(context: Context, frameName: String) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("use_wall", frameName)
        firebase.logEvent("PlayData", bundle)
    }

    fun logPaperUse(context: Context, frameName: String) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("use_paper", frameName)
        firebase.logEvent("PlayData", bundle)
    }

    fun logFrameUse(context: Context, frameName: String) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("use_frame", frameName)
        firebase.logEvent("PlayData", bundle)
    }

    /**
     * Logged under its own event name rather than PlayData, as logQaType is.
     */
    fun logSvgType(context: Context, type: String) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("type", type)
        firebase.logEvent("svg_type_group", bundle)
    }

    fun logQaType(context: Context, type: String) {
        if (FeatureFlags.isArtTest()) return
        val firebase = FirebaseAnalytics.getInstance(context)
        val bundle = Bundle()
        bundle.putString("qa_type", type)
        firebase.logEvent("qa_type_group", bundle)
    }
}
