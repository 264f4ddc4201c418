/*
 * Success-only callback delivering a list of FineDustStation results; there is no failure method.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.data.FineDustStation

interface OnFineDustDataListener {

    fun onSuccess(stationArray: ArrayList<FineDustStation>)
}
