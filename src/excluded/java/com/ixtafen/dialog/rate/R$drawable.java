/*
 * Holds int identifiers of the drawable resources for the rate dialog package, each a static final
 * constant so code can refer to an image by name rather than by number; the private constructor
 * prevents instances.
 */
package com.ixtafen.dialog.rate;

public final class R$drawable {
    public static final int ixtafen_lib_rate_bt_bg = 2131231164;
    public static final int ixtafen_lib_rate_dialog_bg = 2131231165;
    public static final int ixtafen_lib_rate_ic_close = 2131231166;
    public static final int ixtafen_lib_rate_ic_rate_off = 2131231167;
    public static final int ixtafen_lib_rate_ic_rate_on = 2131231168;
    public static final int ixtafen_lib_rate_img_hand = 2131231169;
    public static final int ixtafen_lib_rate_img_rate = 2131231170;
    public static final int ixtafen_lib_rate_ratingbar_bg = 2131231171;

    private R$drawable() {
    }
}
