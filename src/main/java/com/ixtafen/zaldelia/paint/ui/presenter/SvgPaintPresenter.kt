/*
 * Runs the colouring screen for one SVG: it loads saved colour state, supplies files and settings
 * to the PaintView, and saves progress and thumbnails. prepareSvg must come first, because
 * bindPaintView's background load reads playKey and hands this object to the view as its
 * ResourceProvider, and the stream methods build file names from svgName. The changeColors,
 * operateColors and doneColors collections are filled by that load and read by the view and by
 * fillColorBeans. The progress callbacks drive saveAndExport, whose saving, modified and
 * lastProgress flags decide whether a save starts. Texture path and colour are kept in SPConfig
 * and applied to the view through ImageLoader.
 */
package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import androidx.lifecycle.LifecycleOwner
import listener.PaintStateListener
import app.storage.BitmapSaver
import app.storage.BitmapUtils
import app.storage.LogUtils
import app.storage.MatrixUtils
import app.image.ImageLoader
import app.util.FramePainter
import app.util.PathManager
import app.util.SvgDownloadHelper
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import scheduler.AppSchedulers
import common.DoneCountReporter
import common.ThumbnailSize
import app.database.FrameResDao
import com.ixtafen.zaldelia.paint.MainApplication
import com.ixtafen.zaldelia.paint.bean.PaintColorBean
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.PlayRepository
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.ixtafen.zaldelia.paint.model.gameData.SvgPlayBean
import com.ixtafen.nopaint.GestureHandler
import com.ixtafen.nopaint.PaintView
import com.ixtafen.nopaint.ResourceProvider
import data.manager.PlayInfoDbHelper
import data.manager.SvgInfoDbHelper
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.LinkedList
import java.util.UUID
import kotlin.UninitializedPropertyAccessException

/**
 * SVG 绘画业务逻辑层
 * 职责：涂色保存、导出、颜色状态管理、纹理更新
 */
class SvgPaintPresenter(
    private val mContext: Context,
    private val mListener: PaintStateListener
) : ResourceProvider {
    // StoreUtils (the share renderer's source) was listed here too, but none of its members are
    // implemented: dropped.

    companion object {
        /**
         * Texture-colour sentinel: the cache key adds no colour when mColorTexture equals it, and
         * loadBitmap is given it as the colour argument.
         */
        private const val NO_TEXTURE_COLOR = -1
    }

    /**
     * svgKey, svgName and playKey are set only by prepareSvg, so they stay null until it runs.
     */
    var svgKey: String? = null
        private set
    var svgName: String? = null
        private set
    var playKey: String? = null
        private set
    /**
     * Holds the last non-zero value from onScaleChanged; zero means there is nothing to save yet.
     */
    private var progress = 0f
    /**
     * Progress value at the last save that got past the skip checks, used to recognise a repeated
     * save.
     */
    private var lastProgress = 0f
    /**
     * Baseline for the 5% autosave step; zero means no baseline yet.
     */
    private var startProgress = 0f
    /**
     * Set by incrementDoneSvgCount; makes saves record progress 1 and, when saving an image,
     * export a framed copy.
     */
    var svgDone = false
        private set
    /**
     * Set on each progress callback and cleared only when a save with an image starts.
     */
    var needsSave = false  // 是否有需要保存的修改
        private set
    /**
     * True from the start of a save until its onComplete2 or onError2, so saves requested
     * meanwhile report 2.
     */
    private var saving = false
    private var modified = false
    private var forceReload = true
    private var paintView: PaintView? = null
    /**
     * Becomes true only when the background load completes; saveAndExport does nothing until then.
     */
    private var paintReady = false
    /**
     * -1 means no matrix has been seen yet; the first scale then becomes the base for every later
     * onScaleUpdate.
     */
    private var baseScale = -1f
    /**
     * Allows a single retry request; nothing in this class sets it back to true.
     */
    private var retryEnabled = true
    // 缓存上一次保存的图片路径（PlayImgPath）
    var preImagePath: String? = null
        private set
    
    // 已完成的颜色
    private var doneColors = mutableMapOf<Int, Unit?>()

    // 纹理相关
    private var texturePath: String? = null
    /**
     * Read with !! in currentTextureColor and applyColorLayer, so a null stored preference would
     * throw there.
     */
    private var mColorTexture: Int? = null

    /**
     * Maps an original palette colour to the colour that replaces it; the view reads it through
     * getChangeColorMap and every save stores it.
     */
    private val changeColors = mutableMapOf<Int, Int>()
    /**
     * The view reads this loaded operation order through getOperateOrder, but saves write
     * paintView.operateOrder instead.
     */
    private val operateColors = LinkedList<Int>()

    init {
        // 初始化纹理
        mColorTexture = SPConfig.GET_TEXTURE_COLOR.value
        texturePath = SPConfig.GET_TEXTURE_PATH.value
    }

    /**
     * 错误信息不包含以下任一异常特征时返回 true（允许重试）
     */
    private fun isRecoverableError(e: Throwable?): Boolean {
        // A null throwable or a null message counts as recoverable.
        val msg = e?.message ?: return true
        val recoverablePatterns = listOf(
            "OutOfMemoryError",
            "FileNotFoundException",
            "No such file or directory",
            "RSRuntimeException",
            "BitmapFactory.decodeStre",
            "UninitializedPropertyAccessException",
            "IndexOutOfBoundsException",
            "IllegalStateException",
            "SpectrumException"
        )
        // The match is a case-insensitive substring test. For example,
        // "java.io.FileNotFoundException: x" matches and gives false, so no retry, while "timeout"
        // matches nothing and gives true.
        return recoverablePatterns.none { msg.contains(it, ignoreCase = true) }
    }

    /**
     * Only stores the values; call this before bindPaintView.
     */
    fun prepareSvg(svgKey: String, svgName: String, playKey: String, forceReload: Boolean, preImgPath: String) {
        this.svgKey = svgKey
        this.svgName = svgName
        this.playKey = playKey
        this.forceReload = forceReload
        this.preImagePath = preImgPath
    }

    fun bindPaintView(paintView: PaintView, lifecycleOwner: LifecycleOwner) {
        this.paintView = paintView

        // 加载 SVG 数据
        val ioScheduler = AppSchedulers.io()

        object : BaseRxSubscriber<Any>(ioScheduler) {
            // 加载数据
            override fun produce(emitter: Emitter<Any>?) {
                super.produce(emitter)
                // If no saved record exists, the three collections keep whatever they already
                // hold.
                val svgPlayBean = PlayRepository.getPlayBean(playKey)
                if (svgPlayBean != null) {
                    changeColors.clear()
                    operateColors.clear()
                    doneColors.clear()
                    // A saved bean without a change map or operation list throws a
                    // NullPointerException here.
                    changeColors.putAll(svgPlayBean.changeColorMap!!)
                    operateColors.addAll(svgPlayBean.operateColor!!)
                    svgPlayBean.doneColor?.forEach { doneColors[it] = null }
                }

                // The view reads the streams, change map and operation order through this
                // presenter, so the collections must be filled before this call.
                this@SvgPaintPresenter.paintView?.loadPaintData(lifecycleOwner, this@SvgPaintPresenter)
                emitter?.onComplete()
            }

            // produce 完成后调用
            override fun onComplete2() {
                super.onComplete2()
                // 填充颜色 beans
                fillColorBeans()
                paintReady = true
                mListener.onSvgReady(true)
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                paintReady = false
                // The first recoverable failure asks the listener to retry and spends the single
                // retry. A later failure, or any non-recoverable one, reports onSvgReady(false).
                if (retryEnabled && isRecoverableError(e)) {
                    retryEnabled = false
                    mListener.onRetryNeeded()
                } else {
                    mListener.onSvgReady(false)
                }
            }
        }

        paintView.setPaintListener(object : GestureHandler.MatrixListener {
            override fun onMatrixChanged(matrix: Matrix, animate: Boolean) {
                val scale = MatrixUtils.getValue(matrix, Matrix.MSCALE_X)
                // Example: if the first scale is 0.5 and a later one is 1.5, the listener gets
                // (0.5, 1.5) and then (0.5, 1.5) again.
                if (baseScale == -1f) {
                    baseScale = scale
                }
                mListener.onScaleUpdate(baseScale, scale)
            }
        })

        paintView.setCallback(object : PaintView.PaintCallback {
            override fun onColorFilled(color: Int) {
                mListener.onColorFilled(color)
            }

            override fun onFinished() {
                super.onFinished()
                mListener.onPaintFinished()
            }

            override fun onScaleChanged(progress: Float) {
                // A zero report is ignored, so progress keeps its last non-zero value.
                if (progress == 0f) return

                // 标记为已修改
                if (!svgDone) modified = true
                this@SvgPaintPresenter.progress = progress

                if (startProgress == 0f) {
                    startProgress = progress
                }

                needsSave = true

                // Autosaves once progress has risen 0.05 above the baseline, and only below 1.
                // Example: with a baseline of 0.10, a report of 0.12 does nothing, while 0.16
                // saves and makes 0.16 the new baseline.
                if (progress < 1f && (progress - startProgress) >= 0.05f) {
                    startProgress = progress
                    saveAndExport(false, false) { result ->
                        if (result != 2) {
                            // Colours are reset after a finished, skipped or failed save, but not
                            // when the save was refused because another was running.
                            this@SvgPaintPresenter.paintView!!.resetColors()
                        }
                    }
                }

                mListener.onProgress(progress)
            }
        })
    }

    /**
     * 填充颜色列表给 UI（标记替换颜色和已完成的颜色）
     */
    fun fillColorBeans() {
        // Throws if no view has been bound.
        val paint = paintView!!
        val colors = ArrayList<PaintColorBean>()
        var i = 0
        for (color in paint.defaultColors) {
            // Bean ids count up from 1 in the view's default colour order.
            val bean = PaintColorBean(++i, color)
            // 设置 changeColor（被替换的目标颜色）
            if (changeColors.containsKey(color)) {
                bean.changeColor = changeColors[color]!!
            }
            // 设置已完成状态
            bean.isDone = doneColors.containsKey(color)
            colors.add(bean)
        }
        mListener.setColorBeans(colors)
    }

    /**
     * 刷新绘画视图
     */
    fun invalidatePaint() {
        paintView?.redraw()
    }
    fun setForceReload(value: Boolean) {
        forceReload = value
    }

    fun isForceReload(): Boolean = forceReload

    fun applyColorIndex(colorIndex: Int) {
        paintView?.fillColorDefaults(colorIndex)
    }

    fun applyLayerOpacity(opacity: Int) {
        paintView?.setCurrentNumber(opacity)
        paintView?.clearPaint()
    }

    fun currentTexturePath(): String? = texturePath

    fun currentTextureColor(): Int = mColorTexture!!

    /**
     * A null path is stored as an empty string, which updateTexture treats as no texture and then
     * loads the bundled transparent image.
     */
    fun setTexturePath(path: String?) {
        texturePath = path ?: ""
        SPConfig.GET_TEXTURE_PATH.value = path ?: ""
        updateTexture()
    }

    fun setTextureColor(color: Int) {
        mColorTexture = color
        SPConfig.GET_TEXTURE_COLOR.value = color
        updateTexture()
    }

    /**
     * Loads the current texture asynchronously, lays the texture colour under it, and pushes the
     * result into the view.
     */
    private fun updateTexture() {
        // ImageLoader.with was called where the loader's factory is from.
        val loader: ImageLoader = ImageLoader.from(mContext)
        if (!texturePath.isNullOrEmpty()) {
            loader.setSource(texturePath!!)
        } else {
            loader.setPath("adorn/texture/transparent.png")
        }

        // The cache key is the source plus the colour, so one texture in two colours is cached
        // twice. With a colour of -1 the key is just the source.
        loader.setKeyFunction {
            "${it}${if (mColorTexture != NO_TEXTURE_COLOR) mColorTexture else ""}"
        }.setPostProcessor { _, bitmap ->
            var result = bitmap
            if (BitmapUtils.isValid(result)) {
                result = applyColorLayer(result!!)
            }
            result
        }.setLoadResultHandler { _, bitmap ->
            if (paintView?.inited == true) {
                try {
                    paintView?.loadBitmap(bitmap, NO_TEXTURE_COLOR)
                } catch (e: UninitializedPropertyAccessException) {
                    e.printStackTrace()
                    LogUtils.log("upTexture UninitializedPropertyAccessException", e.message)
                }
            }
        }.loadInto()
    }

    /**
     * Builds a new ARGB bitmap of the same size, fills it with the texture colour and draws the
     * texture on top, so transparent areas show the colour. An invalid input is returned
     * unchanged.
     */
    private fun applyColorLayer(textureBitmap: Bitmap): Bitmap {
        if (BitmapUtils.isValid(textureBitmap)) {
            // 先画底色，再叠加纹理
            val textureColorBitmap = Bitmap.createBitmap(textureBitmap.width, textureBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(textureColorBitmap)
            canvas.drawColor(mColorTexture!!)
            canvas.drawBitmap(textureBitmap, 0f, 0f, null)
            return textureColorBitmap
        }
        return textureBitmap
    }

    /**
     * 保存涂色进度并导出缩略图
     *
     * @param saveImg 是否需要保存图片
     * @param forceSave 强制重新保存
     * @param callback 回调 result: 1=已保存/跳过, 2=正在保存中, 0=保存失败
     */
    fun saveAndExport(saveImg: Boolean, forceSave: Boolean, callback: ((result: Int) -> Unit)?) {
        // 没有进度时直接返回
        val currentFit = progress
        if (currentFit == 0f) {
            callback?.invoke(1)
            return
        }

        // Before loading finishes, or before the view is initialised, the call reports 2 if a save
        // is running and 1 otherwise, and saves nothing.
        if (!paintReady || !paintView!!.inited) {
            callback?.invoke(if (saving) 2 else 1)
            return
        }

        // 跳过: progress == lastProgress && !forceSave && !paintView.modified && !modified
        if (progress == lastProgress) {
            if (!forceSave && !paintView!!.modified && !modified) {
                callback?.invoke(if (saving) 2 else 1)
                return
            }
            if (saving) {
                callback?.invoke(2)
                return
            }
        }

        // These flags are updated before the background work starts, so a second call made right
        // away sees saving and the new lastProgress.
        modified = false
        saving = true
        if (saveImg) {
            needsSave = false
            // So is the view's modified flag: a later save with nothing new (onPause after leaving)
            // then skips instead of replacing the thumbnail the home lists took.
            paintView!!.modified = false
        }
        lastProgress = progress

        val ioScheduler = AppSchedulers.io()

        object : BaseRxSubscriber<String>(ioScheduler) {
            override fun produce(emitter: Emitter<String>?) {
                super.produce(emitter)
                var saveResults: String? = null
                var newImgPath: String? = null

                // 1. 保存颜色和操作记录（始终执行）
                val paintPlayBean = SvgPlayBean()
                paintPlayBean.changeColorMap = changeColors
                // The saved operation order comes from the view, not from operateColors.
                paintPlayBean.operateColor = paintView!!.operateOrder
                val doneColors = ArrayList<Int>()
                // Finished colours are taken from the listener's current beans, not from the
                // doneColors map.
                for (colorBean in mListener.getColorBeans()) {
                    if (colorBean.isDone) {
                        doneColors.add(colorBean.fillColor)
                    }
                }
                paintPlayBean.doneColor = doneColors

                PlayRepository.savePlayBean(playKey, paintPlayBean)

                // 2. 如果需要保存图片（缩略图）
                if (saveImg) {
                    val thumbnail = paintView!!.renderBitmap(ThumbnailSize.size)
                    // A new random file name is used on each save; saveSvgAndPlay deletes the file
                    // that was recorded before.
                    val thumbPath = PathManager.getPlayImageDir() + File.separator + UUID.randomUUID() + ".png"
                    BitmapSaver.save(thumbnail, Bitmap.CompressFormat.PNG, 100, thumbPath)
                    saveResults = thumbPath

                    // 完成后导出带框图片
                    if (svgDone) {
                        newImgPath = PathManager.getPlayImageDir() + File.separator + UUID.randomUUID() + ".png"
                        // Subscribers choose from all frames of shape type 1, others only from the
                        // free ones; one is picked at random.
                        val frames = if (AdConfig.IS_SUBSCRIBE.value) {
                            FrameResDao.instance.findByShapeType(1)
                        } else {
                            FrameResDao.instance.findFreeByShapeType(1)
                        }
                        // FrameResDao.getInstance() was called on a Kotlin companion val (instance).
                        if (frames.isNotEmpty()) {
                            FramePainter.exportFrameImage(
                                MainApplication.getAppContext(),
                                frames.shuffled()[0],
                                ThumbnailSize.size,
                                newImgPath,
                                thumbnail
                            )
                        }
                    }

                    // The thumbnail is recycled only after both the PNG and the framed export have
                    // used it.
                    BitmapUtils.recycle(thumbnail)
                }

                // 3. 保存数据库进度
                val currentSvgKey = svgKey
                val currentPlayKey = playKey
                // Both keys must be set by prepareSvg, or this throws.
                saveSvgAndPlay(
                    currentSvgKey!!, currentPlayKey!!,
                    saveResults, currentFit, newImgPath
                )

                // onNext fires only when a thumbnail was written, so preImagePath changes only for
                // saves that include an image.
                if (emitter != null && !saveResults.isNullOrEmpty()) {
                    emitter.onNext(saveResults)
                }
                emitter?.onComplete()
            }

            override fun onComplete2() {
                super.onComplete2()
                callback?.invoke(1)
                saving = false
            }

            override fun onError2(e: Throwable?) {
                super.onError2(e)
                LogUtils.log("onError", "paint control", e?.message)
                callback?.invoke(0)
                saving = false
            }

            override fun onNext2(imagePath: String) {
                super.onNext2(imagePath)
                preImagePath = imagePath
            }
        }
    }

    /**
     * Increments the stored done count, reports it, and marks the picture done and modified so the
     * next save is not skipped.
     */
    fun incrementDoneSvgCount() {
        val count = SPConfig.GET_DONE_SVG_COUNT.value + 1
        SPConfig.GET_DONE_SVG_COUNT.value = count
        DoneCountReporter.report(count)
        svgDone = true
        modified = true
    }

    /**
     * 保存 Play 数据和 SVG 数据到数据库
     */
    private fun saveSvgAndPlay(
        svgKey: String, playKey: String,
        playImgPath: String?, curProgress: Float,
        frameImgPath: String?
    ) {
        // A missing play row is created, and all descriptive fields are copied from the SVG row.
        var play = PlayInfoDbHelper.getInstance().findByKey(playKey)
        if (play == null) {
            play = PlayInfoBean()
        }
        val svgPlay = SvgInfoDbHelper.getInstance().findByKey(svgKey)
        play.showAt = svgPlay.showAt
        play.playKey = playKey
        play.fileName = svgPlay.fileName
        play.upAt = System.currentTimeMillis()
        play.srcImgPath = svgPlay.srcImgPath
        play.theme = svgPlay.theme
        play.svgKey = svgKey
        play.isDone = svgDone
        // A finished picture always records progress 1, whatever value was captured.
        play.gameProgress = if (svgDone) 1f else curProgress

        // 删除旧的图片
        if (!playImgPath.isNullOrEmpty()) {
            val oldPath = play.playImgPath
            if (!oldPath.isNullOrEmpty()) {
                File(oldPath).delete()
            }
            play.playImgPath = playImgPath
            svgPlay.playImgPath = playImgPath
        }
        if (!frameImgPath.isNullOrEmpty()) {
            val oldFramePath = play.frameImgPath
            if (!oldFramePath.isNullOrEmpty()) {
                File(oldFramePath).delete()
            }
            play.frameImgPath = frameImgPath
        }

        PlayInfoDbHelper.getInstance().save(play)
        // The SVG row is linked to this play key and saved after the play row.
        svgPlay.playKey = playKey
        SvgInfoDbHelper.getInstance().save(svgPlay)
    }

    // --- 颜色状态管理 ---

    fun isPaintFinished(): Boolean {
        // isComplete is a function of PaintView, not a property.
        return paintView!!.isComplete()
    }

    /**
     * True only when a view is bound, the view or the presenter has changes, and some progress
     * exists.
     */
    fun hasUnsavedChanges(): Boolean {
        return paintView?.let { paintView ->
            (paintView.modified || modified) && progress > 0f
        } == true
    }

    fun clearColors() {
        doneColors.clear()
        operateColors.clear()
        changeColors.clear()
    }

    fun putChangeColor(from: Int, to: Int) {
        changeColors[from] = to
    }

    /**
     * Removes the entry keyed by the argument, meaning the original colour given as from in
     * putChangeColor.
     */
    fun removeChangeColor(to: Int) {
        changeColors.remove(to)
    }

    // --- ResourceProvider 实现 ---

    override fun openSvgStream(): InputStream {
        // The three streams open files named after svgName, and a missing file throws
        // FileNotFoundException, which isRecoverableError treats as not recoverable.
        return FileInputStream(PathManager.getCoverSvgFile("$svgName.svg"))
    }

    override fun openWebpStream(): InputStream {
        return FileInputStream(PathManager.getIndexFile("$svgName.webp"))
    }

    override fun openCsvStream(): InputStream {
        return FileInputStream(PathManager.getConfigFile("$svgName.csv"))
    }

    override fun getChangeColorMap(): Map<Int, Int> {
        return changeColors
    }

    override fun getOperateOrder(): List<Int> {
        return operateColors
    }

    override fun getTextureIndex(): Int {
        return -1
    }

    override fun getMaxSize(): Int? {
        // Caps the size at 1024 only when the high-quality setting is on and the device counts as
        // low-end; otherwise it returns null.
        if (SPConfig.IS_SHOW_HEIGHT_QUALITY.value && SvgDownloadHelper.isLowEndDevice(mContext)) {
            return 1024
        }
        return null
    }

    override fun isVibrateEnabled(): Boolean = SPConfig.IS_OPEN_VIBRATE.value

    override fun isSlideColorEnabled(): Boolean = SPConfig.IS_SLIDE_COLOR.value

    override fun getTextureRotation(): Int = 0

    override fun isOutlineOnly(): Boolean = false

    override fun openColorStream(): InputStream? {
        val colorFile = File(PathManager.getColorFile("$svgName-color.webp"))
        // The colour image is optional; null is returned when the file is absent.
        return if (colorFile.exists()) {
            FileInputStream(colorFile)
        } else null
    }

    override fun openColorLayerStream(): InputStream? {
        return null // 不需要额外的颜色层
    }

    override fun getTextureBitmap(): Bitmap? {
        val loader: ImageLoader = ImageLoader.from(mContext)
        if (!texturePath.isNullOrEmpty()) {
            loader.setSource(texturePath!!)
        } else {
            loader.setPath("adorn/texture/transparent.png")
        }
        // A synchronous version of updateTexture's load without the cache key; a null result
        // throws at the !! below.
        val textureBitmap = loader.loadSync()
        return applyColorLayer(textureBitmap!!)
    }
}
