/*
 * Reads screen facts from a Context: the status bar height through reflection, whether the
 * orientation is portrait, and whether the screen size class is large or bigger.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.res.Configuration

object ScreenUtil {

    fun getStatusBarHeight(context: Context): Int {
        return try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = field[obj].toString().toInt()
            context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any reflection or resource failure gives 0.
            0
        }
    }

    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun isLargeScreen(context: Context): Boolean {
        // The mask keeps only the size bits, so large and xlarge pass.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

}
