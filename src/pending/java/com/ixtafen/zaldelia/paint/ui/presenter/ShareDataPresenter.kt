package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import app.analytics2.EventLogger
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.ScreenUtils
import app.util.PathManager
import com.ixtafen.zaldelia.paint.database.PlayRepository
import com.ixtafen.zaldelia.paint.database.obj.FrameResBean
import com.ixtafen.zaldelia.paint.database.obj.PaperResBean
import com.ixtafen.zaldelia.paint.database.obj.WallResBean
import java.io.File
import java.util.LinkedList
import java.util.UUID

class ShareDataPresenter(private val listener: ToggleListener) {
    var playKey: String? = null
        private set
    var svgName: String? = null
        private set
    private lateinit var preImage: String
    private lateinit var svgKey: String
    val doneColorMap = mutableMapOf<Int, Int?>()
    val operateColors = LinkedList<Int>()
    val changeColorMap = mutableMapOf<Int, Int>()

    var colorIndex: Int? = null
    var paper: PaperResBean? = null
    var wall: WallResBean? = null
    var frame: FrameResBean? = null
    var isVideo = true

    /**
     * Shorter screen side capped at 1024. A 1440x3200 screen gives 1024; 720x1600 gives 720.
     */
    val imageMaxSide: Int
        get() {
            val tmp = minOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            return if (tmp > 1024) 1024 else tmp
        }

    /**
     * Same rule with a 1080 cap.
     */
    val videoMaxSide: Int
        get() {
            val tmp = minOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            return if (tmp > 1080) 1080 else tmp
        }

    fun newImagePath(): String {
        // A random UUID gives every call a new file, so earlier exports are never overwritten.
        val path = if (isVideo) PathManager.getPictures() else PathManager.getShareImageDir()
        return path + File.separator + UUID.randomUUID() + ".png"
    }

    fun newVideoPath(): String {
        val path = if (isVideo) PathManager.getMovies() else PathManager.getShareVideoDir()
        return path + File.separator + UUID.randomUUID() + ".mp4"
    }

    fun clearResources(context: Context) {
        // Only logs use events; a missing resource or file name is skipped.
        frame?.fileName?.let {
            EventLogger.logFrameUse(context, it)
        }
        wall?.fileName?.let {
            EventLogger.logWallUse(context, it)
        }
        paper?.fileName?.let {
            EventLogger.logPaperUse(context, it)
        }
    }

    //从本地恢复涂色.
    fun setResourceKeys(preImage: String, svgKey: String, svgName: String, playKey: String) {
        this.preImage = preImage
        this.svgKey = svgKey
        this.svgName = svgName
        this.playKey = playKey
        loadSvgPlayData()
    }

    //从本地恢复涂色.
    private fun loadSvgPlayData() {
        // Reads the saved play in produce and emits true only when a record exists. Data is added
        // to the current collections, not swapped in, so earlier entries remain.
        object : BaseRxSubscriber<Boolean>() {
            override fun produce(emitter: Emitter<Boolean>?) {
                super.produce(emitter)
                val playBean = PlayRepository.getPlayBean(playKey)
                playBean?.apply {
                    // A saved record must carry both changeColorMap and operateColor; the !!
                    // throws if either is null.
                    this@ShareDataPresenter.changeColorMap.putAll(this.changeColorMap!!)
                    operateColors.addAll(this.operateColor!!)
                    doneColor?.forEach {
                        // Done colors are kept as keys only; their values stay null.
                        doneColorMap[it] = null
                    }
                }
                emitter?.onNext(playBean != null)
                emitter?.onComplete()
            }

            /**
             * The emitted value is always the Boolean from produce, passed on so the listener
             * learns whether a saved play was found.
             */
            override fun onNext2(t: Boolean?) {
                this.dispatchToggle(t as Boolean)
            }

            fun dispatchToggle(show: Boolean) {
                super.onNext2(show)
                listener.onToggle(show)
            }
        }
    }

}
