/*
 * Holds the int identifier of one raw resource; the private constructor blocks instantiation.
 */
package com.ixtafen.debugger;

public final class R$raw {
    public static final int debugger_display = 2131951621;

    private R$raw() {
    }
}
