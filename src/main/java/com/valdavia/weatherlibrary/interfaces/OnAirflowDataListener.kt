/*
 * Reports either success with a possibly null Gson JsonObject, or a failure without details.
 */
package com.valdavia.weatherlibrary.interfaces

import com.google.gson.JsonObject

interface OnAirflowDataListener {

    fun onSuccess(jsonObject: JsonObject?)

    fun onFailure()
}
