/*
 * Singleton debug logger shared through INSTANCE, built with the tag "AdLog" and a second label.
 */
package app.adlog;

import com.ixtafen.debugger.util.DebugLogger;

public final class AdLog extends DebugLogger {
    public static final AdLog INSTANCE = new AdLog();

    private AdLog() {
        super("AdLog", "广告");
    }
}
