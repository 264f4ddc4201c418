/*
 * Shows a screen of ad mini-games: a collapsing header with an auto-scrolling carousel of up to
 * three randomly picked games, above a three-column grid of every loaded game. Creation runs in a
 * fixed order: onCreate builds the resource loader, then onCreateView binds views, sets up the app
 * bar and toolbar, starts the list load and creates the interstitial manager. A successful load
 * stores gameList and posts setupGameLists, which fills both adapters and starts the timed
 * carousel; a failed load shows the retry layout instead. Tapping any game goes through startGame,
 * which records the click and either hands the game to the static customADGame listener or opens
 * the launcher activity.
 */
package com.lantatix.finead.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.lantatix.common.adapter.BaseViewPager2Adapter
import com.lantatix.common.adapter.GirdItemDecoration
import com.lantatix.common.util.GraphicsUtil
import com.lantatix.common.util.Logger
import com.lantatix.common.util.ResourceLoader
import com.lantatix.finead.R
import com.lantatix.finead.activity.FineADGameLauncherActivity
import com.lantatix.finead.config.FineADConfig
import com.lantatix.finead.config.FineADGameClient
import com.lantatix.finead.config.FineADGameListener
import com.lantatix.finead.data.FineADGame
import com.lantatix.finead.data.FineADGameConfig
import com.lantatix.finead.loader.FineADGameCustomLoader
import com.lantatix.finead.util.FineADManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.util.Random
import kotlin.math.abs

/**
 * 광고 미니게임 리스트
 */
class FineADGameFragment(private val mFineADGameConfig: FineADGameConfig = FineADGameConfig(), private val enableHeader: Boolean = false) : FineADGameBaseFragment() {

    /**
     * Created in onCreate; every later lookup dereferences it with !!, so views must not be bound
     * before onCreate has run.
     */
    private var resourceLoader: ResourceLoader? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var toolbar: Toolbar? = null
    private var appBarLayout: AppBarLayout? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var alertLayout: LinearLayout
    private var pager: ViewPager2? = null
    private var headerView: View? = null
    private lateinit var contentView: View
    /**
     * Kept in a field so the same runnable can be removed in onPause and re-posted in runScroll
     * without stacking duplicate callbacks.
     */
    private var scrollRunnable: FineADGameFragment.ScrollRunnable? = null
    /**
     * Number of distinct games the carousel tries to pick; scrollToCenter also uses it as the
     * modulus for its start position.
     */
    private val gameCount = 3
    /**
     * Delay in milliseconds between automatic carousel advances.
     */
    private val scrollDelay = 3000L
    /**
     * Replaced wholesale by the list from each successful load; setupGameLists reads it after it
     * has been posted.
     */
    private var gameList: ArrayList<FineADGame>? = ArrayList()
    private var adManager: FineADManager? = null
    /**
     * Copied from the constructor flag; setupActionBar adds the back indicator only when it is
     * true.
     */
    private var showHomeAsUp = enableHeader

    fun getAbl_base(): AppBarLayout? {
        return appBarLayout
    }

    /**
     * Replaces the reference that applyBarBackgrounds, removeToolbarElevation and the offset
     * listener later use with !! or ?.
     */
    fun setAbl_base(appBarLayout: AppBarLayout?) {
        this.appBarLayout = appBarLayout
    }

    fun getTb_base(): Toolbar? {
        return toolbar
    }

    /**
     * Replaces the toolbar that setupToolbar installs as the support action bar, so it has to be
     * set before onCreateView runs to take effect there.
     */
    fun setTb_base(toolbar: Toolbar?) {
        this.toolbar = toolbar
    }

    private fun initResourceLoader() {
        resourceLoader = ResourceLoader.createInstance(context)
        // Carousel thumbnails are 70% of the screen width, so a 1080 px screen gives 756 px;
        // TopGameAdapter derives the height and createHeaderView the page offset from it.
        mTopThumbnailWidth = (GraphicsUtil.getScreenWidth(context) * 0.7f).toInt()
    }

    private fun bindViews() {
        resourceLoader!!.let {
            collapsingToolbar = contentView.findViewById(it.id["ctl_base"])
            toolbar = contentView.findViewById(it.id["tb_base"])
            appBarLayout = contentView.findViewById(it.id["abl_base"])
            recyclerView = contentView.findViewById(it.id["rv_list"])
            // The span count of 3 must match the span passed to the item decoration below, or the
            // spacing is computed for the wrong column count.
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.addItemDecoration(GirdItemDecoration(3,
                GraphicsUtil.dpToPixel(context, 12.0), GraphicsUtil.dpToPixel(context, 16.0), true))

            alertLayout = contentView.findViewById(it.id["llAlert"])
            // The retry button reloads with the same user ID that the first load used.
            contentView.findViewById<LinearLayout>(it.id["btRefresh"]).setOnClickListener(::onRefreshClick)
        }
    }

    private fun onRefreshClick(v: View) {
        loadGameList(mFineADGameConfig.userID)
    }

    /**
     * 만들어진 광고 리스트 세팅
     */
    private fun postGameSetup() {
        // Posting to the list view runs setup on its UI thread after the current layout pass, even
        // when the load callback arrives on another thread.
        recyclerView.post(setupGameLists)
    }

    /**
     * True only when a custom loader is set and its interstitial placement is non-empty.
     */
    private fun hasCustomInterstitial(): Boolean {
        customADGame?.let {
            if (!TextUtils.isEmpty(it.mInterstitialADPlacement)) {
                return true
            }
        }

        return false
    }

    private fun createAdManager() {
        if (hasCustomInterstitial()) {
            // Without a custom placement adManager stays null, and startGame then calls the custom
            // listener directly.
            adManager = FineADManager.Builder(this)
                .showAd(true)
                .loadInterstitialAD(true)
                .setInterstitialADPlacemenet(customADGame!!.mInterstitialADPlacement)
                .build()
        }
    }

    private fun setupAppBar() {
        if ((activity as AppCompatActivity).supportActionBar != null) {
            (activity as AppCompatActivity).supportActionBar?.setDisplayShowCustomEnabled(false)
        }
        headerView = createHeaderView()
        // The pager is looked up from the freshly inflated header, so runScroll and setupGameLists
        // have nothing to drive until this line has run.
        pager = resourceLoader!!.findViewById(headerView, "vp_top_list")
        headerView!!.apply {
            val lp = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            // Parallax mode lets the header scroll more slowly than the toolbar as the bar
            // collapses.
            lp.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX
            layoutParams = lp
        }
        collapsingToolbar?.apply {
            // Index 0 places the header beneath the toolbar, which is a later child of the
            // collapsing layout.
            addView(headerView, 0)
            setContentScrimColor(Color.WHITE)
            applyBarBackgrounds(true)
            val lp = (collapsingToolbar!!.layoutParams as AppBarLayout.LayoutParams)
            // EXIT_UNTIL_COLLAPSED keeps the toolbar's collapsed height pinned on screen while the
            // header scrolls away.
            lp.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            layoutParams = lp
        }

        // Switches the action bar's custom title on when fully collapsed and off when fully
        // expanded, and sets the matching backgrounds.
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var currentState = State.IDLE

            var isShow: Boolean = true

            // Offsets strictly between 0 and the full scroll range leave currentState and isShow
            // unchanged, so the last fully open or closed appearance persists mid-scroll.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    // 열림 상태
                    if (currentState != State.EXPANDED) {
                        // 상태를 EXPANDED 으로 변경
                        isShow = true
                        (activity as AppCompatActivity).supportActionBar?.setDisplayShowCustomEnabled(false)
                    }
                    currentState = State.EXPANDED
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    // 닫힘 상태
                    if (currentState != State.COLLAPSED) {
                        // 상태를 COLLAPSED 으로 변경
                        isShow = false
                        (activity as AppCompatActivity).supportActionBar?.setDisplayShowCustomEnabled(true)
                    }
                    currentState = State.COLLAPSED
                }

                // This runs on every offset change, including mid-scroll, so the backgrounds are
                // reapplied from the retained isShow.
                applyBarBackgrounds(isShow)
            }
        })
    }

    /**
     * Open header: the collapsing layout is coloured and the toolbar is clear. Collapsed: the
     * toolbar turns white and the layout goes clear. Both views must already be bound.
     */
    private fun applyBarBackgrounds(isShow: Boolean) {
        if (isShow) {
            collapsingToolbar!!.setBackgroundColor(-0x702a1c)
            toolbar!!.setBackgroundColor(Color.TRANSPARENT)
        } else {
            collapsingToolbar!!.setBackgroundColor(Color.TRANSPARENT)
            toolbar!!.setBackgroundColor(Color.WHITE)
        }
    }


    /**
     * 앱바 펼침 상태 정의
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private fun removeToolbarElevation() {
        ViewCompat.setElevation(appBarLayout!!, 0f)
    }

    private fun setupToolbar() {
        toolbar!!.run {
            // Posted so the elevation is cleared after the toolbar is attached and laid out.
            post { removeToolbarElevation() }
        }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.let {
            // setupActionBar may hide the toolbar when the title resolves to empty text.
            setupActionBar(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initResourceLoader()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The steps below depend on each other: bindViews fills the fields that setupAppBar and
        // setupToolbar dereference with !!, and loadGameList needs alertLayout and recyclerView
        // bound for its result.
        contentView = inflater.inflate(R.layout.finead_fragment_minigame, container, false)
        bindViews()
        setupAppBar()
        setupToolbar()
        loadGameList(mFineADGameConfig.userID)
        createAdManager()

        return contentView
    }

    override fun onPause() {
        super.onPause()
        if (pager != null && scrollRunnable != null) {
            // Stops the carousel while the fragment is not visible, and onResume restarts it.
            pager?.removeCallbacks(scrollRunnable!!)
        }
    }

    override fun onResume() {
        super.onResume()
        runScroll()
        // Rebinding refreshes the "new" badges, which disappear once startGame has recorded a
        // click on that game.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing until the header pager exists, and schedules one advance after scrollDelay.
     */
    override fun runScroll() {
        val pager = pager ?: return

        val scrollRunnable = if (this.scrollRunnable != null) this.scrollRunnable!! else ScrollRunnable().also { this.scrollRunnable = it }

        // Removing first ensures only one pending advance, even when onResume and setupGameLists
        // both call this.
        pager.removeCallbacks(scrollRunnable)
        pager.postDelayed(scrollRunnable, scrollDelay)
    }

    inner class ScrollRunnable : Runnable {
        override fun run() {
            pager?.run {
                // Moves one page forward with animation, and the adapter maps the position back
                // onto the picked games with a modulus.
                var index = currentItem + 1
                if (index >= Int.MAX_VALUE) {
                    index = 0
                }
                setCurrentItem(index, true)
                super@FineADGameFragment.runScroll()
            }
        }
    }

    /**
     * Fills the grid with the whole list, then picks up to gameCount distinct random games for the
     * carousel.
     */
    private val setupGameLists = Runnable {
        if (gameList!!.isNotEmpty()) {
            recyclerView.adapter = GameAdapter(gameList)
            val games = ArrayList<FineADGame>()
            var candidate: FineADGame?
            var loopCount = 0
            val random = Random(System.currentTimeMillis())
            // Keeps drawing until three distinct games are found. With only two games in the list,
            // the loop ends at the iteration cap with two picks.
            while (games.size < gameCount) {
                try {
                    candidate = gameList!![random.nextInt(gameList!!.size)]
                    if (!games.contains(candidate)) {
                        games.add(candidate)
                    }
                } catch (e: Exception) {
                    Logger.printStackTrace(e)
                }

                loopCount++
                if (loopCount > 1000) {
                    // Caps the draw at 1001 attempts so a list with fewer distinct games than
                    // gameCount cannot loop forever.
                    break
                }
            }

            if (games.size > 0) {
                pager?.run {
                    adapter = TopGameAdapter(games)
                    // Posted so the jump to the middle happens after the adapter is attached and
                    // before the first timed advance fires.
                    post(scrollToCenter)
                    runScroll()
                }
            }
        }
    }

    /**
     * 중앙에서 시작하도록 포지션 설정
     */
    private val scrollToCenter = Runnable {
        // Starts near the middle of the Int.MAX_VALUE range so the user can swipe backwards as
        // well. Int.MAX_VALUE / 3 = 715827882, which is divisible by 3, so target stays 715827882
        // and position % 3 shows the first picked game when three were picked.
        val size = gameCount
        val mid = Int.MAX_VALUE / size
        val value = mid % size
        var target = mid
        if (value != 0) {
            target = mid - value
        }
        // Without animation, so the carousel does not visibly scroll through millions of pages.
        pager!!.setCurrentItem(target, false)
    }

    /**
     * 게임을 실행한다.
     */
    override fun startGame(fineADGame: FineADGame) {
        // local에 클릭 정보 저장
        FineADConfig.getInstance(activity).setGameClick(fineADGame)

        // 광고 클릭 후 이동을 해야 하는 경우 이동 처리를 한다.
        if (fineADGame.isInappGame && customADGame != null && customADGame!!.fineADGameCustomListener != null) {
            // For in-app games with a custom listener, the interstitial, when one is set up, is
            // shown first and the listener runs after it. Other games open in the launcher activity.
            val manager = adManager
            // Waits for the interstitial to finish before the custom listener starts the game.
            if (manager != null) {
                manager.doAfterShowInterstitialAD(activity as AppCompatActivity) {
                    customADGame?.fineADGameCustomListener?.onStartGame(fineADGame)
                }
            } else {
                customADGame?.fineADGameCustomListener?.onStartGame(fineADGame)
            }
        } else {
            activity?.let {
                // Runs for any game that is not in-app, or when no custom listener is registered;
                // the config is passed along.
                FineADGameLauncherActivity.startActivity(it, fineADGame, mFineADGameConfig)
            }
        }
    }

    inner class TopGameAdapter(var miniGames: ArrayList<FineADGame>) : BaseViewPager2Adapter<TopGameHolder>() {
        /**
         * The height is 67% of the width, so a 756 px width gives 506 px.
         */
        var mTopThumbnailHeight = (mTopThumbnailWidth * 0.67f).toInt()

        override fun getItemCount(): Int {
            // Reports Int.MAX_VALUE pages so the carousel appears endless; onBindViewHolder wraps
            // each position with a modulus.
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(holder: TopGameHolder, position: Int) {
            val view: View = holder.itemView
            try {
                // With two picked games, position 715827882 maps to index 0 and the next page to
                // index 1.
                val game = miniGames[position % miniGames.size]
                view.findViewById<FrameLayout>(R.id.fl_thumbnail).run {
                    layoutParams.width = mTopThumbnailWidth
                    layoutParams.height = mTopThumbnailHeight
                    view.findViewById<ImageView>(R.id.iv_thumbnail).run {
                        layoutParams.width = mTopThumbnailWidth
                        layoutParams.height = mTopThumbnailHeight
                        Glide.with(view.context).load(game.wideImage).centerCrop().into(this)
                    }

                    view.findViewById<TextView>(R.id.tv_name).run {
                        text = game.name
                    }
                    // The click listener is on the thumbnail frame, not on the whole page.
                    setOnClickListener {
                        startGame(game)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopGameHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(R.layout.finead_view_minigame_top_item, parent, false)
            return TopGameHolder(view)
        }
    }

    class TopGameHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 게임 로딩
     *
     * @param userID
     */
    fun loadGameList(userID: String?) {
        /**
         * Does nothing while the fragment has no context.
         */
        context?.run {
            val client = FineADGameClient(this)
            // 유저아이디를 설정한다.
            if (!TextUtils.isEmpty(userID)) {
                client.setUserID(userID!!)
            }
            customADGame?.let {
                // Game types from the custom loader are added to the request when one is set.
                client.addGameTypes(it.gameTypes)
            }
            client.doLoadList(object : FineADGameListener {
                override fun onLoaded(isSuccess: Boolean, mGameList: ArrayList<FineADGame>?) {
                    var isLoaded = false
                    if (isSuccess) {
                        // A successful callback with a null list still counts as a failure, and
                        // the previous gameList is overwritten with null.
                        gameList = mGameList
                        if (gameList != null) {
                            postGameSetup()
                            isLoaded = true
                        }
                    }
                    // Called on every result, so a retry after a failure hides the alert again
                    // once a list arrives.
                    updateLoadState(isLoaded)
                }
            })
        }
    }

    /**
     * 처리 결과에 따라 UI 표시를 변경한다.
     */
    private fun updateLoadState(isLoadSuccess: Boolean) {
        // load 결과에 따라 처리한다.
        if (isLoadSuccess) {
            // Only the grid and alert are toggled; the header carousel keeps whatever it showed
            // before.
            alertLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            alertLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    private fun createHeaderView(): View {
        val view = resourceLoader!!.inflateLayout("finead_view_minigame_top")
        val pager: ViewPager2 = resourceLoader!!.findViewById(view, "vp_top_list")

        // 아이템 사이 간격
        val pagerUpDownMargin = GraphicsUtil.dpToPixel(context, 13.0)
        // Each neighbouring page shifts by a third of the thumbnail width plus the margin, so part
        // of it stays visible at the sides.
        val offset = mTopThumbnailWidth / 3 + pagerUpDownMargin
        // One offscreen page on each side keeps the neighbours laid out so the shifted previews
        // are drawn.
        pager.offscreenPageLimit = 1
        pager.clipToPadding = false

        // 하위 아이템이 보일 만큼의 여백을 준다
        val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = pagerUpDownMargin
                outRect.right = pagerUpDownMargin
            }
        }
        pager.setPageTransformer { page: View, position: Float ->
            val pageOffset = -offset * position
            // A page at position 1 with a 756 px thumbnail moves left by 252 px plus the margin,
            // and a page at -1 moves right by the same amount.
            page.translationX = pageOffset
        }
        pager.addItemDecoration(decoration)

        return view
    }

    inner class GameAdapter(var miniGames: ArrayList<FineADGame>?) : RecyclerView.Adapter<GameHolder>() {
        override fun getItemCount(): Int {
            // A null list yields zero rows.
            return miniGames?.size ?: 0
        }

        override fun onBindViewHolder(holder: GameHolder, position: Int) {
            val view = holder.itemView
            try {
                val game = miniGames!![position]
                view.findViewById<ImageView>(R.id.iv_thumbnail).run {
                    // Posted so the image view has been measured and its width is known when
                    // loadIcon reads it.
                    post {
                        loadIcon(this, view, game)
                    }
                }

                view.findViewById<TextView>(R.id.tv_name).run {
                    // Labels are 1-based, so position 0 shows as "1. <name>".
                    text = "${position + 1}. ${game.name}"
                }

                view.setOnClickListener {
                    startGame(game)
                }

                view.findViewById<View>(R.id.tv_new).run {
                    // The badge shows only for games marked new that have not been clicked yet
                    // according to the local click record.
                    visibility = if (game.isNew && !FineADConfig.getInstance(view.context).isGameClick(game)) View.VISIBLE else View.GONE
                }
            } catch (e: Exception) {
                Logger.printStackTrace(e)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.finead_view_minigame_item, parent, false)
            return GameHolder(view)
        }

        private fun loadIcon(ivGameIcon: ImageView, view: View, game: FineADGame) {
            // Sets the height to the measured width so each icon is square inside its grid column.
            ivGameIcon.layoutParams.height = ivGameIcon.width

            try {
                Glide.with(view.context).load(game.icon).centerCrop().into(ivGameIcon)
            } catch (e: IllegalArgumentException) {
                Logger.printStackTrace(e)
            }
        }
    }

    class GameHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun setupActionBar(actionBar: ActionBar) {
        /**
         * Inflated without a parent, so the ActionBar.LayoutParams passed to setCustomView decide
         * its size and centring.
         */
        val actionbarTitle: View = layoutInflater.inflate(resourceLoader!!.layout["finead_view_actionbar_title"], null)
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

        // title text
        actionbarTitle.findViewById<TextView>(resourceLoader!!.id["tv_actionbar_title"]).run {
            setTitleText(this)
            if (TextUtils.isEmpty(text)) {
                // The toolbar is hidden when the title string resolves to empty text.
                toolbar!!.visibility = View.GONE
            } else {
                toolbar!!.visibility = View.VISIBLE
            }
        }

        actionBar.setCustomView(actionbarTitle, params)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)

        /**
         * Only a fragment created with enableHeader gets the back arrow.
         */
        if (showHomeAsUp) {
            actionBar.run {
                setHomeAsUpIndicator(resourceLoader!!.getDrawable("finead_actionbar_back"))
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowHomeEnabled(true)
            }
        }
    }

    fun setTitleText(view: TextView) {
        try {
            // A lookup failure is logged and the view keeps whatever text it had before.
            view.text = resourceLoader!!.getString("finead_mini_game")
        } catch (e: Exception) {
            Logger.printStackTrace(e)
        }
    }

    companion object {
        @JvmStatic
        var customADGame: FineADGameCustomLoader? = null
    }
}
