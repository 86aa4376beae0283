package callback

/**
 * Called once a remote config source has loaded its params.
 */
fun interface OnParamsLoadedListener {
    fun run()
}
