/*
 * Shows the details of one saved coloring play in a dialog that animates its picture between a
 * spot on the calling page and its own layout. showPlayInfo fills the shared state (keys, paths,
 * flags, index and source bounds) and opens the dialog only when the play has a stored record. The
 * enter animation runs once both image views have a width, either posted at once or from a
 * one-shot layout listener. Taps forward delete, play, share and like requests to the host or
 * context. Closing goes through dismiss, which runs the exit animation before finishDismiss
 * notifies the callback and closes.
 */
package app.dialog

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.dialog2.BaseDialog
import app.listener.EventListener
import app.logging2.DialogCallback
import app.storage.ImageLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.AnalyticsTracker
import app.util.AnimationHelper
import app.util.LayoutBounds
import com.ixtafen.zaldelia.paint.database.obj.PlayInfoBean
import com.magic.paint.pixel.art.color.by.number.R
import data.manager.PlayInfoDbHelper
import java.util.UUID
import app.listener.AnimationCallbacks
import ui.listeners.OnMainImp

class PlayInfoDialog(context: Context, private val host : EventListener) :
    BaseDialog(context, R.layout.dialog_play_info) {

    /**
     * The image views and the root are looked up lazily, on first use after the content view
     * exists.
     */
    private val gameImageView = lazy { findViewById<AppCompatImageView>(R.id.gamePlayView) }
    private val animView = lazy { findViewById<AppCompatImageView>(R.id.iv_anim) }
    private val rootView = lazy { findViewById<View>(R.id.rl_root) }
    private var isGradient = false
    private var liked = false
    private var isDone = false
    private var svgKey : String? = null
    private var playKey : String = ""
    private lateinit var preImgPath: String
    private lateinit var srcImgPath: String
    /**
     * Screen bounds of the source spot on the calling page. When null, playAnimation uses the XML
     * fade and scale instead of the view-to-view animation.
     */
    private var location: IntArray? = null
    private lateinit var type: String
    private var listener: DialogCallback? = null

    private var playIndex : Int = 0

    private lateinit var svgName: String

    private fun loadImages(url: String) {
        ImageLoader.load(mContext, url, getGamePlayView())
        ImageLoader.load(mContext, url, getAnimView())
    }

    /**
     * This calls super.dismiss rather than dismiss, because the override would start the exit
     * animation again. The callback gets the index before the window closes.
     */
    private fun finishDismiss() {
        listener?.onDismiss(playIndex)
        super.dismiss()
    }

    private fun playAnimation(backToPage: Boolean) {
        // Any call made while the anim view's animation is still running is dropped, so a dismiss
        // during the enter run does nothing.
        if (animView.value.animation != null && !animView.value.animation.hasEnded()) {
            return
        }

        val bounds = location
        if (bounds != null) {
            // The direction follows backToPage: true is the enter path here, and false is the exit
            // path that ends in finishDismiss.
            val scaleAnim = AnimationHelper.createAnimationBetweenViews(backToPage, bounds, getAnimView(), getGamePlayView())
            // The run lasts 300 ms. fillBefore and fillAfter hold the start and end transforms
            // outside the run, so the anim view keeps its end state.
            scaleAnim.duration = (200 + 100).toLong()
            scaleAnim.fillBefore = true
            scaleAnim.fillAfter = true
            scaleAnim.interpolator = DecelerateInterpolator()
            scaleAnim.setAnimationListener(object : AnimationCallbacks {
                override fun onAnimationEnd(animation: Animation?) {
                    if (backToPage) {
                        getGamePlayView().visibility = View.VISIBLE
                        getAnimView().visibility = View.INVISIBLE
                    } else {
                        finishDismiss()
                    }
                }

                override fun onAnimationStart(animation: Animation?) {
                    // For the length of the run, the real picture is hidden and the anim view
                    // stands in for it. On entry, the callback hears onShow as the run starts.
                    getGamePlayView().visibility = View.INVISIBLE
                    getAnimView().visibility = View.VISIBLE
                    if (backToPage) {
                        listener?.onShow(playIndex)
                    }
                }

            })

            getAnimView().startAnimation(scaleAnim)

            // On entry the root fades from 0 to 1, and on exit from 1 to 0. (200 + 100) / 2L gives
            // 150 ms, half the main run.
            val alphaAnim = AlphaAnimation(if (backToPage) 0f else 1f, if (backToPage) 1f else 0f)
            alphaAnim.duration = (200 + 100) / 2.toLong()
            alphaAnim.fillBefore = true
            alphaAnim.fillAfter = true
            // Assigning animation, rather than calling startAnimation, lets it start on the root's
            // next draw.
            getRootView().animation = alphaAnim
        } else {
            // With no source bounds there is no view-to-view run: entry uses the XML fade and
            // scale, and exit closes at once.
            if (backToPage) {
                getAnimView().visibility = View.INVISIBLE
                getRootView().animation =
                    AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim)
                val view: View = findViewById(R.id.rl_content)
                view.animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_enter_anim)
            } else {
                finishDismiss()
            }
        }
    }

    private fun getGamePlayView() : AppCompatImageView {
        return gameImageView.value
    }

    private fun getRootView() : View {
        return rootView.value
    }

    private fun getAnimView() : AppCompatImageView {
        return animView.value
    }

    private fun updateButtonText(isDone: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_text).setText(if (isDone) R.string.share_activity_title else R.string.app_continue_big)
    }

    /**
     * The call is ignored unless the key belongs to the picture on show, so updates for other
     * pictures leave the icon alone. This method and showPlayInfo are the only writers of liked.
     */
    fun setLiked(key: String, isLiked: Boolean) {
        if (key == svgKey) {
            liked = isLiked
            findViewById<AppCompatImageView>(R.id.iv_like).setImageResource(if (liked) R.drawable.like_selected else R.drawable.like_normal)
        }
    }

    /**
     * This must run before any tap is handled, because it sets the lateinit fields and the svgKey
     * that onViewClick reads with !!.
     */
    fun showPlayInfo(type : String, isGradient : Boolean, svgKey : String, svgName : String, playKey : String, imagePath : String, srcImgPath : String, liked : Boolean, index : Int, location: IntArray?, listener: DialogCallback) {
        this.isGradient = isGradient
        this.preImgPath = imagePath
        this.playIndex = index
        this.location = location
        this.listener = listener
        this.type = type
        this.srcImgPath = srcImgPath
        this.svgName = svgName
        this.svgKey = svgKey
        this.playKey = playKey
        this.liked = liked
        loadImages(imagePath)
        // With no stored record for playKey, the dialog is never shown, though the images and like
        // icon are still set.
        val playInfoBean = PlayInfoDbHelper.getInstance().findByKey(playKey)
        if (playInfoBean != null) {
            isDone = playInfoBean.isDone
            updateButtonText(isDone)
            getRootView().visibility = View.INVISIBLE
            getAnimView().visibility = View.INVISIBLE
            super.show()
            // Widths above zero mean the views were laid out by an earlier showing. The one-shot
            // layout listener has already removed itself by then, so the enter run is posted here
            // instead.
            if (getGamePlayView().width > 0 && getAnimView().width > 0) {
                window?.decorView?.post { playAnimation(true) }
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_like).setImageResource(if (liked) R.drawable.like_selected else R.drawable.like_normal)

    }

    override fun initViews() {
        val view = findViewById<View>(R.id.rl_content)
        // The content width is 2/3 of the screen on tablets and 8/9 otherwise; for example,
        // 1080*8/9 = 960. Both image views are then made square at that width.
        val width = if (ScreenUtils.isTablet()) ScreenUtils.getScreenWidth() * 2 / 3 else ScreenUtils.getScreenWidth() * 8 / 9
        var lp = view.layoutParams
        lp.width = width
        view.layoutParams = lp
        val imageView = findViewById<AppCompatImageView>(R.id.gamePlayView)
        lp = imageView.layoutParams
        lp.width = width
        lp.height = width
        imageView.layoutParams = lp
        val iv = findViewById<AppCompatImageView>(R.id.iv_anim)
        lp = iv.layoutParams
        lp.width = width
        lp.height = width
        iv.layoutParams = lp
    }

    override fun onViewClick(view: View) {
        when (view.id) {
            R.id.aiv_delete -> {
                // Delete closes through the animated dismiss.
                host.requestDelete(type, svgKey!!, playKey)
                dismiss()
            }

            R.id.aiv_add -> {
                // This passes a fresh random key, true and srcImgPath. The branch below instead
                // passes the stored key, false and preImgPath.
                val newPlayKey = UUID.randomUUID().toString()
                host.requestPlay(
                    type,
                    isGradient,
                    svgKey!!,
                    svgName,
                    newPlayKey,
                    true,
                    srcImgPath,
                    LayoutBounds.getViewRect(getGamePlayView()),
                    location
                )
                // After 100 ms the dialog closes through finishDismiss, skipping the exit
                // animation.
                window?.decorView?.postDelayed({
                    finishDismiss()
                }, 100)
            }

            R.id.gamePlayView,
            R.id.tv_text -> {
                // A finished picture opens with requestShare. An unfinished one resumes its existing
                // playKey with false and the thumbnail.
                if (isDone) {
                    host.requestShare(svgKey!!, svgName, playKey, preImgPath, LayoutBounds.getViewRect(getGamePlayView()), location)
                } else {
                host.requestPlay(
                    type,
                    isGradient,
                    svgKey!!,
                    svgName,
                    playKey,
                    false,
                    preImgPath,
                    LayoutBounds.getViewRect(getGamePlayView()),
                    location
                )
                }
                window?.decorView?.postDelayed({
                    finishDismiss()
                }, 100)
            }

            // The context must implement OnMainImp, or the cast throws. Only the request is sent:
            // the icon and liked stay as they are here and change only through setLiked.
            R.id.iv_like ->
                (mContext as OnMainImp).setCollect(type, svgKey!!, !liked)

            R.id.aiv_share -> {
                dismiss()
            }

            // Taps on the backdrop close the dialog. rl_content is bound too but has no branch, so
            // taps on the card itself do nothing here.
            R.id.aiv_game_info_close,
            R.id.rl_root -> dismiss()

        }
    }

    override fun dismiss() {
        // If either view has no size yet, there is nothing to animate from, so the dialog closes
        // straight away.
        if (getAnimView().width == 0 || getAnimView().height == 0 || getGamePlayView().width == 0 || getGamePlayView().height == 0) {
            finishDismiss()
        } else {
            playAnimation(false)
        }
    }

    override fun initOthers() {
        bindClicks(
            R.id.rl_content,
            R.id.rl_root,
            R.id.aiv_delete,
            R.id.iv_like,
            R.id.aiv_add,
            R.id.aiv_share,
            R.id.aiv_game_info_close,
            R.id.gamePlayView,
            R.id.tv_text
        )
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.aiv_delete), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.aiv_add), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_like), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.aiv_share), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.aiv_game_info_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_text), 0.95f)

        // Run the enter animation once both image views have been laid out
        window?.decorView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (getGamePlayView().width <= 0 || getAnimView().width <= 0) {
                    return
                }
                playAnimation(true)
                // The listener is removed after its first run, so later layouts do not replay the
                // entry.
                window?.decorView?.removeOnLayoutChangeListener(this)
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Each key press is logged, then handled as usual.
        AnalyticsTracker.trackEvent()
        return super.onKeyDown(keyCode, event)
    }

}
