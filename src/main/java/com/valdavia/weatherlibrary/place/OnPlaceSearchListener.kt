package com.valdavia.weatherlibrary.place

import java.util.ArrayList

/**
 * Delivers place search results; entries in the list may be null.
 */
interface OnPlaceSearchListener {
    fun onSuccess(placeList: ArrayList<PlaceData?>)
    fun onFailure()
}
