package com.ixtafen.dialog.rate

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Google Play in-app review: asks for a review flow and launches it over the activity.
 */
object GestureHandler {
    fun requestReview(activity: FragmentActivity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnSuccessListener { info ->
            manager.launchReviewFlow(activity, info)
        }
    }
}
