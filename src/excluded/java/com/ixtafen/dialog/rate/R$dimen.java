/*
 * Holds int identifiers of the dimension resources used by the rate dialog package, named by their
 * dp and sp sizes; the private constructor prevents instances.
 */
package com.ixtafen.dialog.rate;

public final class R$dimen {
    public static final int ixtafen_lib_rate_dp_16 = 2131165436;
    public static final int ixtafen_lib_rate_dp_8 = 2131165437;
    public static final int ixtafen_lib_rate_sp_12 = 2131165438;
    public static final int ixtafen_lib_rate_sp_14 = 2131165439;
    public static final int ixtafen_lib_rate_sp_16 = 2131165440;
    public static final int ixtafen_lib_rate_sp_8 = 2131165441;

    private R$dimen() {
    }
}
