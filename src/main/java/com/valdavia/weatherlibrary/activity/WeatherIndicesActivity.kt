/*
 * Shows every lifestyle index for one place and lets the user keep and reorder a bookmarked subset
 * of them. loadIndices posts the place's coordinates and the locale to the weather API and parses
 * the reply into allIndices. Once a reply or a failure comes back, loadFavoriteIndices runs. It
 * matches the stored favorites against allIndices to build bookmarkedIndices, attaches the
 * drag-enabled IndicesAdapter, and then refreshIndicesList rebuilds the full list view. The edit
 * button toggles editMode, and leaving it writes the new order through indicesManager.
 * indicesChanged, set by checkIndicesChanged and by the favorite listeners, decides both the
 * back-press dialog and the result code.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.iterator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWeatherIndicesBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.IndexFavorite
import com.valdavia.weatherlibrary.data.IndicesData
import com.valdavia.weatherlibrary.dialog.CustomAlertDialog
import com.valdavia.weatherlibrary.dialog.SortDialog
import com.valdavia.weatherlibrary.interfaces.ItemTouchHelperListener
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import com.valdavia.weatherlibrary.util.ItemMoveCallback
import com.valdavia.weatherlibrary.util.NotificationSettings
import com.valdavia.weatherlibrary.util.PreferenceStore
import com.valdavia.weatherlibrary.util.ToastHelper
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.view.IndicesItemView
import com.valdavia.weatherlibrary.view.IndicesListView
import java.util.Collections
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherIndicesActivity : BaseActivity() {
    /**
     * Assigned in initView before any click handler or callback can touch it.
     */
    lateinit var binding: ActivityWeatherIndicesBinding
    @JvmField
    var indicesAdapter: IndicesAdapter? = null
    /**
     * Supplies the stored favorites via indicesIndexFavorites and receives the new order via
     * updateFavorites.
     */
    var indicesManager //날씨생활정보 즐겨찾기 관리
            : NotificationSettings? = null
    var itemTouchHelper: ItemTouchHelper? = null
    var placeKey: String? = null
    /**
     * Stays null if the request fails or resultCode is not "0000"; refreshIndicesList then adds no
     * list view.
     */
    var allIndices // 모든 생활지수 목록
            : ArrayList<IndicesData>? = null
    /**
     * Snapshot of the stored favorites, re-read after every add or remove; checkIndicesChanged
     * compares it position by position against bookmarkedIndices.
     */
    var favoriteIndices // 즐겨찾기 생활지수 목록
            : ArrayList<IndexFavorite>? = null
    /**
     * The same list object IndicesAdapter holds as itemList, so every add, remove or swap here
     * must be followed by a matching notify call on the adapter.
     */
    var bookmarkedIndices // 북마크에 표시되는 생활지수 목록 (정렬 가능)
            : ArrayList<IndicesData>? = null
    var editMode = false // 즐겨찾기 편집 모드
    /**
     * Only ever set to true in this class; a fresh instance from recreate starts again at false.
     */
    var indicesChanged = false // 생활지수 목록이 변경되었는지 여부
    /**
     * Read from preferences by updateSortLabel and handed to each new IndicesListView.
     */
    var sortType = 0 // 생활지수 정렬 유형
    lateinit var weatherToast : ToastHelper

    @Suppress("UNUSED_PARAMETER")
    fun onBackDialogConfirm(alertDialog: CustomAlertDialog, v: View?) {
        alertDialog.dismiss()
        recreate()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBackDialogCancel(alertDialog: CustomAlertDialog, v: View?) {
        alertDialog.dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBackButtonClick(v: View) {
        onBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEditButtonClick(v: View) {
        if (editMode) {
            checkIndicesChanged()

            //즐겨찾기 변경 순서 저장
            try {
                // Writes only when something changed. For bookmarks [A, B, C], the rows are (A,
                // 0), (B, 1), (C, 2).
                if (indicesChanged && bookmarkedIndices != null) {
                    var i = 0
                    val values = ArrayList<ContentValues?>()
                    for (q in bookmarkedIndices!!) {
                        val contentValue = ContentValues()
                        contentValue.put("indexId", q.id)
                        // Post-increment, so the first item gets sortNo 0.
                        contentValue.put("sortNo", i++)
                        values.add(contentValue)
                    }
                    indicesManager?.updateFavorites(values)
                    mWeatherDBManager.changeIndicesFavorites()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            (v as TextView).text = getString(R.string.weatherlib_life_edit_text)
            // Rebinding happens on the next layout pass, after editMode is set to false below, so
            // onBindViewHolder sees the new mode.
            indicesAdapter?.notifyDataSetChanged()
            for (view in binding.llAllContainer) {
                if (view is IndicesListView) {
                    view.endEditMode()
                }
            }
            binding.tvSortBtn.visibility = View.VISIBLE
            editMode = false
        } else {
            (v as TextView).text = getString(R.string.weatherlib_share_dialog_btn_text1)
            indicesAdapter?.notifyDataSetChanged()
            for (view in binding.llAllContainer) {
                if (view is IndicesListView) {
                    val favorites = favoriteIndices
                    if (favorites != null) {
                        // Skipped when no favorites have been loaded yet.
                        view.startEditMode(favorites, false)
                    }
                }
            }
            binding.tvSortBtn.visibility = View.GONE
            editMode = true
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onSortButtonClick(v: View) {
        val dialog = SortDialog(this)
        // Any dismissal, not only a choice, re-reads the sort preference and rebuilds the list.
        dialog.setOnDismissListener { di: DialogInterface? -> onSortDialogDismiss(di) }
        dialog.show()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onSortDialogDismiss(di: DialogInterface?) {
        updateSortLabel()
        refreshIndicesList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        setTitleBarVisible(false)
        setThemeNames("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        weatherToast = ToastHelper(this)
        binding = ActivityWeatherIndicesBinding.inflate(layoutInflater)
        setContentRoot(binding.root, false)

        indicesManager = NotificationSettings.getInstance(this)
        val tmp: Bundle? = intent.extras
        if (tmp != null) placeKey = tmp.getString("placeKey")
        // Falls back to "curPlaceKey" when the extra is missing or empty.
        if (TextUtils.isEmpty(placeKey)) placeKey = "curPlaceKey"
        binding.btnBack.setOnClickListener { v: View -> onBackButtonClick(v) }
        binding.tvEditBtn.setOnClickListener { v: View -> onEditButtonClick(v) }
        updateSortLabel()
        binding.tvSortBtn.setOnClickListener { v: View -> onSortButtonClick(v) }

        //생활지수 데이터를 로드해온다...
        loadIndices()
    }

    /**
     * Caps the bookmarks at 7. With 7 already present, only the max toast is shown and nothing is
     * added. Ids match case-insensitively against allIndices.
     */
    fun addFavorite(view: View, id: String?) {
        if (bookmarkedIndices != null) {
            if (bookmarkedIndices!!.size < 7 && allIndices != null) {
                view.isSelected = true
                for (q in allIndices!!) {
                    if (q.id.equals(id, ignoreCase = true)) {
                        q.favorites = true
                        bookmarkedIndices?.add(q)
                        // The item was appended, so its position is size - 1.
                        indicesAdapter?.notifyItemInserted(bookmarkedIndices!!.size - 1)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_insert)
                        break
                    }
                }
                // Refreshes the snapshot that checkIndicesChanged compares against.
                favoriteIndices = indicesManager?.indicesIndexFavorites
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_max)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (editMode) {
            checkIndicesChanged()

            //편집 모드에서는 편집 모드를 종료한다
            if (indicesChanged) {
                val alertDialog = CustomAlertDialog(this, true)
                alertDialog.setMessage(getString(R.string.weatherlib_dialog_life_edit_back_msg))
                alertDialog.setPositiveButton(
                    getString(R.string.weatherlib_dialog_btn_text5)
                ) { view: View? -> onBackDialogConfirm(alertDialog, view) }
                alertDialog.setNegativeButton(
                    getString(R.string.weatherlib_dialog_btn_text2)
                ) { view: View? -> onBackDialogCancel(alertDialog, view) }
                alertDialog.setPositiveButtonTextColor(R.color.apps_theme_color)
                alertDialog.show()
            } else {
                binding.tvEditBtn.text = getString(R.string.weatherlib_life_edit_text)
                indicesAdapter?.notifyDataSetChanged()
                for (view in binding.llAllContainer) {
                    if (view is IndicesListView) {
                        view.endEditMode()
                    }
                }
                binding.tvSortBtn.visibility = View.VISIBLE
                editMode = false
            }
        } else {
            if (indicesChanged) {
                // The result code tells a caller started with request code 30001 whether the
                // favorites changed.
                setResult(RESULT_OK)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * Only ever sets the flag, never clears it, and does nothing if either list is null or empty.
     * Sizes 2 and 3 set it at once. For favorites [A, B] and bookmarks [B, A], the first pair A/B
     * differs, so it is set.
     */
    fun checkIndicesChanged() {
        try {
            if (favoriteIndices != null && favoriteIndices!!.isNotEmpty() && bookmarkedIndices != null && bookmarkedIndices!!.isNotEmpty()) {
                if (favoriteIndices!!.size != bookmarkedIndices!!.size) {
                    indicesChanged = true
                    return
                }
                var i = 0
                for (q in favoriteIndices!!) {
                    val indexId = q.indexId
                    val favId = bookmarkedIndices?.get(i)?.id
                    if (!indexId.equals(favId, ignoreCase = true)) {
                        indicesChanged = true
                        break
                    }
                    i++
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Builds bookmarkedIndices in the stored favorites order and drops ids that are not in
     * allIndices. If allIndices is null, bookmarkedIndices keeps its earlier value (null on the
     * first load), so no adapter is set. The finally block always shows the container and rebuilds
     * the full list.
     */
    private fun loadFavoriteIndices() {
        try {
            favoriteIndices = indicesManager?.indicesIndexFavorites
            if (favoriteIndices != null) {
                if (allIndices != null) {
                    val bookmarked = ArrayList<IndicesData>()
                    for (f in favoriteIndices!!) {
                        val indexId = f.indexId
                        if (allIndices != null) {
                            for (q in allIndices!!) {
                                if (q.id.equals(indexId, ignoreCase = true)) {
                                    bookmarked.add(q)
                                    // Flags the shared IndicesData objects, which the full list
                                    // view receives through allIndices.
                                    q.favorites = true
                                    break
                                }
                            }
                        }
                    }
                    bookmarkedIndices = bookmarked
                }
                indicesAdapter = if (bookmarkedIndices != null) {
                    IndicesAdapter(bookmarkedIndices!!)
                } else {
                    null
                }
                binding.rvBookmark.adapter = indicesAdapter
                // ItemMoveCallback routes drag steps to IndicesAdapter.onItemMove.
                itemTouchHelper = if (indicesAdapter != null) ItemTouchHelper(ItemMoveCallback(indicesAdapter!!)) else null
                itemTouchHelper?.attachToRecyclerView(binding.rvBookmark)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            binding.svIndicesContainer.visibility = View.VISIBLE
            refreshIndicesList()
        }
    }

    /**
     * Keeps at least one bookmark. The matching item is removed at its position i, and the adapter
     * is notified with that same index.
     */
    fun removeFavorite(view: View, id: String?) {
        if (bookmarkedIndices != null) {
            if (bookmarkedIndices!!.size > 1) {
                view.isSelected = false
                var i = 0
                for (q in bookmarkedIndices!!) {
                    if (q.id.equals(id, ignoreCase = true)) {
                        bookmarkedIndices?.removeAt(i)
                        indicesAdapter?.notifyItemRemoved(i)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        break
                    }
                    i++
                }
                favoriteIndices = indicesManager?.indicesIndexFavorites
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
            }
        }
    }

    /**
     * The request body carries the place's coordinates and timezone plus the device's default
     * language and country. Nothing is sent when no place is stored for placeKey.
     */
    private fun loadIndices() {
        try {
            resetLoadingState()
            showProgress()
            val place = mWeatherDBManager.getPlaceData(placeKey)
            if (place != null) {
                val data = JsonObject()
                data.addProperty("lat", place.latitude)
                data.addProperty("lng", place.longitude)
                data.addProperty("timezone", place.timezone)
                data.addProperty("langCode", Locale.getDefault().language)
                data.addProperty("countryCode", Locale.getDefault().country)
                val api = WeatherApiClient.getInstance(applicationContext).service
                // Prepare call
                val call = api.getIndicesAllGlobal(data)

                //Asynchronous call
                call.enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        try {
                            if (response.isSuccessful) {
                                val responseData = response.body()
                                if (responseData != null) {
                                    val resultCode = responseData["resultCode"].asString
                                    // "0000" is the only success code; any other leaves allIndices
                                    // unchanged.
                                    if (resultCode == "0000") {
                                        val ilist: List<IndicesData>? =
                                            Gson().fromJson(responseData["indices"]?.asJsonArray, IndicesTypeToken().type)
                                        @Suppress("UNCHECKED_CAST")
                                        allIndices = ilist as ArrayList<IndicesData>?
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        } finally {
                            // Runs even when parsing throws, so the screen still appears.
                            loadFavoriteIndices()
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        LogUtil.printStackTrace(t)
                        loadFavoriteIndices()
                    }
                })
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Builds a new IndicesListView from allIndices with the current sortType and replaces whatever
     * view was there before. The progress indicator is hidden in every case.
     */
    private fun refreshIndicesList() {
        val list = allIndices
        if (list != null) {
            // FavoriteListener routes the add and remove taps in the full list back to addFavorite
            // and removeFavorite.
            val indicesListView = IndicesListView(this, null, list, null, sortType, FavoriteListener())
            indicesListView.setOnFavoritesAddListener(FavoriteListener())

            // 이전에 추가된 뷰를 모두 제거합니다.
            binding.llAllContainer.removeAllViews()

            // 새로 생성된 뷰를 추가합니다.
            binding.llAllContainer.addView(indicesListView)
        }

        hideProgress()
    }

    private fun updateSortLabel() {
        // Uses key "lifestyleIndexSort" with default 1. Any value outside 1–3 leaves the label
        // unchanged but is still passed to the list view.
        sortType = PreferenceStore.getInstance(this).preferences.getInt("lifestyleIndexSort", 1)
        when (sortType) {
            1 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item1)
            2 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item2)
            3 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item3)
        }
    }

    /**
     * Flags indicesChanged even when the add or remove is refused by the 7-item or 1-item limit.
     */
    inner class FavoriteListener : OnFavoritesListener {
        override fun onAdd(view: View, id: String) {
            addFavorite(view, id)
            indicesChanged = true
        }

        override fun onRemove(view: View, id: String) {
            removeFavorite(view, id)
            indicesChanged = true
        }
    }

    /**
     * Displays the bookmarked indices. Created with bookmarkedIndices, so itemList and that field
     * are the same list.
     */
    inner class IndicesAdapter(itemList: ArrayList<IndicesData>) : RecyclerView.Adapter<IndicesAdapter.IndicesViewHolder>(),
        ItemTouchHelperListener {
        private val itemList: ArrayList<IndicesData>

        init {
            this.itemList = itemList
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        /**
         * ItemTouchHelper reports each step of a drag, so swapping neighbors step by step moves
         * the item to its drop position.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            if (bookmarkedIndices != null) {
                //편집 목록에서 서로 위치를 바꾼다
                Collections.swap(bookmarkedIndices, fromPosition, toPosition)
            }
            notifyItemMoved(fromPosition, toPosition)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: IndicesViewHolder, position: Int) {
            val q = itemList[position]
            holder.bind(q)
            //편집 상태 처리
            val itemView = holder.itemView as IndicesItemView
            val binding = itemView.itemBinding
            if (editMode) {
                binding.groupIcon.visibility = View.GONE
                binding.ivIndicesFavorites.visibility = View.VISIBLE
                binding.ivIndicesFavorites.isSelected = true
                binding.ivIndicesMoveBtn.visibility = View.VISIBLE
                // Rows do not react to taps while they are being edited.
                binding.root.isClickable = false
            } else {
                binding.groupIcon.visibility = View.VISIBLE
                binding.ivIndicesMoveBtn.visibility = View.INVISIBLE
                binding.ivIndicesFavorites.visibility = View.GONE
                binding.root.isClickable = true
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicesViewHolder {
            val view: View = IndicesItemView(this@WeatherIndicesActivity)
            // Fills the parent's width and wraps its content in height.
            view.layoutParams = ViewGroup.LayoutParams(-1, -2)
            return IndicesViewHolder(view)
        }

        /**
         * Exposes the backing list, which is the same object as bookmarkedIndices.
         */
        val items: ArrayList<IndicesData>
            get() = itemList

        inner class IndicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            @SuppressLint("ClickableViewAccessibility")
            fun bind(item: IndicesData) {
                (itemView as IndicesItemView).setIndexData(item, true, FavoriteListener())
                (itemView as IndicesItemView).itemBinding.ivIndicesFavorites.setOnClickListener { view: View ->
                    onFavoriteClick(
                        item,
                        view
                    )
                }
                (itemView as IndicesItemView).itemBinding.ivIndicesMoveBtn.setOnTouchListener { view: View, event: MotionEvent ->
                    onMoveTouch(
                        view,
                        event
                    )
                }

                GraphicsUtil.setTypepace(itemView)
            }

            /**
             * Unselecting the toggle removes the bookmark at the holder's current adapter position
             * and clears the matching check in the full list. At least one bookmark must remain,
             * otherwise only the min toast appears.
             */
            fun onFavoriteClick(item: IndicesData, v: View) {
                //즐겨찾기에서 삭제
                if (bookmarkedIndices != null && bookmarkedIndices!!.size > 1) {
                    v.isSelected = !v.isSelected
                    if (!v.isSelected) {
                        val index = bindingAdapterPosition
                        for (view in binding.llAllContainer) {
                            if (view is IndicesListView) {
                                view.checkedFavorites(item.id, false)
                            }
                        }
                        bookmarkedIndices?.removeAt(index)
                        this@IndicesAdapter.notifyItemRemoved(index)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                    }
                } else {
                    weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
                }
            }

            @Suppress("UNUSED_PARAMETER")
            fun onMoveTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //이동 버튼을 누르면 ItemTouchHelper 로 드래그를 시작한다
                    if (itemTouchHelper != null) itemTouchHelper!!.startDrag(this)
                }
                return false
            }
        }

    }

    companion object {
        /**
         * Passes placeKey as an extra. From an Activity it starts for result with code 30001,
         * which is answered by the setResult calls in onBackPressed; from any other context it
         * starts without a result.
         */
        fun startActivity(context: Context, placeKey: String?) {
            LogUtil.e("WEATHER", "WeatherIndicesActivity >> startActivity")
            val intent = Intent(context, WeatherIndicesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("placeKey", placeKey)
            if (context is Activity) {
                context.startActivityForResult(intent, 30001)
            } else {
                context.startActivity(intent)
            }
        }

    }
}
