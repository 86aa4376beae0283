/*
 * Supplies fixed color sets and chooses banner title and subtitle string resources. The palette
 * getters and methods parse their hex strings and build a new list on every call. The banner
 * methods choose a resource by list position for color-library entries, or otherwise by exact
 * theme name. Some themes alternate between two strings according to whether the position is even
 * or odd.
 */
package app.analytics2

import android.graphics.Color
import app.color.ColorSpec
import com.magic.paint.pixel.art.color.by.number.R
import java.util.Arrays

object ThemeResources {
    /**
     * A computed property, so every access parses all eight colors again.
     */
    val colorPalette: List<Int>
        get() {
            val colors: List<Int> = listOf(
                Color.parseColor("#FF5A97"), // 1
                Color.parseColor("#FFA12F"), // 2
                Color.parseColor("#3AC588"), // 3
                Color.parseColor("#17C7F0"), // 4
                Color.parseColor("#4189FC"), // 5
                Color.parseColor("#6B34FF"), // 6
                Color.parseColor("#E548DC"), // 7
                Color.parseColor("#FF7A6B"), // 8
            )
            return colors
        }
    /**
     * Holds eight pairs, the same count as colorPalette, so one index is valid in both lists. The
     * first pair has the same color at both ends.
     */
    val gradientPairs: List<IntArray>
        get() {
            val gradientColors: List<IntArray> = listOf(
                intArrayOf(Color.parseColor("#FF8797"), Color.parseColor("#FF8797")),
                intArrayOf(Color.parseColor("#FFEC37"), Color.parseColor("#FF842C")),
                intArrayOf(Color.parseColor("#65E07B"), Color.parseColor("#23B88F")),
                intArrayOf(Color.parseColor("#5EFFBE"), Color.parseColor("#00B5FF")),
                intArrayOf(Color.parseColor("#1AE2FF"), Color.parseColor("#5068FC")),
                intArrayOf(Color.parseColor("#4589FF"), Color.parseColor("#761AFF")),
                intArrayOf(Color.parseColor("#BA47FF"), Color.parseColor("#FF49C8")),
                intArrayOf(Color.parseColor("#FF4C83"), Color.parseColor("#FF9B5B")),
            )
            return gradientColors
        }

    fun getBrightPalette(): MutableList<ColorSpec> {
        // Arrays.asList returns a fixed-size list backed by an array. Despite the MutableList
        // type, set works but add or remove throws UnsupportedOperationException.
        val brightPalette = Arrays.asList<ColorSpec>(
            ColorSpec("#FF5858"), // 1 - Bright Red
            ColorSpec("#FFB730"), // 2 - Vivid Orange
            ColorSpec("#74D160"), // 3 - Lime Green
            ColorSpec("#00B4FF"), // 4 - Electric Blue
            ColorSpec("#6A00FF"), // 5 - Indigo Purple
            ColorSpec("#FF00C4"), // 6 - Hot Pink
        )

        return brightPalette;
    }

    fun getSoftPalette(): MutableList<ColorSpec> {
        // Returns the same kind of fixed-size list as getBrightPalette, here with 17 entries.
        val softPalette = Arrays.asList<ColorSpec>(
            ColorSpec("#DEDEDE"), // 1 - Light Gray
            ColorSpec("#FF8A8A"), // 2 - Soft Red
            ColorSpec("#FFC08A"), // 3 - Soft Orange
            ColorSpec("#FFF68A"), // 4 - Soft Yellow
            ColorSpec("#CCFF8A"), // 5 - Soft Lime
            ColorSpec("#8AFF8C"), // 6 - Soft Green
            ColorSpec("#8AFFF7"), // 7 - Soft Cyan
            ColorSpec("#8AC5FF"), // 8 - Soft Blue
            ColorSpec("#988AFF"), // 9 - Soft Purple
            ColorSpec("#BB8989"), // 10 - Soft Brown
            ColorSpec("#C4AE9A"), // 11 - Soft Tan
            ColorSpec("#BBB994"), // 12 - Soft Olive
            ColorSpec("#A3B38E"), // 13 - Soft Sage
            ColorSpec("#A2B1A2"), // 14 - Soft Gray-Green
            ColorSpec("#94ADAF"), // 15 - Soft Gray-Teal
            ColorSpec("#9AA5B0"), // 16 - Soft Gray-Blue
            ColorSpec("#9894AF"), // 17 - Soft Violet-Gray
        )
        return softPalette;

    }

    /**
     * For library entries the theme is ignored. Positions 0 and 1 pick specific titles, and any
     * other position, including a negative one, gives the select title.
     */
    fun getBannerTitleRes(theme: String, isColorLibraryEntry: Boolean, position: Int): Int {
        return if (isColorLibraryEntry) {
            when (position) {
                0 -> R.string.np_banner_recommended_title
                1 -> R.string.np_banner_fun_title
                else -> R.string.np_banner_select_title
            }
        } else {
            // Matching is exact and case-sensitive, and an unknown theme gets the fun title.
            // Paired themes use the remainder of position divided by 2. Nature at position 3 gives
            // 3 % 2 = 1 and so natural_title_2, and a negative odd position also has a nonzero
            // remainder and gets the second string.
            when (theme) {
                "Kawaii" -> R.string.np_banner_kawaii_title_1
                "Nature" -> if (position % 2 == 0) R.string.np_banner_natural_title_1 else R.string.np_banner_natural_title_2
                "Floral" -> if (position % 2 == 0) R.string.np_banner_flowers_title_1 else R.string.np_banner_flowers_title_2
                "Animal" -> if (position % 2 == 0) R.string.np_banner_animal_title_1 else R.string.np_banner_animal_title_2
                "People" -> if (position % 2 == 0) R.string.np_banner_life_title_1 else R.string.np_banner_life_title_2
                "Mandala" -> if (position % 2 == 0) R.string.np_banner_mandala_title_1 else R.string.np_banner_mandala_title_2
                "Holiday" -> R.string.np_banner_holiday_title_1
                "Dreamy" -> R.string.np_banner_dream_title_1
                "Colorful" -> R.string.np_banner_colorful_title_1
                "Place" -> if (position % 2 == 0) R.string.np_banner_travel_title_1 else R.string.np_banner_travel_title_2
                "Unicorn" -> if (position % 2 == 0) R.string.np_banner_mystery_title_1 else R.string.np_banner_mystery_title_2
                "Simplicity" -> R.string.np_banner_simple_title_1
                "Dark" -> R.string.np_banner_dark_title_1
                else -> R.string.np_banner_fun_title
            }
        }
    }

    /**
     * Library entries follow the same position rules as getBannerTitleRes.
     */
    fun getBannerSubtitleRes(theme: String, isColorLibraryEntry: Boolean, position: Int): Int {
        return if (isColorLibraryEntry) {
            when (position) {
                0 -> R.string.np_banner_recommended_sub_title
                1 -> R.string.np_banner_fun_sub_title
                else -> R.string.np_banner_select_sub_title
            }
        } else {
            // Only Holiday and unknown themes alternate by parity here. So Nature at position 3
            // gets natural_title_2 as its title but the single natural subtitle, and an unknown
            // theme at position 4 gets the select subtitle.
            when (theme) {
                "Kawaii" -> R.string.np_banner_kawaii_title
                "Nature" -> R.string.np_banner_natural_sub_title
                "Floral" -> R.string.np_banner_flowers_sub_title
                "People" -> R.string.np_banner_life_sub_title
                "Mandala" -> R.string.np_banner_mandala_sub_title
                "Holiday" -> if (position % 2 == 0) R.string.np_banner_holiday_sub_title_1 else R.string.np_banner_holiday_sub_title_2
                "Colorful" -> R.string.np_banner_colorful_title
                "Unicorn" -> R.string.np_banner_mystery_sub_title
                "Animal" -> R.string.np_banner_animal_sub_title
                "Dreamy" -> R.string.np_banner_dream_sub_title
                "Place" -> R.string.np_banner_travel_sub_title
                "Simplicity" -> R.string.np_banner_simple_sub_title
                "Dark" -> R.string.np_banner_dark_sub_title
                else -> if (position % 2 == 0) R.string.np_banner_select_sub_title else R.string.np_banner_fun_sub_title
            }
        }
    }
}
