/*
 * Converts between wheel positions and two-digit minute labels, in both directions.
 */
package com.valdavia.weatherlibrary.view

/** Minutes 0..59 ("00".."59"); the position is the minute. */
class MinuteAdapter : WheelAdapter {
    override fun getValue(position: Int): String = String.format("%02d", position)
    /**
     * Surrounding spaces are ignored; non-numeric text throws NumberFormatException.
     */
    override fun getPosition(value: String): Int = value.trim().toInt()
    override fun getMinIndex(): Int = 0
    override fun getMaxIndex(): Int = 59
}
