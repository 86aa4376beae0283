/*
 * Adds labelled copy-value items to one debugger item group, and only when debugger support was
 * detected at class load. The static initializer fixes enabled and, if the debugger registry is
 * also on, creates the group and registers it under "inner_support". Every report method returns
 * at once when enabled is false, and skips adding when the group is null. Three report methods
 * fire at most once per process through static flags; the others add a new item on each call, so
 * repeated calls add duplicate entries.
 */
package com.ixtafen.proxy.util;

import com.ixtafen.debugger.item.CopyValueItem;
import com.ixtafen.debugger.item.ItemGroup;

import app.debugger.DebuggerRegistry;

public final class TrackingReporter {
    /**
     * Each once-only flag is set before the null check on tracker, so a call made while tracker is
     * null still uses up the single report.
     */
    private static boolean adImpressionReported;
    private static boolean applovinLtvReported;
    private static boolean chartboostLtvReported;
    /**
     * Single shared instance; the private constructor stops any other from being made.
     */
    public static final TrackingReporter instance = new TrackingReporter();
    /**
     * Written only in the static initializer, so support detected at class load holds for the
     * whole process.
     */
    private static boolean enabled;
    /**
     * Stays null when support is on but the registry's debugger is off; each report method checks
     * for this.
     */
    private static ItemGroup tracker;

    private TrackingReporter() {
        super();
    }

    public final void reportChannels() {
        if (enabled) {
            String str = "小林-first_channel";
            ItemGroup group = tracker;
            if (group != null) {
                group.addItem(new CopyValueItem(str, null, null, null, 14, null));
            }
            String str2 = "小林-latest_channel";
            ItemGroup group2 = tracker;
            if (group2 != null) {
                group2.addItem(new CopyValueItem(str2, null, null, null, 14, null));
            }
        }
    }

    public final void reportAdjustIds() {
        if (enabled) {
            String str = "Adjust-Imei";
            ItemGroup group = tracker;
            if (group != null) {
                group.addItem(new CopyValueItem(str, null, null, null, 14, null));
            }
            String str2 = "Adjust-Oaid";
            ItemGroup group2 = tracker;
            if (group2 != null) {
                group2.addItem(new CopyValueItem(str2, null, null, null, 14, null));
            }
        }
    }

    public final void reportSignHash() {
        if (enabled) {
            String str = "小林-sign_hash";
            ItemGroup group = tracker;
            if (group != null) {
                group.addItem(new CopyValueItem(str, null, null, null, 14, null));
            }
        }
    }

    public final void reportAdImpression() {
        if (enabled) {
            // Example: the first call sets the flag and adds the item, and a second call finds the
            // flag true and adds nothing.
            if (!adImpressionReported) {
                String str = "ARO(firebase-ad_impression)";
                adImpressionReported = true;
                ItemGroup group = tracker;
                if (group != null) {
                    group.addItem(new CopyValueItem(str, null, null, null, 14, null));
                }
            }
        }
    }

    public final void reportAdjustTracker() {
        if (enabled) {
            String str = "小林-adjust_tracker_name";
            ItemGroup group = tracker;
            if (group != null) {
                group.addItem(new CopyValueItem(str, null, null, null, 14, null));
            }
            String str2 = "小林-adjust_id";
            ItemGroup group2 = tracker;
            if (group2 != null) {
                group2.addItem(new CopyValueItem(str2, null, null, null, 14, null));
            }
        }
    }

    public final void reportPushToken() {
        if (enabled) {
            String str = "Adjust-PushToken";
            ItemGroup group = tracker;
            if (group != null) {
                group.addItem(new CopyValueItem(str, null, null, null, 14, null));
            }
        }
    }

    public final void reportAdLtvApplovin() {
        if (enabled) {
            if (!applovinLtvReported) {
                String str = "sdk2sdk(Crs-AdLtv)--Applovin(Adjust.trackAdRevenue)";
                applovinLtvReported = true;
                ItemGroup group = tracker;
                if (group != null) {
                    group.addItem(new CopyValueItem(str, null, null, null, 14, null));
                }
            }
        }
    }

    public final void reportAdLtvChartboost() {
        if (enabled) {
            if (!chartboostLtvReported) {
                String str = "sdk2sdk(Crs-AdLtv)--Chartboost(Adjust.trackAdRevenue)";
                chartboostLtvReported = true;
                ItemGroup group = tracker;
                if (group != null) {
                    group.addItem(new CopyValueItem(str, null, null, null, 14, null));
                }
            }
        }
    }

    static {
        boolean supported = false;
        // Since supported is false, this has the same result as isSupport() alone.
        enabled = (Lib.Debugger.isSupport() ? true : supported);
        if (enabled) {
            if (DebuggerRegistry.instance.isDebuggerEnabled()) {
                // The group is created and registered only when both checks pass.
                tracker = new ItemGroup("投放/变现需求", false, false, null, 14, null);
                DebuggerRegistry.register("inner_support", tracker);
            }
        }
    }
}
