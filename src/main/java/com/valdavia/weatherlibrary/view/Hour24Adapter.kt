/*
 * Wheel of 24-hour clock hours as zero-padded two-digit text. getPosition trims and parses the
 * text back, so "07" gives 7.
 */
package com.valdavia.weatherlibrary.view

/** Hours 0..23 ("00".."23"); the position is the hour. */
class Hour24Adapter : WheelAdapter {
    override fun getValue(position: Int): String = String.format("%02d", position)
    override fun getPosition(value: String): Int = value.trim().toInt()
    override fun getMinIndex(): Int = 0
    override fun getMaxIndex(): Int = 23
}
