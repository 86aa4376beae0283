/*
 * Keeps fill-colour state for a paint screen: a selected index, a soft palette fetched once at
 * construction, and a bean list that setFillColors replaces in place.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import app.analytics2.ThemeResources
import com.ixtafen.zaldelia.paint.bean.FillColorBean
import ui.listeners.ProgressListener

class FillColorPresenter(private val context: Context, private val gameListener: ProgressListener) {

    private var fillColorIndex: Int = -1
    private val pool = ThemeResources.getSoftPalette()
    private val fillColors = ArrayList<FillColorBean>()

    fun setFillColorIndex(index: Int) {
        fillColorIndex = index
    }

    fun setFillColors(list: List<FillColorBean>) {
        fillColors.clear()
        fillColors.addAll(list)
    }

    fun getPool(): List<*> = pool

    fun clearFillColors() = fillColors.clear()

    fun getFillColorAt(index: Int) : Int = fillColors[index].fillColor

    /**
     * Returns the backing list itself, so later set or clear calls change what callers already
     * hold.
     */
    fun getFillColors(): List<FillColorBean> = fillColors
}
