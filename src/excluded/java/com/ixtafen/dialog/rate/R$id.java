/*
 * Holds int identifiers of the views in the rate dialog package, used to look views up by id; the
 * private constructor prevents instances.
 */
package com.ixtafen.dialog.rate;

public final class R$id {
    public static final int btRate = 2131427570;
    public static final int conLayout = 2131427616;
    public static final int ivClose = 2131427957;
    public static final int ivHand = 2131427958;
    public static final int ratingBar = 2131428424;
    public static final int tvTip = 2131428623;

    private R$id() {
    }
}
