// Stand-in for Google Play In-App Review (com.google.android.play.core.review.ReviewManager): the
// review flow is granted and "launched" at once without any UI, as Play does when its review quota
// is used up (Play never tells whether a review was shown).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
