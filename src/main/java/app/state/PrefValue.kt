package app.state

import android.content.Context
import com.ixtafen.policy.util.PrefsStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * 对[SharedPreferences]的实现封装，直接操作其对象读写
 *
 * @property context Android上下文
 * @property spName 对象名称，作为SP的键值
 * @property defaultFactory 创建默认值的工厂函数，当首次调用[getValue]时如果SP未存储有对应键值的内容，
 *              则会调用此工厂函数获得对象。
 *              当得到的值为[Int]、[Boolean]、[Float]、[Long]、[String]类型时，将被自动存储为SP对象。
 */
class PrefValue(
        private val context: Context,
        private val spName: String,
        private var cachedValue: Any?,
        private val defaultFactory: (() -> Any?)? = null) {

    /**
     * 是否已经初始化加载过SP
     */
    private var isInit = false

    /**
     * 加载数据到内存
     */
    private fun loadValue(default: Any?): Any? {
        var value = default
        if (!isInit) {
            val sp = PrefsStore.getPreferences(context)
            if (sp.contains(spName)) {
                // The type to read is taken from the cached value's runtime type, or from the
                // factory's result when the cached value is null, so it must match the stored type.
                // A null or unlisted type keeps the value as it is.
                value = when (value ?: defaultFactory?.invoke()) {
                    is Int -> sp.getInt(spName, 0)
                    is Boolean -> sp.getBoolean(spName, true)
                    is Float -> sp.getFloat(spName, 0F)
                    is Long -> sp.getLong(spName, 0)
                    is String -> sp.getString(spName, "")
                    is JSONObject -> JSONObject(sp.getString(spName, ""))
                    is JSONArray -> JSONArray(sp.getString(spName, ""))
                    else -> value
                }
            } else {
                // When the key is absent, a non-null factory result replaces the constructor
                // value. JSON values are not written here; saveValue writes them.
                value = defaultFactory?.invoke() ?: value
                sp.edit().apply {
                    when (value) {
                        is Int -> putInt(spName, value)
                        is Boolean -> putBoolean(spName, value)
                        is Float -> putFloat(spName, value)
                        is Long -> putLong(spName, value)
                        is String -> putString(spName, value)
                    }
                }.apply()
            }
            // Preferences are read at most once. Later calls return the passed default, which is
            // the cached value.
            isInit = true
        }
        return value
    }

    /**
     * 储存数据到SP文件
     */
    fun saveValue(value: Any?) {
        // An equal value is skipped, but the first call always writes. Setting isInit also stops
        // loadValue from reading the stored value later.
        if (value != cachedValue || !isInit) {
            isInit = true
            PrefsStore.getPreferences(context).edit().apply {
                when (value) {
                    is Int -> putInt(spName, value)
                    is Boolean -> putBoolean(spName, value)
                    is Float -> putFloat(spName, value)
                    is Long -> putLong(spName, value)
                    is String -> putString(spName, value)
                    is JSONObject -> putString(spName, value.toString())
                    is JSONArray -> putString(spName, value.toString())
                }
            }.apply()
            cachedValue = value
        }
    }

    /**
     * 获取内存中的对象
     */
    fun getValue(): Any? {
        val default = cachedValue
        val value = loadValue(default)
        // The cache is replaced only when loading returned a different value.
        if (value != default) {
            cachedValue = value
        }
        return cachedValue
    }
}
