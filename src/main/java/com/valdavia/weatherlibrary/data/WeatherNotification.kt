/*
 * Immutable notification template with a title, a body and substitutions, each carrying a key,
 * type, string value and a temperature.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class WeatherNotification(
  val body: String,
  val isDefaultType: Boolean,
  val substitutions: List<Substitution>,
  val summaryType: Int,
  val title: String,
  val weatherStatusIcon: Int,
) {
  @Keep
  data class Substitution(
    val key: String,
    val type: String,
    @Expose val stringValue: String,
    @Expose val value: Value
  ) {
    @Keep
    data class Value(
      val celsius: Double,
      val fahrenheit: Int
    )
  }
}
