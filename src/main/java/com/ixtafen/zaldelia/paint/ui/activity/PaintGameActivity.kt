package com.ixtafen.zaldelia.paint.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PaintColorAdapter
import app.dialog.TextureDialog
import app.dialog.TipPurchaseDialog
import app.dialog.VoidCallback
import app.function.Function0
import app.sound.FillMusic
import app.storage.ScreenUtils
import com.ixtafen.nopaint.PaintView
import com.ixtafen.zaldelia.paint.bean.PaintColorBean
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseAdActivity
import com.ixtafen.zaldelia.paint.ui.presenter.ClueColorManager
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResourceUnlockPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResultCallback
import com.ixtafen.zaldelia.paint.ui.presenter.SvgPaintPresenter
import com.magic.paint.pixel.art.color.by.number.R
import listener.PaintStateListener
import ui.listeners.ProgressListener

/**
 * The painting screen. PaintView (from the layout) is driven by SvgPaintPresenter, which loads the
 * picture and its saved play, saves as the player fills and reports back through
 * PaintStateListener. The palette is a PaintColorAdapter of the picture's numbers; hints come from
 * ClueColorManager (TipPurchaseDialog refills them); TextureDialog picks the highlight texture, its
 * colour and the fill sounds. A finished picture is counted, saved with its framed copy and handed
 * to ShareActivity, whose "game_10001" broadcast then closes this screen.
 */
class PaintGameActivity : BaseAdActivity(), PaintStateListener, ProgressListener,
    PaintColorAdapter.ColorSelectInterceptor, TextureDialog.TextureListener, ResultCallback {

    companion object {
        private const val SVG_KEY = "svg_key"
        private const val SVG_NAME = "svg_name"
        private const val PLAY_KEY = "play_key"
        private const val IS_NEW_PLAY = "is_new_play"
        private const val IMAGE_PATH = "image_path"
        private const val IS_VIP = "is_vip"

        /**
         * Bounds of the palette strip, kept in step with its layout. PaintColorAdapter caps a
         * cell's inner square at its width; it starts as the screen width for cells made before
         * the first layout.
         */
        val navigator = Rect()

        /**
         * isNewPlay is true for a new play (playKey freshly made, nothing saved under it),
         * false to resume playKey. imagePath is the play's last thumbnail. dialogRect/itemLocation are where the
         * home screen's fly-in started (MainActivity passes null); this screen opens without one.
         */
        fun start(
            activity: Activity, requestCode: Int, svgKey: String, svgName: String, playKey: String,
            isNewPlay: Boolean, imagePath: String?, isGradient: Boolean, dialogRect: IntArray?, itemLocation: IntArray?
        ) {
            val intent = Intent(activity, PaintGameActivity::class.java)
            intent.putExtra(SVG_KEY, svgKey)
            intent.putExtra(SVG_NAME, svgName)
            intent.putExtra(PLAY_KEY, playKey)
            intent.putExtra(IS_NEW_PLAY, isNewPlay)
            intent.putExtra(IMAGE_PATH, imagePath)
            intent.putExtra(IS_VIP, isGradient)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val presenter by lazy { SvgPaintPresenter(this, this) }
    private val clueManager by lazy { ClueColorManager(this, this) }
    private val unlockPresenter by lazy { ResourceUnlockPresenter(this, this) }

    private var paintView: PaintView? = null
    private var colorRecycler: RecyclerView? = null
    private var colorAdapter: PaintColorAdapter? = null
    private val paletteBeans = ArrayList<PaintColorBean>()
    private var selectedPosition = -1
    private var clueText: AppCompatTextView? = null
    private var progressText: AppCompatTextView? = null
    private var zoomView: AppCompatImageView? = null
    private var loadingView: View? = null
    private var textureDialog: TextureDialog? = null
    private var tipDialog: TipPurchaseDialog? = null

    /** A new play is added to the home lists once; later refreshes update it in place. */
    private var isNewPlay = false
    private var completed = false

    /** Some region was filled this session, so the play may already be saved by an auto-save. */
    private var painted = false

    override fun getLayoutId(): Int = R.layout.activity_paint_game

    override fun initViews() {
        super.initViews()
        paintView = findViewById(R.id.paint_view)
        colorRecycler = findViewById(R.id.rv_color)
        clueText = findViewById(R.id.tv_clue_num)
        progressText = findViewById(R.id.tv_progress)
        zoomView = findViewById(R.id.iv_zoom)
        loadingView = findViewById(R.id.view_loading)
        setClickListenersById(R.id.iv_back, R.id.iv_zoom, R.id.iv_tip, R.id.iv_texture)

        navigator.set(0, 0, ScreenUtils.screenWidth(), 0)
        colorRecycler!!.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            navigator.set(left, top, right, bottom)
        }
        colorRecycler!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        colorAdapter = PaintColorAdapter(this, paletteBeans, this)
        colorRecycler!!.adapter = colorAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isNewPlay = intent.getBooleanExtra(IS_NEW_PLAY, false)
        presenter.prepareSvg(
            intent.getStringExtra(SVG_KEY)!!, intent.getStringExtra(SVG_NAME)!!,
            intent.getStringExtra(PLAY_KEY)!!, isNewPlay, intent.getStringExtra(IMAGE_PATH) ?: ""
        )
        presenter.bindPaintView(paintView!!, this)
        clueManager.refreshClueCount()
    }

    override fun onViewClick(view: View) {
        super.onViewClick(view)
        when (view.id) {
            R.id.iv_back -> saveAndClose()
            R.id.iv_zoom -> presenter.invalidatePaint()
            R.id.iv_tip -> useHint()
            R.id.iv_texture -> showTextureDialog()
        }
    }

    override fun onBackPressed() {
        saveAndClose()
    }

    override fun onPause() {
        super.onPause()
        // Progress is kept if the process dies while the screen is away; no-op when nothing changed.
        if (!completed && presenter.hasUnsavedChanges()) {
            // The thumbnail is rendered without the highlight: it comes back as after the fill-time save.
            presenter.saveAndExport(true, false) { if (it != 2) paintView!!.resetColors() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clueManager.release()
    }

    private fun saveAndClose() {
        if (completed) {
            finish()
            return
        }
        // Saved with its image once no other save runs (2: the progress save after a fill, or
        // onPause's, is still running; nothing new skips the save), then the home lists hear of it.
        presenter.saveAndExport(true, false) {
            if (it == 2) {
                paintView!!.postDelayed(::saveAndClose, 100)
                return@saveAndExport
            }
            // Auto-saves may have written the play already; the home lists still need to hear of it.
            if (painted) {
                refreshHomeLists()
            }
            // An unfinished picture left: the home screen shows an interstitial if its gap allows.
            MainPresenter.sendShowAd()
            finish()
        }
    }

    /** Tells the home screen the play was saved: a new play is added, an existing one updated. */
    private fun refreshHomeLists() {
        MainPresenter.sendRefreshList(this, presenter.svgKey!!, presenter.playKey!!, isNewPlay)
        isNewPlay = false
    }

    private fun playSound(play: (FillMusic) -> Unit) {
        if (SPConfig.IS_OPEN_SOUND.value) {
            play(FillMusic.instance)
        }
    }

    // --- palette ---

    private fun selectNumber(position: Int) {
        val oldPosition = selectedPosition
        if (position == oldPosition) return
        selectedPosition = position
        val bean = paletteBeans[position]
        presenter.applyLayerOpacity(bean.index)
        clueManager.setSelectedIndexFromCaller(clueManager.indexOfColor(bean.index))
        colorAdapter!!.setSelectedAnimated(colorRecycler!!, position, true)
        if (oldPosition != -1) {
            colorAdapter!!.setSelectedAnimated(colorRecycler!!, oldPosition, false)
        }
        colorRecycler!!.smoothScrollToPosition(position)
    }

    /** Moves to the next number with regions left, if any. */
    private fun selectNextUndone() {
        val next = clueManager.nextUndoneIndexFromSelected()
        if (next != -1) {
            selectNumber(paletteBeans.indexOf(clueManager.undoneColors[next]))
        }
    }

    override fun onSelectionRequested(newPosition: Int, oldPosition: Int): Boolean {
        if (newPosition == selectedPosition) return false
        playSound { it.playFillColor() }
        selectNumber(newPosition)
        return true
    }

    // --- hints ---

    /**
     * With a hint left, every unfilled region of the selected number (or of the next number with
     * regions left) is filled and one hint is used; without one, TipPurchaseDialog offers more.
     */
    private fun useHint() {
        if (!clueManager.hasClue()) {
            showTipDialog()
            return
        }
        var clueIndex = clueManager.selectedIndex
        if (clueIndex == -1 || clueManager.undoneColors[clueIndex].isDone) {
            clueIndex = clueManager.nextUndoneIndexFromSelected()
        }
        clueManager.fillColorAt(clueIndex, object : Function0 {
            override fun invoke(): Any? {
                clueManager.useClue()
                return null
            }
        })
    }

    override fun onResult(result: Int, listener: Function0) {
        val number = clueManager.getColorIndex(result)
        playSound { it.playClueTip() }
        selectNumber(paletteBeans.indexOfFirst { it.index == number })
        presenter.applyColorIndex(number)
        listener.invoke()
    }

    override fun onTick(progress: Int) {
        clueText?.text = progress.toString()
    }

    /** ShareActivity's "game_10001" broadcast: the finished picture was shown, close the game. */
    override fun onFinish() {
        setResult(RESULT_OK)
        finish()
    }

    private fun showTipDialog() {
        val dialog = tipDialog ?: TipPurchaseDialog(this).also { tipDialog = it }
        // Purchases add their hints to the stored count themselves; a watched video adds one here.
        dialog.setOnDismissListener { clueManager.refreshClueCount() }
        dialog.setDismissListener(object : VoidCallback {
            override fun run() {
                clueManager.addClueCount(1)
            }
        })
    }

    // --- texture, colour and sound settings ---

    private fun showTextureDialog() {
        val dialog = textureDialog ?: TextureDialog(this, this).also { textureDialog = it }
        dialog.setTexturePath(presenter.currentTexturePath())
        dialog.setTextureColor(presenter.currentTextureColor())
        dialog.show()
    }

    override fun onColorPicked(color: Int) {
        presenter.setTextureColor(color)
        textureDialog?.setTextureColor(color)
    }

    override fun onTexturePicked(texturePath: String?) {
        presenter.setTexturePath(texturePath)
        textureDialog?.setTexturePath(texturePath)
    }

    /** Free or subscribed textures can be used; others go through unlocking (video or subscription). */
    override fun isSelectable(bean: ResInfoBean?): Boolean {
        return unlockPresenter.handleResourceClick(bean!!)
    }

    /** A texture was unlocked by its video. */
    override fun onResult(key: String, filename: String) {
        textureDialog?.updateResource(key, filename)
    }

    // --- PaintStateListener ---

    override fun onSvgReady(success: Boolean) {
        if (success) {
            loadingView?.visibility = View.GONE
            playSound { it.playClickOpen() }
            // Pictures played so far: the home screen opens the type QA once this reaches its threshold.
            SPConfig.GET_PLAY_SVG_COUNT.value = SPConfig.GET_PLAY_SVG_COUNT.value + 1
        } else {
            Toast.makeText(this, R.string.np_download_err, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onRetryNeeded() {
        presenter.bindPaintView(paintView!!, this)
    }

    /** The zoom button (back to the whole picture) is lit only while zoomed in. */
    override fun onScaleUpdate(base: Float, scale: Float) {
        zoomView?.setImageResource(if (scale > base) R.drawable.zoom_normal else R.drawable.zoom_disabled)
    }

    override fun onColorFilled(number: Int) {
        val position = paletteBeans.indexOfFirst { it.index == number }
        if (position == -1) return
        paletteBeans[position].isDone = true
        clueManager.fillColor(clueManager.selectedIndex, number)
        colorAdapter?.playDoneAnimation(colorRecycler!!, position) {
            selectNextUndone()
        }
    }

    /** A fill started: its sound is the fill track picked in TextureDialog (-1 = none). */
    override fun onPaintFinished() {
        val track = SPConfig.GET_ALONE_COLOR_MUSIC_ID.value
        if (track != -1) {
            playSound { it.playTrack(track) }
        }
    }

    override fun onProgress(progress: Float) {
        progressText?.text = getString(R.string.np_percent, (progress * 100).toInt())
        painted = true
        if (progress >= 1f && !completed) {
            completed = true
            onPictureDone()
        }
    }

    /** Count, save (with the framed copy), refresh the home lists, then share. */
    private fun onPictureDone() {
        playSound { it.playGameOver() }
        presenter.incrementDoneSvgCount()
        fun saveDone() {
            presenter.saveAndExport(true, true) {
                // 2: the progress save after the last fill is still running; try again shortly.
                if (it == 2) {
                    paintView!!.postDelayed({ saveDone() }, 100)
                    return@saveAndExport
                }
                refreshHomeLists()
                ShareActivity.start(
                    this, 1001, presenter.svgKey!!, presenter.svgName!!, presenter.playKey!!,
                    presenter.preImagePath ?: "", true
                )
            }
        }
        saveDone()
    }

    override fun setColorBeans(colors: List<PaintColorBean>) {
        paletteBeans.clear()
        paletteBeans.addAll(colors)
        clueManager.setColors(colors)
        colorAdapter?.notifyDataSetChanged()
        selectedPosition = -1
        val first = paletteBeans.indexOfFirst { !it.isDone }
        if (first != -1) {
            selectNumber(first)
        }
    }

    override fun getColorBeans(): List<PaintColorBean> = paletteBeans
}
