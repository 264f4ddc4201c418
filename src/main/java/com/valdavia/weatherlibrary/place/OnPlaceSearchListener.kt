package com.valdavia.weatherlibrary.place

import java.util.ArrayList

/**
 * Delivers place search results.
 */
interface OnPlaceSearchListener {
    fun onSuccess(placeList: ArrayList<PlaceData>)
    fun onFailure()
}
