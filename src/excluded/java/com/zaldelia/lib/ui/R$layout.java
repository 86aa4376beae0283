/*
 * Holds the integer resource ids of this library's two layout files.
 */
package com.zaldelia.lib.ui;

public final class R$layout {
    private R$layout() {}

    public static final int view_tab_item = 2131624322;
    public static final int view_tab_pager = 2131624323;
}
