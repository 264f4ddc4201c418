/*
 * Supplies the Gson type used to parse WeatherNotification JSON.
 */
package com.valdavia.weatherlibrary.util

import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.WeatherNotification

class WeatherNotificationTypeToken : TypeToken<WeatherNotification>()
