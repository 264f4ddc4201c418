/*
 * Retrofit endpoint that POSTs a JSON body to the relative path "shopping" and returns the reply
 * as a JsonObject call.
 */
package com.lantatix.fineadscreensdk.config

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigNotibarShoppingService {
    @POST("shopping")
    fun getInfo(
        @Body jsonObject: JsonObject?,
    ): Call<JsonObject>?
}
