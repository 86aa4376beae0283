/*
 * Holds int identifiers of the views the debugger package looks up by id, one static final
 * constant each; the private constructor prevents instances.
 */
package com.ixtafen.debugger;

public final class R$id {
    public static final int arrow = 2131427530;
    public static final int content = 2131427621;
    public static final int data_type = 2131427638;
    public static final int edittext = 2131427678;
    public static final int recycler_view = 2131428429;
    public static final int refresh = 2131428430;
    public static final int spinner = 2131428525;
    public static final int value = 2131428689;

    private R$id() {
    }
}
