/*
 * Resolves a string resource by name at runtime within the package that owns
 * R.string.dummy_string.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.res.Resources
import com.magic.paint.pixel.art.color.by.number.R

internal class ResourceStrings(context: Context) {
    private val resources: Resources = context.resources
    private val resourcePackage: String = resources.getResourcePackageName(R.string.dummy_string)

    fun getStringByName(name: String): String {
        val idRes = resources.getIdentifier(name, "string", resourcePackage)
        // getIdentifier returns 0 when no string has that name, so a missing name yields ""
        // instead of throwing.
        return if (idRes == 0) "" else resources.getString(idRes)
    }
}
