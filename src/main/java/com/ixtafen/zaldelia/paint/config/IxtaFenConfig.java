/*
 * Reads and writes app settings through PreferenceUtils, with every constant sharing the store
 * named zaldelia_ixtafen_config. setApplication must run before any read or write, because each
 * call passes the static application along. value() and value(Object) make the same calls as
 * getValue and setValue.
 */
package com.ixtafen.zaldelia.paint.config;

import android.app.Application;

import prefs.PreferenceUtils;

/**
 * Each constant pairs a preference key with its default value, and all of them live in the one
 * "zaldelia_ixtafen_config" store.
 */
public enum IxtaFenConfig {
    /**
     * 游戏内去广告按钮是否展示
     */
    GAME_BUG_IN_APP_REMOVE_BANNER_AD("game_bug_in_app_remove_ad", Boolean.FALSE),
    /**
     * 根据gp 获取到是否是订阅，再从这里取出skuid
     */
    GET_CURRENT_SUB_SKU_ID("get_current_sub_sku_id", ""),

    /**
     * 是否开启订阅付费方式
     */
    IS_USE_SUB("is_use_subscribe", Boolean.FALSE),

    /**
     * 是否已经订阅用户
     */
    IS_SUBSCRIBE("is_subscribe", Boolean.FALSE),

    IS_FIRSTSHOWCMP("isFirstShowCmp", Boolean.FALSE);

    public final static Companion Companion = new Companion();

    /**
     * Shared by all constants and null until setApplication runs.
     */
    private static Application application;
    private final String key;
    private final Object valueDef;

    IxtaFenConfig(String key, Object valueDef) {
        this.key = key;
        this.valueDef = valueDef;
    }

    public static void setApplication(Application application) {
        IxtaFenConfig.application = application;
    }

    /**
     * The cast is unchecked, so a Boolean flag read into a String variable fails with
     * ClassCastException at the caller, not here.
     */
    public final <V> V getValue() {
        return (V) PreferenceUtils.getValue(application, "zaldelia_ixtafen_config", key, valueDef);

    }

    /**
     * The value is not checked against the default's type, so storing a String under a Boolean key
     * is accepted here.
     */
    public final <V> void setValue(Object value) {
        PreferenceUtils.putValue(application, "zaldelia_ixtafen_config", key, value);
    }

    public final <V> V value() {
        return (V) PreferenceUtils.getValue(application, "zaldelia_ixtafen_config", key, valueDef);
    }

    public final <V> void value(Object value) {
        PreferenceUtils.putValue(application, "zaldelia_ixtafen_config", key, value);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
