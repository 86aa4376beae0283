package app.storage

/** This many dp in pixels. */
fun Float.dp2px(): Float = ScreenUtils.dp(this)
