/*
 * MultiLayout lists the normalColor and resId attribute ids in that order, and each index constant
 * selects its position in the array.
 */
package com.zaldelia.utils;

public final class R$styleable {
    public static final int MultiLayout_normalColor = 0;
    public static final int MultiLayout_resId = 1;
    public static final int[] MultiLayout = {2130969569, 2130969670};

    private R$styleable() {
    }
}
