package common

import app.storage.LogUtils

/**
 * Reports how many pictures the player has finished (analytics). No analytics backend is in the
 * build, so the count goes to the log.
 */
object DoneCountReporter {

    @JvmStatic
    fun report(count: Int) {
        LogUtils.log("done_svg_count", count.toString())
    }
}
