package com.ixtafen.zaldelia.paint.config

import com.ixtafen.zaldelia.paint.MainApplication
import prefs.PreferenceUtils

/**
 * The app's own settings and counters, each a typed key of the "zaldelia_sp_config" store with its
 * default.
 */
object SPConfig {

    private const val SP_NAME = "zaldelia_sp_config"

    @JvmField val GAME_CLUE_NUMBER = key("game_clue_number", 3)
    @JvmField val GET_ALONE_COLOR_MUSIC_ID = key("get_alone_color_music_id", -1)
    @JvmField val GET_BANNER_TIME = key("get_banner_time", 0L)
    @JvmField val GET_DONE_SVG_COUNT = key("get_done_svg_count", 0)
    @JvmField val GET_IMG_FREE_COUNT = key("get_img_free_count", 1)
    @JvmField val GET_LAST_UP_SVG_TIME = key("get_last_up_svg_time", 0L)
    @JvmField val GET_MUSIC_PATH = key("get_music_path", "")
    @JvmField val GET_PLAY_SVG_COUNT = key("get_play_svg_count", 0)
    @JvmField val GET_PLAY_SVG_COUNT_SHOW_QA = key("get_play_svg_count_show_qa", 0)
    @JvmField val GET_TEXTURE_COLOR = key("get_texture_color", -1)
    @JvmField val GET_TEXTURE_PATH = key("get_texture_path", "")
    @JvmField val GET_UP_SVG_COUNT = key("get_up_svg_count", 0)
    @JvmField val IS_BEFORE_VERSION_7_USER = key("is_before_version_7_user", -1)
    @JvmField val IS_FIRST_SHOW_BANNER = key("is_first_show_banner", true)
    @JvmField val IS_OPEN_MUSIC = key("is_open_music", true)
    @JvmField val IS_OPEN_SOUND = key("is_open_sound", true)
    @JvmField val IS_OPEN_VIBRATE = key("is_open_vibrate", true)
    @JvmField val IS_REMOVE_WATERMARK = key("is_remove_watermark", false)
    @JvmField val IS_SHOW_HEIGHT_QUALITY = key("is_show_height_quality", false)
    @JvmField val IS_SHOW_TYPE_QA = key("is_show_type_qa", true)
    @JvmField val IS_SLIDE_COLOR = key("is_slide_color", false)
    @JvmField val NET_ADORN_FILE_VERSION = key("net_adorn_file_version", 0)
    @JvmField val NET_SVG_ERR_CHILD_VERSION = key("net_svg_err_child_version", 0)
    @JvmField val NET_SVG_ERR_FILE_VERSION = key("net_svg_err_file_version", 0)
    @JvmField val NET_SVG_FILE_VERSION = key("net_svg_file_version", 0)
    @JvmField val UP_USER_RES_ON_16 = key("up_user_res_on_16", true)

    private fun <T> key(key: String, def: T) = ConfigKey<T>(
        { PreferenceUtils.getValue(MainApplication.getContext(), SP_NAME, key, def) },
        { PreferenceUtils.putValue(MainApplication.getContext(), SP_NAME, key, it) })
}
