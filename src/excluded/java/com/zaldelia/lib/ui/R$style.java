/*
 * Holds the integer resource id of the one theme style this library declares.
 */
package com.zaldelia.lib.ui;

public final class R$style {
    private R$style() {}

    public static final int UI_Theme_White = 2132083575;
}
