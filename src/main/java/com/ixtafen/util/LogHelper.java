/*
 * Keeps one process-wide logger. The static field is filled when the class loads, and setLogger
 * replaces it for every caller because INSTANCE only reads and writes that shared static.
 */
package com.ixtafen.util;

import com.ixtafen.debugger.util.DebugLogger;

public final class LogHelper {
    public static final LogHelper INSTANCE = new LogHelper();
    private static DebugLogger.TagLogger logger = new DebugLogger("ixtafenLog", "应用").getCurrentLogger();

    public final boolean hasLogger() {
        return logger != null;
    }

    public final void setLogger(DebugLogger.TagLogger logger) {
        LogHelper.logger = logger;
    }

    private LogHelper() {
    }
}
