/*
 * Mutable holder for a weather response read by Gson. Rain chance, UV, notifications and pollen
 * stay as raw JsonObject sections. Scalar readings start at fill defaults. The class is open to
 * subclassing.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
open class WeatherData {

    var chanceOfRain: JsonObject? = null
    var uvIndex: JsonObject? = null
    var resultCode: String? = null
    var resultMsg: String? = null
    var notification: JsonObject? = null
    var umbrellaNoti: JsonObject? = null
    var weatherNotification: JsonObject? = null
    var pollen: JsonObject? = null

    var addressText: String? = null
    var skyText: String? = null
    var sunrise: String? = null
    var sunset: String? = null
    /**
     * Gson reads the JSON key weatherIcon into this field, and it stays 0 when that key is absent.
     */
    @SerializedName("weatherIcon")
    var weatherStateCode: Int = 0

    /**
     * Temperatures come from the F-suffixed keys, and -200 remains if a key is missing.
     */
    @SerializedName("curTempF")
    var curTemp = -200f

    @SerializedName("maxTempF")
    var maxTemp = -200f

    @SerializedName("minTempF")
    var minTemp = -200f

    @SerializedName("temperatureChangeF")
    var temperatureChange = -200f

    var pm10Value = -200
    var pm10Grade = -200
    var pm25Value = -200
    var pm25Grade = -200

    var curWindSpeed = -200f
    var vec = -200

    var curHumidity = -200
    var curPrecipitation = -200f

    var lunAge = -200

    var dewPoint = -200f
    var pressure = -200f
    var visibility = -200f
    
    /**
     * Defaults to -100, not -200 like the other readings.
     */
    @SerializedName("sensibleTemperatureF")
    var sensibleTemperature = -100f
    
    var whiteNight: String = "NONE"
}
