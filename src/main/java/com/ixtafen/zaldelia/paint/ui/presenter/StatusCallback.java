/*
 * Callback for load status with a failure message, progress percent, visibility changes and
 * closing.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

public interface StatusCallback {
    void onStatusChanged(boolean isLoadComplete, String failMsg);
    void onProgress(boolean isExhibition, float percent);
    void onVisibilityChanged(boolean visibility);
    void onClose();
}
