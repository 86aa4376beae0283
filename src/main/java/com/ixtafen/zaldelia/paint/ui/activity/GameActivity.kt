/*
 * Drives a polygon fill-color play screen: a GamePolyView canvas, a horizontal list of fill
 * colors, a list of sizes from the presenter's pool, a wave progress button, close and zoom-reset
 * buttons and two checkboxes. Views are bound in initViews and adapters are built in initPresenter
 * from FillColorPresenter data. onPostInit wires listeners and uses layout callbacks that wait for
 * non-zero sizes before starting the wave, resizing it to the close button and loading the play
 * data. dispatchTouchEvent routes every touch: lists and controls get normal dispatch, a press on
 * the canvas goes to the game view, and an 800 ms unmoved press switches to pan mode through a
 * main-thread handler message. Callbacks such as onReady, onScaleChanged and onResult then hide
 * the loading animation and update the palette.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorListAdapter
import app.adapter.FillColorAdapter2
import app.adapter.FillColorAdapter2.OnFillSelectListener
import app.adapter.SizeListener
import app.logging2.GameViewListener
import app.storage.CompositionCallback
import app.storage.LottieLoader
import app.storage.ScreenUtils
import app.storage.TouchUtils
import app.function.Function0
import app.util.VibrationHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseAdActivity
import com.ixtafen.zaldelia.paint.bean.FillColorBean
import com.ixtafen.zaldelia.paint.ui.presenter.FillColorPresenter
import com.ixtafen.zaldelia.paint.ui.view.GamePolyView
import com.ixtafen.zaldelia.paint.ui.view.WaveProgressView
import com.magic.paint.pixel.art.color.by.number.R
import ui.listeners.ProgressListener

class GameActivity : BaseAdActivity(), ProgressListener, OnFillSelectListener, GameViewListener,
    CompoundButton.OnCheckedChangeListener, SizeListener {
    private var gameView: GamePolyView? = null
    private var polyList: RecyclerView? = null
    private var polyAdapter: FillColorAdapter2? = null
    private var colorAdapter: ColorListAdapter? = null
    private var colorList: RecyclerView? = null
    private var waveProgress: WaveProgressView? = null
    private var zoomView: AppCompatImageView? = null
    private var colorCheckBox: AppCompatCheckBox? = null
    private var tipCheckBox: AppCompatCheckBox? = null
    private var clueNumText: AppCompatTextView? = null
    private var closeButton: AppCompatImageView? = null
    /**
     * True from a canvas ACTION_DOWN until ACTION_UP, ACTION_CANCEL or the long-press message;
     * while it is set, dispatchTouchEvent forwards events to the game view.
     */
    private var isTouchingGame = false
    /**
     * Set only by the long-press message and cleared on ACTION_UP or ACTION_CANCEL; while it is
     * set it takes precedence over isTouchingGame.
     */
    private var isPanning = false
    /**
     * Position and time of the latest ACTION_DOWN, recorded wherever the down lands; used for the
     * tap-slop check and the 120 ms tap window.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchDownTime = 0L
    /**
     * Main-looper handler whose callback turns the delayed MSG_LONG_PRESS into pan mode; it also
     * runs the posted resize and palette updates, and onDestroy empties it.
     */
    private val handler = Handler(Looper.getMainLooper(), MessageHandler())
    private val presenter = FillColorPresenter(this, this)

    override fun getLayoutId() = R.layout.activity_game

    override fun initViews() {
        gameView = findViewById(R.id.game_view)
        polyList = findViewById(R.id.rl)
        colorList = findViewById(R.id.rl_color)
        waveProgress = findViewById(R.id.view_wave)
        closeButton = findViewById(R.id.iv_close)
        zoomView = findViewById(R.id.zoom_view)
        colorCheckBox = findViewById(R.id.cb_color)
        tipCheckBox = findViewById(R.id.iv_tip)
        clueNumText = findViewById(R.id.tv_clue_num)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Starts the looping loading animation early; it stays up until onReady hides it.
        loadLoadingAnimation()
    }

    override fun onPostInit() {
        super.onPostInit()
        colorCheckBox?.setOnCheckedChangeListener(this)
        tipCheckBox?.setOnCheckedChangeListener(this)

        setClickListeners(waveProgress, closeButton, zoomView)

        // 首次布局可能为0，等待水位容器有尺寸后再启动动画
        waveProgress?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // The listener removes itself after the first non-zero layout, so the wave
                // animation starts only once.
                if (waveProgress!!.width > 0 && waveProgress!!.height > 0) {
                    waveProgress?.startWaveAnimation()
                    waveProgress?.removeOnLayoutChangeListener(this)
                }
            }
        })

        closeButton?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                if (closeButton!!.width > 0 && closeButton!!.height > 0) {
                    // Posted rather than applied inline, so the wave's layout params change after
                    // the current layout pass instead of inside it; the wave ends up the same
                    // pixel size as the close button.
                    handler.post {
                        val layoutParams = waveProgress!!.layoutParams
                        layoutParams.width = this@GameActivity.closeButton!!.width
                        layoutParams.height = this@GameActivity.closeButton!!.height
                        waveProgress!!.layoutParams = layoutParams
                    }
                    // Removed at once, before the posted resize runs, so later layouts of the
                    // close button do not resize the wave again.
                    this@GameActivity.closeButton!!.removeOnLayoutChangeListener(this)
                }
            }
        })
        // 监听游戏视图事件
        gameView?.setOnGameViewListener(this)

        gameView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // 检查视图是否有有效的尺寸
                if (gameView!!.width > 0 && gameView!!.height > 0) {
                    // 加载资源
                    gameView?.loadPlayData(
                        "poly/20181211-3-color.svg",
                        "texture/paint_background_1.png",
                        "#888888"
                    )
                    // 移除监听器，防止重复加载
                    gameView?.removeOnLayoutChangeListener(this)
                }
            }
        })

    }

    override fun initPresenter() {
        super.initPresenter()
        // 设置多边形填充颜色适配器
        val polyParams = polyList?.layoutParams
        // Heights come from the companion dp values, e.g. 70 dp on a phone and 56 dp on a tablet
        // for this list.
        polyParams?.height = thumbListHeight.toInt()
        polyList?.layoutParams = polyParams
        // Built from presenter.getFillColors() with this activity as its OnFillSelectListener;
        // onFillColorsLoaded and onReady refresh it with notifyDataSetChanged instead of
        // rebuilding it.
        polyAdapter = FillColorAdapter2(activityContext, presenter.getFillColors(), this)
        polyList?.layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
        polyList?.adapter = polyAdapter

        val colorParams = colorList?.layoutParams
        colorParams?.height = colorListHeight.toInt()
        colorList?.layoutParams = colorParams
        // Same pattern for the size pool, with the activity passed as the adapter's callback.
        colorAdapter =
            ColorListAdapter(activityContext, presenter.getPool(), this@GameActivity)
        colorList?.layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
        colorList?.adapter = colorAdapter

        waveProgress?.setWaveColor(ContextCompat.getColor(activityContext, R.color.app_main_color))
    }

    override fun onViewClick(view: View?) {
        super.onViewClick(view)
        when (view?.id) {
            R.id.view_wave -> { // 点击了水波
                gameView!!.hasCurrentPage()
            }

            R.id.iv_close -> { // 点击了关闭
                finish()
            }

            R.id.zoom_view -> { // 点击了重置视图
                gameView?.animateReset()
            }

        }
    }

    /**
     * The reset button is live only while zoomed in: a zoom of 1.5 shows zoom_normal and enables
     * it, while 1.0 or below shows zoom_disabled and disables it.
     */
    override fun onScaleChanged(zoom: Float) {
        zoomView?.setImageResource(
            if (zoom > 1f) {
                R.drawable.zoom_normal
            } else {
                R.drawable.zoom_disabled
            }
        )
        zoomView?.isEnabled = zoom > 1f
    }

    /**
     * Routes every touch before the views see it. Branch order matters: pan mode wins, then an
     * active canvas gesture, then the two lists, then a new down on the canvas; anything else gets
     * normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = if (event != null) event.action and MotionEvent.ACTION_MASK else null
        // Recorded before any branch, so the tap timer and slop origin are fresh even when this
        // down ends up going to a list or a control.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
            touchDownX = event!!.x
            touchDownY = event.y
        }
        // While panning, every event, including the final ACTION_UP, is consumed and sent as a
        // non-tap. Panning only ends on ACTION_UP or ACTION_CANCEL.
        if (isPanning) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isPanning = false
            }
            gameView!!.handleTap(false, event!!.x, event.y)
            // Cleared on every pan event, so after panning ends the next gesture has to start with
            // a fresh canvas down.
            isTouchingGame = false
            return true
        } else if (isTouchingGame) {
            when (action) {
                MotionEvent.ACTION_UP -> {
                    // A tap needs down-to-up under 120 ms: a release after 100 ms calls
                    // handleTap(true), one after 150 ms does not, though the up still reaches
                    // onTouchEvent below.
                    if (System.currentTimeMillis() - touchDownTime < 120) {
                        gameView!!.handleTap(true, event!!.x, event.y)
                    }
                    isTouchingGame = false
                    handler.removeMessages(MSG_LONG_PRESS)
                }

                // A second finger means a multi-touch gesture, so the pending long press is
                // dropped.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    handler.removeMessages(MSG_LONG_PRESS)
                }

                MotionEvent.ACTION_CANCEL -> {
                    isTouchingGame = false
                    handler.removeMessages(MSG_LONG_PRESS)
                }

                else -> {
                    // Movement beyond the tap slop from the down point cancels the long press;
                    // small jitter within it keeps the 800 ms timer running.
                    if (!TouchUtils.isWithinTapSlop(touchDownX, touchDownY, event!!.x, event.y)) {
                        handler.removeMessages(MSG_LONG_PRESS)
                    }
                }
            }
            // Every event of an active canvas gesture, including the final up, reaches the game
            // view's own handler.
            return gameView!!.onTouchEvent(event)
        } else if (TouchUtils.isPointInView(polyList, event!!.x, event.y) || TouchUtils.isPointInView(
                colorList,
                event.x,
                event.y
            )
        ) {
            // Touches on either list bypass the game and go through normal view dispatch, for
            // every action.
            return super.dispatchTouchEvent(event)
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A down on a control keeps normal dispatch, so the buttons and checkboxes still get
            // their clicks.
            if (isTouchOnControls(event)) {
                return super.dispatchTouchEvent(event)
            }
            isTouchingGame = true
            handler.removeMessages(MSG_LONG_PRESS)
            // Clearing first leaves at most one pending long press. If no up, cancel, second
            // pointer or large move removes it within 800 ms, MessageHandler switches to pan mode.
            handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 800)
            return gameView!!.onTouchEvent(event)
        }
        // Non-down events with no active canvas gesture, e.g. moves after a control took the down,
        // get normal dispatch.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Checked only for a fresh down outside the two lists; covers the six views bound in initViews
     * other than the canvas and the lists.
     */
    private fun isTouchOnControls(event: MotionEvent): Boolean {
        return TouchUtils.isPointInView(waveProgress, event.x, event.y) ||
                TouchUtils.isPointInView(closeButton, event.x, event.y) ||
                TouchUtils.isPointInView(zoomView, event.x, event.y) ||
                TouchUtils.isPointInView(colorCheckBox, event.x, event.y) ||
                TouchUtils.isPointInView(tipCheckBox, event.x, event.y) ||
                TouchUtils.isPointInView(clueNumText, event.x, event.y)
    }

    // Nothing reports progress: the poly loader and its fill code are lost.
    fun onProgressChanged(total: Int, progress: Int) {
        // Maps progress onto a 0..1 fraction with float division, e.g. 30 of 120 gives 0.25.
        waveProgress?.setProgress(progress / total.toFloat())
    }
    /**
     * The presenter is updated first, then the palette list redraws.
     */
    override fun onFillColorsLoaded(colors: MutableList<FillColorBean>) {
        presenter.setFillColors(colors)
        polyAdapter?.notifyDataSetChanged()
    }

    /**
     * Reselecting the same item does nothing. Otherwise the presenter index, the canvas selection
     * and both adapter rows are updated, with the new row marked before the old one is cleared.
     */
    override fun onSelectionChanged(index: Int, previousIndex: Int) {
        if (index != previousIndex) {
            presenter.setFillColorIndex(index)
            // 更新领域选中状态
            gameView?.setSelectFillColor(presenter.getFillColorAt(index))
            polyAdapter?.setItemSelected(polyList!!, index, true)
            polyAdapter?.setItemSelected(polyList!!, previousIndex, false)
        }
    }

    override fun onTick(count: Int) {
    }

    /**
     * Only cb_color is handled; a change on tipCheckBox, which onPostInit also registers, matches
     * no branch.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.cb_color -> {
                // Cancels any animation still running from an earlier toggle and detaches its
                // listener, so the old animation's end handler does not fire after the new
                // animation is in place.
                colorList?.animation?.cancel()
                colorList?.animation?.setAnimationListener(null)
                // Made visible before the enter animation starts, so the list can be seen while it
                // slides in.
                if (isChecked) colorList?.visibility = View.VISIBLE
                colorList?.startAnimation(
                    AnimationUtils.loadAnimation(
                        activityContext, if (isChecked) {
                            R.anim.enter_from_bottom
                        } else {
                            R.anim.exit_from_bottom
                        }
                    ).apply {
                        duration = 300
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}

                            // The list is hidden only when the animation ends, so the exit
                            // animation plays while the list is still visible.
                            override fun onAnimationEnd(animation: Animation?) {
                                colorList?.visibility = if (isChecked) View.VISIBLE else View.GONE
                            }

                            override fun onAnimationRepeat(animation: Animation?) {}
                        })
                    })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending long press and any posted resize or palette runnable, so none of them
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        gameView?.reset()
        // 停止动画
        waveProgress?.cancelAnimators()

        // The presenter's fill colors are cleared last, after the views that used them are reset.
        presenter.clearFillColors()
    }

    override fun onFinish() {
        ProgressListener.ProgressListenerHelper.notifyFinish(this)
    }

    override fun onResult(finishNum: Int, callback: Function0) {
        // 标记完成
        polyAdapter?.markItemDone(polyList!!, finishNum)
    }

    /**
     * Called only from onReady through the handler; it points the presenter, the canvas selection
     * and the first palette row at item 0.
     */
    private fun refreshPolyPalette() {
        // 将选中索引设回第一项，并同步选中状态
        presenter.setFillColorIndex(0)
        gameView?.setSelectFillColor(presenter.getFillColorAt(0))
        polyAdapter?.setItemSelected(polyList!!, 0, true)
    }

    /**
     * Same pattern as onSelectionChanged for the size list: the new size is marked, then the
     * previous one cleared; equal values do nothing.
     */
    override fun onSizeChanged(size: Int, previousSize: Int) {
        if (size != previousSize) {
            colorAdapter?.updateSelection(colorList!!, size, true)
            colorAdapter?.updateSelection(colorList!!, previousSize, false)
        }
    }

    /**
     * 加载loading动画
     */
    private fun loadLoadingAnimation() {
        LottieLoader.load(
            activityContext,
            "anim_json/loading.json",
            object : CompositionCallback<LottieComposition>() {
                override fun onLoaded(composition: LottieComposition) {
                    updateLoadingAnimation(true, composition)
                }

                override fun onError(throwable: Throwable) {
                    // 加载失败时不处理
                }
            }
        )
    }

    /**
     * A true flag with a null composition falls through to the hide branch, so only a loaded
     * composition shows the view.
     */
    private fun updateLoadingAnimation(visible: Boolean, composition: LottieComposition?) {
        val lottieAnimationView = findViewById<LottieAnimationView>(R.id.lav_load)
        if (visible && composition != null) {
            lottieAnimationView.setComposition(composition)
            lottieAnimationView.visibility = View.VISIBLE
            // A repeat count of -1 makes the loading animation loop until it is hidden in
            // onReady.
            lottieAnimationView.setRepeatCount(-1)
            lottieAnimationView.playAnimation()
        } else {
            lottieAnimationView.visibility = View.GONE
            lottieAnimationView.cancelAnimation()
        }
    }

    /**
     * When the game view reports ready, the palette is rebound, the reset to item 0 is queued on
     * the main handler to run after this callback returns, and the loading animation is hidden.
     */
    override fun onReady() {
        polyAdapter?.notifyDataSetChanged()
        handler.post(::refreshPolyPalette)
        updateLoadingAnimation(false, null)
    }

    companion object {
        private const val MSG_LONG_PRESS = 1001
        /**
         * Row heights in pixels, computed once when the companion is initialised; tablets use the
         * smaller dp values, 56 and 45 against 70 and 50.
         */
        private val thumbListHeight = ScreenUtils.dp(if (ScreenUtils.isTablet()) 56f else 70f)
        private val colorListHeight = ScreenUtils.dp(if (ScreenUtils.isTablet()) 45f else 50f)
    }

    inner class MessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // Reached only if the 800 ms long-press message was not removed: it vibrates if
            // enabled, ends the canvas gesture and enters pan mode, which dispatchTouchEvent
            // checks first. Returning false lets Handler go on to its own handleMessage.
            if (msg.what == MSG_LONG_PRESS) {
                VibrationHelper.vibrateIfEnabled(activityContext)
                // 长按进入平移
                isTouchingGame = false
                isPanning = true
                return false
            }
            return false
        }
    }
}
