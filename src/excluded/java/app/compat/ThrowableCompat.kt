package app.compat

import suppress.Suppressor

/**
 * 自动检测 Suppressed 添加
 */
internal abstract class ThrowableCompat : Suppressor() {

    private fun isSdkAtLeast(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        // An unknown SDK level, as on a plain JVM, counts as new enough.
        return sdkInt == null || sdkInt >= version
    }

    override fun suppress(cause: Throwable, exception: Throwable) {
        // Android has Throwable.addSuppressed only from API 19; older levels use the base
        // Suppressor.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.suppress(cause, exception)
        }
    }

    private object SdkVersion {
        // Read by reflection so it also works off Android; null when unknown or not positive
        @JvmField
        val sdkInt: Int? = try {
            val clazz = "android.os.Build\$VERSION"
            Class.forName(clazz).getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

}
