/*
 * Callback contract for adding a place or deleting a given place.
 */
package com.valdavia.weatherlibrary.place

interface OnPlaceModifyListener {
    fun onAddPlace()
    fun onDeletePlace(data: PlaceData?)
}
