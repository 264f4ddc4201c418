package com.valdavia.weatherlibrary.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.fragment.BaseSettingFragment
import com.valdavia.weatherlibrary.data.NotifyScheduleInfo
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.NotificationSettings
import com.valdavia.weatherlibrary.util.NotifyScheduler
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.view.WeatherNotifyTimePicker

/**
 * Weather push settings: sound, the notification type (every day or specific weather only) and
 * the notification schedules, one place and time of day each. Every schedule change is stored in
 * NotificationSettings and handed to NotifyScheduler, which queues or cancels its work.
 */
class NotifySettingFragment : BaseSettingFragment() {

    private lateinit var notificationSettings: NotificationSettings
    private lateinit var llItems: LinearLayout
    private lateinit var tvEmpty: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.weatherlib_fragment_notify_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notificationSettings = NotificationSettings.getInstance(requireContext())
        llItems = view.findViewById(R.id.ll_notify_items)
        tvEmpty = view.findViewById(R.id.tv_notify_empty)

        val swSound = view.findViewById<SwitchCompat>(R.id.sw_notify_sound)
        swSound.isChecked = notificationSettings.isSound
        swSound.setOnCheckedChangeListener { _, isChecked -> notificationSettings.isSound = isChecked }

        val rgType = view.findViewById<RadioGroup>(R.id.rg_notify_type)
        rgType.check(if (notificationSettings.notifyType == 0) R.id.rb_notify_type_daily else R.id.rb_notify_type_weather)
        rgType.setOnCheckedChangeListener { _, checkedId ->
            notificationSettings.notifyType = if (checkedId == R.id.rb_notify_type_daily) 0 else 1
        }

        view.findViewById<Button>(R.id.bt_notify_add).setOnClickListener { addSchedule() }
    }

    override fun onResume() {
        super.onResume()
        // Places may have been added in the place screen meanwhile.
        refreshItems()
    }

    private fun places(): List<PlaceData> = LocalDataStore.getInstance(requireContext()).allPlaceData

    private fun placeName(placeKey: String): String {
        val place = LocalDataStore.getInstance(requireContext()).getPlaceData(placeKey) ?: return placeKey
        return if (!place.placeName.isNullOrEmpty()) place.placeName!! else place.address
    }

    private fun refreshItems() {
        val items = notificationSettings.notifyItems
        llItems.removeAllViews()
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(requireContext())
        for (item in items) {
            val row = inflater.inflate(R.layout.weatherlib_item_notify_schedule, llItems, false)
            row.findViewById<TextView>(R.id.tv_notify_time).text =
                WeatherUtil.getInstance().getHoursModeSetting(requireContext(), item.hour, item.minute, true)
            row.findViewById<TextView>(R.id.tv_notify_place).text = placeName(item.placeKey)
            val swEnable = row.findViewById<SwitchCompat>(R.id.sw_notify_enable)
            swEnable.isChecked = item.isEnable
            swEnable.setOnCheckedChangeListener { _, isChecked -> saveSchedule(item, item.copy(isEnable = isChecked)) }
            row.setOnClickListener {
                showTimeDialog(item.hour, item.minute) { hour, minute ->
                    saveSchedule(item, item.copy(hour = hour, minute = minute))
                }
            }
            llItems.addView(row)
        }
    }

    /** Place first (the place screen opens when none is saved), then the time. */
    private fun addSchedule() {
        val places = places()
        if (places.isEmpty()) {
            PlaceSearchActivity.startActivityNotifySetting(requireContext())
            return
        }
        val onPlace = { place: PlaceData ->
            showTimeDialog(-1, -1) { hour, minute ->
                saveSchedule(null, NotifyScheduleInfo(-1, place.key, hour, minute, true))
            }
        }
        if (places.size == 1) {
            onPlace(places[0])
            return
        }
        val names = places.map { if (!it.placeName.isNullOrEmpty()) it.placeName!! else it.address }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.weatherlib_notify_setting_select_place)
            .setItems(names) { _, which -> onPlace(places[which]) }
            .setNegativeButton(R.string.weatherlib_notify_setting_cancel, null)
            .show()
    }

    /** Time picker dialog; hour/minute below 0 keep the picker on the current time. */
    private fun showTimeDialog(hour: Int, minute: Int, onTime: (Int, Int) -> Unit) {
        val picker = WeatherNotifyTimePicker(requireContext())
        if (hour >= 0 && minute >= 0) picker.setTime(hour, minute)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.weatherlib_notify_setting_select_time)
            .setView(picker)
            .setPositiveButton(R.string.weatherlib_notify_setting_ok) { _, _ ->
                picker.hideEdit()
                onTime(picker.selectedHour, picker.selectedMinute)
            }
            .setNegativeButton(R.string.weatherlib_notify_setting_cancel, null)
            .show()
    }

    /**
     * Stores a schedule and queues its work; the work of its old time (if it had one) is cancelled
     * first.
     */
    private fun saveSchedule(old: NotifyScheduleInfo?, info: NotifyScheduleInfo) {
        val context = requireContext()
        val scheduler = NotifyScheduler()
        if (old != null && old.isEnable) scheduler.enqueueWorkManager(context, old.copy(isEnable = false))
        val key = notificationSettings.saveNotifyItem(info)
        scheduler.enqueueWorkManager(context, info.copy(key = key))
        refreshItems()
    }
}
