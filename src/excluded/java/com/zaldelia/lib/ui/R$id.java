/*
 * Holds integer view ids that code passes to lookups by id in this library's layouts. The class
 * has only constants, and its private constructor stops instances from being made.
 */
package com.zaldelia.lib.ui;

public final class R$id {
    public final static int bottom = 2131427560;

    public final static int center = 2131427586;

    public final static int left = 2131428005;

    public final static int right = 2131428441;

    public final static int ll_center = 2131428017;

    public final static int top = 2131428601;

    private R$id() {}
    public static final int iv_msg = 2131427977;
    public static final int iv_tab = 2131427988;
    public static final int tab_layout = 2131428558;
    public static final int tv_tab = 2131428662;
    public static final int view_line = 2131428701;
    public static final int view_pager = 2131428703;
}
