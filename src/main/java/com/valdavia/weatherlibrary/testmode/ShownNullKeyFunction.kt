/*
 * Ignores its argument and always returns null.
 */
package com.valdavia.weatherlibrary.testmode

internal object ShownNullKeyFunction : Function1<Any, Any?> {

    override fun invoke(p1: Any): Any? = null
}
