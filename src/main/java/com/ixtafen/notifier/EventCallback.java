/*
 * One untyped callback receiving a source, an attribute and any number of extra arguments.
 */
package com.ixtafen.notifier;

public interface EventCallback {
    void onEvent(Object source, Object attribute, Object ... others);
}
