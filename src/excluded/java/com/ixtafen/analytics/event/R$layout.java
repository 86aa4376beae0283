/*
 * One layout ID, equal to the config package's; constructor is private.
 */
package com.ixtafen.analytics.event;

public final class R$layout {
    public static final int debugger_conifg_edit_dialog = 2131624006;

    private R$layout() {
    }
}
