// Stand-in for the vendor debug console's switch callback (com.ixtafen.lib.console.imp.SwitchCallback).
package com.ixtafen.lib.console.imp;

import android.content.Context;

public interface SwitchCallback {
    void onSwitch(Context context, boolean open);
}
