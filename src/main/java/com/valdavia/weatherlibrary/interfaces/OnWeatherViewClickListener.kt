/*
 * Click callback whose View argument may be null, so implementers must check it.
 */
package com.valdavia.weatherlibrary.interfaces

import android.view.View

interface OnWeatherViewClickListener {

    fun onClick(v: View?)
}
