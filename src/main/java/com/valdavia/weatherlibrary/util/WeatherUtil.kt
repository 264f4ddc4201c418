/*
 * Stateless helpers behind one eagerly created instance. Unit handling runs getWeatherUnit, then
 * convertWeatherUnit, then convertWeatherUnitText: the unit text comes from NotificationSettings
 * or, when none is stored, from the device country, and the conversion matches on that text.
 * skyGroup folds weather codes into ten groups, which drive the state text, the sky drawable names
 * and the background gradient. Other helpers read LocalDataStore for day or night, map grades to
 * string, drawable and colour resources, and show the location dialogs.
 */
package com.valdavia.weatherlibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * Weather helpers shared by the screens, widgets and notifications: unit settings and conversion
 * (the server sends °C, m/s, mm, km and hPa), weather and grade icons and colours, time texts,
 * day/night, and location and notification checks.
 */
class WeatherUtil private constructor() {

    /** Names of the drawables the status-bar notification uses for the current weather. */
    data class NotiImageData(
        val weatherIconResName: String?,
        val weatherBgResName: String?,
        val statusWeatherIconResName: String?,
        val statusTempIconResName: String?,
        val weatherIconLineResName: String?,
    )

    // ------------------------------------------------------------ sizes

    fun convertDpToPx(context: Context, dp: Float): Int = convertDpToPxF(context, dp).roundToInt()

    /**
     * Scales by the display density; convertDpToPx rounds the result to the nearest pixel, e.g. 16
     * dp at density 2.75 gives 44 px.
     */
    fun convertDpToPxF(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Uses the scaled density, so the result also follows the user's font size setting.
     */
    fun convertSpToPx(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).roundToInt()

    /** Screen width in px; with isLandscapeLong the longer side. */
    fun getDisplayWidth(context: Context, isLongSide: Boolean): Int {
        val metrics = context.resources.displayMetrics
        /**
         * With isLongSide, returns the larger of width and height whichever way the screen is
         * turned, e.g. 2400 for a 1080 × 2400 screen held in portrait.
         */
        return if (isLongSide) maxOf(metrics.widthPixels, metrics.heightPixels) else metrics.widthPixels
    }

    fun setLayerTypeSoft(view: View) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun setWebViewLayerTypeSoft(context: Context, webView: WebView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    // ------------------------------------------------------------ units

    private fun country(): String = Locale.getDefault().country.uppercase(Locale.ROOT)

    /** Countries that use the yard-pound units by default. */
    private fun isYardPoundCountry() = country() in setOf("US", "LR", "MM")

    /** Metric with km/h wind (m/s is the default only where it is the custom). */
    fun isMetricUnitKm(context: Context): Boolean = country() !in setOf("KR", "JP", "CN", "TW", "RU", "NO", "SE", "FI", "DK")

    /** hPa is the default pressure unit except where mmHg is used. */
    fun isHectopascal(context: Context): Boolean = country() !in setOf("RU", "BY", "UA", "KZ")

    /**
     * The unit text of a quantity: 0 temperature, 1 wind speed, 2 precipitation, 3 visibility, 4
     * pressure. The stored setting wins; without one the country default is used.
     */
    fun getWeatherUnit(context: Context, type: Int): String {
        // Every call reads the settings database afresh, so a unit changed elsewhere takes effect
        // on the next call.
        val settings = NotificationSettings.getInstance(context)
        // Yard-pound countries take precedence over the other country checks in the branches
        // below.
        val yardPound = isYardPoundCountry()
        // Any type other than 0 to 3, not only 4, falls into the pressure branch.
        return when (type) {
            0 -> settings.temperatureUnit ?: context.getString(if (yardPound) R.string.weatherlib_unit_setting_fahrenheit else R.string.weatherlib_unit_setting_celsius)
            // Example: with no stored speed unit, the country US gives mph, KR gives m/s and DE
            // gives km/h.
            1 -> settings.speedUnit ?: context.getString(
                when {
                    yardPound -> R.string.weatherlib_unit_setting_mph
                    isMetricUnitKm(context) -> R.string.weatherlib_unit_setting_kph
                    else -> R.string.weatherlib_unit_setting_mps
                }
            )
            2 -> settings.lengthUnit ?: context.getString(if (yardPound) R.string.weatherlib_unit_setting_inch else R.string.weatherlib_unit_setting_millimeter)
            3 -> settings.distanceUnit ?: context.getString(if (yardPound) R.string.weatherlib_unit_setting_mile else R.string.weatherlib_unit_setting_kilometer)
            else -> settings.atmosphericPressureUnit ?: context.getString(
                when {
                    // Yard-pound pressure defaults to the inch text, which convertWeatherUnit
                    // reads as inches of mercury for type 4.
                    yardPound -> R.string.weatherlib_unit_setting_inch
                    isHectopascal(context) -> R.string.weatherlib_unit_setting_hectopascal
                    else -> R.string.weatherlib_unit_setting_mmhg
                }
            )
        }
    }

    /**
     * Compares texts, so it is true only when the stored or default temperature unit equals the
     * current Fahrenheit string.
     */
    fun isFahrenheit(context: Context): Boolean =
        getWeatherUnit(context, 0) == context.getString(R.string.weatherlib_unit_setting_fahrenheit)

    /** Converts a server value (°C, m/s, mm, km, hPa) of the given type into the chosen unit. */
    fun convertWeatherUnit(context: Context, type: Int, value: Float): Float {
        // The branches below compare this text with the current resource strings; a stored text
        // equal to none of them leaves the value as the server sent it.
        val unit = getWeatherUnit(context, type)
        fun s(id: Int) = context.getString(id)
        return when (type) {
            // E.g. 21 °C becomes 21 × 9 / 5 + 32 = 69.8 °F.
            0 -> if (unit == s(R.string.weatherlib_unit_setting_fahrenheit)) value * 9f / 5f + 32f else value
            1 -> when (unit) {
                // 1 m/s is 3.6 km/h, so 5 m/s gives 18 km/h; the mph and knot factors convert the
                // same way, so 5 m/s gives about 11.18 mph.
                s(R.string.weatherlib_unit_setting_kph) -> value * 3.6f
                s(R.string.weatherlib_unit_setting_mph) -> value * 2.236936f
                s(R.string.weatherlib_unit_setting_kts) -> value * 1.943844f
                else -> value
            }
            // Millimetres to inches, e.g. 12.7 mm becomes 0.5 in. The distance branch below
            // divides km by 1.609344, so 10 km becomes about 6.21 mi.
            2 -> if (unit == s(R.string.weatherlib_unit_setting_inch)) value / 25.4f else value
            3 -> if (unit == s(R.string.weatherlib_unit_setting_mile)) value / 1.609344f else value
            4 -> when (unit) {
                // hPa to inches of mercury: 1013 hPa gives about 29.91.
                s(R.string.weatherlib_unit_setting_inch) -> value * 0.02953f
                // hPa to mmHg, so 1013 hPa gives about 759.8; the millimetre text is treated as
                // mmHg here too.
                s(R.string.weatherlib_unit_setting_millimeter), s(R.string.weatherlib_unit_setting_mmhg) -> value * 0.750062f
                else -> value
            }
            else -> value
        }
    }

    /** The converted value with its unit, e.g. "21°", "3.4 m/s", "0.5 mm". */
    fun convertWeatherUnitText(context: Context, type: Int, value: Float): String {
        val converted = convertWeatherUnit(context, type, value)
        return when (type) {
            // Temperature is rounded and shown with a degree sign only, e.g. 69.8 becomes "70°",
            // with no °C or °F.
            0 -> "${converted.roundToInt()}°"
            // Inch pressure keeps two decimals, e.g. "29.91" followed by the unit text; other
            // pressure units are rounded to whole numbers.
            4 -> if (getWeatherUnit(context, 4) == context.getString(R.string.weatherlib_unit_setting_inch))
                String.format(Locale.getDefault(), "%.2f %s", converted, getWeatherUnit(context, 4))
            else "${converted.roundToInt()} ${getWeatherUnit(context, 4)}"
            else -> {
                // Whole numbers drop the decimal and others keep one, so 18.0 shows "18" and 11.18
                // shows "11.2", each followed by the unit text. The decimal separator follows the
                // default locale.
                val text = if (converted == converted.roundToInt().toFloat()) converted.roundToInt().toString()
                else String.format(Locale.getDefault(), "%.1f", converted)
                "$text ${getWeatherUnit(context, type)}"
            }
        }
    }

    fun convertWeatherUnitText(context: Context, type: Int, value: Int): String =
        convertWeatherUnitText(context, type, value.toFloat())

    // ------------------------------------------------------------ weather state

    /** Weather groups of the server's state codes 1..28. */
    private fun skyGroup(code: Int): Int = when (code) {
        // Groups are indexes 0..9 into the tables of getWeatherStateText, skyName and
        // getGradientBackground. Any code not listed, 0 and negatives included, counts as group 2.
        1, 16 -> 0                                   // 맑음
        2, 21 -> 1                                   // 구름조금
        3, 4, 23 -> 2                                // 구름많음 / 흐림
        5, 8, 12, 13, 24 -> 3                        // 비
        6, 9, 14, 25 -> 4                            // 눈
        7, 10, 15, 26 -> 5                           // 진눈깨비
        17, 22, 27 -> 6                              // 소나기
        11, 19 -> 7                                  // 안개
        18, 28 -> 8                                  // 황사
        20 -> 9                                      // 뇌우
        else -> 2
    }

    fun getWeatherStateText(context: Context, code: Int): String {
        val ids = intArrayOf(
            R.string.weatherlib_weather_state_clear, R.string.weatherlib_weather_state_partly_cloudy,
            R.string.weatherlib_weather_state_cloudy, R.string.weatherlib_weather_state_rain,
            R.string.weatherlib_weather_state_snow, R.string.weatherlib_weather_state_sleet,
            R.string.weatherlib_weather_state_shower, R.string.weatherlib_weather_state_fog,
            R.string.weatherlib_weather_state_dust, R.string.weatherlib_weather_state_thunder
        )
        // ids is ordered by group, so group 6 shows the shower text; every code yields a valid
        // index because skyGroup returns only 0 to 9.
        return context.getString(ids[skyGroup(code)])
    }

    /**
     * Only clear and partly cloudy have night variants. Shower shares the rain name, sleet the
     * snow name and dust the fog name, and thunder takes the remaining branch.
     */
    private fun skyName(code: Int, isNight: Boolean): String = when (skyGroup(code)) {
        0 -> if (isNight) "weatherlib_sky_clear_night" else "weatherlib_sky_clear"
        1 -> if (isNight) "weatherlib_sky_partly_cloudy_night" else "weatherlib_sky_partly_cloudy"
        2 -> "weatherlib_sky_cloudy"
        3, 6 -> "weatherlib_sky_rain"
        4, 5 -> "weatherlib_sky_snow"
        7, 8 -> "weatherlib_sky_fog"
        else -> "weatherlib_sky_thunder"
    }

    /** Name of the sky drawable of a state code. */
    fun getSkyImageResource(
        context: Context, isWidget: Boolean, isNotification: Boolean, isNight: Boolean,
        code: Int, lunAge: Int, isDark: Boolean
    ): String? = skyName(code, isNight)

    /**
     * Resolves the same name as getSkyImageResource to a drawable id, or 0 when no such drawable
     * exists.
     */
    @DrawableRes
    fun getSkyImageResInt(
        context: Context, isWidget: Boolean, isNotification: Boolean, isNight: Boolean,
        code: Int, lunAge: Int, isDark: Boolean
    ): Int = drawableId(context, skyName(code, isNight))

    /**
     * All three icon fields share the sky name; among the name fields, only the background depends
     * on isDark.
     */
    fun getNotiImageData(context: Context, isNight: Boolean, curTemp: Int, code: Int, lunAge: Int, isDark: Boolean): NotiImageData {
        val sky = skyName(code, isNight)
        // The status temperature icon name encodes the sign: -5 gives
        // "weatherlib_status_temp_minus_5" and 23 gives "weatherlib_status_temp_23".
        return NotiImageData(
            weatherIconResName = sky,
            weatherBgResName = if (isDark) "weatherlib_noti_bg_dk" else "weatherlib_noti_bg",
            statusWeatherIconResName = sky,
            statusTempIconResName = if (curTemp < 0) "weatherlib_status_temp_minus_${-curTemp}" else "weatherlib_status_temp_$curTemp",
            weatherIconLineResName = sky,
        )
    }

    /** Two gradient colours (top, bottom) of the weather background. */
    fun getGradientBackground(code: Int, isNight: Boolean): IntArray {
        // Night uses one fixed pair whatever the code.
        if (isNight) return intArrayOf(Color.parseColor("#1B2440"), Color.parseColor("#3A4A78"))
        // Cloudy (group 2) has no case of its own and shares the default pair; thunder (9) shares
        // the rain and shower pair.
        return when (skyGroup(code)) {
            0 -> intArrayOf(Color.parseColor("#2F80ED"), Color.parseColor("#7FB8F5"))
            1 -> intArrayOf(Color.parseColor("#4A8CD8"), Color.parseColor("#9CC3EC"))
            3, 6, 9 -> intArrayOf(Color.parseColor("#4B5A6B"), Color.parseColor("#8C99A6"))
            4, 5 -> intArrayOf(Color.parseColor("#7C8FA8"), Color.parseColor("#C4CFDC"))
            7, 8 -> intArrayOf(Color.parseColor("#8A8470"), Color.parseColor("#C9C2A8"))
            else -> intArrayOf(Color.parseColor("#5F7288"), Color.parseColor("#A5B3C2"))
        }
    }

    /** Night at the place: now (in the place's time zone) is before sunrise or after sunset ("HHmm") of its weather. */
    fun getIsNight(context: Context, placeKey: String): Boolean {
        // Both the place's time zone and its stored sunrise and sunset come from LocalDataStore.
        val store = LocalDataStore.getInstance(context)
        val place = store.getPlaceData(placeKey)
        // A missing place or an empty zone id uses the device zone; for an unknown id,
        // TimeZone.getTimeZone returns GMT.
        val tz = if (place == null || place.timezone.isEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(place.timezone)
        val now = Calendar.getInstance(tz)
        // Minutes since local midnight, e.g. 19:05 gives 1145.
        val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val weather = store.getWeatherData(placeKey)
        // Missing or unreadable times fall back to 06:00 (360) and 18:00 (1080).
        val sunrise = hhmmToMinutes(weather?.sunrise) ?: (6 * 60)
        val sunset = hhmmToMinutes(weather?.sunset) ?: (18 * 60)
        // The sunrise minute counts as day and the sunset minute as night. With sunrise 0612 (372)
        // and sunset 1845 (1125), 06:11 and 18:45 are night, while 06:12 is day.
        return minutes < sunrise || minutes >= sunset
    }

    private fun hhmmToMinutes(text: String?): Int? {
        // Non-digits are dropped first, so "06:12" and "0612" both read as 372; anything without
        // exactly four digits gives null.
        val digits = text?.filter { it.isDigit() } ?: return null
        if (digits.length != 4) return null
        return digits.substring(0, 2).toInt() * 60 + digits.substring(2).toInt()
    }

    // ------------------------------------------------------------ grades

    @ColorInt
    fun getAqiColor(context: Context, gradeId: Int): Int =
        ModeColorManager.getInstance(context).getModeColor("weatherlib_aqi_0${gradeId.coerceIn(1, 6)}")

    /**
     * Dust grade 0..5 (best to worst) of the worse of PM10 and PM2.5, from the values on the WHO or
     * national scale; the server grades (1..) are used where a value is missing. -1 when nothing is known.
     */
    fun getDustGrade(pm10Value: Int, pm25Value: Int, pm10Grade: Int, pm25Grade: Int, isWho: Boolean): Int {
        // Each array lists the upper bounds of grades 0 to 4, and anything above the last bound is
        // grade 5. The WHO and national scales share their first two bounds.
        val pm10Steps = if (isWho) intArrayOf(15, 30, 50, 100, 150) else intArrayOf(15, 30, 80, 150, 200)
        val pm25Steps = if (isWho) intArrayOf(7, 15, 25, 50, 75) else intArrayOf(7, 15, 35, 75, 100)
        fun grade(value: Int, serverGrade: Int, steps: IntArray): Int = when {
            // The grade is the index of the first bound not below the value. WHO PM10 40 stops at
            // 50, giving 2; PM10 200 passes every bound, giving 5. A value of 0 counts as
            // measured.
            value >= 0 -> steps.indexOfFirst { value <= it }.let { if (it < 0) 5 else it }
            // Server grades start at 1, so server grade 3 becomes 2, and anything above 6 is
            // capped at 5.
            serverGrade > 0 -> (serverGrade - 1).coerceAtMost(5)
            else -> -1
        }
        // The worse pollutant decides, so PM10 grade 1 and PM2.5 grade 3 give 3. The result is -1
        // only when neither pollutant has a value or a server grade.
        return maxOf(grade(pm10Value, pm10Grade, pm10Steps), grade(pm25Value, pm25Grade, pm25Steps))
    }

    fun getDustGradeText(context: Context, grade: Int): String {
        val ids = intArrayOf(
            R.string.weatherlib_dust_grade_text1, R.string.weatherlib_dust_grade_text2, R.string.weatherlib_dust_grade_text3,
            R.string.weatherlib_dust_grade_text4, R.string.weatherlib_dust_grade_text5, R.string.weatherlib_dust_grade_text6
        )
        // Grades outside 0..5, including the -1 from getDustGrade, show "-".
        return if (grade in ids.indices) context.getString(ids[grade]) else "-"
    }

    private val gradeIcons = intArrayOf(
        R.drawable.weatherlib_grade_icon_1, R.drawable.weatherlib_grade_icon_2, R.drawable.weatherlib_grade_icon_3,
        R.drawable.weatherlib_grade_icon_4, R.drawable.weatherlib_grade_icon_5, R.drawable.weatherlib_grade_icon_6
    )

    /**
     * Out-of-range grades are clamped, so -1 shows the first icon and 9 the last.
     */
    @DrawableRes
    fun getDustGradeDrawableId(grade: Int): Int = gradeIcons[grade.coerceIn(0, 5)]

    /** UV grade 0..4 (low to extreme). */
    @DrawableRes
    fun getUvDrawableId(grade: Int, isShadow: Boolean, isDark: Boolean): Int = gradeIcons[grade.coerceIn(0, 5)]

    /** Dry (under 40 %), comfortable, or humid (70 % and more); a missing value (below 0) counts as comfortable. */
    @DrawableRes
    fun getHumidityDrawableId(context: Context, humidity: Int, isShadow: Boolean, isDark: Boolean): Int = when {
        humidity in 0 until 40 -> R.drawable.weatherlib_humidity_icon_dry
        humidity >= 70 -> R.drawable.weatherlib_humidity_icon_humid
        else -> R.drawable.weatherlib_humidity_icon
    }

    /**
     * Ordered clockwise from north in 45° steps. getWindDrawableId adds 22 before dividing by 45,
     * so each arrow covers about ±22°. For example, 100° gives index 2 (east), 23° gives
     * northeast, and 350° gives 8, which wraps to north.
     */
    private val windIcons = intArrayOf(
        R.drawable.weatherlib_wind_icon_n, R.drawable.weatherlib_wind_icon_ne, R.drawable.weatherlib_wind_icon_e,
        R.drawable.weatherlib_wind_icon_se, R.drawable.weatherlib_wind_icon_s, R.drawable.weatherlib_wind_icon_sw,
        R.drawable.weatherlib_wind_icon_w, R.drawable.weatherlib_wind_icon_nw
    )

    /** The arrow of the nearest of eight directions the wind comes from (vec in degrees); a missing vec (below 0) gets the plain icon. */
    @DrawableRes
    fun getWindDrawableId(context: Context, vec: Int, isShadow: Boolean, isDark: Boolean): Int =
        if (vec < 0) R.drawable.weatherlib_wind_icon else windIcons[((vec + 22) / 45) % 8]

    /** Pollen grade index 0..3 from the server grade ("0".."3" or LOW/NORMAL/HIGH/VERY_HIGH). */
    private fun pollenIndex(grade: String): Int = grade.toIntOrNull()?.coerceIn(0, 3) ?: when (grade.uppercase(Locale.ROOT)) {
        "LOW" -> 0
        "NORMAL", "MODERATE" -> 1
        "HIGH" -> 2
        else -> 3
    }

    /**
     * Pollen indexes 0..3 take gradeIcons 1..4, so the lowest pollen grade shares its icon with
     * dust grade 1. "VERY_HIGH" or any unrecognised text gives index 3, and "7" is clamped to 3.
     */
    fun getPollenIcon(context: Context, grade: String, isDark: Boolean): Drawable? =
        ContextCompat.getDrawable(context, gradeIcons[pollenIndex(grade) + 1])

    /**
     * The same index picks from four dust colours starting at dust_2, using the _dk set when
     * isDark.
     */
    @ColorInt
    fun getPollenGradeColor(context: Context, grade: String, isDark: Boolean): Int =
        ContextCompat.getColor(
            context, intArrayOf(
                if (isDark) R.color.weatherlib_dust_2_dk else R.color.weatherlib_dust_2,
                if (isDark) R.color.weatherlib_dust_3_dk else R.color.weatherlib_dust_3,
                if (isDark) R.color.weatherlib_dust_4_dk else R.color.weatherlib_dust_4,
                if (isDark) R.color.weatherlib_dust_5_dk else R.color.weatherlib_dust_5
            )[pollenIndex(grade)]
        )

    /**
     * Returns the same drawable id that getPollenIcon loads, for callers that need an id rather
     * than a Drawable.
     */
    @DrawableRes
    fun 꽃가루_노티_아이콘_아이디_가져오기(grade: String): Int = gradeIcons[pollenIndex(grade) + 1]

    // ------------------------------------------------------------ clothes

    fun getClothesName(context: Context, resName: String): String {
        // getIdentifier returns 0 for an unknown name, and then the name itself is shown as the
        // text.
        val id = context.resources.getIdentifier(resName, "string", context.packageName)
        return if (id != 0) context.getString(id) else resName
    }

    /**
     * Returns 0 when no drawable has that name.
     */
    @DrawableRes
    fun getClothesIconId(context: Context, resName: String): Int = drawableId(context, resName)

    private fun drawableId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)

    // ------------------------------------------------------------ time

    fun getTimeZoneDateFormat(pattern: String, timezone: String?): SimpleDateFormat =
        SimpleDateFormat(pattern, Locale.getDefault()).apply {
            // A null or empty zone leaves the formatter in the device zone.
            if (!timezone.isNullOrEmpty()) timeZone = TimeZone.getTimeZone(timezone)
        }

    /** "14:00" in 24-hour mode, otherwise "오후 2:00" (or "오후 2시" without minutes). */
    fun getHoursModeSetting(context: Context, hour: Int, minute: Int, showMinute: Boolean): String {
        // Follows the device's 24-hour setting; 9:05 becomes "09:05".
        if (DateFormat.is24HourFormat(context)) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
        }
        val ampm = context.getString(if (hour < 12) R.string.weatherlib_detail_time_am_text else R.string.weatherlib_detail_time_pm_text)
        // Hours 0 and 12 show as 12, so 0:30 reads as 12:30 with the am text, and 12:30 as 12:30
        // with the pm text.
        val h12 = if (hour % 12 == 0) 12 else hour % 12
        return if (showMinute) String.format(Locale.getDefault(), "%s %d:%02d", ampm, h12, minute)
        else context.getString(R.string.weatherlib_time_hour_format, ampm, h12)
    }

    /**
     * Always includes the minutes.
     */
    fun getHoursModeSystem(context: Context, hour: Int, minute: Int): String =
        getHoursModeSetting(context, hour, minute, true)

    // ------------------------------------------------------------ text

    fun isProbablyKorean(text: String): Boolean =
        text.any { it in '\uAC00'..'\uD7A3' || it in '\u3131'..'\u318E' }

    // ------------------------------------------------------------ location and notification

    fun isProviderEnabled(context: Context): Boolean {
        // Location counts as off when there is no LocationManager or when either provider check
        // throws.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return try {
            // Either GPS or network location being on is enough.
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            false
        }
    }

    /** Reports whether location services are on; onFailure(false) when they are off. */
    fun checkedLocationOnOff(activity: Activity, listener: OnLocationCheckListener) {
        // onFailure always receives false here.
        if (isProviderEnabled(activity)) listener.onSuccess() else listener.onFailure(false)
    }

    /** Asks to turn location services on; the settings screen returns with request code 30000. */
    fun showRequestLocationDialog(activity: Activity) {
        // No dialog is built for an activity that is finishing.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.weatherlib_location_service_request_msg)
            .setPositiveButton(R.string.weatherlib_go_to_setting) { dialog, _ ->
                dialog.dismiss()
                // If no settings screen can handle the intent, startActivityForResult throws
                // ActivityNotFoundException, which is only logged.
                try {
                    @Suppress("DEPRECATION")
                    activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 30000)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Explains that the location permission was denied for good and opens the app's settings. The
     * activity's public isOpenAppSetting flag (if it has one) is set so it re-checks on return.
     */
    fun showRequestPermDialog(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.weatherlib_location_perm_request_msg)
            .setPositiveButton(R.string.weatherlib_go_to_setting) { dialog, _ ->
                dialog.dismiss()
                try {
                    // getField finds only public fields, inherited ones included. If the field is
                    // absent or not a boolean, runCatching swallows the error and the settings
                    // screen still opens.
                    runCatching { activity.javaClass.getField("isOpenAppSetting").setBoolean(activity, true) }
                    // Opens the details screen of this app's own package.
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                    )
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * False when the user has blocked all of the app's notifications.
     */
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    companion object {
        // Created when the companion is loaded, so every getInstance call returns this same
        // object.
        private val instance = WeatherUtil()

        @JvmStatic
        fun getInstance(): WeatherUtil = instance
    }
}
