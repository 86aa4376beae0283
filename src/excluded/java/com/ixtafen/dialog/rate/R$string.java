/*
 * Holds int identifiers of the rate dialog's string resources; the private constructor prevents
 * instances.
 */
package com.ixtafen.dialog.rate;

public final class R$string {
    public static final int ixtafen_lib_rate_bt = 2132017467;
    public static final int ixtafen_lib_rate_tip = 2132017468;
    public static final int ixtafen_lib_rate_title = 2132017469;

    private R$string() {
    }
}
