/*
 * Activity base that reports each resume and pause to Umeng's MobclickAgent after the superclass
 * handles it, giving subclasses session analytics.
 */
package com.zaldelia.lib.ixtafen.ui

import com.zaldelia.lib.ui.activity.BaseCompatFragmentActivity
import com.umeng.analytics.MobclickAgent

abstract class EWDefaultActivity : BaseCompatFragmentActivity() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
