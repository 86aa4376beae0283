/*
 * Integer layout resource IDs as constants; the private constructor prevents instances.
 */
package com.ixtafen.analytics.config;

public final class R$layout {
    public static final int debugger_conifg_edit_dialog = 2131624006;
    public static final int debugger_item_config = 2131624010;

    private R$layout() {
    }
}
