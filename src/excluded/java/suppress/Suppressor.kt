/*
 * Supplies overridable defaults for two hooks: suppress attaches one throwable to another through
 * a reflectively found addSuppressed method, and createRandom returns a new ThreadLocalRandomImpl.
 * The method lookup runs once, when the private SuppressedMethods object is first used.
 */
package suppress

import app.random.ThreadLocalRandomImpl
import java.lang.reflect.Method
import kotlin.random.Random

/**
 * 负责创建[Random]和抑制其它异常的方法
 */
abstract class Suppressor {

    /**
     * 抑制异常
     */
    open fun suppress(cause: Throwable, exception: Throwable) {
        // When no addSuppressed(Throwable) method was found, the ?. skips the invoke and the
        // exception is not attached to anything.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * 创建[Random]实例
     */
    open fun createRandom(): Random {
        val result: Random
        result = ThreadLocalRandomImpl()
        return result
    }

    private object SuppressedMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it
                        .parameterTypes.toList() == listOf(Throwable::class.java)
            }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
