package common

/**
 * Width in px of the thumbnail (and framed copy) saved for a play.
 */
object ThumbnailSize {

    @JvmStatic
    val size: Int = 720
}
