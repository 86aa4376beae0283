/*
 * Integer ID of one raw resource; the private constructor prevents instances.
 */
package com.ixtafen.analytics.config;

public final class R$raw {
    public static final int ew_default_config = 2131951622;

    private R$raw() {
    }
}
