/*
 * Builds two debugger item groups on first request, one for library info and one for log info, and
 * registers each with DebuggerRegistry under a fixed key. With the debugger disabled and nothing
 * cached, each getter returns null; once a group is cached, it is returned whatever the flag says.
 */
package com.ixtafen.debugger.util;

import com.ixtafen.debugger.item.ItemGroup;
import app.debugger.DebuggerRegistry;

public final class DebugItems {
    public static final DebugItems INSTANCE = new DebugItems();
    private static ItemGroup libInfoCache;
    private static ItemGroup logInfoCache;

    private DebugItems() {
    }

    // Lazily creates and registers the group only while the debugger is enabled
    public final ItemGroup getLibInfo() {
        if (DebuggerRegistry.INSTANCE.isDebuggerEnabled() && libInfoCache == null) {
            ItemGroup itemGroup = new ItemGroup("依赖库相关", false, false, null);
            DebuggerRegistry.register("libInfo", itemGroup);
            libInfoCache = itemGroup;
        }
        return libInfoCache;
    }

    /**
     * Mirrors getLibInfo under the key "logInfo"; callers must handle a null result.
     */
    public final ItemGroup getLogInfo() {
        if (DebuggerRegistry.INSTANCE.isDebuggerEnabled() && logInfoCache == null) {
            ItemGroup itemGroup = new ItemGroup("日志相关", false, false, null);
            DebuggerRegistry.register("logInfo", itemGroup);
            logInfoCache = itemGroup;
        }
        return logInfoCache;
    }
}
