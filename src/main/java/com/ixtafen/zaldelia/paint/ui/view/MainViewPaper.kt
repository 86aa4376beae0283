/*
 * A ViewPager that ignores touches while it is on the first page with no children, and catches
 * exceptions from the pager's own touch handling, printing them and returning false.
 */
package com.ixtafen.zaldelia.paint.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MainViewPaper(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs){

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (currentItem == 0 && childCount == 0) {
                false
            }else super.onInterceptTouchEvent(ev)
        }catch (e: Exception){
            e.printStackTrace()
            false
        }
    }

    /**
     * Returning false means the pager does not consume the gesture.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (currentItem == 0 && childCount == 0) {
                false
            }else super.onTouchEvent(ev)
        }catch (e: Exception){
            e.printStackTrace()
            false
        }
    }

}
