/*
 * Full-screen dialog that VideoLockDialog shows when no rewarded video is available. initData
 * narrows the ll_windows_index panel to a fraction of the screen width, and loadData wires clicks
 * and press-scale feedback. show keeps ll_index hidden until a post, then fades it in while the
 * panel scales in. A click on iv_close, ll_video or ll_index records an action and dismisses, and
 * nothing is reported back to the caller.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsTracker
import com.magic.paint.pixel.art.color.by.number.R

class NoVideoDialog(context: Context) : FullScreenDialog(
    context,
    R.layout.dialog_no_video
) {

    override fun initData() {
        super.initData()
        val viewWindow = findViewById<View>(R.id.ll_windows_index)
        val width: Int
        // Multiplying before dividing keeps integer precision: a 1600 px tablet gets 1600*2/3 =
        // 1066 px, and a 1080 px phone gets 1080*6/7 = 925 px.
        if (ScreenUtils.isTablet()) {
            width = ScreenUtils.getScreenWidth() * 2 / 3
        } else {
            width = ScreenUtils.getScreenWidth() * 6 / 7
        }
        val lLayoutParams = viewWindow.layoutParams as ViewGroup.LayoutParams
        lLayoutParams.width = width
        viewWindow.layoutParams = lLayoutParams
    }

    override fun loadData() {
        super.loadData()
        // ll_windows_index is bound but matches no branch of onViewClicked, so a click on it only
        // reaches the super call.
        bindClicks(R.id.iv_close,R.id.ll_video, R.id.ll_index, R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.ll_video), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.iv_close), 0.95f)
    }


    override fun onViewClicked(view: View?) {
        super.onViewClicked(view)
        val id = view?.id

        if (id == R.id.iv_close || id == R.id.ll_video || id == R.id.ll_index) {
            AnalyticsTracker.trackAction()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val viewIndex = findViewById<View>(R.id.ll_index)
        viewIndex.visibility = View.INVISIBLE
        viewIndex.post(Runnable {
            viewIndex.setVisibility(View.VISIBLE)
            viewIndex.setAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.alpha_enter_anim
                )
            )
            findViewById<View>(R.id.ll_windows_index).setAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.scale_enter_anim
                )
            )
        })
    }

}
