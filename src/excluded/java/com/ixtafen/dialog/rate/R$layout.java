/*
 * Holds the int identifier of the rate dialog's single layout resource; no instances can be made.
 */
package com.ixtafen.dialog.rate;

public final class R$layout {
    public static final int ixtafen_lib_rate_layout = 2131624067;

    private R$layout() {
    }
}
