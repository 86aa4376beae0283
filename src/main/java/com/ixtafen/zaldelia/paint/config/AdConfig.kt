/*
 * Exposes four IxtaFenConfig entries as ConfigKeys. Nothing is cached: every read or write goes
 * straight to the entry. init passes the application on to IxtaFenConfig.
 */
package com.ixtafen.zaldelia.paint.config

import android.app.Application

/**
 * Typed access to the keys of IxtaFenConfig ("zaldelia_ixtafen_config").
 */
object AdConfig {

    @JvmField val GAME_BUG_IN_APP_REMOVE_BANNER_AD = of<Boolean>(IxtaFenConfig.GAME_BUG_IN_APP_REMOVE_BANNER_AD)
    @JvmField val GET_CURRENT_SUB_SKU_ID = of<String>(IxtaFenConfig.GET_CURRENT_SUB_SKU_ID)
    @JvmField val IS_USE_SUB = of<Boolean>(IxtaFenConfig.IS_USE_SUB)
    @JvmField val IS_SUBSCRIBE = of<Boolean>(IxtaFenConfig.IS_SUBSCRIBE)

    @JvmStatic
    fun init(application: Application) {
        IxtaFenConfig.setApplication(application)
    }

    /**
     * The cast to T happens only when a value is read, so a wrong T fails at that read and not
     * here.
     */
    private fun <T> of(config: IxtaFenConfig) =
        ConfigKey<T>({ config.getValue<Any>() }, { config.setValue<Any>(it) })
}
