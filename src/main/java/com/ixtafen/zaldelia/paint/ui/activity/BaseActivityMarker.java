/*
 * Abstract and memberless, so only subclasses can be instantiated.
 */
package com.ixtafen.zaldelia.paint.ui.activity;

public abstract class BaseActivityMarker {
}
