/*
 * Replaces a radio button's plain layout label with a styled label of up to two lines: a 17sp
 * title and an optional 13sp description, coloured for the dark or light theme. At construction
 * the init block checks which of five known resource strings the label contains and calls the
 * matching builder. Each builder takes its title and description from resources, picking variants
 * from WeatherUtil unit checks, and hands them to buildTitledText, which applies the spans. Labels
 * matching none of the five stay as written. onMeasure then forces a fixed height sized for both
 * lines.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.AppDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

class CustomRadioButton(context: Context, attrs: AttributeSet): AppCompatRadioButton(context, attrs) {

    /**
     * Declared above the init block, so Kotlin's declaration-order initialization makes it ready
     * before init calls the builders that use it.
     */
    val weatherUtils: WeatherUtil = WeatherUtil.getInstance()

    init {
        val text = text
        // The first matching branch wins, so if one checked string contains another, the earlier
        // branch is the one applied.
        val builtText = when {
            text.contains(context.getString(R.string.weatherlib_unit_setting_title_metric)) -> buildMetricText()
            text.contains(context.getString(R.string.weatherlib_unit_setting_title_yard_pound)) -> buildYardPoundText()
            text.contains(context.getString(R.string.weatherlib_unit_setting_title_custom)) -> buildCustomUnitText()
            text.contains(context.getString(R.string.weatherlib_notify_setting_everyday)) -> buildEverydayText()
            text.contains(context.getString(R.string.weatherlib_notify_setting_specific_weather)) -> buildSpecificWeatherText()
            else -> null
        }
        // A null result means no match or an empty title, so the label from the layout is kept
        // unchanged.
        builtText?.let {
            // The SPANNABLE buffer type keeps the colour and size spans on the displayed text.
            this.setText(builtText, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Returns null for an empty title. A null or blank description gives a single-line label with
     * no trailing newline.
     */
    fun buildTitledText(title: String, description: String?): SpannableStringBuilder? {
        if (TextUtils.isEmpty(title)) return null

        val titleColor: Int
        val descriptionColor: Int
        // The theme is read only when the label is built, and this class builds labels only during
        // construction.
        if (AppDatabase.getDatabase(context).isDarkTheme()) {
            titleColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text_dark)
            descriptionColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text_dark)
        }
        else {
            titleColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text)
            descriptionColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text)
        }

        val spannableStringBuilder = SpannableStringBuilder()
        val titleSpan = SpannableString(title).apply {
            setSpan(ForegroundColorSpan(titleColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // AbsoluteSizeSpan without the dip flag takes pixels, so the sp value is converted to
            // px first.
            setSpan(AbsoluteSizeSpan(weatherUtils.convertSpToPx(context, 17f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannableStringBuilder.append(titleSpan)

        if (!description.isNullOrBlank()) {
            // The newline carries no spans and sits between the styled title and the styled
            // description.
            spannableStringBuilder.append("\n")
            val descriptionSpan = SpannableString(description).apply {
                setSpan(ForegroundColorSpan(descriptionColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(weatherUtils.convertSpToPx(context, 13f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannableStringBuilder.append(descriptionSpan)
        }
        return spannableStringBuilder
    }

    fun buildMetricText(): SpannableStringBuilder? {
        // The title is the metric description pattern formatted with the metric title string.
        val title = String.format(context.getString(R.string.weatherlib_unit_setting_title_metric_desc), context.getString(R.string.weatherlib_unit_setting_title_metric))
        // Hectopascal with km gives subtitle_metric2, hectopascal alone gives subtitle_metric, and
        // any other pressure unit gives subtitle_metric3.
        val description = when {
            weatherUtils.isHectopascal(context) -> {
                when {
                    weatherUtils.isMetricUnitKm(context) -> {
                        context.getString(R.string.weatherlib_unit_setting_subtitle_metric2)
                    }
                    else -> {
                        context.getString(R.string.weatherlib_unit_setting_subtitle_metric)
                    }
                }
            }
            else -> {
                context.getString(R.string.weatherlib_unit_setting_subtitle_metric3)
            }
        }
        return buildTitledText(title, description)
    }

    fun buildYardPoundText(): SpannableStringBuilder? {
        val title = String.format(context.getString(R.string.weatherlib_unit_setting_title_yard_pound_desc), context.getString(R.string.weatherlib_unit_setting_title_yard_pound))
        val description = when {
            // The same pressure check picks between the two yard-pound subtitles.
            weatherUtils.isHectopascal(context) -> context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound)
            else -> context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound2)
        }
        return buildTitledText(title, description)
    }

    fun buildCustomUnitText(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_unit_setting_title_custom)
        // Passing null makes this a one-line label.
        return buildTitledText(title, null)
    }

    fun buildEverydayText(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_everyday)
        return buildTitledText(title, null)
    }

    fun buildSpecificWeatherText(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_specific_weather)
        // This is the only notification option shown with a description line.
        val description = context.getString(R.string.weatherlib_notify_setting_specific_weather_des)
        return buildTitledText(title, description)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height covers the 17sp title, a 7dp gap and the 13sp description
        val customHeight = weatherUtils.convertSpToPx(context, 17f) + weatherUtils.convertDpToPx(context, 7f) + weatherUtils.convertSpToPx(context, 13f)
        // resolveSize keeps customHeight when the parent is UNSPECIFIED, takes the smaller of the
        // two under AT_MOST, and takes the parent's size under EXACTLY. EXACTLY then fixes that
        // height. For example, at density 2 and font scale 1: 34 + 14 + 26 = 74px.
        val customHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.resolveSize(customHeight, heightMeasureSpec), View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec)
    }


}
