/*
 * Holds int identifiers of the debugger package's layout resources, passed wherever the platform
 * expects a layout id; the private constructor prevents instances.
 */
package com.ixtafen.debugger;

public final class R$layout {
    public static final int activity_ads_display = 2131623964;
    public static final int debugger_divider_line = 2131624007;
    public static final int debugger_item_bool = 2131624009;
    public static final int debugger_item_group = 2131624011;
    public static final int debugger_item_simple = 2131624012;
    public static final int debugger_item_value = 2131624014;
    public static final int edit_pool_value = 2131624046;

    private R$layout() {
    }
}
