/*
 * Integer view resource IDs as constants; the private constructor prevents instances.
 */
package com.ixtafen.analytics.config;

public final class R$id {
    public static final int content = 2131427621;
    public static final int value = 2131428689;

    private R$id() {
    }
}
