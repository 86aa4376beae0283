/*
 * Holds int identifiers of the style and theme resources the debugger package refers to; the
 * private constructor prevents instances.
 */
package com.ixtafen.debugger;

public final class R$style {
    public static final int DebuggerTheme = 2132083014;
    public static final int Theme_GLibrary_AppBarOverlay = 2132083379;
    public static final int Theme_GLibrary_PopupOverlay = 2132083380;
    public static final int item_style = 2132084004;
    public static final int title_style = 2132084015;

    private R$style() {
    }
}
