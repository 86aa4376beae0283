/*
 * Shows a settings page where the user picks a texture, a texture color and a music track, each
 * from a horizontal list. Every choice is saved to SPConfig, and texture and color are also shown
 * in a TextureInfoView preview. Colors come from a fixed palette, textures from a background
 * database query and tracks from FillMusic. On start, each list highlights the stored value, and
 * the color and texture lists fall back to their first entry when nothing matches. Local
 * broadcasts set flags that onResume replays, and presenter callbacks mark texture rows as
 * existing or free.
 */
package app.settings

import app.sound.FillMusic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtafen.zaldelia.paint.config.AdConfig
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.ResInfoBean
import com.ixtafen.zaldelia.paint.database.obj.TextureResBean
import com.ixtafen.zaldelia.paint.ui.presenter.MainPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResourceUnlockPresenter
import com.ixtafen.zaldelia.paint.ui.presenter.ResultCallback
import com.ixtafen.zaldelia.paint.ui.presenter.ToggleHandler
import com.ixtafen.zaldelia.paint.ui.view.TextureInfoView
import com.magic.paint.pixel.art.color.by.number.R
import app.adapter.ColorListAdapter
import app.adapter.FillColorAdapter
import app.adapter.SizeListener
import app.adapter.TextureAdapter
import app.picker.FrameAdapterBase
import app.base.BaseFragment
import app.dialog.DefaultTipDialog2
import app.animation.Listener
import ui.listeners.BannerRepository
import app.logging2.DebugLogger
import app.util.AnalyticsTracker
import app.color.ColorSpec
import app.rx.Emitter
import app.storage.dp2px
import utils.forEachIndexedUntil
import app.rx2.BaseRxSubscriber
import app.analytics2.ThemeResources
import app.database.TextureResDao

/**
 * Each list reports through its own interface: SizeListener for colors, ItemActionListener for
 * textures and Listener<IntPair> for music tracks.
 */
class TextureColorFragment : BaseFragment(), SizeListener, FrameAdapterBase.ItemActionListener, ResultCallback, ToggleHandler,
    DebugLogger, Listener<IntPair> {

    companion object {
        /**
         * The optional data goes into the "data" extra, which ActionReceiver reads as a texture
         * key for the "pre_10000" action.
         */
        fun sendBroadcast(context: Context, action: String, data: String? = null) {
            val intent = Intent(action)
            if (data != null) {
                intent.putExtra("data", data)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    private val musicList = FillMusic.trackNames
    /**
     * Both lazy values reach mRootView through findMusicRecycler, so they must first be used after
     * the root view exists; initViews is their first use.
     */
    private val musicAdapter by lazy { createMusicAdapter() }
    private val musicRecycler by lazy { findMusicRecycler() }

    /**
     * Adapter positions are shifted by one because position 0 is the "none" entry, so textures[i]
     * and colors[i] sit at adapter position i + 1.
     */
    private var textures: MutableList<TextureResBean>? = null
    private var colors: MutableList<ColorSpec>? = null
    private var textureAdapter: TextureAdapter? = null
    private var textureRecycler: RecyclerView? = null
    private var colorRecycler: RecyclerView? = null
    private var colorAdapter: ColorListAdapter? = null

    private var texturePresenter: ResourceUnlockPresenter? = null

    private var dialogHost: BannerRepository? = null

    /**
     * Only the item at layout position 0 gets leftOffset, so the whole list starts indented
     * without adding space between items.
     */
    inner class LeftSpacingDecoration(
        private val leftOffset: Int
    ) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: android.graphics.Rect,
            view: android.view.View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = leftOffset
            }
        }
    }

    private var textureView: TextureInfoView? = null
    private var receiver: ActionReceiver? = null
    /**
     * Set at the end of onViewReady; until then, applyPendingUpdates does nothing and "pre_10000"
     * does not update rows at once.
     */
    private var ready = false
    /**
     * These flags are set by ActionReceiver and cleared when applyPendingUpdates handles them on
     * the next resume.
     */
    private var textureDirty = false
    private var colorScrollPending = false
    private var textureScrollPending = false
    private var musicPending = false

    /**
     * If no stored id matches a track, the music adapter's selection is left as it is.
     */
    private fun updateMusicSelection() {
        val selectedId = SPConfig.GET_ALONE_COLOR_MUSIC_ID.value
        // Iteration stops once the lambda returns true
        musicList.forEachIndexedUntil { index, item ->
            selectMatchingMusic(selectedId, index, item)
        }
    }

    private fun selectMatchingMusic(
        selectedId: Int?,
        position: Int,
        item: IntPair
    ): Boolean {
        // Returning true stops forEachIndexedUntil, so only the first track with the stored id is
        // selected.
        val itemId = item.getFirst()
        if (selectedId != null && itemId == selectedId) {
            musicAdapter.setSelectedPosition(position)
            return true
        }
        return false
    }

    /**
     * The list is replaced with the result of TextureResDao.queryBeforeTime for the current time,
     * and the stored texture is then selected again.
     */
    private fun loadTextures() {
        // BaseRxSubscriber runs produce on its io scheduler and onNext2 on the main thread.
        object : BaseRxSubscriber<List<TextureResBean>>() {
            override fun produce(g: Emitter<List<TextureResBean>>?) {
                super.produce(g)
                val beans = TextureResDao.instance
                    .queryBeforeTime(System.currentTimeMillis())
                g?.onNext(beans)
            }

            override fun onNext2(obj: List<TextureResBean>) {
                super.onNext2(obj)
                // Clears and refills the same list object that initViews passed to TextureAdapter,
                // then redraws all rows.
                textures?.clear()
                textures?.addAll(obj)
                updateTextureSelection()
                textureAdapter?.notifyDataSetChanged()
            }

        }
    }

    /**
     * Each flag is cleared before its work, so one broadcast causes one update. For colors and
     * textures, the highlighted row is first redrawn as unselected, and the stored value is then
     * selected again, so changes made elsewhere show up.
     */
    private fun applyPendingUpdates() {
        if (ready) {
            if (colorScrollPending) {
                colorScrollPending = false
                val selected = colorAdapter?.selectedPosition ?: -1
                if (selected != -1) {
                    colorAdapter?.updateSelection(
                        colorRecycler!!,
                        selected,
                        false
                    )
                }
                updateColorSelection()
            }
            // textureDirty is set by every "pre_10000" broadcast, even when one row was already
            // updated at once, so resuming always redraws the whole texture list once.
            if (textureDirty) {
                textureDirty = false
                textureAdapter?.notifyDataSetChanged()
            }
            if (textureScrollPending) {
                textureScrollPending = false
                val selected = textureAdapter?.selectedPosition ?: -1
                if (selected != -1) {
                    textureAdapter?.updateSelection(
                        textureRecycler!!, selected, false
                    )
                }
                updateTextureSelection()
            }
            if (musicPending) {
                musicPending = false
                updateMusicSelection()
            }
        }
    }

    private fun registerReceiver() {
        // This guard prevents a second registration; onDestroy unregisters the receiver.
        if (receiver == null) {
            receiver = ActionReceiver()
            val filter = IntentFilter()
            filter.addAction("pre_10001")
            filter.addAction("pre_10002")
            filter.addAction("pre_10003")
            filter.addAction("pre_10000")
            LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(receiver!!, filter)
        }
    }

    private fun findMusicRecycler(): RecyclerView {
        return mRootView.findViewById(R.id.rv_fill_music)
    }

    /**
     * The preview always gets the stored color first. The list selection then goes to the matching
     * palette entry at index + 1, or to position 0 when nothing matches. For example, a stored
     * color equal to colors[2] selects adapter position 3.
     */
    private fun updateColorSelection() {
        val textureColor = SPConfig.GET_TEXTURE_COLOR.value
        textureView?.setTextureColor(textureColor!!)
        val list = colors ?: return
        var found = false
        // found is also the lambda's result, so the loop stops at the first match.
        list.forEachIndexedUntil { index, color ->
            val match = selectMatchingColor(textureColor, index, color)
            if (match) {
                found = true
            }
            found
        }
        if (!found) {
            colorAdapter?.updateSelection(
                colorRecycler!!, 0, true
            )
        }
    }

    private fun selectMatchingColor(
        textureColor: Int?,
        position: Int,
        color: ColorSpec
    ): Boolean {
        val currentColor = color.getColor()
        if (textureColor != null && currentColor == textureColor) {
            colorAdapter?.updateSelection(
                colorRecycler!!, position + 1, true
            )
            return true
        }
        return false
    }

    /**
     * Works like updateColorSelection, but matches by resPath. A stored "" (the "none" choice)
     * matches only a texture whose resPath is "", so usually position 0 is selected.
     */
    private fun updateTextureSelection() {
        val texturePath = SPConfig.GET_TEXTURE_PATH.value
        textureView?.setTexturePath(texturePath)
        val list = textures ?: return
        var found = false
        list.forEachIndexedUntil { index, texture ->
            val match = selectMatchingTexture(texturePath, index, texture)
            if (match) {
                found = true
            }
            found
        }
        if (!found) {
            textureAdapter?.updateSelection(
                textureRecycler!!, 0, true
            )
        }
    }

    private fun selectMatchingTexture(
        texturePath: String?,
        position: Int,
        texture: TextureResBean
    ): Boolean {
        if (texture.resPath == texturePath) {
            textureAdapter?.updateSelection(
                textureRecycler!!, position + 1, true
            )
            return true
        }
        return false
    }

    /**
     * Only the "texture" type is handled; any other type does nothing. The callback changes only
     * the first texture with the key and redraws just that row. For example, a key matching
     * textures[4] causes notifyItemChanged(5).
     */
    private fun applyResourceUpdate(action: String, key: String, callback: (ResInfoBean) -> Unit) {
        if (action == "texture") {
            for ((index, texture) in textures!!.withIndex()) {
                if (texture.key == key) {
                    callback(texture)
                    // Adapter position 0 is the "no texture" entry
                    textureAdapter?.notifyItemChanged(index + 1)
                    break
                }
            }
        }
    }

    /**
     * Three actions only set flags for the next resume. "pre_10000" also changes the texture named
     * in "data" at once, marking it free, when the page is ready and the key is not empty.
     */
    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action != null) {
                val key: String?
                when (action) {
                    "pre_10001" -> musicPending = true
                    "pre_10002" -> colorScrollPending = true
                    "pre_10003" -> textureScrollPending = true
                    "pre_10000" -> {
                        key = intent?.getStringExtra("data")
                        textureDirty = true
                        if (ready && !TextUtils.isEmpty(key)) {
                            applyResourceUpdate("texture", key!!) { markFree(it) }
                        }
                    }
                }
            }
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        // The presenter gets this page as its ResultCallback, so unlock results come back through
        // onResult.
        texturePresenter = ResourceUnlockPresenter(
            mContext,
            this
        )
    }

    override fun onImageUp(key: String) {
        super<DebugLogger>.onImageUp(key)
    }

    override fun getLayoutId(): Int {
        return R.layout.fgm_premium
    }

    /**
     * For music rows, onFinish previews the track and onProgress selects it.
     */
    override fun onFinish(obj: IntPair?, position: Int) {
        previewMusic(obj, position)
    }

    /**
     * This is the texture list's click handler. When a row object is passed, the presenter can
     * refuse the click, and selection then stays as it was. Position 0 saves "" and clears the
     * preview. The new row is then highlighted and the old one unhighlighted.
     */
    override fun onAction(
        position: Int,
        lastPosition: Int,
        obj: Any?
    ) {
        AnalyticsTracker.logSelectionEvent()
        if (obj != null && !texturePresenter!!.handleResourceClick(obj as ResInfoBean)) {
            return
        }
        if (position != lastPosition) {
            if (position == 0) {
                SPConfig.GET_TEXTURE_PATH.value = ""
                textureView?.setTexturePath(null as String?)
            } else if (obj is TextureResBean) {
                SPConfig.GET_TEXTURE_PATH.value = obj.resPath
                textureView?.setTexturePath(obj.resPath)
            }
            textureAdapter?.updateSelection(
                textureRecycler!!,
                position,
                true
            )
            textureAdapter?.updateSelection(
                textureRecycler!!,
                lastPosition,
                false
            )
        }
    }

    /**
     * Always redraws the texture rows and returns false.
     */
    override fun shouldHandle(flag: Boolean): Boolean {
        textureAdapter?.notifyDataSetChanged()
        return false
    }

    /**
     * The lists start empty here and are filled in onViewReady. The texture and color recyclers
     * are set in findViews; if they are still null, the ?. calls skip their setup.
     */
    override fun initViews() {
        super.initViews()
        val stateSwitch = findView(R.id.sw_remove_watermark) as SwitchCompat
        stateSwitch.isChecked = SPConfig.IS_REMOVE_WATERMARK.value
        textures = ArrayList()
        textureAdapter = TextureAdapter(
            mContext,
            textures!!,
            this
        )
        textureRecycler?.layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        textureRecycler?.adapter = textureAdapter
        textureRecycler?.addItemDecoration(
            LeftSpacingDecoration((20f.dp2px()).toInt())
        )
        colors = ArrayList()
        colorAdapter = ColorListAdapter(
            mContext,
            colors!!,
            this
        )
        colorRecycler?.layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        colorRecycler?.adapter = colorAdapter
        colorRecycler?.addItemDecoration(
            LeftSpacingDecoration((20f.dp2px()).toInt())
        )
        getMusicRecycler().layoutManager = LinearLayoutManager(
            mContext, LinearLayoutManager.HORIZONTAL, false
        )
        getMusicRecycler().adapter = getMusicAdapter()
        getMusicRecycler().addItemDecoration(
            LeftSpacingDecoration((20f.dp2px()).toInt())
        )
    }

    override fun onProgress(obj: IntPair, position: Int) {
        selectMusic(obj, position)
    }

    /**
     * Marks the texture matching fileName as existing, when type is "texture".
     */
    override fun onAdorn(type: String, fileName: String) {
        applyResourceUpdate(type, fileName) { markExist(it) }
    }

    /**
     * dialogHost is kept only when the host implements BannerRepository; onRemoveWatermarkClick
     * needs it, and onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BannerRepository) {
            dialogHost = context
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes registerReceiver, and it is skipped when the receiver was never registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                .unregisterReceiver(receiver!!)
        }
        // setupWatermarkSwitch adds this page to MainPresenter's static listener lists; without a
        // remove, every destroyed page stayed in them (and was still called).
        MainPresenter.removeListener(this)
        MainPresenter.removeAdornListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        dialogHost = null
    }

    override fun onResume() {
        super.onResume()
        applyPendingUpdates()
    }

    private fun markExist(resource: ResInfoBean) {
        resource.isExist = true
    }

    private fun markFree(resource: ResInfoBean) {
        resource.isFree = true
    }

    /**
     * These are looked up by id, and any of them may be null if the layout lacks it; later code
     * uses ?. or !! accordingly.
     */
    override fun findViews() {
        super.findViews()
        textureRecycler = findView(R.id.rv_texture) as RecyclerView?
        colorRecycler = findView(R.id.rv_color) as RecyclerView?
        textureView = findView(R.id.view_texture) as TextureInfoView?
    }

    /**
     * loadTextures returns before its data arrives, and onNext2 applies the rows later. ready is
     * set last, so broadcasts before this point only set flags.
     */
    override fun onViewReady() {
        super.onViewReady()
        textureView!!.loadWorkBackground()
        loadColors()
        loadTextures()
        updateMusicSelection()
        registerReceiver()
        ready = true
    }

    /**
     * The soft palette is appended to colors and the stored color is selected before the list is
     * redrawn.
     */
    private fun loadColors() {
        colors!!.addAll(ThemeResources.getSoftPalette())
        updateColorSelection()
        colorAdapter!!.notifyDataSetChanged()
    }

    override fun onAdornRefresh() {
        loadTextures()
    }

    /**
     * This is the color list's click handler. Position 0 stores -1, and any other position stores
     * colors[position - 1]; for example, position 3 stores the color of colors[2]. The new row is
     * highlighted and the old one unhighlighted.
     */
    override fun onSizeChanged(position: Int, lastPosition: Int) {
        AnalyticsTracker.logSelectionEvent()
        if (position != lastPosition) {
            if (position == 0) {
                textureView?.setTextureColor(-1)
                SPConfig.GET_TEXTURE_COLOR.value = -1
            } else {
                val color = colors!![position - 1].getColor()
                textureView?.setTextureColor(color)
                SPConfig.GET_TEXTURE_COLOR.value = color
            }
            colorAdapter?.updateSelection(
                colorRecycler!!,
                position,
                true
            )
            colorAdapter?.updateSelection(
                colorRecycler!!,
                lastPosition,
                false
            )
        }
    }

    private fun createMusicAdapter(): FillColorAdapter {
        return FillColorAdapter(
            mContext, musicList, this
        )
    }

    @JvmName("requireMusicAdapter")
    private fun getMusicAdapter(): FillColorAdapter {
        return musicAdapter
    }

    @JvmName("requireMusicRecycler")
    private fun getMusicRecycler(): RecyclerView {
        return musicRecycler
    }

    override fun onError(i: Int) {
        super<Listener>.onError(i)
    }

    /**
     * Saves the track id that updateMusicSelection matches against later, logs the choice and
     * highlights the row.
     */
    fun selectMusic(obj: IntPair, i: Int) {
        super<Listener>.onProgress(obj, i)
        SPConfig.GET_ALONE_COLOR_MUSIC_ID.value = obj.getFirst()
        AnalyticsTracker.logMusicSelectEvent()
        musicAdapter.setSelectedPosition(i)
    }

    fun previewMusic(item: IntPair?, i: Int) {
        super<Listener>.onFinish(item, i)
    }

    /**
     * Besides wiring the switch, this adds the page to MainPresenter's listener and adorn-listener
     * lists, which onDestroy removes it from.
     */
    override fun setupWatermarkSwitch() {
        val stateSwitch = findView(R.id.sw_remove_watermark) as SwitchCompat
        stateSwitch.setOnClickListener { view ->
            onRemoveWatermarkClick(stateSwitch, view)
        }
        val adEventSender = MainPresenter.Companion
        adEventSender.addListener(this)
        adEventSender.addAdornListener(this)
    }

    private fun onRemoveWatermarkClick(stateSwitch: SwitchCompat, view: View) {
        // Only subscribers can save the switch state. Anyone else gets the switch forced off and a
        // dialog that needs an attached BannerRepository host.
        if (AdConfig.IS_SUBSCRIBE.value) {
            SPConfig.IS_REMOVE_WATERMARK.value = stateSwitch.isChecked
        } else {
            stateSwitch.isChecked = false
            DefaultTipDialog2(mContext, dialogHost!!).show()
        }
    }

    /**
     * Called by ResourceUnlockPresenter with a resource type and key; a matching texture is marked
     * free and its row redrawn.
     */
    override fun onResult(resType: String, resKey: String) {
        applyResourceUpdate(resType, resKey) { markFree(it) }
    }
}
