/*
 * Asked before a toggle changes; the boolean return decides whether the change is handled.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

public interface ToggleHandler {
    boolean shouldHandle(boolean willToggleOn);
}
