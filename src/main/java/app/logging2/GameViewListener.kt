package app.logging2

import com.ixtafen.zaldelia.paint.bean.FillColorBean

/**
 * Events of the poly game views (GamePolyView, GameView): the fill colours are loaded, the picture
 * is ready, the selected colour region changed, the zoom changed. Every member defaults to a no-op.
 */
interface GameViewListener {
    fun onFillColorsLoaded(colors: MutableList<FillColorBean>) {}

    fun onReady() {}

    fun onSelectionChanged(index: Int, previousIndex: Int) {}

    fun onScaleChanged(scale: Float) {}
}
