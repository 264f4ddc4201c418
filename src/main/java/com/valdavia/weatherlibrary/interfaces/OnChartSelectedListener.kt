/*
 * Reports the integer position of a selected chart value.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnChartSelectedListener {

    fun onValueSelected(position: Int)
}
