package callback

import android.view.View

/**
 * Click handler that answers whether the click was handled.
 */
interface ViewClickCallback {
    fun onClick(v: View?): Boolean
}
