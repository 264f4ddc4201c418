/*
 * Delivers a latitude and longitude pair on success, or signals failure without coordinates.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnLocationListener {

    fun onSuccess(latitude: Double, longitude: Double)

    fun onFailure()
}
