/*
 * Reports an exposure at most once per ad item, and only when the item, the listener and window
 * attachment are all present. Setting the item, setting the listener and attaching to the window
 * each retry the report, so the order of these calls does not matter.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of a house-ad row: reports one exposure per ad once it is on screen, and each click.
 */
public class AdImageView extends AppCompatImageView {

    interface ExposureListener {
        void onExposed(AdConfigParser.AdItem item);

        void onClicked(AdConfigParser.AdItem item);
    }

    private AdConfigParser.AdItem promptApp;
    private ExposureListener callback;
    private boolean exposed;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPromptApp(AdConfigParser.AdItem item) {
        // Setting the same item again keeps the exposed flag, so rebinding a recycled view to the
        // same ad reports no second exposure.
        if (promptApp != item) {
            promptApp = item;
            exposed = false;
        }
        reportExposure();
    }

    void setCallback(ExposureListener callback) {
        this.callback = callback;
        reportExposure();
    }

    void reportClick() {
        if (callback != null && promptApp != null) {
            callback.onClicked(promptApp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportExposure();
    }

    private void reportExposure() {
        if (!exposed && callback != null && promptApp != null && isAttachedToWindow()) {
            exposed = true;
            callback.onExposed(promptApp);
        }
    }
}
