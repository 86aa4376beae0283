/*
 * Wraps an enum's values array as an EnumEntries list without copying it.
 */
package app.enums

import kotlin.enums.EnumEntries

fun <T : Enum<T>> of(entries: Array<T>): EnumEntries<T> = entries.let { EnumEntriesList(it) }
