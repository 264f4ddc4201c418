/*
 * Feeds the title-bar spinner its place names through the platform spinner layouts. It restyles
 * the closed view and each drop-down row after the superclass has built them.
 */
package com.valdavia.weatherlibrary.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Places of the address spinner in the title bar. The closed spinner shows the place in white
 * over the weather background; the drop-down marks the selected place in bold.
 */
class AddressAdapter(context: Context, list: MutableList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list) {
    /**
     * Only affects drop-down styling; the spinner's own selection is separate, so
     * setSelectedPosition must be called to keep the bold row in step.
     */
    private var selectedPosition = 0

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Forces the rows to be rebuilt so the bold mark moves to the new position.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as? TextView)?.run {
            setTextColor(Color.WHITE)
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        (view as? TextView)?.setTypeface(null, if (position == selectedPosition) Typeface.BOLD else Typeface.NORMAL)
        return view
    }
}
