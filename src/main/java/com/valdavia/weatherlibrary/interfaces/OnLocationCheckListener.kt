/*
 * Reports success, or a failure carrying an isPermission flag, for a check.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnLocationCheckListener {

    fun onSuccess()

    fun onFailure(isPermission: Boolean)
}
