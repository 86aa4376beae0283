package com.ixtafen.feedback.internal;

import android.util.Log;

/**
 * Debug log of the feedback flow.
 */
abstract class FeedbackLog {
    static void record(String key, String value) {
        Log.d("feedback", key + "=" + value);
    }
}
