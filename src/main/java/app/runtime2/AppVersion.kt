/*
 * Packs a major.minor.patch version into one Int. Comparison, equality and hashing all use that
 * packed code.
 */
package app.runtime2

class AppVersion(
    private val major: Int,
    private val minor: Int,
    private val patch: Int
) : Comparable<AppVersion> {
    private val _code = packVersion(
        major,
        minor,
        patch
    )

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) { "Version components are out of range: $major.$minor.$patch" }
        // Each part takes one byte. Example: 1.2.3 gives 65536 + 512 + 3 = 66051. Parts outside
        // 0..255 throw IllegalArgumentException.
        return (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Subtraction cannot overflow, because every code lies between 0 and 16777215.
     */
    override fun compareTo(other: AppVersion): Int =
        _code - other._code

    override operator fun equals(other: Any?): Boolean =
        (this === other) || (other is AppVersion && _code == other._code)

    override fun hashCode(): Int =
        _code

    override fun toString(): String =
        "$major.$minor.$patch"

    companion object {
        @JvmField
        val zero: AppVersion = AppVersion(0, 0, 0)
    }
}
