/*
 * A callback that receives a float progress value, plus a nested static helper that takes the
 * target and the value.
 */
package com.zaldelia.lib.ui.view.fabutton;

public interface FabProgressListener {

    void setProgress(float progress);

    public abstract class FabProgressListenerUtil {
        public static void setProgress(FabProgressListener target, float f) {
        }
    }
}
