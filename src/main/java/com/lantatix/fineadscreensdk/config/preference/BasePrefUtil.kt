/*
 * Keeps typed settings in PrefDB, which stores every value as a string, and puts one in-memory map
 * per type in front of it. Each getter checks its map first. Only on a miss does it read PrefDB,
 * convert the string and cache the result. Each setter writes the map and PrefDB together. The
 * maps are per instance and never cleared, so once a key is cached, later PrefDB contents for it
 * are not seen through this object. getInstance hands out one shared instance bound to the
 * application context.
 */
package com.lantatix.fineadscreensdk.config.preference

import android.annotation.SuppressLint
import android.content.Context

import com.themesdk.feature.util.LogUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class BasePrefUtil(context: Context) {
    private val context: Context

    /**
     * Read caches, one per type and independent of each other, so reading one key as two types
     * parses the stored string once per type.
     */
    val intMap: MutableMap<String, Int> = LinkedHashMap()
    val stringMap: MutableMap<String, String?> = LinkedHashMap()
    val booleanMap: MutableMap<String, Boolean> = LinkedHashMap()
    val longMap: MutableMap<String, Long> = LinkedHashMap()

    //코루틴 (메인,IO 디스패처 2개 있음)
    val mainScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        this.context = context
    }

    open fun getBoolean(key: String, defValue: Boolean): Boolean {
        var defValue = defValue
        if (booleanMap.containsKey(key)) {
            defValue = booleanMap.get(key) ?: defValue
        } else {
            val prefData = PrefDB.getInstance(context).getValue(key)
            try {
                // A missing row or null value becomes the default spelled as TRUE or FALSE. Only
                // the exact string TRUE then reads as true, so a stored "true" or "1" gives false,
                // and that result is cached.
                var value: String =
                    if (prefData != null && prefData.value != null) prefData.value!! else if (defValue) TRUE else FALSE
                defValue = TRUE == value
                booleanMap.put(key, defValue)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return defValue
    }

    open fun getInt(key: String, defValue: Int): Int {
        var defValue = defValue
        if (intMap.containsKey(key)) {
            defValue = intMap.get(key) ?: defValue
        } else {
            val prefData = PrefDB.getInstance(context).getValue(key)
            try {
                // If the stored string is not a valid Int, for example "abc" or "3000000000",
                // toInt throws. The catch logs it and the default is returned without caching, so
                // PrefDB is read again on the next call.
                defValue =
                    if (prefData != null && prefData.value != null) prefData.value!!
                        .toInt() else defValue
                intMap.put(key, defValue)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return defValue
    }

    open fun getLong(key: String, defValue: Long): Long {
        var defValue = defValue
        if (longMap.containsKey(key)) {
            defValue = longMap.get(key) ?: defValue
        } else {
            val prefData = PrefDB.getInstance(context).getValue(key)
            try {
                // As in getInt, an unparsable string returns the default without caching it.
                defValue = if (prefData != null && prefData.value != null) prefData.value!!
                    .toLong() else defValue
                longMap.put(key, defValue)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        return defValue
    }

    open fun getString(key: String, defValue: String?): String? {
        var defValue = defValue
        if (stringMap.containsKey(key)) {
            // A cached null falls back to this call's defValue, so callers with different defaults
            // can get different results for the same key.
            defValue = stringMap.get(key) ?: defValue
        } else {
            val prefData = PrefDB.getInstance(context).getValue(key)
            try {
                defValue = if (prefData != null && prefData.value != null
                ) prefData.value else defValue
                // A null result is cached too, so later calls skip PrefDB and use their own
                // default.
                stringMap.put(key, defValue)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        return defValue
    }

    open fun setBoolean(key: String?, value: Boolean) {
        // A null or empty key is ignored, and neither the cache nor PrefDB is touched.
        if (!key.isNullOrEmpty()) {
            booleanMap.put(key, value)
            // Booleans are persisted as TRUE or FALSE, the only spellings getBoolean maps back
            // exactly.
            PrefDB.getInstance(context)
                .setValue(key, if (value) TRUE else FALSE)
        }
    }

    open fun setInt(key: String?, value: Int) {
        if (!key.isNullOrEmpty()) {
            intMap.put(key, value)
            // Stored as decimal text, which getInt and getLong parse back.
            PrefDB.getInstance(context)
                .setValue(key, value.toString())
        }
    }

    open fun setLong(key: String?, value: Long) {
        if (!key.isNullOrEmpty()) {
            longMap.put(key, value)
            PrefDB.getInstance(context)
                .setValue(key, value.toString())
        }
    }

    open fun setString(key: String?, value: String?) {
        if (!key.isNullOrEmpty()) {
            stringMap.put(key, value)
            PrefDB.getInstance(context).setValue(key, value)
        }
    }

    companion object {
        const val TRUE = "TRUE"
        const val FALSE = "FALSE"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BasePrefUtil? = null

        /**
         * 싱글톤 인스턴스 가져오기
         *
         * @param context 컨텍스트
         * @return BasePrefUtil 인스턴스
         */
        @JvmStatic
        fun getInstance(context: Context): BasePrefUtil {
            // Double-checked locking. The volatile field lets this unlocked check see a finished
            // instance, and the second check inside the lock stops two threads from each creating
            // one.
            if (null == instance) {
                synchronized(this) {
                    if (null == instance) {
                        // Keeps only the application context, since the instance lives in a static
                        // field.
                        instance = BasePrefUtil(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
