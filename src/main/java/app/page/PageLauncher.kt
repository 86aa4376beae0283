package app.page

import android.app.Activity
import com.ixtafen.sdkx.sdkX
import com.ixtafen.zaldelia.paint.ui.activity.PolicyActivity
import com.magic.paint.pixel.art.color.by.number.R

/**
 * Where the settings and subscription links go: the bundled terms and privacy pages
 * (PolicyActivity, as SubscribeDialog opens them), the feedback form and the ad card (host
 * services of the sdkX component, which knows the current activity).
 */
object PageLauncher {
    fun openTerms(activity: Activity) {
        PolicyActivity.start(
            activity, activity.getString(R.string.index_menu_left_clause),
            "file:///android_asset/policy_html/termsofservice.html"
        )
    }

    fun openPrivacy(activity: Activity) {
        PolicyActivity.start(
            activity, activity.getString(R.string.index_menu_left_privacy),
            "file:///android_asset/policy_html/privacypolicy.html"
        )
    }

    fun openFeedback() {
        sdkX.showFeedback()
    }

    fun openAdCard(eventParams: Map<String, Any?>) {
        sdkX.showAdCard(eventParams)
    }
}
