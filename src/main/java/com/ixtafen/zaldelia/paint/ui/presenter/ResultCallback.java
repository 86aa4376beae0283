/*
 * Callback that reports a result as a key paired with a filename.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

public interface ResultCallback {
    void onResult(String key, String filename);
}
