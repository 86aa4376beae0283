/*
 * Holds the integer resource id of a single color used by this library.
 */
package com.zaldelia.lib.ui;

public final class R$color {
    private R$color() {}

    public static final int ui_color_color_00ffffff = 2131100656;
}
