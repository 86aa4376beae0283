package frame

/**
 * Pixel size of the framed picture kept for a finished play (files/play_image).
 */
object FrameSizeProvider {

    private const val FRAME_SIZE = 512

    @JvmStatic
    fun getFrameSize(): Int = FRAME_SIZE
}
