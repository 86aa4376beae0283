/*
 * Holds the int identifier of one drawable resource; the private constructor blocks instantiation.
 */
package com.ixtafen.debugger;

public final class R$drawable {
    public static final int arrow = 2131230983;

    private R$drawable() {
    }
}
