/*
 * An activity that shows previews of ten home-screen widget layouts, each with its own add button,
 * and asks the launcher to pin the chosen widget. onCreate sets the base-class flags and theme
 * names, then calls initView. initView inflates the binding and creates a WidgetPreviewManager
 * whose onReady callback fills every container with a preview, registers this activity as click
 * listener for each button and only then sets the content view. onClick maps the tapped button's
 * id to one provider class and hands it to requestPinWidget, which builds a broadcast
 * PendingIntent and passes it to AppWidgetManager on Android O and later.
 */
package com.valdavia.weatherlibrary.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherlibActivityAddAppWidgetBinding
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener

class AddAppWidgetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned at the start of initView; the onReady callback and onClick both read it, and no
     * button gets a listener before this assignment has happened.
     */
    lateinit var binding: WeatherlibActivityAddAppWidgetBinding

    /**
     * Does nothing unless WeatherAppWidgetHelper.isAvailableAddWidget returns true for this
     * context. Whether a pin dialog actually appears is then up to the launcher.
     */
    private fun requestPinWidget(providerClass: Class<*>) {
        if (WeatherAppWidgetHelper.isAvailableAddWidget(this)) {
            val appWidgetProvider = ComponentName(this, providerClass)
            // The intent targets the provider class itself, so the callback broadcast sent after a
            // successful pin reaches that same provider with the ACTION_PIN action.
            val widgetBroadcastIntent = Intent(this, providerClass).apply {
                action = "weatherscreen.action.ACTION_PIN"
            }
            // FLAG_MUTABLE lets the system fill in extras, such as the new app widget id, when it
            // sends the callback. FLAG_UPDATE_CURRENT replaces any earlier PendingIntent for the
            // same provider and request code 0.
            val intentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE

            val pinnedWidgetCallbackIntent = PendingIntent.getBroadcast(
                this, 0, widgetBroadcastIntent, intentFlags
            )
            // Pinning widgets is only supported from Android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appWidgetManager = AppWidgetManager.getInstance(this)
                // Passing null as the extras bundle means no configuration or preview options go
                // to the launcher with the request.
                appWidgetManager.requestPinAppWidget(
                    appWidgetProvider, null, pinnedWidgetCallbackIntent
                )
            }
        }
    }

    fun initView() {
        binding = WeatherlibActivityAddAppWidgetBinding.inflate(layoutInflater)
        binding.ivBackBtn.setOnClickListener {
            finish()
        }

        // The layout is attached only inside onReady, so the activity has no content view until
        // the manager reports that it is ready.
        WidgetPreviewManager(this, "", 0, true, object : OnWidgetReadyListener {
            override fun onReady(widgetViewManager: WidgetPreviewManager) {
                widgetViewManager.mBackgroundColorType = 0
                widgetViewManager.mBackgroundAlpha = 1f

                // 4x1 Clock
                val widgetPreviewClock4x1 = widgetViewManager.previewClock4x1
                binding.flContainerWidgetClock4x1.addView(widgetPreviewClock4x1)
                binding.tvAddBtn1.setOnClickListener(this@AddAppWidgetActivity)

                // 4x1 Summary
                val widgetPreviewSummary4x1 = widgetViewManager.previewSummary4x1
                binding.flContainerWidgetSummary4x1.addView(widgetPreviewSummary4x1)
                binding.tvAddBtn2.setOnClickListener(this@AddAppWidgetActivity)

                // 2x2 Current
                val widgetPreviewCurrent2x2 = widgetViewManager.previewCurrent2x2
                binding.flContainerWidgetCurrent2x2.addView(widgetPreviewCurrent2x2)
                binding.tvAddBtn3.setOnClickListener(this@AddAppWidgetActivity)

                // 2x2 Option (자세히보기)
                val widgetPreviewOption2x2 = widgetViewManager.previewOption2x2
                binding.flContainerWidgetOption2x2.addView(widgetPreviewOption2x2)
                // When the manager reports info type 3, the fourth description switches to its
                // alternate string. This check must run before the reset to 0 further down, or it
                // could never match.
                if (widgetViewManager.mWeatherInfoType == 3) {
                    binding.tvDesc4.setText(R.string.weatherlib_app_widget_add_desc4_2)
                }
                binding.tvAddBtn4.setOnClickListener(this@AddAppWidgetActivity)

                // Default
                val widgetPreviewDefault = widgetViewManager.previewDefault
                binding.flContainerWidgetDefault.addView(widgetPreviewDefault)
                binding.tvAddBtn5.setOnClickListener(this@AddAppWidgetActivity)

                // 4x1 Hourly
                val widgetPreviewHourly4x1 = widgetViewManager.previewHourly4x1
                binding.flContainerWidgetHourly4x1.addView(widgetPreviewHourly4x1)
                binding.tvAddBtn6.setOnClickListener(this@AddAppWidgetActivity)

                // 4x1 Weekly
                val widgetPreviewWeekly4x1 = widgetViewManager.previewWeekly4x1
                binding.flContainerWidgetWeekly4x1.addView(widgetPreviewWeekly4x1)
                binding.tvAddBtn7.setOnClickListener(this@AddAppWidgetActivity)

                // Only the 4x2 hourly, 4x2 weekly and 4x3 previews are fetched after this reset to
                // 0. All the earlier previews were fetched with whatever type the manager started
                // with.
                widgetViewManager.mWeatherInfoType = 0

                // 4x2 Hourly
                val widgetPreviewHourly4x2 = widgetViewManager.previewHourly4x2
                binding.flContainerWidgetHourly4x2.addView(widgetPreviewHourly4x2)
                binding.tvAddBtn8.setOnClickListener(this@AddAppWidgetActivity)

                // 4x2 Weekly
                val widgetPreviewWeekly4x2 = widgetViewManager.previewWeekly4x2
                binding.flContainerWidgetWeekly4x2.addView(widgetPreviewWeekly4x2)
                binding.tvAddBtn9.setOnClickListener(this@AddAppWidgetActivity)

                // 4x3 Comprehensive
                val widgetPreviewComprehensive4x3 = widgetViewManager.previewComprehensive4x3
                binding.flContainerWidgetComprehensive4x3.addView(widgetPreviewComprehensive4x3)
                binding.tvAddBtn10.setOnClickListener(this@AddAppWidgetActivity)

                // Called last, so the screen is shown only after every container holds its preview
                // and every add button is wired.
                this@AddAppWidgetActivity.applyContentView(binding.root)
            }
        })
    }

    /**
     * A null view, or an id matching none of the ten buttons, does nothing. Each button pins
     * exactly one provider; for example, tvAddBtn5 pins ScreenWidgetProvider, while the other nine
     * pin WeatherWidgetProvider classes.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            val id = view.id
            if (id == binding.tvAddBtn1.id) {
                requestPinWidget(WeatherWidgetProviderClock4x1::class.java)
            } else if (id == binding.tvAddBtn2.id) {
                requestPinWidget(WeatherWidgetProviderSummary4x1::class.java)
            } else if (id == binding.tvAddBtn3.id) {
                requestPinWidget(WeatherWidgetProviderCurrent2x2::class.java)
            } else if (id == binding.tvAddBtn4.id) {
                requestPinWidget(WeatherWidgetProviderOption2x2::class.java)
            } else if (id == binding.tvAddBtn5.id) {
                requestPinWidget(ScreenWidgetProvider::class.java)
            } else if (id == binding.tvAddBtn6.id) {
                requestPinWidget(WeatherWidgetProviderHourly4x1::class.java)
            } else if (id == binding.tvAddBtn7.id) {
                requestPinWidget(WeatherWidgetProviderWeekly4x1::class.java)
            } else if (id == binding.tvAddBtn8.id) {
                requestPinWidget(WeatherWidgetProviderHourly4x2::class.java)
            } else if (id == binding.tvAddBtn9.id) {
                requestPinWidget(WeatherWidgetProviderWeekly4x2::class.java)
            } else if (id == binding.tvAddBtn10.id) {
                requestPinWidget(WeatherWidgetProviderComprehensive4x3::class.java)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both of these are set before super.onCreate, so they are already in place when
        // BaseActivity's onCreate runs.
        isBackupWeatherApp = false
        setThemeNumbers("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        super.onCreate(savedInstanceState)
        initView()
    }
}
