/*
 * Lets the user choose weather display units, either as one of two preset groups or as a custom
 * choice per category, and saves the result through NotificationSettings. onCreate attaches a
 * listener to every radio button and then restores the stored group. Checking that group's radio
 * fires its listener: a preset checks fixed category radios and locks them, while the custom group
 * reloads the stored unit for each category. Each category listener copies its unit string into a
 * field, and any button that reports unchecked raises hasChanges. The finish button saves units,
 * logs analytics and broadcasts the change, while back asks for confirmation whenever hasChanges
 * is set.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityUnitSettingBinding
import com.lantatix.fineadscreensdk.util.Analytics
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.dialog.CustomAlertDialog
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.NotificationSettings
import com.valdavia.weatherlibrary.util.PreferenceStore
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import org.json.JSONObject

/**
 * Activity state is held in plain fields: the stored group from restoreUnitSelection, the stored
 * custom units read by loadCustomUnits, and the current unit of each category as kept in step by
 * the radio listeners.
 */
class UnitSettingActivity : BaseActivity() {

    /*
     * unitGroup : metric, metric_km, yard_pound or custom
     */
    private var unitGroup: String? = null

    // Stored units read when the custom group is selected, used to log only changed units on save
    private var initialTemperatureUnit: String? = null
    private var initialSpeedUnit: String? = null
    private var initialLengthUnit: String? = null
    private var initialDistanceUnit: String? = null
    private var initialPressureUnit: String? = null

    /**
     * Current selection per category, written only by the radio listeners in initView, each
     * holding a unit resource string; saveSettings reads them only for the custom group.
     */
    private var temperatureUnit: String? = null
    private var speedUnit: String? = null
    private var lengthUnit: String? = null
    private var distanceUnit: String? = null
    private var pressureUnit: String? = null
    /**
     * Raised by any listener whose button reports unchecked, including unchecks caused by the
     * programmatic isChecked writes in this class; nothing here resets it to false.
     */
    private var hasChanges = false

    private lateinit var binding: ActivityUnitSettingBinding
    /**
     * Nullable, and every access uses a safe call, so a null store means no units are read and
     * insertWeatherUnitSetting is never reached.
     */
    private var settingStore: NotificationSettings? = null

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val i = Intent(context, UnitSettingActivity::class.java)
            // NEW_TASK lets callers pass a non-activity context such as an application context,
            // and SINGLE_TOP reuses an instance that is already on top instead of stacking a
            // second one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(i)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme("FirstScreenTheme.LightMode", "FirstScreenTheme.DarkMode")
        // Must be fetched before restoreUnitSelection, which reads unitGroup and, through
        // loadCustomUnits, the stored units from it.
        settingStore = NotificationSettings.getInstance(this)
        binding = ActivityUnitSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView must run before restoreUnitSelection: restoring checks a group radio, and only
        // the listeners attached here turn that check into preset or stored category selections.
        initView()
        restoreUnitSelection()
        // Written as true on every creation of the activity, not only the first one.
        PreferenceStore.getInstance(this).preferencesEditor.putBoolean("unitSettingFirstRun", true).apply()
    }

    @SuppressLint("CutPasteId")
    private fun initView() {
        binding.btnBack.setOnClickListener { onBackRequested() }

        binding.finishBtn.root.setOnClickListener {
            saveSettings()
            finish()
        }

        // Choosing metric consults isMetricUnitKm each time, so the same radio gives the km/h and
        // hPa preset or the m/s and millibar preset.
        binding.radioUnitMetric.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (mWeatherUtil.isMetricUnitKm(this)) {
                    applyMetricKmDefaults()
                } else {
                    applyMetricDefaults()
                }
            } else {
                // The else branches here and below only record that some selection was dropped;
                // they do not compare old and new units.
                hasChanges = true
            }
        }
        binding.radioUnitYardPound.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                applyYardPoundDefaults()
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitCustom.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                loadCustomUnits()
            } else {
                hasChanges = true
            }
        }
        // Each category listener stores the displayed unit string, so the values saved and
        // compared later are resource strings rather than fixed codes.
        binding.radioUnitTemperatureItem1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                temperatureUnit = getString(R.string.weatherlib_unit_setting_celsius)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitTemperatureItem2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                temperatureUnit = getString(R.string.weatherlib_unit_setting_fahrenheit)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitSpeedItem1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                speedUnit = getString(R.string.weatherlib_unit_setting_mps)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitSpeedItem2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                speedUnit = getString(R.string.weatherlib_unit_setting_mph)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitSpeedItem3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                speedUnit = getString(R.string.weatherlib_unit_setting_kph)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitSpeedItem4.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                speedUnit = getString(R.string.weatherlib_unit_setting_kts)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitPrecipitationItem1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                lengthUnit = getString(R.string.weatherlib_unit_setting_millimeter)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitPrecipitationItem2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                lengthUnit = getString(R.string.weatherlib_unit_setting_inch)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitVisibilityItem1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                distanceUnit = getString(R.string.weatherlib_unit_setting_kilometer)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitVisibilityItem2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                distanceUnit = getString(R.string.weatherlib_unit_setting_mile)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitAtmosphericPressureItem1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                pressureUnit = getString(R.string.weatherlib_unit_setting_millibar)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitAtmosphericPressureItem2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                pressureUnit = getString(R.string.weatherlib_unit_setting_hectopascal)
            } else {
                hasChanges = true
            }
        }
        // Pressure items 3 and 4 reuse the inch and millimeter strings also used for
        // precipitation, so the same string can mean different units depending on which field
        // holds it.
        binding.radioUnitAtmosphericPressureItem3.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                pressureUnit = getString(R.string.weatherlib_unit_setting_inch)
            } else {
                hasChanges = true
            }
        }
        binding.radioUnitAtmosphericPressureItem4.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                pressureUnit = getString(R.string.weatherlib_unit_setting_millimeter)
            } else {
                hasChanges = true
            }
        }
        // The fifth pressure option is set up only when isHectopascal is false: item4 gets the
        // center background, and item5, shown with the right-end background, becomes the last
        // segment beside a visible divider.
        if (!mWeatherUtil.isHectopascal(this)) {
            binding.radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_center_selector)
            binding.divAtmosphericPressure.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            // Item5 gets a listener only inside this branch, so when isHectopascal is true it
            // never updates pressureUnit.
            binding.radioUnitAtmosphericPressureItem5.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    pressureUnit = getString(R.string.weatherlib_unit_setting_mmhg)
                } else {
                    hasChanges = true
                }
            }
        }
    }

    /**
     * Checks the radio of the stored group, and that radio's listener then fills the category
     * radios. A null store or null stored group becomes "metric" through the elvis default, so the
     * empty branch is reached only for a stored empty string.
     */
    private fun restoreUnitSelection() {
        unitGroup = settingStore?.unitGroup ?: "metric"
        if (TextUtils.isEmpty(unitGroup)) {
            binding.radioUnitMetric.isChecked = true
            // The group field becomes "metric_km" in the empty case, which later controls whether
            // saveSettings logs a group-change event.
            unitGroup = "metric_km"
        } else if (unitGroup == "yard_pound") {
            binding.radioUnitYardPound.isChecked = true
        } else if (unitGroup == "custom") {
            binding.radioUnitCustom.isChecked = true
        } else {
            binding.radioUnitMetric.isChecked = true
        }
    }

    /**
     * Checks the first option in every category, which sets the unit fields through their
     * listeners, then locks the category controls.
     */
    private fun applyMetricDefaults() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem1.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem1.isChecked = true
        setControlsEnabled(false)
    }

    /**
     * Same as the metric preset, but with the km/h speed and hectopascal pressure options.
     */
    private fun applyMetricKmDefaults() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem3.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setControlsEnabled(false)
    }

    /**
     * Checks the second option of every category; hectopascal is also the second pressure option.
     */
    private fun applyYardPoundDefaults() {
        binding.radioUnitTemperatureItem2.isChecked = true
        binding.radioUnitSpeedItem2.isChecked = true
        binding.radioUnitPrecipitationItem2.isChecked = true
        binding.radioUnitVisibilityItem2.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setControlsEnabled(false)
    }

    /**
     * Runs each time the custom radio becomes checked, so selecting custom again after a preset
     * discards the preset's choices and shows the stored units again. It also records the stored
     * units in the initial fields for the change checks in saveSettings.
     */
    private fun loadCustomUnits() {
        try {
            // Controls are unlocked before any store read, so they stay enabled even if a later
            // step throws.
            setControlsEnabled(true)
            initialTemperatureUnit = settingStore?.temperatureUnit
            if (initialTemperatureUnit == getString(R.string.weatherlib_unit_setting_celsius)) {
                binding.radioUnitTemperatureItem1.isChecked = true
            } else {
                // A stored value that is not Celsius, null included, falls through to the last
                // option; speed, precipitation and visibility follow the same rule.
                binding.radioUnitTemperatureItem2.isChecked = true
            }
            initialSpeedUnit = settingStore?.speedUnit
            if (initialSpeedUnit == getString(R.string.weatherlib_unit_setting_mps)) {
                binding.radioUnitSpeedItem1.isChecked = true
            } else if (initialSpeedUnit == getString(R.string.weatherlib_unit_setting_mph)) {
                binding.radioUnitSpeedItem2.isChecked = true
            } else if (initialSpeedUnit == getString(R.string.weatherlib_unit_setting_kph)) {
                binding.radioUnitSpeedItem3.isChecked = true
            } else {
                binding.radioUnitSpeedItem4.isChecked = true
            }

            initialLengthUnit = settingStore?.lengthUnit
            if (initialLengthUnit == getString(R.string.weatherlib_unit_setting_millimeter)) {
                binding.radioUnitPrecipitationItem1.isChecked = true
            } else {
                binding.radioUnitPrecipitationItem2.isChecked = true
            }

            initialDistanceUnit = settingStore?.distanceUnit
            if (initialDistanceUnit == getString(R.string.weatherlib_unit_setting_kilometer)) {
                binding.radioUnitVisibilityItem1.isChecked = true
            } else {
                binding.radioUnitVisibilityItem2.isChecked = true
            }

            // Pressure has no fallback branch: an unmatched or null stored value leaves every
            // pressure radio as it was, and pressureUnit keeps its previous value.
            initialPressureUnit = settingStore?.atmosphericPressureUnit
            if (initialPressureUnit == getString(R.string.weatherlib_unit_setting_millibar)) {
                binding.radioUnitAtmosphericPressureItem1.isChecked = true
            } else if (initialPressureUnit == getString(R.string.weatherlib_unit_setting_hectopascal)) {
                binding.radioUnitAtmosphericPressureItem2.isChecked = true
            } else if (initialPressureUnit == getString(R.string.weatherlib_unit_setting_inch)) {
                binding.radioUnitAtmosphericPressureItem3.isChecked = true
            } else if (initialPressureUnit == getString(R.string.weatherlib_unit_setting_millimeter)) {
                binding.radioUnitAtmosphericPressureItem4.isChecked = true
            } else if (initialPressureUnit == getString(R.string.weatherlib_unit_setting_mmhg)) {
                // Example: stored mmHg while isHectopascal is true shows hectopascal instead, so
                // pressureUnit becomes hectopascal while initialPressureUnit stays mmHg, and
                // saving then logs the hPa event.
                if (!mWeatherUtil.isHectopascal(this)) {
                    binding.radioUnitAtmosphericPressureItem5.isChecked = true
                } else {
                    binding.radioUnitAtmosphericPressureItem2.isChecked = true
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Shows or hides the category card and sets the enabled state of all fifteen unit radios;
     * pressure item5 is included whether or not it is visible.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        if (enabled) {
            binding.cardUnitItemSelectedContainer.visibility = View.VISIBLE
        } else {
            binding.cardUnitItemSelectedContainer.visibility = View.GONE
        }
        binding.radioUnitTemperatureItem1.isEnabled = enabled
        binding.radioUnitTemperatureItem2.isEnabled = enabled
        binding.radioUnitSpeedItem1.isEnabled = enabled
        binding.radioUnitSpeedItem2.isEnabled = enabled
        binding.radioUnitSpeedItem3.isEnabled = enabled
        binding.radioUnitSpeedItem4.isEnabled = enabled
        binding.radioUnitPrecipitationItem1.isEnabled = enabled
        binding.radioUnitPrecipitationItem2.isEnabled = enabled
        binding.radioUnitVisibilityItem1.isEnabled = enabled
        binding.radioUnitVisibilityItem2.isEnabled = enabled
        binding.radioUnitAtmosphericPressureItem1.isEnabled = enabled
        binding.radioUnitAtmosphericPressureItem2.isEnabled = enabled
        binding.radioUnitAtmosphericPressureItem3.isEnabled = enabled
        binding.radioUnitAtmosphericPressureItem4.isEnabled = enabled
        binding.radioUnitAtmosphericPressureItem5.isEnabled = enabled
    }

    /**
     * Builds the column values for the checked group, logs analytics, then hands the values to the
     * store and broadcasts. The preset branches write fixed strings instead of reading the unit
     * fields, and only the custom branch uses the radio selections.
     */
    private fun saveSettings() {
        val values = ContentValues()
        if (binding.radioUnitMetric.isChecked) {
            // The km choice is made again at save time through isMetricUnitKm, not taken from the
            // stored group or from the listener's earlier choice.
            if (mWeatherUtil.isMetricUnitKm(this)) {
                values.put("unitGroup", "metric_km")
                values.put("speedUnit", getString(R.string.weatherlib_unit_setting_kph))
            } else {
                values.put("unitGroup", "metric")
                values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mps))
            }
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_celsius))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_millimeter))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_kilometer))
            values.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))

            // The group event is logged only when the previously stored group was yard_pound or
            // custom; for example, moving from "metric" to "metric_km" logs nothing.
            if (TextUtils.equals(unitGroup, "yard_pound") || TextUtils.equals(unitGroup, "custom")) {
                Analytics.setUserProperty("user_unit", "섭씨 기준")

                val eventObject = JSONObject()
                eventObject.put("unit", "섭씨 기준")
                eventObject.put("temp", "C")
                eventObject.put("wind_speed", "m/s")
                eventObject.put("precip", "mm")
                eventObject.put("visibility", "km")
                eventObject.put("pressure", "hPa")

                Analytics.logEvent("SETTINGS_WEATHER_UNIT_SET", eventObject)
            }
        } else if (binding.radioUnitYardPound.isChecked) {
            values.put("unitGroup", "yard_pound")
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_fahrenheit))
            values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mph))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_inch))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_mile))
            values.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))
            val selectUnit = unitGroup

            // After restoreUnitSelection the group is never null. The when has no else, so a
            // previously stored yard_pound group, or any value not listed, logs no event.
            if (selectUnit != null) {
                when(selectUnit) {
                    "custom","metric","metric_km" -> {
                        Analytics.setUserProperty("user_unit", "화씨 기준")

                        val eventObject = JSONObject()
                        eventObject.put("unit", "화씨 기준")
                        eventObject.put("temp", "F")
                        eventObject.put("wind_speed", "mph")
                        eventObject.put("precip", "inch")
                        eventObject.put("visibility", "mile")
                        eventObject.put("pressure", "hPa")

                        Analytics.logEvent("SETTINGS_WEATHER_UNIT_SET", eventObject)
                    }
                }
            }
        } else {
            // Reached when neither preset radio is checked, which normally means custom; the
            // current fields are stored even if loadCustomUnits left some of them unset.
            values.put("unitGroup", "custom")
            values.put("temperatureUnit", temperatureUnit)
            values.put("speedUnit", speedUnit)
            values.put("lengthUnit", lengthUnit)
            values.put("distanceUnit", distanceUnit)
            values.put("atmosphericPressureUnit", pressureUnit)

            val analyticsTemperature: String
            val analyticsSpeed = speedUnit
            val analyticsLength = lengthUnit
            val analyticsDistance = distanceUnit
            val analyticsatmosphericPressureUnit = pressureUnit

            // Per-unit events fire only for categories whose current value differs from the value
            // read when custom was opened, so reopening and saving unchanged custom units logs
            // none of them.
            if (temperatureUnit != initialTemperatureUnit) {
                if (!temperatureUnit.equals(getString(R.string.weatherlib_unit_setting_celsius))) {
                    analyticsTemperature = "F"
                    AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
                } else {
                    analyticsTemperature = "C"
                    AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null)
                }
            } else {
                analyticsTemperature = "C"
            }

            // Any speed that is not m/s, mph or km/h is logged as knots, in the same way the
            // radios fall back to their last option.
            if (speedUnit != initialSpeedUnit) {
                if (speedUnit.equals(getString(R.string.weatherlib_unit_setting_mps))) {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPS")
                } else if (speedUnit.equals(getString(R.string.weatherlib_unit_setting_mph))) {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPH")
                } else if (speedUnit.equals(getString(R.string.weatherlib_unit_setting_kph))) {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KPH")
                } else {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KTS")
                }
            }
            if (lengthUnit != initialLengthUnit) {
                if (lengthUnit.equals(getString(R.string.weatherlib_unit_setting_millimeter))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_MM")
                } else {
                    AnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_INCH")
                }
            }
            if (distanceUnit != initialDistanceUnit) {
                if (distanceUnit.equals(getString(R.string.weatherlib_unit_setting_kilometer))) {
                    AnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_KM", null)
                } else {
                    AnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_MILE", null)
                }
            }
            // A pressure value that matches none of the five strings logs nothing, because this
            // chain has no final else.
            if (pressureUnit != initialPressureUnit) {
                if (pressureUnit.equals(getString(R.string.weatherlib_unit_setting_millibar))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MB")
                } else if (pressureUnit.equals(getString(R.string.weatherlib_unit_setting_hectopascal))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_HPA")
                } else if (pressureUnit.equals(getString(R.string.weatherlib_unit_setting_inch))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_INCH")
                } else if (pressureUnit.equals(getString(R.string.weatherlib_unit_setting_millimeter))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MM")
                } else if (pressureUnit.equals(getString(R.string.weatherlib_unit_setting_mmhg))) {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MMHG")
                }
            }

            // The custom summary event is logged on every custom save, whether or not any unit
            // changed, and it carries the raw resource strings for speed, precipitation,
            // visibility and pressure.
            Analytics.setUserProperty("user_unit", "사용자지정")

            val eventObject = JSONObject()
            eventObject.put("unit", "사용자지정")
            eventObject.put("temp", analyticsTemperature)
            eventObject.put("wind_speed", analyticsSpeed)
            eventObject.put("precip", analyticsLength)
            eventObject.put("visibility", analyticsDistance)
            eventObject.put("pressure", analyticsatmosphericPressureUnit)

            Analytics.logEvent("SETTINGS_WEATHER_UNIT_SET", eventObject)
        }
        // The broadcast is sent only after the values have been handed to the store, and it is
        // sent for every save, including saves of an unchanged preset.
        settingStore?.insertWeatherUnitSetting(values)
        WeatherNotiManager.getInstance().sendLocalBroadcast(this)
    }

    /**
     * Back presses are sent to onBackRequested.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // onBackRequested finishes the activity itself, after confirmation when units were changed
        onBackRequested()
    }

    /**
     * Shared by the toolbar back button and the system back path. With no recorded change it
     * finishes at once; otherwise a dialog asks first. Neither path calls saveSettings.
     */
    private fun onBackRequested() {
        if (hasChanges) {
            val unitDialog = CustomAlertDialog(this, true)
            unitDialog.setFontEnable(false)
            val alert_msg = getString(R.string.weatherlib_dialog_setting_unit_back_msg)
            unitDialog.setMessage(alert_msg)
            // The positive button closes the dialog and finishes without saving, so the selections
            // made on this screen are dropped.
            unitDialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) {
                unitDialog.dismiss()
                finish()
            }
            // The negative button only closes the dialog, leaving the activity open with its
            // current selections and hasChanges still set.
            unitDialog.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) {
                unitDialog.dismiss()
            }
            unitDialog.setPositiveButtonTextColor(R.color.apps_theme_color)
            unitDialog.show()
        } else {
            finish()
        }
    }
}
