package com.zaldelia.lib.ui.activity

import android.os.Bundle

/**
 * setContentView()的对Activity
 */
abstract class BaseCompatActivity : BaseActivity() {

    override fun onCreateInit(savedInstanceState: Bundle?) {
        super.onCreateInit(savedInstanceState)

        // Base init runs before the layout from getLayoutId() is set.
        setContentView(getLayoutId())
    }

    abstract fun getLayoutId(): Int

}
