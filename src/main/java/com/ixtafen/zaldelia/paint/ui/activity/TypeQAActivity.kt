/*
 * Shows a screen of theme tags and lets the user pick the ones they like. initData builds a
 * subscriber whose produce emits the visible themes from ThemeInfoDbHelper, and onNext2 adds one
 * tag view per theme to the LineBreakLayout. Tapping a tag flips its style and adds or removes its
 * theme in selectedThemes. The back button logs every selected theme and closes. The OK button
 * closes at once when nothing is chosen; otherwise it clears IS_SHOW_TYPE_QA, logs each choice,
 * and closes only after the tip dialog's callback runs.
 */
package com.ixtafen.zaldelia.paint.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.analytics2.EventLogger
import app.dialog.TaskRunnable
import app.dialog.TipDialog
import app.rx.Emitter
import app.rx2.BaseRxSubscriber
import app.storage.LogUtils
import app.storage.ScaleTouchHelper
import app.storage.ScreenUtils
import app.storage.SystemUiHelper

import ads.AdClock

import com.ixtafen.zaldelia.paint.config.SPConfig
import com.ixtafen.zaldelia.paint.database.obj.ThemeInfoBean
import com.ixtafen.zaldelia.paint.ui.activity.base.BaseDefaultActivity
import com.ixtafen.zaldelia.paint.ui.view.LineBreakLayout
import com.magic.paint.pixel.art.color.by.number.R

import data.manager.ThemeInfoDbHelper

import java.io.IOException

class TypeQAActivity : BaseDefaultActivity() {

    /**
     * Used as a set: each key maps to itself, and a theme is present exactly while its tag shows
     * the selected style. HashMap iteration order is unspecified, so the logging order in
     * onViewClick is not fixed.
     */
    private val selectedThemes = HashMap<String, String>()

    override fun getLayoutId(): Int {
        SystemUiHelper.applyWindowStyle(window, 0, true)
        return R.layout.activity_type_qa
    }

    override fun initViews() {
        super.initViews()
        SystemUiHelper.applyTopMargin(findViewById<View>(R.id.iv_back))
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        object : BaseRxSubscriber<List<ThemeInfoBean>>() {

            @Throws(IOException::class, InterruptedException::class)
            override fun produce(emitter: Emitter<List<ThemeInfoBean>>) {
                super.produce(emitter)
                // The whole list is emitted in one onNext call and then completed, so onNext2 runs
                // once per load with every visible theme.
                emitter.onNext(ThemeInfoDbHelper.getInstance().findVisible())
                emitter.onComplete()
            }

            override fun onNext2(list: List<ThemeInfoBean>) {
                super.onNext2(list)
                val tagCL = findViewById<LineBreakLayout>(R.id.cl)
                list.forEach {
                    addThemeView(tagCL, it)
                }
            }

            // On a failed load only the message is logged, and the tag layout stays empty.
            override fun onError2(t: Throwable?) {
                super.onError2(t)
                LogUtils.log("onError", t?.message)
            }
        }
    }

    private fun addThemeView(tagCL: ViewGroup, themeInfoBean: ThemeInfoBean) {
        // 创建按钮
        val tagTV = AppCompatTextView(activityContext)

        // 显示名字
        val hint = activityContext.resources.getStringArray(R.array.theme_name)[AdClock.themeName.indexOf(themeInfoBean.theme)]
        // The label is looked up by the theme's position in AdClock.themeName, so that list and
        // the theme_name string array must stay in the same order.
        tagTV.text = hint
        tagTV.setBackgroundResource(R.drawable.big_storke_red)
        tagTV.gravity = Gravity.CENTER
        tagTV.setTextColor(
                ContextCompat.getColor(activityContext, R.color.color_CF1754))
        // Tablets get 18dp text and other devices 16dp.
        tagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (ScreenUtils.isTablet()) 18f else 16f)

        // 测量文字宽度
        val tv = TextPaint(Paint.ANTI_ALIAS_FLAG)
        tv.textSize = tagTV.textSize
        val rect = Rect()
        tv.getTextBounds(hint, 0, hint.length, rect)

        // 添加
        tagCL.addView(tagTV)
        // The padding is 20dp left and right and 10dp top and bottom. It is re-applied after every
        // background change, because setting a background drawable can replace the view's padding
        // with the drawable's own.
        val applyButtonPadding: (View) -> Unit = {
            it.setPadding(ScreenUtils.dpToPx(20f).toInt(), ScreenUtils.dpToPx(10f).toInt(), ScreenUtils.dpToPx(20f).toInt(), ScreenUtils.dpToPx(10f).toInt())
        }
        applyButtonPadding(tagTV)
        // Toggles between two states. Unselected is the red stroke with red text, and selected is
        // the filled red button with white text. The map entry changes together with the style, so
        // a second tap restores the first look.
        tagTV.setOnClickListener {
            if (selectedThemes.containsKey(themeInfoBean.theme)) {
                tagTV.setBackgroundResource(R.drawable.big_storke_red)
                tagTV.setTextColor(
                        ContextCompat.getColor(activityContext, R.color.color_CF1754))
                selectedThemes.remove(themeInfoBean.theme)
            } else {
                tagTV.setBackgroundResource(R.drawable.bg_red_btn)
                tagTV.setTextColor(Color.WHITE)
                selectedThemes[themeInfoBean.theme] = themeInfoBean.theme
            }

            applyButtonPadding(it)
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.iv_back), 0.95f)
        ScaleTouchHelper.attachScaleTouch(findViewById<View>(R.id.tv_ok), 0.95f)
        setClickListenersById(R.id.iv_back, R.id.tv_ok)
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        when (v?.id) {
            R.id.iv_back -> {
                // Leaving by the back button still records the choices made so far, but it does
                // not clear IS_SHOW_TYPE_QA.
                selectedThemes.forEach {
                    EventLogger.logQaType(activityContext, it.key)
                }
                finish()
            }
            R.id.tv_ok -> {
                if (selectedThemes.isEmpty()) {
                    finish()
                } else {
                    // The flag is cleared only when at least one theme was picked, so an empty OK
                    // lets the screen be offered again.
                    SPConfig.IS_SHOW_TYPE_QA.value = false
                    selectedThemes.forEach {
                        EventLogger.logQaType(activityContext, it.key)
                    }
                    // The activity stays open until the dialog's TaskRunnable runs finish.
                    TipDialog(activityContext).showTip(getString(R.string.np_choose_like_tip), "", object : TaskRunnable {
                        override fun execute() {
                            finish()
                        }
                    })
                }
            }
        }
    }

    /**
     * Opens this screen with a plain explicit intent and no extras.
     */
    companion object Navigator {
        fun start(context: Context) {
            context.startActivity(Intent(context, TypeQAActivity::class.java))
        }
    }
}
