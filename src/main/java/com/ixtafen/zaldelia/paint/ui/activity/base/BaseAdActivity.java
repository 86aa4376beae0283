/*
 * Forwards this activity's pause and resume to the shared analytics tracker and starts a tracker
 * session on every resume, after the base class's own lifecycle work.
 */
package com.ixtafen.zaldelia.paint.ui.activity.base;

import app.util.AnalyticsTracker;

public abstract class BaseAdActivity extends BaseFragmentActivity {

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.instance.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.instance.onResume();
        AnalyticsTracker.instance.startSession();
    }
}
