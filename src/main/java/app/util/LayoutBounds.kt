/*
 * Computes screen-space boxes from the screen size and the top margin; each returned array holds
 * left, top, width and height in that order.
 */
package app.util

import android.content.Context
import android.view.View
import app.storage.ScreenUtils
import app.storage.SystemUiHelper

object LayoutBounds {

    fun getFullRect(): IntArray {
        return intArrayOf(
            0, 0, ScreenUtils.screenWidth(),
            ScreenUtils.screenHeight()
        )
    }

    fun getMaxSize(): Float {
        val endH = ScreenUtils.screenHeight() - SystemUiHelper.getTopMargin()
        val w = ScreenUtils.screenWidth()
        val ratio = 2f
        // A screen 1080 wide with 2000 px below the margin gives min(1080, 1333.3) * 2/3 = 720.
        val maxSize = (Math.min(w.toFloat(), endH * ratio / 3)) * (2 / 3f)
        return maxSize
    }

    fun getCenterRect(): IntArray {
        val rect = IntArray(4)
        // A square 161/360 of the screen width, centred horizontally, with its top at 153/640 of
        // the height.
        val w = (ScreenUtils.screenWidth() * (135 + 26f) / 360f).toInt()
        val h = w
        val top = (ScreenUtils.screenHeight() * 153f / 640f).toInt()
        rect[0] = (ScreenUtils.screenWidth() - w) / 2
        rect[1] = top
        rect[2] = w
        rect[3] = h
        return rect
    }

    fun getRectBelowStatusBar(context: Context): IntArray {
        val rect = IntArray(4)
        val size = getMaxSize()
        val w = size.toInt()
        val h = w
        val startX = (ScreenUtils.screenWidth() - w) / 2
        // Centres the square in the upper two thirds of the screen, then moves it below the top
        // margin.
        var startY = (ScreenUtils.screenHeight() * 2 / 3 - h) / 2
        startY += SystemUiHelper.getTopMargin()
        rect[0] = startX
        rect[1] = startY
        rect[2] = w
        rect[3] = h


        return rect
    }

    fun getViewRect(view: View): IntArray {
        val rect = IntArray(4)
        val l = IntArray(2)
        // Coordinates are relative to the window.
        view.getLocationInWindow(l)
        rect[0] = l[0]
        rect[1] = l[1]
        rect[2] = view.width
        rect[3] = view.height
        return rect
    }
}
