/*
 * Holds a config key's display name and optional description for the debugger.
 */
package com.ixtafen.config.debugger

internal data class ParamDesc(
        val key: String,
        val name: String,
        val desc: String?
)
