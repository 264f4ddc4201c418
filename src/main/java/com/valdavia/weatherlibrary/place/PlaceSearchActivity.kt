/*
 * Lets the user search for places, manage the saved place list and pick a place, with behaviour
 * that depends on how the screen was launched. onCreate reads launch flags from the intent extras,
 * builds a PlaceSearcher whose callbacks feed results into a PlaceRecyclerAdapter, wires up the
 * search box, buttons, list and drag helper, then refreshes weather for every saved place before
 * showing the list. Typed or submitted text goes to one of three searcher calls, chosen by whether
 * the text looks Korean. Item clicks, deletions and current-location loads set isModifiedPlace,
 * isModifiedOrder and mDetailPagePosition, which onPause reads to decide whether to restart the
 * main screen. Widget launches instead return the selected place as the activity result.
 */
package com.valdavia.weatherlibrary.place

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.lantatix.fineadscreensdk.PermCheckListener
import com.lantatix.fineadscreensdk.PermissionChecker
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityPlaceSearchBinding
import com.lantatix.fineadscreensdk.databinding.DetailHomePlaceDeleteDialogBinding
import com.lantatix.fineadscreensdk.util.Analytics
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference
import com.valdavia.weatherlibrary.MainActivityLauncher
import com.valdavia.weatherlibrary.WeatherDataLoader
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.dialog.CustomAlertDialog
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.NotificationSettings
import com.valdavia.weatherlibrary.util.ToastHelper
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The launch mode is fixed once in onCreate from the intent extras, and the public flags below are
 * then changed by the list, dialog and location callbacks before onPause reads them.
 */
class PlaceSearchActivity : BaseActivity() {
    lateinit var binding: ActivityPlaceSearchBinding
    private var mPlaceAdapter: PlaceRecyclerAdapter? = null
    private var mPlaceSearcher: PlaceSearcher? = null
    private var mSearchText: String? = null
    /**
     * Launch-mode flags: while any of isScreenMenu, isNotifySetting, isOnBoarding or isWidget is
     * true, onPause never restarts the main screen.
     */
    var isScreenMenu = false
    /**
     * Set whenever the saved places or the current location change; onPause restarts the main
     * screen only when this is true.
     */
    var isModifiedPlace = false
    /**
     * Set only by a deletion; it makes onPause restart the main screen at page 0 instead of
     * mDetailPagePosition.
     */
    var isModifiedOrder = false
    var isNotifySetting = false
    /**
     * Starts from the "position" extra and is overwritten by the index of a clicked list item; it
     * is the page onPause restarts at when only a place was chosen.
     */
    var mDetailPagePosition = 0

    var isOnBoarding = false
    var isWidget = false
    /**
     * Null unless launched in widget mode; it is passed to setRecyclerData when the saved list is
     * first filled.
     */
    private var mWidgetPlaceKey: String? = null

    /**
     * Checked on every onResume; when true it is cleared and one new permission check runs with
     * the forced-dialog flag set to false.
     */
    @JvmField
    var isOpenAppSetting: Boolean = false

    /**
     * Counts the weather loads still pending in loadUserPlaces; the list is filled when it reaches
     * zero.
     */
    private var mDataCount = 0
    /**
     * True only after an explicit search (keyboard search key or search button) and reset by any
     * text edit; it chooses between the empty-result state and a plain clear when a search fails.
     */
    private var mIsSearched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEdgeToEdge(false) // edge to edge 사용 안 함

        // 테마 설정
        setThemeModes("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        // ViewBinding 설정
        binding = ActivityPlaceSearchBinding.inflate(layoutInflater)
        setupContentView(binding.root, false);

        // Intent Extra
        val intent = intent
        // isOnBoarding and isWidget are switched on by the key being present, so their stored
        // values are never read; an "isWidget" extra of false still turns on widget mode.
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("isScreenMenu")) {
                isScreenMenu = bundle.getBoolean("isScreenMenu")
            }
            if (bundle.containsKey("position")) {
                mDetailPagePosition = bundle.getInt("position")
            }
            if (bundle.containsKey("isNotifySetting")) {
                isNotifySetting = bundle.getBoolean("isNotifySetting")
            }
            if (bundle.containsKey("isOnBoarding")) {
                isOnBoarding = true
            }
            if (bundle.containsKey("isWidget")) {
                isWidget = true
                mWidgetPlaceKey = bundle.getString("placeKey")
            }
        }

        // Must run after the extras are read, because initView tests isWidget.
        initView()

        // PlaceSearcher 초기화
        mPlaceSearcher = PlaceSearcher(this, object : OnPlaceSearchListener {
            override fun onSuccess(placeList: ArrayList<PlaceData>) {
                // Results are discarded when the box was emptied in the meantime, since the
                // watcher sets mSearchText to null on empty text.
                if (!TextUtils.isEmpty(mSearchText)) {
                    mPlaceAdapter?.apply {
                        setSearchListData(placeList)
                    }
                }
            }

            override fun onFailure() {
                // A failed explicit search shows the adapter's empty-result state, while a failure
                // during search-as-you-type only clears the list.
                if (mIsSearched) {
                    mPlaceAdapter?.setSearchListEmpty()
                } else {
                    mPlaceAdapter?.setSearchListData(null) // 리스트만 비움
                }
            }
        }, false)

        // EditText TextWatcher 설정
        setupSearchInput()

        // 클릭 리스너 설정
        bindClickListeners()

        // RecyclerView 및 Adapter 설정
        setupPlaceList()
        // setupTouchHelper needs the adapter created by setupPlaceList and is also where the
        // adapter is attached to the RecyclerView, so reversing these two calls leaves the list
        // without an adapter.
        setupTouchHelper()

        // 초기 데이터 로드
        loadUserPlaces()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 30000 are handled; any other code is passed to super and
        // then ignored.
        if (requestCode == 30000) {
            when (resultCode) {
                RESULT_OK -> {
                    // On OK, a current-location fetch starts only when no current-location place
                    // is stored yet, and an analytics event is logged either way; on cancel, only
                    // the event is logged.
                    if (!mWeatherDBManager.isExistCurPlaces) {
                        setCurLocationData()
                    }
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK")
                }

                RESULT_CANCELED -> {
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL")
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including the one caused by finish. Example: after a deletion
        // isModifiedOrder is true, so the main screen restarts at page 0, but only when
        // screenPlaceKey is non-empty; after tapping item 2, isModifiedOrder is false and
        // mDetailPagePosition is 2, so it restarts at page 2.
        if (isModifiedPlace && !isScreenMenu && !isNotifySetting && !isOnBoarding && !isWidget) {
            if (isModifiedOrder) {
                val screenPlaceKey = mWeatherDBManager.screenPlaceKey
                if (!TextUtils.isEmpty(screenPlaceKey)) {
                    MainActivityLauncher.restartActivity(this, 0)
                }
            } else {
                MainActivityLauncher.restartActivity(this, mDetailPagePosition)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the check so later resumes do not repeat it; passing false
        // means a denial will not open the permission dialog.
        if (isOpenAppSetting) {
            isOpenAppSetting = false
            checkWeatherPermission(PermissionChecker(this), false)
        }
    }

    private fun initView() {
        // Widget mode only: the finish button returns the address and key of the adapter's
        // selected item with RESULT_OK. With nothing selected it finishes without setting a
        // result, which Android reports as RESULT_CANCELED.
        if (isWidget) {
            binding.finishBtn.root.visibility = View.VISIBLE
            binding.finishBtn.root.setOnClickListener {
                mPlaceAdapter?.selectedData?.let { data ->
                    val intent = Intent().apply {
                        putExtra("address", data.address)
                        putExtra("placeKey", data.key)
                    }
                    setResult(RESULT_OK, intent)
                }
                finish()
            }
        }
    }

    // EditText 입력 및 Editor Action 설정
    fun setupSearchInput() {
        val editTextView: TextView = binding.editPlaceSearch
        editTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every edit resets mIsSearched, so a later failure counts as a typing failure.
            // Non-empty text shows the clear button and searches as the user types: Korean-looking
            // text goes to onSearchTextChanged, anything else to searchFinePlace.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    mIsSearched = false

                    if (s.isNotEmpty()) {
                        mSearchText = s.toString()
                        if (!binding.ivPlaceSearchDeleteBtn.isShown) {
                            binding.ivPlaceSearchDeleteBtn.visibility = View.VISIBLE
                        }

                        // 검색어에 한글이 포함되어 있는지에 따라 검색 방식 선택
                        if (mWeatherUtil.isProbablyKorean(mSearchText!!)) {
                            mPlaceSearcher?.onSearchTextChanged(mSearchText!!)
                        } else {
                            mPlaceSearcher?.searchFinePlace(mSearchText!!)
                        }
                    } else {
                        // Empty text, whether typed or set by the back or clear buttons through
                        // setText(""), drops the query and restores the saved list.
                        mSearchText = null
                        binding.ivPlaceSearchDeleteBtn.visibility = View.GONE
                        mPlaceAdapter?.setRecyclerData()
                    }
                }
            }
        })

        // Unlike the typing path, Korean-looking text here goes to searchDistrict. The keyboard is
        // hidden only when the text is non-empty. Returning true consumes the search action; any
        // other action returns false so the default handling still runs.
        binding.editPlaceSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mIsSearched = true

                mSearchText = binding.editPlaceSearch.text.toString()
                if (!TextUtils.isEmpty(mSearchText)) {
                    mPlaceSearcher?.let { searcher ->
                        if (mWeatherUtil.isProbablyKorean(mSearchText!!)) {
                            searcher.searchDistrict(mSearchText!!)
                        } else {
                            searcher.searchFinePlace(mSearchText!!)
                        }
                    }

                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        binding.editPlaceSearch.windowToken,
                        0
                    )
                }

                true
            } else {
                false
            }
        }
    }

    // 클릭 리스너 설정
    fun bindClickListeners() {
        binding.apply {
            ivPlaceBackBtn.setOnClickListener {
                // With no adapter the back button just finishes. In search mode the first press
                // clears the text and shows the saved list again, and a second press finishes.
                if (mPlaceAdapter == null) {
                    finish()
                } else {
                    // 검색 모드일 때
                    if (mPlaceAdapter!!.mIsSearchMode) {
                        binding.editPlaceSearch.setText("")
                        mPlaceAdapter?.setRecyclerData()
                    } else {
                        finish()
                    }
                }
            }

            // Same routing as the keyboard search key: searchDistrict for Korean-looking text,
            // otherwise searchFinePlace, then the keyboard is hidden. Empty text does nothing, but
            // mIsSearched is still set.
            placeSearchBtn.setOnClickListener {
                mIsSearched = true

                mSearchText = binding.editPlaceSearch.text.toString()
                if (!TextUtils.isEmpty(mSearchText)) {
                    if (mWeatherUtil.isProbablyKorean(mSearchText!!)) {
                        mPlaceSearcher?.searchDistrict(mSearchText!!)
                    } else {
                        mPlaceSearcher?.searchFinePlace(mSearchText!!)
                    }

                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        binding.editPlaceSearch.windowToken,
                        0
                    )
                }
            }

            // Clearing the text also fires the watcher's empty branch, which hides this button and
            // resets the list as well.
            ivPlaceSearchDeleteBtn.setOnClickListener {
                binding.editPlaceSearch.setText("")
                mPlaceAdapter?.setRecyclerData()
                ivPlaceSearchDeleteBtn.visibility = View.GONE
            }
        }
    }

    // RecyclerView 설정
    fun setupPlaceList() {
        val editPlaceSearch = binding.editPlaceSearch
        val placeListView = binding.placeListView

        mPlaceAdapter =
            PlaceRecyclerAdapter(this, editPlaceSearch, placeListView).apply {
                // Clicks are ignored in widget mode, where the selection is returned through the
                // finish button instead.
                setOnItemClickListener { position ->
                    if (!isWidget) {
                        // A non-negative position is the chosen page: the flags are set so that
                        // the pause caused by finish restarts the main screen there. A negative
                        // position keeps the screen open, reloads the list and still marks the
                        // places as modified.
                        if (position >= 0) {
                            isModifiedPlace = true
                            isModifiedOrder = false
                            // Clearing isScreenMenu lets the onPause restart go ahead even on a
                            // screen-menu launch; isNotifySetting, isOnBoarding and isWidget still
                            // block it.
                            isScreenMenu = false
                            mDetailPagePosition = position

                            // 프로그레스 해제 후 종료
                            hideProgress()
                            finish()
                        } else {
                            // 즐겨찾기 등록
                            setRecyclerData()
                            isModifiedPlace = true
                            hideProgress()
                        }
                    }
                }

                // Opens a confirmation dialog for the item at position. Home places get a custom
                // view that names the place, and other places get a plain message.
                setOnItemDeleteListener { position ->
                    try {
                        val item = mPlaceAdapter?.getItem(position)
                        if (item != null) {
                            val alertDialog = CustomAlertDialog(this@PlaceSearchActivity, true)

                            if (item.isHome) {
                                val detailHomePlaceDeleteDialogBinding =
                                    DetailHomePlaceDeleteDialogBinding.inflate(layoutInflater)
                                // The name is the last space-separated word: "A B" gives "B" (size
                                // 2), "A" gives "A" (size 1), and "A B C" gives "C". An empty
                                // address splits to one empty word, so the name is empty.
                                val address = item.address.split(" ").toTypedArray()

                                val placeName = when {
                                    address.size == 2 -> address[1]
                                    address.size < 2 -> address[0]
                                    else -> address[address.size - 1]
                                }

                                val msg = getString(R.string.weatherlib_detail_dialog_home_place_delete_msg1, placeName)
                                detailHomePlaceDeleteDialogBinding.tvWeatherDialogDeleteMsg.text = msg
                                alertDialog.setAlertContentView(detailHomePlaceDeleteDialogBinding.root)
                            } else {
                                val msg = getString(R.string.weatherlib_dialog_msg_text)
                                alertDialog.setMessage(msg)
                            }

                            // Confirming removes the place's saved entry and weather data, then
                            // its notification entry. A failure in the notification step is only
                            // logged and does not stop the steps after it.
                            alertDialog.setPositiveButton(
                                getString(R.string.weatherlib_dialog_btn_text1)
                            ) {
                                // 즐겨찾기 삭제
                                mWeatherDBManager.deleteUserPlaceData(item.key)
                                mWeatherDBManager.deleteWeatherData(item.key)
                                try {
                                    NotificationSettings.getInstance(this@PlaceSearchActivity)
                                        .deleteNotifyItemPlace(item.key)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                // 삭제한 지역이 홈 지역이면 홈을 현재 위치로 변경
                                if (item.isHome) mWeatherDBManager.updateHome(
                                    "curPlaceKey"
                                )

                                // 즐겨찾기 삭제 완료 토스트 표시
                                ToastHelper(this@PlaceSearchActivity).showToast(R.string.weatherlib_toast_text2)

                                // 즐겨찾기 리스트 재설정
                                mPlaceAdapter?.setRecyclerData()
                                // 데이터 변경이 있었으면 갱신 처리
                                isModifiedPlace = true
                                // Together with isModifiedPlace, this makes onPause restart the
                                // main screen at page 0.
                                isModifiedOrder = true
                                alertDialog.dismiss()

                                // 지역 삭제 시 사용자 보유 지역 count trackEvent Log 전송
                                runCatching {
                                    lifecycleScope.launch {
                                        val placeDataCount = mWeatherDBManager.placeDataCount
                                        Analytics.getAddressFromLocation(
                                            this@PlaceSearchActivity,
                                            item.key,
                                            item.latitude,
                                            item.longitude
                                        ) { countryName, locality ->
                                            Analytics.setUserProperty(
                                                "user_interest_region_cnt",
                                                placeDataCount.toString()
                                            )
                                            val json = JSONObject()
                                            json.put("country", countryName)
                                            json.put("region", locality)
                                            json.put(
                                                "interest_region_count",
                                                placeDataCount.toString()
                                            )
                                            Analytics.logEvent(
                                                "REGION_DELETE",
                                                json
                                            )
                                        }
                                    }
                                }
                            }
                            // Cancelling only closes the dialog and changes nothing.
                            alertDialog.setNegativeButton(
                                getString(R.string.weatherlib_dialog_btn_text2)
                            ) {
                                alertDialog.dismiss()
                            }
                            alertDialog.show()
                        }
                    } catch (e: java.lang.Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
    }

    private fun setupTouchHelper() {
        // If the adapter is missing, no drag helper is attached and the RecyclerView gets no
        // adapter.
        val adapter = mPlaceAdapter ?: return // mPlaceAdapter가 null이면 설정을 건너뛴다

        val callback = PlaceTouchCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)

        // ItemTouchHelper를 RecyclerView에 부착
        touchHelper.attachToRecyclerView(binding.placeListView)

        // RecyclerView에 어댑터 설정
        binding.placeListView.adapter = adapter
    }

    // 사용자 지역 데이터 로드 및 갱신
    fun loadUserPlaces() {
        // DB에 저장된 사용자 즐겨찾기 데이터 조회
        val list = mWeatherDBManager.userPlaceData
        // Starts one weather load per saved place and counts down the responses. Example: with 3
        // places, mDataCount goes 3, 2, 1, 0, and the list is filled and the progress hidden only
        // on the third response.
        if (list.isNotEmpty()) {
            mDataCount = list.size
            for (placeData in list) {
                WeatherDataLoader(this, true, placeData.key).apply {
                            setOnWeatherDataListener(object : OnWeatherDataListener {
                                override fun onResponse(
                                    isChanged: Boolean,
                                    weatherData: WeatherData?
                                ) {
                                    mDataCount -= 1
                                    if (mDataCount == 0) {
                                        // 사용자 즐겨찾기 리스트 설정
                                        mPlaceAdapter?.setRecyclerData(mWidgetPlaceKey)
                                        hideProgress()
                                    }
                                }
                            })
                        }.getWeatherData(false)
            }

            // Logged right after the loads start, not after they finish, and only when saved
            // places exist.
            AnalyticsLogger(this).writeLog("OPEN_ADD_REGION")
        } else {
            // With no saved places there is nothing to load, so the list is filled and the
            // progress hidden at once.
            mPlaceAdapter?.setRecyclerData(mWidgetPlaceKey)
            hideProgress()
        }
    }

    /**
     * Starts a current-location fetch. A failure while hiding the keyboard is only logged. The
     * progress shown here is hidden by the permission and location callbacks. The forced-dialog
     * flag comes from the stored permanent-denial state of the weather permission group.
     */
    fun setCurLocationData() {
        try {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                binding.editPlaceSearch.windowToken,
                0
            )
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        showProgress()

        // 퍼미션 체크 시작
        val permissionChecker = PermissionChecker(this)
        checkWeatherPermission(
            permissionChecker,
            ScreenPreference.getInstance(this@PlaceSearchActivity).isDeniedPermissionPermanent(
                permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION")
            )
        )
    }

    // 권한 체크
    fun checkWeatherPermission(
        permChecker: PermissionChecker,
        isDeniedPermissionForce: Boolean
    ) {
        // On denial the progress is hidden, and the request dialog appears only when the caller
        // passed isDeniedPermissionForce as true; the callback's own isPermanentlyDenied argument
        // is not used.
        permChecker.doCheck(
            "GROUP_WEATHER_PERMISSION",
            object : PermCheckListener {
                override fun onPermissionDenied(isPermanentlyDenied: Boolean) {
                    hideProgress()

                    // 영구 거부 상태이면 권한 요청 다이얼로그 표시
                    if (isDeniedPermissionForce) {
                        mWeatherUtil.showRequestPermDialog(this@PlaceSearchActivity)
                    }
                }

                // With the provider enabled, a current-location load starts here. After that,
                // checkedLocationOnOff runs either way, and its onSuccess starts a second
                // current-location load.
                override fun onPermissionGranted() {
                    // 위치 서비스 OFF
                    if (!mWeatherUtil.isProviderEnabled(this@PlaceSearchActivity)) {
                        hideProgress()
                    } else {
                        val locationLoader =
                            WeatherDataLoader(this@PlaceSearchActivity, false, "curPlaceKey")
                        locationLoader.setOnWeatherDataListener(
                            object :
                                OnWeatherDataListener {
                                override fun onResponse(
                                    isChanged: Boolean,
                                    weatherData: WeatherData?
                                ) {
                                    hideProgress()

                                    // Only a changed location marks the places as modified and
                                    // clears isScreenMenu, so the finish that follows lets onPause
                                    // restart the main screen.
                                    if (isChanged) {
                                        isModifiedPlace = true
                                        isScreenMenu = false
                                        finish()
                                    }
                                }
                            })
                        locationLoader.getWeatherData(false)
                    }


                    try {
                        // 위치 서비스 ON/OFF 체크
                        mWeatherUtil.checkedLocationOnOff(
                            this@PlaceSearchActivity,
                            object : OnLocationCheckListener {
                                // Hides the progress; the location-settings dialog appears only
                                // when the failure is not a permanent denial.
                                override fun onFailure(isPermanentlyDenied: Boolean) {
                                    hideProgress()

                                    // 영구 거부이면 위치 설정 요청 다이얼로그 안 나오게
                                    if (!isPermanentlyDenied) {
                                        mWeatherUtil.showRequestLocationDialog(this@PlaceSearchActivity)
                                    }
                                }

                                override fun onSuccess() {
                                    val locationLoader =
                                        WeatherDataLoader(
                                            this@PlaceSearchActivity,
                                            false,
                                            "curPlaceKey"
                                        )
                                    locationLoader.setOnWeatherDataListener(
                                        object :
                                            OnWeatherDataListener {
                                            override fun onResponse(
                                                isChanged: Boolean,
                                                weatherData: WeatherData?
                                            ) {
                                                hideProgress()

                                                // Same outcome as the first loader: a changed
                                                // current location marks the places as modified,
                                                // clears isScreenMenu and finishes the screen.
                                                if (isChanged) {
                                                    isModifiedPlace = true
                                                    isScreenMenu = false
                                                    finish()
                                                }
                                            }
                                        })
                                    locationLoader.getWeatherData(false)
                                }
                            })
                    } catch (e: java.lang.Exception) {
                        LogUtil.printStackTrace(e)
                        hideProgress()
                    }
                }
            })
    }

    companion object {
        /**
         * @param context 컨텍스트
         * @param position 이동할 위치
         */
        @JvmStatic
        fun startActivity(context: Context, position: Int) {
            // FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which Android
            // requires in order to start an activity from them. FLAG_ACTIVITY_SINGLE_TOP reuses an
            // instance already on top. The position becomes mDetailPagePosition.
            val intent = Intent(context, PlaceSearchActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("position", position)
            }
            context.startActivity(intent)
        }

        // 알림 설정용 액티비티 호출
        fun startActivityNotifySetting(context: Context) {
            val intent = Intent(
                context,
                PlaceSearchActivity::class.java
            )
            // Always starts in a new task. The isNotifySetting extra stops onPause from restarting
            // the main screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isNotifySetting", true)
            context.startActivity(intent)
        }

        // 스크린 설정 메뉴
        @JvmStatic
        fun startActivityScreenMenu(context: Context) {
            val intent = Intent(
                context,
                PlaceSearchActivity::class.java
            )
            // The isScreenMenu extra blocks the restart in onPause unless an item click or a
            // location change clears it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isScreenMenu", true)
            context.startActivity(intent)
        }

        /**
         * Returns the intent without starting it. Only the presence of the "isOnBoarding" extra
         * matters to onCreate.
         */
        fun getStartActivityIntent(context: Context): Intent {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.putExtra("isOnBoarding", true)
            return intent
        }

        /**
         * The placeKey becomes mWidgetPlaceKey for the first list fill, and the widget-mode finish
         * button sends the chosen place back as the result.
         */
        fun getWidgetStartActivityIntent(context: Context, placeKey: String): Intent {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.putExtra("isWidget", true)
            intent.putExtra("placeKey", placeKey)
            return intent
        }
    }
}
