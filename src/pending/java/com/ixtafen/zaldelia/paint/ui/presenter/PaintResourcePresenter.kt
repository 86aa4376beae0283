package com.ixtafen.zaldelia.paint.ui.presenter

import android.content.Context
import app.storage.ScreenUtils
import app.util.PathManager
import app.util.SvgDownloadHelper
import com.ixtafen.nopaint.BitmapSourceBase
import com.ixtafen.nopaint.FillAnimationDrawable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class PaintResourcePresenter(
    private val context: Context,
    private val shareDataPresenter: ShareDataPresenter,
    private val listener: DataListener
) : BitmapSourceBase {
    private var painter: FillAnimationDrawable? = null

    fun startPainting() {
        painter = FillAnimationDrawable(context, this) {
        }
        // The listener gets the drawable as soon as it is created.
        listener.onDataLoaded(painter!!)
    }

    fun stopPainting() {
        painter?.let {
            it.stop()
        }
    }

    /**
     * Returns the list held by ShareDataPresenter itself, so changes made through either object
     * are seen by both.
     */
    override fun getColors(): MutableList<Int> = shareDataPresenter.operateColors

    override fun getTextureSize(): Int {
        // Two thirds of the shorter screen side, capped at 1024 on low-end devices and at 1440
        // otherwise. A 1080x2340 screen gives 720; a 2160-wide one gives 1440, or 1024 if
        // low-end.
        var tmp = minOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 2f / 3
        // 低端设备最大不超过1024
        if (SvgDownloadHelper.isLowEndDevice(context) && tmp >= 1024) tmp = 1024f
        if (tmp > 1440) tmp = 1440f
        return tmp.toInt()
    }

    override fun getSvgStream(): InputStream {
        return FileInputStream(File(PathManager.getCoverSvgFile("${shareDataPresenter.svgName}.svg")))
    }

    override fun getColorMap(): MutableMap<Int, Int> = shareDataPresenter.changeColorMap

    override fun getWebpStream(): InputStream {
        return FileInputStream(File(PathManager.getIndexFile("${shareDataPresenter.svgName}.webp")))
    }

    override fun getCsvStream(): InputStream {
        return FileInputStream(File(PathManager.getConfigFile("${shareDataPresenter.svgName}.csv")))
    }

    override fun isRemote(): Boolean = false

    /**
     * The color layer is optional, so a missing file yields null. The other streams are opened
     * directly and throw if their file is absent.
     */
    override fun getColorStream(): InputStream? {
        val file = File(PathManager.getColorFile("${shareDataPresenter.svgName}-color.webp"))
        return if (file.exists()) FileInputStream(file) else null
    }
}
