package com.valdavia.weatherlibrary.place

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.ToastHelper

/**
 * The list of the place screen. In list mode it shows the saved places (the current location
 * first) with a delete button each; a tap reports the place's position. In search mode it shows
 * search results; a tap saves the place (and sets it as the activity's result: extras "address"
 * and "placeKey"), clears the search field and reports -1.
 */
class PlaceRecyclerAdapter(
    private val activity: Activity,
    private val searchText: TextView,
    private val recyclerView: RecyclerView,
) : RecyclerView.Adapter<PlaceRecyclerAdapter.PlaceViewHolder>() {

    private val store = LocalDataStore.getInstance(activity)
    private val items = ArrayList<PlaceData>()
    private var isSearchEmpty = false
    private var onItemClick: ((Int) -> Unit)? = null
    private var onItemDelete: ((Int) -> Unit)? = null

    var mIsSearchMode = false
    var selectedData: PlaceData? = null

    init {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemDeleteListener(listener: (Int) -> Unit) {
        onItemDelete = listener
    }

    fun getItem(position: Int): PlaceData? = items.getOrNull(position)

    /** Search mode with these results; null just empties the list. */
    fun setSearchListData(list: ArrayList<PlaceData>?) {
        mIsSearchMode = true
        isSearchEmpty = false
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    /** Search mode with no result found. */
    fun setSearchListEmpty() {
        mIsSearchMode = true
        isSearchEmpty = true
        items.clear()
        notifyDataSetChanged()
    }

    fun setRecyclerData() {
        setRecyclerData(selectedData?.key)
    }

    /** List mode with the saved places; the place of selectedPlaceKey becomes the selected one. */
    fun setRecyclerData(selectedPlaceKey: String?) {
        mIsSearchMode = false
        isSearchEmpty = false
        items.clear()
        items.addAll(store.allPlaceData)
        selectedData = items.firstOrNull { it.key == selectedPlaceKey }
        notifyDataSetChanged()
    }

    fun isMovable(position: Int): Boolean =
        !mIsSearchMode && position in items.indices && items[position].key != LocalDataStore.CUR_PLACE_KEY

    fun moveItem(from: Int, to: Int): Boolean {
        if (!isMovable(from) || !isMovable(to)) return false
        val item = items.removeAt(from)
        items.add(to, item)
        notifyItemMoved(from, to)
        return true
    }

    /** Stores the list order of the saved places. */
    fun saveOrder() {
        if (!mIsSearchMode) store.updatePlaceOrder(items.map { it.key })
    }

    override fun getItemCount(): Int = if (isSearchEmpty) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (isSearchEmpty) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val density = parent.resources.displayMetrics.density
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding((16 * density).toInt(), (14 * density).toInt(), (16 * density).toInt(), (14 * density).toInt())
        }
        val title = TextView(parent.context).apply {
            textSize = 16f
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val delete = TextView(parent.context).apply {
            textSize = 14f
            text = parent.context.getString(R.string.weatherlib_place_delete_btn)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#E53935"))
            setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        }
        row.addView(title)
        row.addView(delete)
        return PlaceViewHolder(row, title, delete)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        if (isSearchEmpty) {
            holder.title.text = activity.getString(R.string.weatherlib_place_search_empty)
            holder.title.setTypeface(null, Typeface.NORMAL)
            holder.delete.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            return
        }
        val item = items[position]
        val name = if (item.key == LocalDataStore.CUR_PLACE_KEY) {
            activity.getString(R.string.weatherlib_current_location) + if (item.address.isNotEmpty()) " · ${item.address}" else ""
        } else {
            item.placeName?.let { "$it · ${item.address}" } ?: item.address
        }
        holder.title.text = if (item.isHome) "⌂ $name" else name
        holder.title.setTypeface(null, if (item.key == selectedData?.key) Typeface.BOLD else Typeface.NORMAL)
        holder.delete.visibility = if (!mIsSearchMode && item.key != LocalDataStore.CUR_PLACE_KEY) View.VISIBLE else View.GONE
        holder.delete.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemDelete?.invoke(pos)
        }
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val clicked = items[pos]
            if (mIsSearchMode) {
                store.insertPlaceData(clicked)
                selectedData = clicked
                activity.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("address", clicked.address)
                    putExtra("placeKey", clicked.key)
                })
                ToastHelper(activity).showToast(R.string.weatherlib_toast_place_added)
                searchText.text = ""
                onItemClick?.invoke(-1)
            } else {
                val previous = items.indexOfFirst { it.key == selectedData?.key }
                selectedData = clicked
                if (previous >= 0) notifyItemChanged(previous)
                notifyItemChanged(pos)
                onItemClick?.invoke(pos)
            }
        }
    }

    class PlaceViewHolder(view: View, val title: TextView, val delete: TextView) : RecyclerView.ViewHolder(view)
}
