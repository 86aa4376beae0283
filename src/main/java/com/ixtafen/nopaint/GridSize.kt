/*
 * Immutable float width and height with value equality.
 */
package com.ixtafen.nopaint

data class GridSize(val width: Float, val height: Float)
