/*
 * Holds the resource id of the one layout in this package.
 */
package com.zaldelia.svg.factory;

public final class R$layout {
    public static final int activity_lowpoly_material = 2131623968;

    private R$layout() {
    }
}
