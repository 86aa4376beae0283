/*
 * Holds the resource id of the application name string.
 */
package com.zaldelia.svg.factory;

public final class R$string {
    public static final int app_name = 2132017248;

    private R$string() {
    }
}
