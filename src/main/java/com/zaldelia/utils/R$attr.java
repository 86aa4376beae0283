/*
 * Resource ids of two custom attributes, normalColor and resId, declared for this package.
 */
package com.zaldelia.utils;

public final class R$attr {
    public static final int normalColor = 2130969569;
    public static final int resId = 2130969670;

    private R$attr() {
    }
}
