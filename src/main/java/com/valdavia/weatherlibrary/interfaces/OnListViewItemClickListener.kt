/*
 * Reports a click by the integer position of the clicked item.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnListViewItemClickListener {

    fun onClick(position: Int)
}
