/*
 * Shows a time picker made of hour and minute wheels, plus an AM/PM wheel in 12-hour locales,
 * inflated from a view binding and set to the current time. Tapping the middle of the hour or
 * minute wheel swaps the wheels for two edit fields. Text watchers clamp the typed numbers and
 * push them back into the wheels as strings, and hideEdit brings the wheels back. Callers read the
 * time through selectedHour, which turns 12-hour wheel text plus AM/PM into a 24-hour value, and
 * through selectedMinute, and can preset it with setTime. The is24HourFormat flag, read once from
 * the device setting, decides which adapters, ranges and conversions are used throughout.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherNotifyTimePickerBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.KeyboardUtils

import java.util.Calendar

@SuppressLint("PrivateApi")
class WeatherNotifyTimePicker constructor (context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /**
     * Inflated with no parent; init clears this FrameLayout's children and then adds the binding
     * root, so the root is its only child.
     */
    var binding : WeatherNotifyTimePickerBinding = WeatherNotifyTimePickerBinding.inflate(LayoutInflater.from(context))
    /**
     * Read once at construction, so an existing picker does not follow later changes to the
     * device's 24-hour setting.
     */
    private val is24HourFormat = android.text.format.DateFormat.is24HourFormat(context)
    init {
        removeAllViews()
        if (is24HourFormat) {
            binding.wpAmPm.visibility = View.GONE
            // Only the 24-hour branch sets the hour wheel's maximum to 23; the 12-hour branch
            // leaves maxValue untouched.
            binding.wpHour.maxValue = 23
            binding.wpHour.setAdapter(Hour24Adapter())
        } else {
            binding.wpAmPm.setAdapter(AmPmAdapter(context))
            binding.wpHour.setAdapter(Hour12Adapter())
        }
        binding.wpMinute.setAdapter(MinuteAdapter())

        addView(binding.root)

        val calendar: Calendar = Calendar.getInstance()

        // Sets the wheels to the current time by passing positions to getValue: the hour of day
        // goes in directly in 24-hour mode, and the AM/PM wheel takes the Calendar AM_PM constant.
        if (is24HourFormat) {
            binding.wpHour.value = binding.wpHour.getValue(calendar.get(Calendar.HOUR_OF_DAY))
        } else {
            binding.wpAmPm.value = binding.wpAmPm.getValue(calendar.get(Calendar.AM_PM))

            val hour12Mode = calendar.get(Calendar.HOUR)

            // Calendar.HOUR runs 0–11, while the 12-hour wheel is addressed with the hour minus
            // one, so 0 maps to index 11 and 3 maps to index 2; setTime uses the same mapping.
            if (hour12Mode == 0) {
                binding.wpHour.value = binding.wpHour.getValue(11)
            } else {
                binding.wpHour.value = binding.wpHour.getValue(hour12Mode -1)
            }
        }

        binding.wpMinute.value = binding.wpMinute.getValue(calendar.get(Calendar.MINUTE))

        // A middle click on either wheel opens text entry and focuses the field that belongs to
        // the tapped wheel.
        binding.wpHour.setOnMidClickListener { showEdit(true) }
        binding.wpMinute.setOnMidClickListener { showEdit(false) }
    }

    /**
     * Parses the hour wheel's current text. In 12-hour mode it compares the AM/PM wheel text with
     * the localized AM string and converts to 24-hour form: "12" AM gives 0, "3" PM gives 15, and
     * "12" PM stays 12.
     */
    val selectedHour : Int
        get() {
            var hour = binding.wpHour.currentItem.toInt()
            if (!is24HourFormat) {
                if (binding.wpAmPm.currentItem == context.getString(R.string.weatherlib_detail_time_am_text)) {
                    // AM 모드 계산법
                    // 12시의 경우 새벽 0시로 변경
                    if (hour == 12)
                        hour = 0
                } else {
                    // PM 모드 계산법
                    // 12시가 아닌 경우 12를 더함
                    if (hour != 12)
                        hour += 12
                }
            }

            return hour
        }
    val selectedMinute : Int
        get() {
            return binding.wpMinute.currentItem.toInt()
        }

    /**
     * Acts only while an edit field is showing. It restores the larger colon size, swaps the
     * fields back for the wheels and copies any non-empty typed text into the wheels as string
     * values. Exceptions are logged, not rethrown.
     */
    fun hideEdit() {
        try {
            if (binding.etHour.isShown || binding.etMinute.isShown) {
                binding.tvColons.setTextSize(TypedValue.COMPLEX_UNIT_SP, 58f)
                binding.wpHour.visibility = View.VISIBLE
                binding.wpMinute.visibility = View.VISIBLE
                binding.etHour.visibility = View.GONE
                binding.etMinute.visibility = View.GONE
                val hourInput = binding.etHour.text.toString()
                val minuteInput = binding.etMinute.text.toString()
                if (hourInput.isNotEmpty())
                    binding.wpHour.value = hourInput
                if (minuteInput.isNotEmpty())
                    binding.wpMinute.value = minuteInput
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun is24HoursMode(): Boolean {
        return is24HourFormat
    }

    /**
     * Takes a 24-hour hour. In 12-hour mode it maps the hour to a wheel index as init does: 0 and
     * 12 give 11, and any other hour gives hour % 12 - 1. So 15 gives index 2 with PM, and 9 gives
     * index 8 with AM, because hours of 12 and above select PM.
     */
    fun setTime(hour: Int, minute: Int) {
        if (is24HourFormat)
            binding.wpHour.value = binding.wpHour.getValue(hour)
        else {
            val h = if (hour == 0 || hour == 12) 11 else hour % 12 - 1
            if(hour >= 12) {
                // pm
                binding.wpAmPm.value = binding.wpAmPm.getValue(Calendar.PM)
            }else {
                // am
                binding.wpAmPm.value = binding.wpAmPm.getValue(Calendar.AM)
            }
            binding.wpHour.value = binding.wpHour.getValue(h)
        }

        binding.wpMinute.value = binding.wpMinute.getValue(minute)
    }
    /**
     * Swaps the wheels for edit fields filled with the wheels' current text, shrinks the colon,
     * focuses the field for the tapped wheel and opens the keyboard. Select-all on focus lets
     * typing replace the prefilled value.
     */
    fun showEdit(isClickHour: Boolean) {
        binding.tvColons.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42f)
        binding.wpHour.visibility = View.GONE
        binding.wpMinute.visibility = View.GONE
        binding.etHour.visibility = View.VISIBLE
        binding.etMinute.visibility = View.VISIBLE

        binding.etHour.setText(binding.wpHour.currentItem)
        binding.etMinute.setText(binding.wpMinute.currentItem)

        binding.etHour.setSelectAllOnFocus(true)
        binding.etMinute.setSelectAllOnFocus(true)

        binding.etHour.addTextChangedListener(HourTextWatcher(binding, this))
        binding.etMinute.addTextChangedListener(MinuteTextWatcher(binding))

        if (isClickHour) {
            binding.etHour.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(context, binding.etHour)
        } else {
            binding.etMinute.requestFocusFromTouch()
            KeyboardUtils.showKeyboard(context, binding.etMinute)
        }
    }

    /**
     * Limits the typed hour to 0–23 in 24-hour mode or to at most 12 in 12-hour mode, and mirrors
     * each non-blank edit into the hour wheel.
     */
    class HourTextWatcher (
        private val binding: WeatherNotifyTimePickerBinding,
        private val picker: WeatherNotifyTimePicker
    ): TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Calling setText inside the callback runs the watcher again with the clamped value, which
         * then passes the checks; the cursor is moved to the end of the new text. For example,
         * typing "30" in 12-hour mode becomes "12". Text that is not an integer throws from toInt
         * and is only logged.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                try {
                    val value = s.toString().toInt()
                    if (value < 0) {
                        binding.etHour.setText("0")
                        binding.etHour.setSelection(0.toString().length)
                    }
                    else if (picker.is24HoursMode()) {
                        if (value > 23) {
                            binding.etHour.setText("23")
                            binding.etHour.setSelection("23".length)
                        }
                    }
                    else {
                        if (value > 12) {
                            binding.etHour.setText("12")
                            binding.etHour.setSelection("12".length)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        /**
         * Pushes the hour text to the wheel as a string value, so the wheel follows the typing
         * even before hideEdit runs; an exception here is logged.
         */
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                try {
                    if (!s.isNullOrBlank()) { binding.wpHour.value = s.toString() }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    /**
     * Uses the same clamp-and-mirror pattern for minutes, with bounds 0–59; for example, typing
     * "75" becomes "59".
     */
    class MinuteTextWatcher(private val binding: WeatherNotifyTimePickerBinding): TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                if (!s.isNullOrBlank()) {
                    try {
                        val value = s.toString().toInt()
                        if (value > 59) {
                            binding.etMinute.setText("59")
                            binding.etMinute.setSelection("59".length)
                        } else if (value < 0) {
                            binding.etMinute.setText("0")
                            binding.etMinute.setSelection(0.toString().length)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
            s?.let {
                try {
                    if (!s.isNullOrBlank()) { binding.wpMinute.value = s.toString() }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }
}
