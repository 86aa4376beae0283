package ads

/**
 * Process-wide launch and ad timing state: the launch gates (consent recorded, start animation
 * done), the interstitial clock and the theme keys in the order of R.array.theme_name.
 */
object AdClock {
    @JvmField var isFirstShowCmp = false
    @JvmField var isAnimDone = false
    @JvmField var lastInterstitialTime = 0L
    @JvmField var lastInterstitialClosed = 0L
    @JvmField val themeName = listOf(
        "Kawaii", "Nature", "Floral", "Animal", "People", "Mandala", "Holiday",
        "Dreamy", "Colorful", "Place", "Unicorn", "Simplicity", "Dark"
    )
}
