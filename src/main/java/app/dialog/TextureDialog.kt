/*
 * Shows a bottom panel where the user picks a texture, a texture color and a fill music track, and
 * toggles music, sound effects and vibration, with each choice stored in SPConfig. initViews
 * relies on the views that initData finds. The color palette and texture list are filled only
 * after the first enter animation ends, through reloadColors and then loadTextures. The color and
 * texture adapters keep position 0 for an empty entry, so list index i appears at adapter position
 * i + 1. The adapter callbacks onSizeChanged, onAction and onProgress pass picks to the
 * TextureListener and send a broadcast through TextureColorFragment.
 */
package app.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorListAdapter
import app.adapter.FillColorAdapter
import app.adapter.SizeListener
import app.adapter.TextureAdapter
import app.analytics2.ThemeResources
import app.animation.Listener
import app.color.ColorSpec
import app.database.TextureResDao
import app.dialog2.BaseDialog
import app.picker.FrameAdapterBase
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.settings.IntPair
import app.settings.TextureColorFragment
import app.sound.FillMusic
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.storage.forEachIndexed
import app.util.AnalyticsTracker
import app.util.VibrationHelper
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import com.ixtafen.zaldelia.paint.ui.view.TextureInfoView
import com.magic.paint.pixel.art.color.by.number.R
import java.io.IOException
import scheduler.AppSchedulers
import ui.listeners.AnimationListenerDefaults

/**
 * Implements SizeListener for color taps, FrameAdapterBase.ItemActionListener for texture taps and
 * Listener<IntPair> for music taps. The listener receives the color and texture picks and decides
 * which textures may be selected.
 */
class TextureDialog(context: Context, private val listener: TextureListener) :
    BaseDialog(context, R.layout.dialog_texture), SizeListener, FrameAdapterBase.ItemActionListener,
    Listener<IntPair> {
    private var textureRecycler: RecyclerView? = null
    /**
     * Backing list for textureAdapter. loadTextures clears and refills it in place, and its index
     * i is shown at adapter position i + 1.
     */
    private var textureBeans: MutableList<TextureResBean>? = null
    private var textureAdapter: TextureAdapter? = null
    private var colorRecycler: RecyclerView? = null
    /**
     * Starts empty and is filled from ThemeResources.getSoftPalette() in reloadColors. Its index i
     * maps to color adapter position i + 1.
     */
    private var colorItems: MutableList<ColorSpec>? = null
    private var colorAdapter: ColorListAdapter? = null
    private var musicRecycler: RecyclerView? = null
    /**
     * Taken directly from FillMusic.trackNames. Each pair's first value is the id stored in
     * SPConfig.GET_ALONE_COLOR_MUSIC_ID.
     */
    private var musicItems: MutableList<IntPair>? = null
    private var musicAdapter: FillColorAdapter? = null
    /**
     * Cleared by the first show() that gets past the animation guard, so the palette and textures
     * load only after that first enter animation and not on later shows.
     */
    private var firstShow = true
    private var textureInfoView: TextureInfoView? = null

    override fun initData() {
        super.initData()
        textureRecycler = findViewById(R.id.rv_texture)
        colorRecycler = findViewById(R.id.rv_color)
        textureInfoView = findViewById(R.id.view_texture)
        // initViews uses these with ?., so a missing recycler leaves that list unset instead of
        // throwing.
        musicRecycler = findViewById(R.id.rv_fill_music)
    }

    override fun initOthers() {
        super.initOthers()
        // rl_btm and view_texture are bound as well but have no branch in onViewClick, so their
        // taps only reach super.onViewClick.
        bindClicks(
            R.id.view_texture, R.id.rl_btm, R.id.cl_content, R.id.iv_close,
            R.id.iv_music, R.id.iv_sound, R.id.iv_vib
        )

        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_music), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_sound), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_vib), 0.95f)
    }

    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        // Each toggle inverts the stored flag and lets updateToggleIcon redraw and save the new
        // value. For example, with IS_OPEN_SOUND false, a tap calls updateToggleIcon(iv_sound,
        // true), which stores true.
        when (view?.id) {
            R.id.cl_content, R.id.iv_close -> {
                dismiss()
            }

            R.id.iv_music -> {
                AnalyticsTracker.logTap()
                //设置音乐

                updateToggleIcon(R.id.iv_music, !SPConfig.IS_OPEN_MUSIC.value)
            }

            R.id.iv_sound -> {
                AnalyticsTracker.logTap()
                //设置音效

                updateToggleIcon(R.id.iv_sound, !SPConfig.IS_OPEN_SOUND.value)
            }

            R.id.iv_vib -> {
                //设置震动
                AnalyticsTracker.logTap()
                // The vibration fires on every tap, before the flag flips, whether vibration is
                // being turned on or off.
                VibrationHelper.vibrate(mContext)


                updateToggleIcon(R.id.iv_vib, !SPConfig.IS_OPEN_VIBRATE.value)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        val vibrateBtnView = findViewById<View>(R.id.iv_vib)
        // The vibration toggle is hidden when the device cannot vibrate, but its icon and stored
        // flag are still set below.
        vibrateBtnView.visibility = if (VibrationHelper.canVibrate(mContext)) View.VISIBLE else View.GONE

        // Passes the values already stored, so every setup writes the same flags back and logs a
        // music on or off event.
        updateToggleIcon(R.id.iv_music, SPConfig.IS_OPEN_MUSIC.value)
        updateToggleIcon(R.id.iv_sound, SPConfig.IS_OPEN_SOUND.value)
        updateToggleIcon(R.id.iv_vib, SPConfig.IS_OPEN_VIBRATE.value)


        //设置textures
        textureBeans = ArrayList()
        // Each adapter gets this dialog as its callback, which routes taps to onAction,
        // onSizeChanged and onProgress.
        textureAdapter = TextureAdapter(mContext, textureBeans!!, this)
        textureRecycler?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        textureRecycler?.adapter = textureAdapter
        // The 9, 11 and 15 dp values become the left inset of the first item in the texture, color
        // and music rows through SpaceItemDecoration.
        textureRecycler?.addItemDecoration(SpaceItemDecoration(ScreenUtils.dpToPx(9f).toInt()))

        //设置颜色
        colorItems = ArrayList()
        colorAdapter = ColorListAdapter(mContext, colorItems!!, this)
        colorRecycler?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        colorRecycler?.adapter = colorAdapter
        colorRecycler?.addItemDecoration(SpaceItemDecoration(ScreenUtils.dpToPx(11f).toInt()))


        //设置音乐
        // FillMusic has no getMusicList(): its track list is trackNames.
        musicItems = FillMusic.trackNames

        musicAdapter = FillColorAdapter(mContext, musicItems!!, this)
        musicRecycler?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        musicRecycler?.adapter = musicAdapter
        musicRecycler?.addItemDecoration(SpaceItemDecoration(ScreenUtils.dpToPx(15f).toInt()))

        // Marks the track whose first value equals the stored id. The lambda returns true after
        // the match and false otherwise. If no id matches, no music position is set here.
        val indexId = SPConfig.GET_ALONE_COLOR_MUSIC_ID.value
        // app.storage.forEachIndexed hands its entries over untyped: each is cast back below.
        musicItems?.forEachIndexed { index, intPair ->
            intPair as IntPair
            if (indexId == intPair.first) {
                musicAdapter?.setSelectedPosition(index)
                return@forEachIndexed true
            }
            false
        }
    }

    /**
     * An open state pairs the selected circle background with the _normal icon, and a closed state
     * pairs the normal circle with the _selected icon. The new state is also saved to SPConfig.
     * res stays 0 for any id outside the three cases.
     */
    private fun updateToggleIcon(iconId: Int, isOpen: Boolean) {
        val rlDrawable =
            if (isOpen) R.drawable.big_circle_selected else R.drawable.big_circle_normal
        findViewById<View>(iconId).setBackgroundResource(rlDrawable)

        val imageView = findViewById<AppCompatImageView>(iconId)
        var res = 0

        when (iconId) {
            R.id.iv_music -> {
                res = if (isOpen) {
                    R.drawable.music_normal
                } else {
                    R.drawable.music_selected
                }

                // Music is the only toggle that logs on or off analytics, and it does so on every
                // call, including the calls from initViews.
                if (isOpen) {
                    SPConfig.IS_OPEN_MUSIC.value(true)
                    AnalyticsTracker.logMusicOn()
                } else {
                    AnalyticsTracker.logMusicOff()
                    SPConfig.IS_OPEN_MUSIC.value(false)
                }

            }

            R.id.iv_sound -> {
                res = if (isOpen) {
                    R.drawable.sound_normal
                } else {
                    R.drawable.sound_selected
                }
                SPConfig.IS_OPEN_SOUND.value(isOpen)
            }

            R.id.iv_vib -> {
                res = if (isOpen) {
                    R.drawable.vibration_normal
                } else {
                    R.drawable.vibration_selected
                }
                SPConfig.IS_OPEN_VIBRATE.setValue(isOpen)
            }
        }
        imageView.setImageResource(res)
    }

    override fun show() {
        super.show()
        val clAnim = findViewById<View>(R.id.cl_content)
        // Returns while an enter or exit animation is still running on the content, so repeated
        // calls do not stack animations. super.show() has already run by this point.
        if (clAnim.animation != null && !clAnim.animation.hasEnded()) return
        val alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim)
        val clAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.enter_from_bottom)
        clAnim1.duration = 380
        alphaAnim.duration = 380
        // The entry is a 380 ms decelerating slide from the bottom with a background fade, while
        // dismiss uses a 300 ms accelerating exit.
        clAnim1.interpolator = DecelerateInterpolator()
        //如果是首次进入，加载颜色
        if (firstShow) {
            firstShow = false
            // AnimationListenerDefaults declares no bodies of its own: the other two callbacks are
            // empty here and there is no super call.
            clAnim1.setAnimationListener(object : AnimationListenerDefaults {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                // reloadColors runs only when this first slide-in ends, so the palette and
                // textures load once the panel is in place.
                override fun onAnimationEnd(animation: Animation?) {
                    reloadColors()
                }
            })
        }
        // The slide is attached with setAnimation instead of startAnimation, so it begins when the
        // content is next drawn, while the background fade starts at once.
        clAnim.animation = clAnim1
        findViewById<View>(R.id.view_bg).startAnimation(alphaAnim)
    }

    /**
     * Every dismissal, including taps on cl_content or iv_close, plays the exit animation first. A
     * call made while an animation is still running is ignored, and the dialog stays open.
     */
    override fun dismiss() {
        AnalyticsTracker.logTap()
        val clAnim = findViewById<View>(R.id.cl_content)
        if (clAnim.animation != null && !clAnim.animation.hasEnded()) return
        val alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_exit_anim)
        val clAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.exit_from_bottom)
        clAnim1.duration = 300
        alphaAnim.duration = 300
        clAnim1.interpolator = AccelerateInterpolator()
        clAnim1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // The BaseDialog dismissal happens only here, after the 300 ms exit animation
                // ends.
                super@TextureDialog.dismiss()
            }
        })
        clAnim.startAnimation(clAnim1)
        findViewById<View>(R.id.view_bg).startAnimation(alphaAnim)
    }

    /**
     * Appends to colorItems rather than replacing it, so a second call would duplicate colors.
     * firstShow limits it to one call per dialog.
     */
    private fun reloadColors() {
        colorItems!!.addAll(ThemeResources.getSoftPalette())
        val globalColor = SPConfig.GET_TEXTURE_COLOR.getValue()


        colorAdapter?.notifyDataSetChanged()
        colorItems?.let { items ->
            var selected = false
            // A matching entry i is selected at adapter position i + 1. For example, a stored
            // color equal to the third palette entry selects position 3. With no match, position 0
            // is selected.
            items.forEachIndexed { index, colorSpec ->
                colorSpec as ColorSpec
                if (globalColor == colorSpec.color) {
                    selected = true
                    colorAdapter?.updateSelection(colorRecycler!!, index + 1, true)
                }
                selected
            }

            if (!selected) colorAdapter?.updateSelection(colorRecycler!!, 0, true)
        }
        // Textures are queried only after the palette is in place, and then the preview loads its
        // background.
        loadTextures()
        textureInfoView!!.loadWorkBackground()
    }

    fun setTexturePath(texturePath: String?) {
        textureInfoView?.setTexturePath(texturePath)
    }

    fun setTextureColor(color: Int) {
        textureInfoView?.setTextureColor(color)
    }

    /**
     * newPos is an adapter position, so position 0 reports -1 and position k reports colorItems[k
     * - 1].color. For example, newPos 2 sends the second palette color. A tap on the item already
     * selected is logged but changes nothing.
     */
    override fun onSizeChanged(newPos: Int, oldPos: Int) {
        AnalyticsTracker.logTap()
        if (newPos == oldPos) return

        val intColor = if (newPos == 0) {
            -1
        } else {
            colorItems!![newPos - 1].color
        }

        listener.onColorPicked(intColor)
        colorAdapter?.updateSelection(colorRecycler!!, newPos, true)
        colorAdapter?.updateSelection(colorRecycler!!, oldPos, false)

        // Colors, textures and music each send their own tag through TextureColorFragment after a
        // pick.
        TextureColorFragment.sendBroadcast(mContext, "pre_10002")
    }

    fun reloadTextures() {
        loadTextures()
    }

    /**
     * produce queries textures on the io scheduler, then onNext2 refills the list and restores the
     * selection from GET_TEXTURE_PATH.
     */
    private fun loadTextures() {
        // Scheduler2/BackgroundScheduler.get() named the io scheduler that BaseRxSubscriber takes.
        val scheduler = AppSchedulers.io()
        object : BaseRxSubscriber<List<TextureResBean>>(scheduler) {
            override fun onNext2(t: List<TextureResBean>) {
                super.onNext2(t)
                // Clears and refills the same list object rather than assigning a new one.
                textureBeans?.clear()
                textureBeans?.addAll(t)
                textureAdapter?.notifyDataSetChanged()
                //应用选择
                val path = SPConfig.GET_TEXTURE_PATH.getValue()


                textureBeans?.let { beans ->
                    var selected = false
                    beans.forEachIndexed { index, textureResBean ->
                        textureResBean as TextureResBean
                        if (textureResBean.getResPath() == path) {
                            selected = true
                            // Uses the same index + 1 offset as the color list; position 0 means
                            // no texture.
                            textureAdapter?.updateSelection(textureRecycler!!, index + 1, true)
                        }
                        selected
                    }
                    if (!selected) textureAdapter?.updateSelection(textureRecycler!!, 0, true)
                }

            }

            @Throws(IOException::class, InterruptedException::class)
            override fun produce(emitter: Emitter<List<TextureResBean>>?) {
                super.produce(emitter)
                val observableList =
                    TextureResDao.instance.queryBeforeTime(System.currentTimeMillis())
                emitter?.onNext(observableList)
            }

        }

    }

    /**
     * Redraws the texture items without querying again, unlike reloadTextures, which reruns
     * loadTextures.
     */
    fun refreshTextures() {
        textureAdapter?.notifyDataSetChanged()
    }

    /**
     * listener callback
     */
    override fun onFinish(`object`: IntPair, position: Int) {
        super.onFinish(`object`, position)
    }

    override fun onError(position: Int) {
        super.onError(position)
    }

    override fun onAction(newPos: Int, oldPos: Int, data: Any?) {
        AnalyticsTracker.logTap()
        // The selectability check comes before the same-position check, so a blocked texture is
        // refused even when it is already selected. Null data skips the check. Position 0 reports
        // a null path. An item at another position that is not a TextureResBean reports nothing
        // but is still selected.
        if (data != null && !listener.isSelectable(data as ResInfoBean?)) return
        if (newPos == oldPos) return
        if (newPos == 0) {
            listener.onTexturePicked(null)
        } else if (data is TextureResBean) {
            listener.onTexturePicked(data.getResPath())
        }

        textureAdapter?.updateSelection(textureRecycler!!, newPos, true)
        textureAdapter?.updateSelection(textureRecycler!!, oldPos, false)

        TextureColorFragment.sendBroadcast(mContext, "pre_10003")
    }


    // onUpdate: Listener names the item-tap callback onProgress (FillColorAdapter calls it).
    override fun onProgress(`object`: IntPair, position: Int) {
        super.onProgress(`object`, position)
        SPConfig.GET_ALONE_COLOR_MUSIC_ID.setValue(`object`.first)
        AnalyticsTracker.logSoundSelect()
        musicAdapter?.setSelectedPosition(position)
        TextureColorFragment.sendBroadcast(mContext, "pre_10001")
    }

    /**
     * Marks the texture whose key matches as free.
     */
    fun updateResource(resType: String, resKey: String) {
        updateTextureBean(resType, resKey) { bean -> bean.isFree = true }
    }

    /**
     * Handles only resType "texture"; any other type does nothing. The matching bean is changed by
     * upBean and redrawn at index + 1 because of the leading empty slot. The lambda returns true
     * after that match.
     */
    fun updateTextureBean(resType: String, resKey: String, upBean: (ResInfoBean) -> Unit) {
        if (resType == "texture") {
            textureBeans?.forEachIndexed { index, textureResBean ->
                textureResBean as TextureResBean
                // getKey(): the bean's key is a Kotlin property.
                if (textureResBean.key == resKey) {
                    upBean(textureResBean)
                    textureAdapter?.notifyItemChanged(index + 1)
                    return@forEachIndexed true
                }
                false
            }
        }
    }

    /**
     * A color of -1 and a null path both mean the empty first entry was picked. isSelectable can
     * block a texture tap.
     */
    interface TextureListener {
        fun onColorPicked(color: Int)

        fun onTexturePicked(texturePath: String?)

        fun isSelectable(bean: ResInfoBean?): Boolean
    }

    /**
     * Only the item at layout position 0 gets a left inset of spacing, and the others keep what
     * super sets. The row therefore starts indented, and no gaps are added between items.
     */
    inner class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = spacing
            }
        }
    }
}
