/*
 * Adds a view-type code to debugger items, and viewTypes lists the five known codes.
 */
package com.ixtafen.debugger.item

import android.view.View

abstract class TypedItem(action: ((View) -> Unit)?) : BaseItem(action) {
    abstract val viewType: Int

    companion object {
        val viewTypes = intArrayOf(-1, -2, -3, -4, -5)
    }
}
