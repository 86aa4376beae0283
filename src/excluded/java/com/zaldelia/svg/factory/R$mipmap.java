/*
 * Holds the resource id of the icon image among mipmap resources.
 */
package com.zaldelia.svg.factory;

public final class R$mipmap {
    public static final int icon = 2131820546;

    private R$mipmap() {
    }
}
