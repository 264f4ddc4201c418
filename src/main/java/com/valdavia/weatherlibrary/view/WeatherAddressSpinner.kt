/*
 * Region drop-down that wires an AddressAdapter and a SpinnerItemSelectedListener over the given
 * names and restores the activity's stored selection.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.adapter.AddressAdapter
import com.valdavia.weatherlibrary.util.WeatherUtil

class WeatherAddressSpinner(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {
    val weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    /**
     * The constructor context must be a WeatherContentsActivity; otherwise the cast throws when
     * the view is created.
     */
    val activity: WeatherContentsActivity = context as WeatherContentsActivity

    fun init(list: MutableList<String>) {
        val adapter = AddressAdapter(context, list)
        this.adapter = adapter
        dropDownVerticalOffset = weatherUtil.convertDpToPx(context, 16f)
        onItemSelectedListener = SpinnerItemSelectedListener(list, this, adapter)

        if (activity.mSelectedPosition >= 0) {
            setSelection(activity.mSelectedPosition)
        }
    }

    override fun performClick(): Boolean {
        // Any update-info popup is hidden before the drop-down opens, and the click is reported as
        // handled whatever the superclass returns.
        activity.hideUpdateInfoPopup()
        super.performClick()
        return true
    }
}
