/*
 * Drives a swipeable pager of content pages: it finds the visible page, hands it the loader
 * request, shows or hides the banner ad depending on that page, and records in ContentsSQLite
 * which list items were reached. Setup has an order: setContentsView finds the pager,
 * initOnpageChangeListener builds the listener, setOnPageChangeListener attaches it, and
 * setHandler creates the two static handlers that move to an index or resend the request. Forward
 * moves past the furthest position reached mark that item seen and refresh the notification. A
 * drag that ends on the last page jumps back to the first.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.common.fragment.CommonFragment;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.view.SwipeViewPager;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

public class CommonContentsLoader extends ScreenContentsLoader {

    public SwipeViewPager vp_common_screen;
    public PagerAdapter adapter;

    public int mListIndex = 0;
    public boolean mIsFirstItem = true;
    public boolean mIsShowWideBanner = false;

    public int mPreviousPosition = 0;
    public int mLastPosition = 0;
    public int mListSize = 0;
    /**
     * Static, so every instance shares this value through getFirstIndex and setFirstIndex.
     */
    public static int mFirstIndex;

    /**
     * Static handlers: each setHandler call replaces both of them, so only the most recent pair is
     * reachable. Their messages run on the looper of the thread that called setHandler.
     */
    public static Handler mMoveItemHandler;
    public static Handler mGetRequestHandler;
    public ViewPager.OnPageChangeListener mOnPageChangeListener;
    public OnUserInterAction mOnUserInterAction;
    public RelativeLayout rl_default_screen;
    /**
     * Indicates that the pager is in an idle, settled state. The current page
     * is fully in view and no animation is in progress.
     */
    private final int SCROLL_STATE_IDLE = 0;
    /**
     * Indicates that the pager is currently being dragged by the
     * user.
     */
    private final int SCROLL_STATE_DRAGGING = 1;
    /**
     * Indicates that the pager is in the process of settling to a final position.
     */
    private final int SCROLL_STATE_SETTLING = 2;

    /**
     * Still holds the previous scroll state while handleScrollState runs, because the listener
     * updates it only after that call.
     */
    public int scrollState;
    public int currentIndex;

    public CommonContentsLoader(Context context) {
        super(context);
    }

    public static int getFirstIndex() {
        return mFirstIndex;
    }

    public static void setFirstIndex(int index) {
        mFirstIndex = index;
    }

    public void setView(LinearLayout contentsLayout) {

    }

    public void setPreview(@NonNull ThemePreviewData themePreviewData) {

    }

    public void prepareContents(final OnPreparedListener listener) {


    }

    /**
     * After the base resume, the visible page is resumed and given the current request again.
     */
    public void onResume() {
        super.onResume();
        refreshCurrentFragment();
    }

    /**
     * 현재보여지고 있는 프래그먼트에 요청사항 등록
     */
    public final void refreshCurrentFragment() {
        if (getCurrentFragmet() != null) {
            getCurrentFragmet().onResume();
            getCurrentFragmet().setRequest(contentsLoaderRequest);
        }
    }

    /**
     * 뒤로가기 버튼 이벤트
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void onUserInterAction() {

    }

    /**
     * 컨텐츠 뷰 등록
     */
    public void setContentsView(LinearLayout contentsLayout) {
        // Clears any background on the default screen layout. This must run before any method that
        // uses vp_common_screen, which stays null until then.
        rl_default_screen = (RelativeLayout)contentsLayout.findViewById(RManager.getID(context,"rl_default_screen"));
        rl_default_screen.setBackgroundResource(0);

        vp_common_screen = (SwipeViewPager) contentsLayout.findViewById(RManager.getID(context,"vp_common_screen"));
    }

    /**
     * Pager Adapter 등록
     */
    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        // Starts forward tracking from the current index, so the next onPageSelected compares
        // against it.
        mPreviousPosition = mListIndex;
        this.adapter = pagerAdapter;
    }

    public void setSwipeOutAtEnd() {

    }

    /**
     * OnPageListener 등록
     */
    public void setOnPageChangeListener(ContentsSQLite sqLite) {
        // Needs initOnpageChangeListener to have run first, so that mOnPageChangeListener is set;
        // refreshBannerAd(false) here can only hide the banner, never show it.
        vp_common_screen.addOnPageChangeListener(mOnPageChangeListener);
        refreshBannerAd(false);
    }


    /**
     * 이동 이벤트
     */
    public void initOnpageChangeListener(final ContentsSQLite sqLite) {
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Called before scrollState is updated, so it sees the old and the new state
                // together.
                handleScrollState(state);
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getCurrentFragmet() != null) {
                    getCurrentFragmet().onPageScrolled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getCurrentFragmet() != null) {
                    getCurrentFragmet().onPageSelected();
                }

                mListIndex = position;
                currentIndex = position;

                refreshBannerAd(true);

                // Marks an item seen only when moving forward past both the previous page and the
                // furthest page reached. For example, with previous 2 and last 3, selecting 3
                // marks nothing, while selecting 4 marks item 4 and sets last to 4.
                if ((mListIndex > mPreviousPosition) && (mListIndex > mLastPosition)) {
                    setShown(sqLite);
                    mLastPosition = position;
                }
                // Updated on every selection, backward ones included.
                mPreviousPosition = position;
            }
        };
    }


    public void setOnUserInterAction() {
        mOnUserInterAction = new OnUserInterAction() {
            @Override
            public void onTouch() {
                onUserInterAction();
            }
        };
    }


    /**
     * 배너 광고를 보여주거나 숨긴다.
     */
    public final void refreshBannerAd(final boolean isShow) {
        // Posted to the pager's queue, so it runs later on the UI thread; it is skipped when there
        // is no request or the full version is active.
        vp_common_screen.post(new Runnable() {
            @Override
            public void run() {
                if (contentsLoaderRequest == null) {
                    return;
                }
                if (!ScreenPreference.getInstance(context).getFullVersion()) {
                    if (getCurrentFragmet() == null) {
                        return;
                    }
                    // A page with its own wide banner always hides the banner ad; other pages show
                    // it only when isShow is true, and false leaves it as it is.
                    if (!getCurrentFragmet().isShowWideBanner()) {
                        if (isShow) {
                            contentsLoaderRequest.doShowBannerAD();
                        }
                    } else {
                        contentsLoaderRequest.doHideBannerAD();
                    }
                }
            }
        });
    }

    /**
     * 핸들러 등록
     */
    public void setHandler() {
        mGetRequestHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                applyRequestToFragment();
                return true;
            }
        });

        mMoveItemHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                BaseBundle bundle = message.getData();
                // The index comes from the bundle key list_index and defaults to 0 when missing.
                int index = bundle.getInt("list_index", 0);
                moveToListIndex(index);
                return true;
            }
        });
    }


    public final void applyRequestToFragment() {
        if (getCurrentFragmet() != null) {
            getCurrentFragmet().setRequest(contentsLoaderRequest);
        }
    }

    public CommonFragment getCurrentFragmet() {
        // Finds the page view whose tag equals the current item index, boxed as an Integer, so
        // pages must be tagged with their position to be found; it returns null before
        // setContentsView.
        return (vp_common_screen != null) ? (CommonFragment) vp_common_screen.findViewWithTag(vp_common_screen.getCurrentItem()) : null;
    }


    /**
     * Acts only on a direct change from dragging to idle, meaning the user let go without a
     * settling animation.
     */
    public final void handleScrollState(final int state) {
        // 드래그가 끝나고 멈췄을 때만 처리
        if (state == SCROLL_STATE_IDLE && scrollState == SCROLL_STATE_DRAGGING) {
            wrapAroundIfIdle();
        }
    }

    public final void wrapAroundIfIdle() {
        if (!isSettling()) {
            wrapAroundAtEnd();
        }
    }

    public final boolean isSettling() {
        return scrollState == SCROLL_STATE_SETTLING;
    }

    public final void wrapAroundAtEnd() {
        final int count = vp_common_screen.getAdapter().getCount();
        // Only on the last page: with 5 pages and currentIndex 4, setSwipeOutAtEnd runs and then
        // the pager jumps to page 0 without animation.
        if (currentIndex == (count - 1)) {
            setSwipeOutAtEnd();
            vp_common_screen.setCurrentItem(0, false);
        }
    }

    public final void moveToListIndex(int position) {
        // Bounded by mListSize, not the adapter count; while mListSize is 0, no index is accepted.
        if (position >= 0 && position < mListSize) {
            vp_common_screen.setCurrentItem(position, true);
        }
    }

    /**
     * Position 초기화
     */
    public void initValue() {
        // Resets forward tracking, so later forward moves from page 0 mark items seen again.
        mPreviousPosition = 0;
        mLastPosition = 0;
    }

    /**
     * order 및 is_seen 업데이트
     */
    public void setShown(ContentsSQLite sqLite) {
        // Looks up the row id for mListIndex rather than a passed position, so mListIndex must
        // already hold the page to record.
        int id = sqLite.getIdFromPosition(mListIndex);
        sqLite.setNotiData(id);
        sqLite.setShownData(id, 1);
        sqLite.setOrder(mListIndex);
        TNotificationManager.updateNotification(context);
    }


    /**
     * 리스트 reset
     */
    public void resetShown(ContentsSQLite sqLite, String name) {
        sqLite.setIsChangedList(false);
        sqLite.setIsSeeingAll(false);
        sqLite.createListTable();
        // Restores the index from the stored order, marks that item seen, and aligns previous and
        // last to it, so only later forward moves mark more items.
        mListIndex = sqLite.getOrderForCompare();
        setShown(sqLite);
        mPreviousPosition = mLastPosition = mListIndex;

        showToastForReset(context, name);
    }

    public void removeOnPageChagneListener() {
        vp_common_screen.removeOnPageChangeListener(mOnPageChangeListener);
    }

    public void showToastForReset(final Context context, final String name) {
        if (context != null) {
            // Posted to the main looper, so the toast is shown there whatever thread resetShown
            // ran on; a null context shows nothing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The reset message uses name as its format argument.
                    String resetTxt = context.getResources().getString(RManager.getStringID(context, "fassdk_common_reset_noti_swhipe"), name);
                    Toast.makeText(context, resetTxt, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
