/*
 * Reacts to choices in the region spinner: the final entry acts as an add-region action, and any
 * other entry switches the activity to that region.
 */
package com.valdavia.weatherlibrary.view

import android.view.View
import android.widget.AdapterView
import com.valdavia.weatherlibrary.adapter.AddressAdapter
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.util.AnalyticsLogger

class SpinnerItemSelectedListener(
    val list: MutableList<String>,
    private val spinner: WeatherAddressSpinner,
    private val adapter: AddressAdapter
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The last entry opens the place search to add a new region
        if (position == list.size - 1) {
            PlaceSearchActivity.startActivity(spinner.context, spinner.activity.mSelectedPosition)
            // The spinner is put back on the current region so the add entry does not stay
            // selected; for example, with 4 entries, choosing position 3 opens the search and
            // reselects the stored position.
            spinner.setSelection(spinner.activity.mSelectedPosition)
            AnalyticsLogger(spinner.context).writeLog("CLICK_DROPDOWN_ADD_REGION")
        } else {
            // Choosing the region that is already current does nothing, including the reselection
            // above if it comes back through this listener.
            if (spinner.activity.mSelectedPosition != position) {
                spinner.activity.mSelectedPosition = position
                adapter.setSelectedPosition(position)
                spinner.activity.setCurrentFragment()
                AnalyticsLogger(spinner.context).writeLog("CLICK_DROPDOWN_REGION_LIST")
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }
}
