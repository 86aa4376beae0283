/*
 * Holds the integer resource id of a single drawable used by this library.
 */
package com.zaldelia.lib.ui;

public final class R$drawable {
    private R$drawable() {}

    public static final int bar = 2131230986;
}
