package com.ixtafen.feedback.internal;

import android.view.View;

/**
 * A page of the feedback dialog (start, main, finish), shown inside feedback_page_parent.
 */
interface FeedbackPage {
    int getLayoutId();

    /** Called when the page is shown again or the feedback types have arrived. */
    void onShow();

    View getPage();
}
