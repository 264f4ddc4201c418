/*
 * Gives subclasses one generic get and set front over the shared BasePrefUtil singleton. The typed
 * BasePrefUtil call is picked from the reified type argument, so every BasePreference shares the
 * same caches and PrefDB.
 */
package com.lantatix.fineadscreensdk.config.preference

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

open class BasePreference(context: Context) {
    private val context: Context

    val prefUtil: BasePrefUtil

    //코루틴 (메인,IO 디스패처 2개 있음)
    val mainScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        this.context = context
        this.prefUtil = BasePrefUtil.getInstance(context.applicationContext)

    }

    /**
     * Only String, Int, Boolean and Long are handled, and any other type returns null without
     * reading. A null default becomes -1 for Int and Long and false for Boolean, so
     * getPref<Int>("k", null) with nothing stored returns -1, while a String default stays null.
     */
    inline fun <reified T: Any> getPref(key : String, defValue: T?): T?{
        return when {
            T::class == String::class -> prefUtil?.getString(key,defValue as? String) as T?
            T::class == Int::class -> prefUtil?.getInt(key,defValue as? Int ?: -1) as T?
            T::class == Boolean::class -> prefUtil?.getBoolean(key,defValue as? Boolean ?: false) as T?
            T::class == Long::class -> prefUtil?.getLong(key,defValue as? Long ?: -1) as T?
            else -> null
        }
    }

    /**
     * A null value or an unsupported type writes nothing, so setPref cannot clear a stored value.
     */
    inline fun <reified T: Any> setPref(key : String, value: T?){
        when {
            T::class == String::class -> (value as? String)?.let { prefUtil?.setString(key,it) }
            T::class == Int::class -> (value as? Int)?.let { prefUtil?.setInt(key,it) }
            T::class == Boolean::class -> (value as? Boolean)?.let { prefUtil?.setBoolean(key,it) }
            T::class == Long::class -> (value as? Long)?.let { prefUtil?.setLong(key,it) }
        }
    }
}
