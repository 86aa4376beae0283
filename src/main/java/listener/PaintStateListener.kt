package listener

import com.ixtafen.zaldelia.paint.bean.PaintColorBean

/**
 * What SvgPaintPresenter reports to the paint screen: loading, zoom, fills and progress, plus the
 * palette it hands over and reads back when saving.
 */
interface PaintStateListener {

    /** The picture finished loading (true) or failed for good (false). */
    fun onSvgReady(success: Boolean)

    /** Loading failed in a way worth one more try. */
    fun onRetryNeeded()

    /** The canvas zoom changed; base is the first scale seen. */
    fun onScaleUpdate(base: Float, scale: Float)

    /** Every region of number was filled. */
    fun onColorFilled(number: Int)

    /** A fill has started. */
    fun onPaintFinished()

    /** Filled share of all regions, 0..1. */
    fun onProgress(progress: Float)

    fun setColorBeans(colors: List<PaintColorBean>)

    fun getColorBeans(): List<PaintColorBean>
}
