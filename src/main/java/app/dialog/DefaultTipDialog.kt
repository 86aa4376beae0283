/*
 * Shows a full-screen tip offer where the user can close it, watch a rewarded video or open the
 * subscription screen. loadData binds the clicks and press-scale effects, initData sizes the inner
 * panel, and show fades and scales it in one frame after display. A rewarded video sets isReward,
 * and a runnable posted to the decor view clears that flag, calls the listener given to
 * showWithListener and dismisses the dialog.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsTracker
import com.ixtafen.zaldelia.paint.ui.activity.SubActivity
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.magic.paint.pixel.art.color.by.number.R
import com.ixtafen.event.EwEventSDK
import com.ixtafen.sdkx.ads

class DefaultTipDialog(context: Context) :
    FullScreenDialog(context, R.layout.dialog_default_tip) {

    /**
     * Set only by showWithListener; after a plain show() it stays null, so a reward just dismisses
     * the dialog.
     */
    private var rewardListener: ActionListener? = null

    /**
     * Cleared by the first posted runnable that sees it, so two REWARD results invoke the listener
     * only once.
     */
    private var isReward = false

    override fun onViewClicked(view: View?) {
        super.onViewClicked(view)
        when (view?.id) {
            R.id.iv_close, R.id.ll_index -> {
                AnalyticsTracker.logClick()
                dismiss()
            }

            R.id.ll_video -> {
                AnalyticsTracker.logClick()
                val event = HashMap<String, Any>()
                // The ad_call event is logged in both branches, and flags records whether a video
                // was available.
                if (ads.hasAd(AdType.VIDEO)) {
                    event["flags"] = "has_ad"
                    ads.showAd(AdType.VIDEO) { result: AdResult ->
                            if (result == AdResult.REWARD) {
                                isReward = true
                                // Listener and dismiss are deferred to the decor view's message
                                // queue; isShowing skips dismiss if the dialog has already closed.
                                window?.decorView?.post {
                                    if (isReward) {
                                        isReward = false
                                        rewardListener?.invoke()
                                    }
                                    if (isShowing) {
                                        dismiss()
                                    }
                                }
                            }
                    }
                } else {
                    event["flags"] = "no_ad"
                    NoVideoDialog(mContext).show()
                }
                event["ad_type"] = "video"
                EwEventSDK.logEventWithParams(mContext, "ad_call", event)
            }

            R.id.ll_sub -> {
                AnalyticsTracker.logClick()
                SubActivity.start(mContext)
                dismiss()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // ll_windows_index has no branch in onViewClicked, so tapping it only runs the base
        // handler.
        bindClicks(R.id.iv_close, R.id.ll_video, R.id.ll_sub, R.id.ll_index,R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.ll_video), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_close), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.ll_sub), 0.95f)
    }

    override fun show() {
        super.show()
        findViewById<View>(R.id.ll_index).apply {
            // Kept hidden until the posted runnable, which shows it with a fade while the inner
            // panel scales in.
            visibility = View.INVISIBLE
            post {
                visibility = View.VISIBLE
                setAnimation(
                    AnimationUtils.loadAnimation(this@DefaultTipDialog.mContext, R.anim.alpha_enter_anim)
                )

                this@DefaultTipDialog.findViewById<View>(R.id.ll_windows_index).setAnimation(
                    AnimationUtils.loadAnimation(this@DefaultTipDialog.mContext, R.anim.scale_enter_anim)
                )
            }
        }
    }

    override fun initData() {
        super.initData()
        findViewById<View>(R.id.ll_windows_index).run {
            // Tablets get two thirds of the screen width and phones six sevenths; a 1080 px phone
            // gets 1080 * 6 / 7 = 925 px after integer division.
            val width = if (ScreenUtils.isTablet()) {
                ScreenUtils.screenWidth() * 2 / 3
            } else {
                ScreenUtils.screenWidth() * 6 / 7
            }
            layoutParams.width = width
            // Reassigning the same params object makes the view apply the new width.
            layoutParams = layoutParams
        }
    }

    /**
     * Stores the reward callback before showing, so it is in place before any video press.
     */
    fun showWithListener(listener: ActionListener) {
        rewardListener = listener
        show()
    }
}
