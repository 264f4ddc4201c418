/*
 * WheelPicker reads the index range in setAdapter, the text of each index it draws, and
 * getPosition when value is set.
 */
package com.valdavia.weatherlibrary.view

/**
 * Items of a WheelPicker: the text at each position between getMinIndex() and getMaxIndex(), and
 * the position of a text (typed text such as "7" finds the item "07").
 */
interface WheelAdapter {
    fun getValue(position: Int): String
    fun getPosition(value: String): Int
    fun getMinIndex(): Int
    fun getMaxIndex(): Int
}
