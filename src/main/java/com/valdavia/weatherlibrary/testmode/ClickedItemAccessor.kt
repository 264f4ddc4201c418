/*
 * Maps a grid index to keyFunction applied to the string at that index.
 */
package com.valdavia.weatherlibrary.testmode

internal class ClickedItemAccessor(private val keyFunction: Function1<Any, Any?>, private val items: List<String>) :
    Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return keyFunction(items[index])
    }
}
