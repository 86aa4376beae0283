/*
 * Reports pause and resume to the shared analytics tracker, starting a new tracker session each
 * time the activity resumes, once the base class has run.
 */
package com.ixtafen.zaldelia.paint.ui.activity.base;

import app.util.AnalyticsTracker;

public abstract class BaseDefaultActivity extends BaseFragmentActivity {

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
