package app.palette

import app.analytics2.ThemeResources
import app.color.ColorSpec

/**
 * The soft colour palette the player can swap a number's colour for.
 */
object ColorPalette {

    @JvmStatic
    val softPalette: List<ColorSpec>
        get() = ThemeResources.getSoftPalette()
}
