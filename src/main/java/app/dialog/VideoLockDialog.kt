/*
 * Lock dialog for a paint item: it shows the item's preview and lets the user unlock it with a
 * stored free count or a rewarded video ad, or open subscriptions instead. showLock stores the
 * item's fields, loads the preview into two image views and shows the dialog. The entry transition
 * starts either from a post at the end of showLock or from a one-shot layout listener set in
 * initOthers, once both images have a width. A granted unlock sets pendingRequest, and every
 * dismissal ends in dismissWithDelay, whose submitRequest hands the item to
 * mainView.unlockVideoAndPlay at most once.
 */
package app.dialog

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtafen.sdkx.ads
import com.ixtafen.event.EwEventSDK
import app.analytics2.ResourceCacheManager
import app.dialog2.BaseDialog
import app.logging2.DialogCallback
import app.storage.ActivityUtils
import app.storage.ImageLoader
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.util.AnalyticsTracker
import app.util.AnimationHelper
import app.util.LayoutBounds
import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.magic.paint.pixel.art.color.by.number.R
import app.listener.AnimationCallbacks
import ui.listeners.BannerRepository
import java.util.UUID

/**
 * mainView receives both the unlock request and the subscription call; every unlock and
 * subscription action goes through it.
 */
class VideoLockDialog(context: Context, private val mainView: BannerRepository) :
    BaseDialog(context, R.layout.dialog_video_lock) {

    private lateinit var preImage: AppCompatImageView
    /**
     * Animated copy of the preview that travels between location and preImage; it is visible only
     * while a transition runs.
     */
    private lateinit var animImage: AppCompatImageView
    private lateinit var videoTip: AppCompatTextView
    private lateinit var videoButton: View

    /**
     * type, svgKey, svgName and preImgPath are lateinit and read by submitRequest, so showLock
     * must run before any unlock is granted.
     */
    private lateinit var preImgPath: String
    private var location: IntArray? = null
    private var callback: DialogCallback? = null
    private var playKey: String? = null

    private lateinit var type: String
    private lateinit var svgKey: String
    private lateinit var svgName: String

    private var position: Int = 0
    /**
     * True only between a granted unlock (from the free count or a reward) and the next
     * submitRequest; showLock resets it.
     */
    private var pendingRequest = false
    private var isGradient = false

    private lateinit var contentView: View
    private lateinit var bgView: View

    /**
     * Calls BaseDialog's dismiss directly, which bypasses the overridden dismiss that would start
     * the exit animation again. It does nothing when the dialog is not showing or its owner
     * activity is finishing, and a failing dismiss is printed rather than thrown.
     */
    private fun dismissSafely() {
        val activity = ownerActivity

        if (isShowing && !ActivityUtils.isActivityFinishing(activity)) {
            try {
                super.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadPreviewImages(path: String) {
        ImageLoader.load(mContext, path, preImage)
        ImageLoader.load(mContext, path, animImage)
    }

    private fun submitRequest() {
        // The flag is cleared first, so unlockVideoAndPlay runs at most once per grant even if
        // dismissal is triggered twice.
        if (pendingRequest) {
            pendingRequest = false
            val finalPlayKey =
                if (TextUtils.isEmpty(playKey)) UUID.randomUUID().toString() else playKey!!
            // An empty or null playKey gets a fresh UUID and isNewPlay true; an existing id is
            // reused with isNewPlay false.
            val isNewPlay = TextUtils.isEmpty(playKey)

            // The preview's bounds are read while the dialog is still open, because submitRequest
            // always runs before any dismissal.
            mainView.unlockVideoAndPlay(
                type,
                isGradient,
                svgKey,
                svgName,
                finalPlayKey,
                isNewPlay,
                preImgPath,
                LayoutBounds.getViewRect(preImage),
                location
            )
        }
    }

    /**
     * submitRequest runs first, so the unlock is requested at once and only the closing waits:
     * with a delay of 100 the request goes out now, and onDismiss and the actual dismiss follow
     * 100 ms later.
     */
    private fun dismissWithDelay(delay: Long = 0) {
        submitRequest()

        if (delay > 0) {
            window?.decorView?.postDelayed({
                finishDismiss()
            }, delay)
        } else {
            callback?.onDismiss(position)
            dismissSafely()
        }
    }

    private fun finishDismiss() {
        callback?.onDismiss(position)
        dismissSafely()
    }

    private fun animateTransition(entering: Boolean) {
        // While animImage still has an unfinished animation the call is dropped, so repeated close
        // taps during a 300 ms transition, or a second entry trigger, start nothing new; a dismiss
        // requested during the entry is ignored.
        if (animImage.animation != null && !animImage.animation.hasEnded()) {
            return
        }
        // showLock hid the background, so the entry makes it visible before either branch animates
        // it.
        if (entering) bgView.visibility = View.VISIBLE
        // Without location there is no image-to-image transition: entry uses the stock scale
        // and fade, and exit dismisses at once.
        if (location != null) {
            val animation: Animation = AnimationHelper.createAnimationBetweenViews(
                entering,
                location!!,
                animImage,
                preImage
            )
            animation.duration = 300L
            // fillBefore and fillAfter keep the start and end transforms applied, so animImage
            // does not jump to its layout position before or after the listener swaps visibility.
            animation.fillBefore = true
            animation.fillAfter = true
            animation.interpolator = DecelerateInterpolator() // 设置结束时有缓冲效果

            animation.setAnimationListener(object : AnimationCallbacks {
                override fun onAnimationStart(anim: Animation) {
                    preImage.visibility = View.INVISIBLE
                    animImage.visibility = View.VISIBLE
                    // onShow fires only from this path; the entry without location never calls
                    // it.
                    if (entering) callback?.onShow(position)
                }

                override fun onAnimationEnd(anim: Animation) {
                    if (entering) {
                        preImage.visibility = View.VISIBLE          // 显示原图
                        animImage.visibility = View.INVISIBLE       // 同时隐藏动画层
                    } else {
                        dismissWithDelay()
                    }
                }
            })

            animImage.startAnimation(animation)
            // 背景透明度动画
            val alphaAnim: Animation = AlphaAnimation(
                if (entering) 0f else 1f,
                if (entering) 1f else 0f
            )
            // The background fades over half the image's time, 150 ms, and stays at its end alpha.
            alphaAnim.duration = 300L / 2
            alphaAnim.fillBefore = true
            alphaAnim.fillAfter = true
            bgView.animation = alphaAnim
        } else if (entering) {
            animImage.visibility = View.INVISIBLE
            bgView.animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_enter_anim)
            contentView.animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_enter_anim)
        } else {
            dismissWithDelay()
        }
    }

    override fun initOthers() {
        // rl_content is bound but matches no branch of onViewClick, so a tap on it does nothing
        // there, while a tap on cl_root closes the dialog.
        bindClicks(R.id.rl_content,R.id.cl_root, R.id.mll_video, R.id.mll_sub, R.id.aiv_close)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.aiv_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.mll_sub), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.mll_video), 0.95f)
        var onLayoutChangeListener: OnLayoutChangeListener? = null
        if (window?.decorView != null) {
            onLayoutChangeListener = object : OnLayoutChangeListener {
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
                    // This fires on every decor layout until both images have a width, then starts
                    // the entry and removes itself, so it triggers at most one entry.
                    if (preImage.getWidth() > 0 && animImage.getWidth() > 0) {
                        animateTransition(true)
                        if (window?.decorView != null) {
                            window?.getDecorView()!!.removeOnLayoutChangeListener(this)
                        }
                    }
                }
            }
            window?.getDecorView()!!.addOnLayoutChangeListener(onLayoutChangeListener)
        }
    }

    /**
     * Uses contentView, preImage and animImage, so initData must have assigned them first.
     */
    override fun initViews() {
        val width: Int

        // 获取屏幕宽度
        if (ScreenUtils.isTablet()) {
            width = ScreenUtils.getScreenWidth() * 2 / 3
        } else {
            width = ScreenUtils.getScreenWidth() * 8 / 9
        }

        // 设置容器宽度
        var params = contentView.layoutParams
        params.width = width
        contentView.layoutParams = params

        var l2 = width * 2 / 3.0f
        // 设置预览图尺寸：宽高都是容器宽的2/3（正方形）
        params = preImage.layoutParams
        var imageSize = l2.toInt()  // 2/3比例
        params.width = imageSize
        params.height = imageSize
        preImage.layoutParams = params

        // 设置动画图片尺寸（与预览图相同）
        params = animImage.layoutParams
        imageSize = l2.toInt()  // 2/3比例
        params.width = imageSize
        params.height = imageSize
        animImage.layoutParams = params
    }


    override fun onViewClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.aiv_close || viewId == R.id.cl_root) {
            // 关闭按钮点击
            dismiss()
        } else if (viewId == R.id.mll_sub) {
            // 订阅按钮点击
            AnalyticsTracker.trackAction()
            mainView.openSubscription()
            dismiss()
        } else if (viewId == R.id.mll_video) {
            AnalyticsTracker.trackAction()
            val freeCount = SPConfig.GET_IMG_FREE_COUNT
            // A stored free count is spent before any ad: with 2 left, it drops to 1, the unlock
            // is granted, and the dialog closes 100 ms later without logging an ad call.
            val count = freeCount.value as Int
            if (count > 0) {
                freeCount.value = count - 1
                pendingRequest = true
                dismissWithDelay(100)
                return
            }
            val params = HashMap<String, Any>()
            if (ads.hasAd(AdType.VIDEO)) {
                params["flags"] = "has_ad"
                // Only REWARD grants the unlock, and any other result leaves the dialog open.
                // After a reward the close waits 600 ms; the request then goes out and the
                // dismissal follows another 100 ms later.
                ads.showAd(AdType.VIDEO) { result: AdResult ->
                            when (result) {
                                AdResult.REWARD -> {
                                    ResourceCacheManager.onRewardEarned()
                                    pendingRequest = true
                                    window?.decorView?.postDelayed(Runnable {
                                        dismissWithDelay(100)
                                    }, 600)
                                }

                                else -> {}
                            }
                    }
            } else {
                params["flags"] = "no_ad"
                // The lock dialog is not dismissed here; it stays open while NoVideoDialog is
                // shown as well.
                NoVideoDialog(mContext).show()
            }
            // The ad_call event is logged as soon as the ad is requested or NoVideoDialog is
            // shown, whether or not a reward follows.
            params["ad_type"] = "video"
            EwEventSDK.logEventWithParams(mContext, "ad_call", params)
        }
    }

    /**
     * 重写dismiss方法以实现自定义的退出动画
     */
    override fun dismiss() {
        // Views with no size yet cannot be animated from, so the dialog closes at once. Both
        // branches end in dismissWithDelay, so a pending unlock is still submitted.
        if (animImage.width == 0 || animImage.height == 0 ||
            preImage.width == 0 || preImage.height == 0
        ) {
            // 尺寸无效，直接dismiss，不使用动画
            dismissWithDelay()
        } else {
            // 尺寸有效，可以使用动画
            animateTransition(false)
        }
    }

    override fun initData() {
        preImage = findViewById(R.id.iv_price)
        animImage = findViewById(R.id.iv_anim)
        videoButton = findViewById(R.id.mll_video)
        videoTip = findViewById(R.id.tv_video_tip)
        contentView = findViewById(R.id.rl_content)
        bgView = findViewById(R.id.cl_root)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 按键时添加统计
        AnalyticsTracker.trackAction()
        return super.onKeyDown(keyCode, event)
    }

    fun showLock(
        type: String,
        isGradient: Boolean,
        svgKey: String,
        svgName: String,
        playKey: String?,
        preImgPath: String,
        position: Int,
        location: IntArray?,
        callback: DialogCallback
    ) {
        this.isGradient = isGradient
        this.position = position
        this.location = location
        this.callback = callback
        this.type = type
        this.svgKey = svgKey
        this.svgName = svgName
        this.playKey = playKey
        this.preImgPath = preImgPath
        // Cleared so that a grant left over from an earlier showing cannot be submitted for this
        // item.
        this.pendingRequest = false

        // 加载预览图
        loadPreviewImages(preImgPath)
        bgView.setVisibility(View.INVISIBLE)
        animImage.setVisibility(View.INVISIBLE)

        val isFree: Boolean
        // 检查是否有免费次数
        val freeCount = SPConfig.GET_IMG_FREE_COUNT
        // The tip text reflects the free count at the time of showing; a count of 0 or less
        // selects dialog_sub_bt_ad instead of np_img_free.
        isFree = freeCount.value as Int > 0
        videoTip.setText(mContext.getString(if (isFree) R.string.np_img_free else R.string.dialog_sub_bt_ad))

        super.show()

        // 如果尺寸已就绪，立即执行动画
        if (preImage.getWidth() > 0 && animImage.getWidth() > 0) {
            window?.decorView?.post(Runnable {
                animateTransition(true)
            })
        }
    }
}
