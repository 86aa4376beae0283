/*
 * Lookup entry with position, radius, number and bounds; colour and fill stay mutable.
 */
package com.ixtafen.nopaint

import android.graphics.Rect

data class LookupInfo(val x: Float, val y: Float, val radius: Float, var color: Int, val number: Int, val bound: Rect, var fill: Boolean = false)
