/*
 * Tracks a painting's palette entries and the stored clue count for one game screen. setColors
 * fills allColors with every entry and undoneColors with those not yet done. Both lists hold the
 * same bean objects, so isDone set through one is seen in the other. Index helpers work on
 * positions in undoneColors, while fillColor, indexOfColor and getColorIndex compare against each
 * bean's own index field. The constructor registers a local receiver for "game_10001" that release
 * must unregister, and every clue count change is reported through onTick.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.color.ColorSpec
import app.function.Function0
import app.palette.ColorPalette
import app.storage.ActivityUtils
import app.storage.forEachIndexed
import app.storage.forEachWhile

import com.ixtafen.zaldelia.paint.bean.PaintColorBean
import com.ixtafen.zaldelia.paint.config.SPConfig

import ui.listeners.ProgressListener

class ClueColorManager(
    private val context: Context,
    private val gameListener: ProgressListener,
) {
    /**
     * Holds every entry passed to setColors, done or not, in the given order.
     */
    val allColors: MutableList<PaintColorBean> = ArrayList()
    /**
     * Positions in this list are what selectedIndex, removeColor and the next-index helpers refer
     * to. fillColor marks entries done but leaves them in place; only removeColor shortens the
     * list.
     */
    val undoneColors: MutableList<PaintColorBean> = ArrayList()

    private val colorItems: List<ColorSpec>
    private val clueReceiver = ClueReceiver()

    /**
     * 选中填充的颜色
     */
    val selectedFillColor: Int
        get() {
            // Returns 0 instead of throwing while nothing is selected (-1) or after the list has
            // shrunk below the selection.
            if (selectedIndex > -1 && selectedIndex < undoneColors.size) {
                return undoneColors[selectedIndex].fillColor
            }
            return 0
        }
    /**
     * Starts at -1, meaning no selection, and is changed only through setSelectedIndexFromCaller,
     * which does no range check, so readers bound-check it themselves.
     */
    var selectedIndex = -1
        private set

    /**
     * Registration happens at construction, so an instance that never reaches release keeps its
     * receiver in LocalBroadcastManager.
     */
    init {
        val intentFilter = IntentFilter()
        intentFilter.addAction("game_10001")
        colorItems = ColorPalette.softPalette
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(clueReceiver, intentFilter)
    }

    /**
     * Both lists are rebuilt from scratch, so a second call drops earlier entries; an empty list
     * leaves both empty.
     */
    fun setColors(list: List<PaintColorBean>) {
        allColors.clear()
        allColors.addAll(list)
        undoneColors.clear()
        for (color in list) {
            if (!color.isDone) {
                undoneColors.add(color)
            }
        }
    }

    fun hasClue(): Boolean {
        val clueNum: Int = SPConfig.GAME_CLUE_NUMBER.value
        return clueNum > 0
    }

    /**
     * Reads the stored count, writes it back one lower and reports the new value, e.g. 3 becomes 2
     * and onTick(2). It does not consult hasClue itself.
     */
    fun useClue() {
        val clueNum: Int = SPConfig.GAME_CLUE_NUMBER.value()
        SPConfig.GAME_CLUE_NUMBER.value = clueNum - 1
        gameListener.onTick(clueNum - 1)
    }

    fun refreshClueCount() {
        val clueNum: Int = SPConfig.GAME_CLUE_NUMBER.value()
        gameListener.onTick(clueNum)
    }

    /**
     * Adds num to the stored count and reports the sum, e.g. 2 plus 5 stores 7 and calls
     * onTick(7); a negative num lowers it.
     */
    fun addClueCount(num: Int) {
        // value<Int>() named a type argument the typed key's value() does not take.
        val clueNum: Int = SPConfig.GAME_CLUE_NUMBER.value() + num
        SPConfig.GAME_CLUE_NUMBER.value = (clueNum)
        gameListener.onTick(clueNum)
    }

    /**
     * Shifts every later entry down one place, so a stored selectedIndex above index now names a
     * different entry.
     */
    fun removeColor(index: Int) {
        undoneColors.removeAt(index)
    }

    fun setColorChange(index: Int, changeColor: Int) {
        if (index > -1 && index < undoneColors.size) {
            undoneColors[index].changeColor = changeColor
        }
    }

    /**
     * Finds the last done position. If it is the final one, returns the first not-done position;
     * otherwise returns the one after it, or 0 when nothing is done. E.g. done flags [T,F,T,F]
     * give 3, [F,T,T] give 0 and [F,F] give 0. An empty list gives -1, and an all-done list gives
     * size - 1.
     */
    fun nextIndex(): Int {
        var currIndex = -1
        for (i in undoneColors.indices) {
            if (undoneColors[i].isDone) {
                currIndex = i
            }
        }
        if (currIndex == undoneColors.size - 1) {
            for (i in undoneColors.indices) {
                if (!undoneColors[i].isDone) {
                    currIndex = i
                    break
                }
            }
        } else {
            if (currIndex != -1) {
                return ++currIndex
            }
            return 0
        }
        return currIndex
    }

    /**
     * The selected entry is checked first. Only when its index differs are the entries searched,
     * and the lambda marks a match done and returns true for it.
     */
    fun fillColor(selectedIndex: Int, colorIndex: Int) {
        if (selectedIndex > -1 && selectedIndex < undoneColors.size) {
            if (colorIndex == undoneColors[selectedIndex].index) {
                undoneColors[selectedIndex].isDone = true
                return
            }
            // forEachWhile hands its entries over untyped: cast back to PaintColorBean.
            undoneColors.forEachWhile { undoneColor ->
                undoneColor as PaintColorBean
                if (undoneColor.index == colorIndex) {
                    undoneColor.isDone = true
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Removes the receiver registered in init; call it when the screen goes away.
     */
    fun release() {
        undoneColors.clear()
        LocalBroadcastManager.getInstance(context)
            .unregisterReceiver(clueReceiver)
    }

    fun nextUndoneIndexFromSelected(): Int {
        var target = -1
        if (selectedIndex + 1 < undoneColors.size) {
            for (i in selectedIndex + 1 until undoneColors.size) {
                if (!undoneColors[i].isDone) {
                    target = i
                    break
                }
            }
        }
        if (target != -1) return target
        for ((index, bean) in undoneColors.withIndex()) {
            if (!bean.isDone) {
                target = index
                break
            }
        }
        return target
    }

    /**
     * Maps a bean's index field to its position in undoneColors, or -1 when no visited entry
     * matches.
     */
    fun indexOfColor(index: Int): Int {
        var colorIndex = -1
        undoneColors.forEachIndexed { i, paintColorBean ->
            paintColorBean as PaintColorBean
            if (index == paintColorBean.index) {
                colorIndex = i
                true
            } else {
                false
            }
        }
        return colorIndex
    }

    /**
     * Looks forward from currentIndex + 1 for a not-done entry. If none is found, it wraps to the
     * first not-done entry from 0, which may be currentIndex itself, and returns -1 when all are
     * done. E.g. done [F,T,F,T] with currentIndex 2 gives 0.
     */
    fun nextUndoneIndex(currentIndex: Int): Int {
        var target = -1
        if (currentIndex + 1 < undoneColors.size) {
            for (i in currentIndex + 1 until undoneColors.size) {
                if (!undoneColors[i].isDone) {
                    target = i
                    break
                }
            }
        }
        if (target != -1) return target
        for ((index, bean) in undoneColors.withIndex()) {
            if (!bean.isDone) {
                target = index
                break
            }
        }
        return target
    }

    /**
     * Values at or above size, and -1, become 0 when the list has entries, or -1 when it is empty;
     * other negatives pass through. E.g. size 3: 5 gives 0 and 1 gives 1.
     */
    fun normalizeIndex(index: Int): Int {
        var normalized = index
        if (normalized >= undoneColors.size) {
            normalized = -1
        }
        if (normalized == -1) {
            if (undoneColors.isNotEmpty()) normalized = 0
        }
        return normalized
    }

    fun getColorIndex(selectedIndex: Int): Int {
        if (selectedIndex > -1 && selectedIndex < undoneColors.size) {
            return undoneColors[selectedIndex].index
        }
        return -1
    }

    fun setSelectedIndexFromCaller(index: Int) {
        selectedIndex = index
    }

    // Function0<Unit>: app.function.Function0, which ProgressListener.onResult takes, has no type
    // parameter.
    fun fillColorAt(clueIndex: Int, end: Function0) {
        // Out-of-range positions skip the listener entirely, so end is never handed on in that
        // case.
        if (clueIndex > -1 && clueIndex < undoneColors.size) {
            gameListener.onResult(clueIndex, end)
        }
    }

    fun refreshClueCount2() {
        refreshClueCount()
    }

    /**
     * Indexes the soft palette directly, so a colorIndex outside it throws
     * IndexOutOfBoundsException.
     */
    fun getColorRule(colorIndex: Int): Int {
        return colorItems[colorIndex].color
    }

    private inner class ClueReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Drops deliveries once ActivityUtils.isFinishing reports the context as finishing, so
            // onFinish does not reach a closing screen.
            if (intent == null || ActivityUtils.isFinishing(this@ClueColorManager.context)) {
                return
            }
            val action = intent.action
            when (action) {
                "game_10001" -> gameListener.onFinish()
            }
        }
    }

    companion object {
        /**
         * Posts the action the receiver listens for, reaching each instance currently registered
         * with this process's LocalBroadcastManager.
         */
        fun sendClueBroadcast(context: Context) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("game_10001"))
        }
    }
}
