// Stand-in for the vendor debug console (com.ixtafen.lib.console.IxtafenConsole): there is no console
// here, so a registered switch is kept and stays off (its callback is never called).
package com.ixtafen.lib.console;

import com.ixtafen.lib.console.imp.SwitchCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class IxtafenConsole {
    private static final Map<String, SwitchCallback> switches = new LinkedHashMap<>();

    public static synchronized void registerSwitch(String name, SwitchCallback callback) {
        switches.put(name, callback);
    }
}
