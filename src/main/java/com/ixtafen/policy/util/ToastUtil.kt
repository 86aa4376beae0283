/*
 * Shows centered toasts whose view is inflated from ew_policy_toast, taking text from a string
 * resource or a plain string, in short or long duration.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.ixtafen.policy.R

internal object ToastUtil {
    fun showShortResource(context: Context, resId: Int) {
        // Inflating with no parent skips the root's layout parameters, and the cast requires the
        // layout root to be a TextView.
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(resId)
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_SHORT
            setView(view)
            show()
        }
    }

    fun showLong(context: Context, message: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        // Each call builds its own view and Toast, so nothing is reused between calls.
        view.text = message
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_LONG
            setView(view)
            show()
        }
    }

    fun showLongResource(context: Context, resId: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.ew_policy_toast, null) as TextView
        view.setText(resId)
        Toast(context).apply {
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_LONG
            setView(view)
            show()
        }
    }
}
