/*
 * Declares the Retrofit endpoints the library calls, all as POST requests whose paths are relative
 * to the base URL set when the service is built. Most take a Gson JsonObject that is serialized as
 * the request body, while getFineDustCountry, getNationwide and getAirflow send no body. Each
 * method returns an unexecuted Call, so nothing goes over the network until the caller runs
 * execute or enqueue. Responses are converted into the typed data classes or left as raw
 * JsonObject.
 */
package com.valdavia.weatherlibrary.interfaces

import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.AirQualityDetail
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.data.FineDustResponse
import com.valdavia.weatherlibrary.data.LifeNotification
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.data.WeatherResponse
import com.valdavia.weatherlibrary.pollen.PollenNotifyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import unnamed.PollenDetailResponse

interface WeatherRetrofitService {

    @POST("weather/forecast")
    fun getScreenWeatherForecastGlobal(@Body jsonBody: JsonObject): Call<WeatherData>

    @POST("weather/forecast/detail")
    fun getDetailWeatherForecastGlobal(@Body jsonBody: JsonObject): Call<WeatherDetailData>

    /**
     * Returns a raw JsonObject rather than a typed class, so callers must parse its fields
     * themselves.
     */
    @POST("weather/forecast/indices/all")
    fun getIndicesAllGlobal(@Body jsonBody: JsonObject): Call<JsonObject>

    @POST("weather/local/past")
    fun getPastWeather(@Body jsonBody: JsonObject): Call<WeatherResponse>

    @POST("weather/fineDust/station")
    fun getFineDust(@Body jsonBody: JsonObject): Call<FineDustResponse>

    @POST("weather/fineDust/station/country")
    fun getFineDustCountry(): Call<FineDustResponse>

    @POST("weather/airQuality")
    fun getAirQuality(@Body jsonBody: JsonObject): Call<AirQualityDetail>

    @POST("weather/map")
    fun getNationwide(): Call<JsonObject>

    @POST("weather/airflow/get")
    fun getAirflow(): Call<JsonObject>

    @POST("weather/clothing")
    fun getClothing(@Body jsonBody: JsonObject): Call<ClothingItem>

    @POST("weather/notification/life")
    fun getLifeNotification(@Body jsonBody: JsonObject): Call<LifeNotification>

    @POST("weather/place/text")
    fun getPlaceSearch(@Body jsonBody: JsonObject): Call<JsonObject>

    @POST("pollen/get")
    fun getPollen(@Body jsonBody: JsonObject): Call<PollenDetailResponse>

    @POST("pollen/notification")
    fun getPollenNotification(@Body jsonBody: JsonObject): Call<PollenNotifyResponse>

    /**
     * The Unit response type means the caller gets no body data back, only the outcome of the
     * call.
     */
    @POST("weather/event/log")
    fun setEventLog(@Body jsonBody: JsonObject): Call<Unit>
}
