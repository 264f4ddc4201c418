/*
 * Paired add and remove callbacks, each given the triggering View and a string id.
 */
package com.valdavia.weatherlibrary.interfaces

import android.view.View

interface OnFavoritesListener {

    fun onAdd(view: View, id: String)

    fun onRemove(view: View, id: String)
}
