/*
 * Receives the on or off state when a toggle changes.
 */
package com.ixtafen.zaldelia.paint.ui.presenter;

public interface ToggleListener {
    void onToggle(boolean isOn);
}
