/*
 * Full-screen confirmation dialog whose title and text are set by showTip, which also stores a
 * TaskRunnable and shows the dialog. Sizing, click binding and the entry animation follow the same
 * pattern as NoVideoDialog. Any closing click on iv_close, tv_ok or ll_index records an action,
 * dismisses, and then runs the stored listener, so the task runs whichever of the three is tapped.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.ui.dialog.FullScreenDialog
import app.util.AnalyticsTracker
import com.magic.paint.pixel.art.color.by.number.R

class TipDialog(context: Context) : FullScreenDialog(
    context,
    R.layout.dialog_tip
) {
    /**
     * Kept after the dialog closes and replaced only by the next showTip call; it stays null until
     * then, so clicks before any showTip just dismiss.
     */
    private var listener:TaskRunnable? = null
    override fun initData() {
        super.initData()
        val viewWindow = findViewById<View>(R.id.ll_windows_index)
        val width: Int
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
        bindClicks(R.id.iv_close,  R.id.tv_ok, R.id.ll_index, R.id.ll_windows_index)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.tv_ok), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View?>(R.id.iv_close), 0.95f)
    }

    override fun onViewClicked(view: View?) {
        super.onViewClicked(view)
        val id = view?.id

        if (id == R.id.iv_close|| id == R.id.ll_index || id == R.id.tv_ok) {
            AnalyticsTracker.trackAction()
            dismiss()
            listener?.execute()
        }
    }

    override fun show() {
        super.show()
        val viewIndex = findViewById<View>(R.id.ll_index)
        viewIndex.visibility = View.INVISIBLE
        // Posting defers the reveal and both animations until after super.show() has returned, and
        // ll_index stays invisible until then.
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

    /**
     * The text views are filled before show() so the content is already in place when the entry
     * animation starts.
     */
    fun showTip(title:String,content:String,taskRunnable: TaskRunnable){
        findViewById<AppCompatTextView>(R.id.tv_title).text = title
        findViewById<AppCompatTextView>(R.id.tv_content).text = content
        listener = taskRunnable
        show()
    }

}
