/*
 * Sets the content view from a subclass-supplied layout id once the inherited initData has run.
 */
package com.zaldelia.lib.ui.activity

import android.os.Bundle

/**
 * setContentView()的对Activity
 */
abstract class BaseCompatActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setContentView(getLayoutId())
    }

    abstract override fun getLayoutId(): Int

}
