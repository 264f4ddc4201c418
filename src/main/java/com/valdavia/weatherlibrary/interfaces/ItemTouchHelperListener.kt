/*
 * Callback reporting that an item moved from one position to another.
 */
package com.valdavia.weatherlibrary.interfaces

interface ItemTouchHelperListener {

    fun onItemMove(fromPosition: Int, toPosition: Int)
}
