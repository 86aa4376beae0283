/*
 * Carries flags and extras between activities of this type through launch intents and activity
 * results. handleIncomingBundle puts the control codes and all other extras into sendState, and
 * copies only the keys named in transmitKeys into receiveState. On finish or back, a non-zero
 * receiveState becomes the result intent, with its flags as the result code. The source activity
 * reads that intent in onActivityResult, then calls onTransmitReady and onTransmitDone.
 */
package com.ixtafen.transmit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.state2.FunctionState
import com.ixtafen.glibrary.common.R
import com.ixtafen.pool.StatePool

/**
 * 实现跨 Activity 通讯；
 *
 * 1. 目标页面准备：继承 [TransmitActivity] 之后，可使用如下方法触发结束事件：
 *      （1）[finish]；
 *      （2）[onBackPressed]；
 *  这样所有从本页面启动的 send 事件，都会触发源 Activity 的 [onActivityResult]；
 *
 * 2. 源 Activity 准备：
 *      继承 [TransmitActivity] 之后，重写 [onTransmitDone]，该方法会在所有的 send 任务处理完成之后回调，这表明：
 *      （1）可能是数据接收成功了，也可能是目标页面穿透了；
 *      （2）也可能是用户根本没有从目标页面返回；
 */
open class TransmitActivity : AppCompatActivity() {

    /**
     * Flags and extras received from the launching intent or from a returned result; cleared
     * whenever a result or a new intent is handled.
     */
    protected val sendState = TransmitData()
    protected val receiveState = TransmitData()
    private var transmitKeys = HashSet<String>()
    private var transmitCode = 0
    private var launchTime = 0L

    companion object {
        private val requestCodes = ArrayList<Int>()

        init {
            // While activityPausing is true, reports the current activity's receiveState flags,
            // otherwise its sendState flags; null when the current activity is not a
            // TransmitActivity.
            StatePool.bindHandle("receivedFlags", FunctionState {
                (StatePool.getCurrentValue("curActivity") as? TransmitActivity)?.run {
                    if (StatePool.getBoolean("activityPausing")) receiveState.flags else sendState.flags
                }
            })
            StatePool.bindHandle("sendFlags", FunctionState {
                (StatePool.getCurrentValue("curActivity") as? TransmitActivity)?.receiveState?.flags
            })
        }
    }

    private fun handleIncomingBundle(bundle: Bundle) {
        // Works on a copy, so removing the control keys below leaves the caller's extras intact.
        val bundle = Bundle(bundle)
        if (bundle.containsKey("sendCode")) {
            sendState.addFlags(bundle.getInt("sendCode", 0) )
            bundle.remove("sendCode")
        }
        if (bundle.containsKey("transmitCode")) {
            transmitCode = transmitCode or bundle.getInt("transmitCode", 0)
            sendState.addFlags(transmitCode)
            bundle.remove("transmitCode")
        }
        if (bundle.containsKey("transmitKeys")) {
            bundle.getStringArray("transmitKeys")?.let { array ->
                array.forEach { transmitKeys.add(it) }
            }
            bundle.remove("transmitKeys")
        }
        // sendState gets every remaining extra; a non-empty bundle also sets the carried-data
        // flag.
        sendState.merge(bundle)

        // Example: extras {a, b} with transmitKeys [a] leave only a for receiveState.
        bundle.keySet().toHashSet().forEach { key ->
            if (!transmitKeys.contains(key)) bundle.remove(key)
        }
        if (!bundle.isEmpty) receiveState.merge(bundle)
    }

    private fun writeToIntent(intent: Intent) {
        // Extras already on the intent are folded into receiveState first, so the result carries
        // both sets, plus the flags as sendCode.
        if (receiveState.flags != 0) {
            receiveState.merge(intent.extras)
            receiveState.applyTo(intent)
            intent.putExtra("sendCode", receiveState.flags)
        }
        if (transmitCode != 0) {
            intent.putExtra("transmitCode", transmitCode)
        }
        if (transmitKeys.isNotEmpty()) {
            intent.putExtra("transmitKeys", transmitKeys.toArray(arrayOfNulls<String>(transmitKeys.size)))
        }
    }

    protected open fun onTransmitDone() {}

    protected open fun onTransmitReady() {}

    override fun finish() {
        if (receiveState.flags != 0) {
            val intent = Intent()
            writeToIntent(intent)
            // The result code is the flag set itself; onActivityResult reads the data only when
            // that code is neither RESULT_OK nor RESULT_CANCELED.
            setResult(receiveState.flags, intent)
        }
        super.finish()
        overridePendingTransition(exitAnimations[0], exitAnimations[1])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        launchTime = 0L
        if (requestCodes.contains(requestCode) || requestCode == 10086) {
            sendState.also {
                // sendState is cleared before the result is read, so afterwards it holds only what
                // this result brought.
                it.reset()
                requestCodes.remove(requestCode)
            }
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                data?.extras?.also {
                    handleIncomingBundle(it)
                }
            }
            onTransmitReady()
            onTransmitDone()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (receiveState.flags != 0) {
            val intent = Intent()
            writeToIntent(intent)
            setResult(receiveState.flags, intent)
        }
        super.onBackPressed()
        overridePendingTransition(exitAnimations[0], exitAnimations[1])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Parsed before super.onCreate, so both states are filled before any code after the
        // superclass call runs.
        intent?.extras?.also {
            handleIncomingBundle(it)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        launchTime = 0L
        intent?.extras?.also {
            // Reset only when the new intent has extras; otherwise the previous sendState is kept.
            sendState.reset()
            handleIncomingBundle(it)
        }
        onTransmitReady()
        onTransmitDone()
    }

    private val enterAnimations = intArrayOf(R.anim.activity_enter_of_in, R.anim.activity_exit_of_in)
    private val exitAnimations = intArrayOf(0, R.anim.activity_exit_of_out)

    class TransmitData {
        private val extras = Bundle()
        var flags = 0
            private set

        fun addFlags(flags: Int) {
            this.flags = this.flags or flags
        }

        fun applyTo(data: Intent) {
            data.putExtras(extras)
        }

        fun reset() {
            flags = 0
            extras.clear()
        }

        // Null or empty bundles change nothing; otherwise all keys are copied in and the
        // carried-data marker is OR-ed into flags.
        fun merge(bundle: Bundle?) {
            bundle?.let {
                if (!bundle.isEmpty) {
                    extras.putAll(bundle)
                    // marks that extra data has been carried over
                    addFlags(536870912)
                }
            }
        }
    }

}
