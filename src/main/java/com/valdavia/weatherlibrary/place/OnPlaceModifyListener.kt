package com.valdavia.weatherlibrary.place

import com.valdavia.weatherlibrary.data.PlaceRecord

/**
 * Callbacks for changes to the saved place list; the deleted record may be null.
 */
interface OnPlaceModifyListener {
    fun onAddPlace()
    fun onDeletePlace(data: PlaceRecord?)
}
