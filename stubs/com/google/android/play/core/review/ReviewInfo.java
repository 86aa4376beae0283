// Stand-in for Google Play In-App Review (com.google.android.play.core.review.ReviewInfo).
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
