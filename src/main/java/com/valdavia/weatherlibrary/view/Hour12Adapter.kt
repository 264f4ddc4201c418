/*
 * Wheel of twelve-hour clock hours: position 0 shows "1" and position 11 shows "12". getPosition
 * parses the text and subtracts one.
 */
package com.valdavia.weatherlibrary.view

/** Hours "1".."12"; the position is the hour minus one. */
class Hour12Adapter : WheelAdapter {
    override fun getValue(position: Int): String = (position + 1).toString()
    override fun getPosition(value: String): Int = value.trim().toInt() - 1
    override fun getMinIndex(): Int = 0
    override fun getMaxIndex(): Int = 11
}
