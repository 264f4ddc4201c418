/*
 * Shows the tabbed theme list, with ScreenThemeListFragment for tab 0,
 * ScreenThemeFirstScreenFragment for tab 3, a first-screen icon and label on the last tab, and
 * server reloads through ScreenThemeHttpManager whose success callbacks refresh the inherited
 * views. Intents from getIntent carry a theme mode plus an optional search keyword and option, and
 * on first creation getIntentData may open the recommend or photo search screen on top.
 * setBannerMargin rebuilds the ad area: addAdViews appends a separator and an ad container, and a
 * FineADManager loads banner and close ads while toggling an empty placeholder. Ads are enabled
 * only when ScreenAPI reports no full version.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.ralvarel.english.db.AppDatabase;
import com.lantatix.fineadscreensdk.activity.fragment.ScreenThemeFirstScreenFragment;
import com.lantatix.fineadscreensdk.activity.fragment.ScreenThemeListFragment;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.theme.ScreenThemeHttpManager;
import com.lantatix.fineadscreensdk.theme.ScreenThemeProgressHelper;
import com.lantatix.util.GraphicsUtil;
import com.valdavia.weatherlibrary.util.ModeColorManager;
import com.themesdk.feature.activity.ThemeSelectActivityV2;

/**
 * 테마 데이터의 목록을 볼수 있는 화면이다.
 */
public class ScreenThemeSelectActivityV2 extends ThemeSelectActivityV2 {

    /**
     * Keys for the extras that getIntent writes and getIntentData reads back.
     */
    public static final String EXTRA_THEME_MODE = "EXTRA_THEME_MODE";
    public static final String EXTRA_SEARCH_KEYWORD = "EXTRA_SEARCH_KEYWORD";
    public static final String EXTRA_SEARCH_OPTION = "EXTRA_SEARCH_OPTION";

    public static final int TIME_INTERVAL = 2 * 1000;

    /**
     * 현재 클래스의 intent를 받아오는 함수
     */
    public static Intent getIntent(Context pContext) {
        return getIntent(pContext, 0);
    }

    public static Intent getIntent(Context pContext, int pThemeMode) {
        return getIntent(pContext, pThemeMode, null, null);
    }

    /**
     * Mode 0 opens the plain list; a null keyword or option is stored as a null extra.
     */
    public static Intent getIntent(Context pContext, int pThemeMode, String pSearchKeyword, String pSearchOption) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(pContext, ScreenThemeSelectActivityV2.class);
        // NEW_TASK lets startActivity run from a non-Activity context such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_THEME_MODE, pThemeMode);
        intent.putExtra(EXTRA_SEARCH_KEYWORD, pSearchKeyword);
        intent.putExtra(EXTRA_SEARCH_OPTION, pSearchOption);
        return intent;
    }

    public static void startActivity(Context pContext) {
        pContext.startActivity(getIntent(pContext));
    }

    @Override
    public com.themesdk.feature.fragment.ThemeBaseFragment createFragment(int pTabNum) {
        // Only tabs 0 and 3 get fragments from this class; every other index returns null.
        if (pTabNum == 0) {
            return new ScreenThemeListFragment();
        } else if (pTabNum == 3) {
            return new ScreenThemeFirstScreenFragment();
        }

        return null;
    }

    /**
     * 테마사이트에서 인기 검색어 정보를 다시 받도록 요청하는 함수
     */
    @Override
    public void doRequestKeywordRankList() {
        try {
            ScreenThemeHttpManager.getInstance(this).reloadThemeKeywordRankList(new ScreenThemeHttpManager.SimpleServerListener() {
                @Override
                public void onSendToServerDone(boolean bSuccess) {
                    if (bSuccess) {
                        updateKeywordRankList();
                    }
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * 테마사이트에서 테마 이미지의 카테고리 정보와 frame 정보를 다시 받도록 요청하는 함수
     */
    @Override
    public void doRequestPhotoThemeInfo() {
        try {
            ScreenThemeHttpManager.getInstance(this).reloadPhotoThemeInfo(new ScreenThemeHttpManager.SimpleServerListener() {
                @Override
                public void onSendToServerDone(boolean bSuccess) {
                    if (bSuccess) {
                        updatePhotoThemeInfo();
                    }
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public void doRequestRecommendListForSearch() {
        try {
            ScreenThemeHttpManager.getInstance(this).reloadRecommendThemeForSearch(null);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public boolean getDarkMode() {
        return AppDatabase.getDatabase(this).isDarkTheme();
    }

    @Override
    public int getProgressFileRes(boolean isFinish) {
        return ScreenThemeProgressHelper.getProgressFileRes(this);
    }

    @Override
    public Drawable getTabIcon(int currentTab, int position) {

        // The last entry of TAB_LABEL_IDS is the first-screen tab; other positions use the base
        // icons.
        if (TAB_LABEL_IDS.length - 1 == position) {
            // When currentTab is 0, the on icon is tinted with the main on color using SRC_IN,
            // which keeps the icon's shape but replaces its colors; otherwise the off icon is
            // returned untinted.
            if (currentTab == 0) {
                Drawable vectorDrawable = H.getDrawable("fassdk_firstscreen_on");
                vectorDrawable.setColorFilter(H.getColor("libthm_main_on_color"), PorterDuff.Mode.SRC_IN);
                return vectorDrawable;
            } else {
                return H.getDrawable("fassdk_firstscreen_off");
            }

        } else {
            return super.getTabIcon(currentTab, position);
        }
    }

    @Override
    public String getTabLabel(int idx) {
        // Uses the same last-index rule as getTabIcon, so the first-screen icon and label stay on
        // one tab.
        if (TAB_LABEL_IDS.length - 1 == idx) {
            return H.getString("fassdk_tab_first_screen");
        } else {
            return super.getTabLabel(idx);
        }
    }

    @Override
    public void goToSetting() {
        ScreenAPI.getInstance(ScreenThemeSelectActivityV2.this).doShowFirstScreen(); //환경설정으로 이동
    }

    @Override
    public boolean isShowAD() {
        return !ScreenAPI.getInstance(this).isFullVersion();
    }

    /**
     * Banner and close ads are set up in setBannerMargin instead.
     */
    @Override
    public void loadAD() {
        // DO NOTHING
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read only on first creation. After a recreation savedInstanceState is
        // non-null, so the sub-screen is not opened a second time.
        if (savedInstanceState == null) {
            getIntentData();
        }

        // Tabs 1 and 2 are hidden on every creation, including recreations.
        hideUnusedTabs();

    }


    @Override
    public void setBannerMargin() {
        ViewGroup adViewBanner = findViewById(H.id.get("fl_adview_banner"));
        // Clears the banner holder; addAdViews adds the ad container itself to
        // ll_theme_select_contents.
        adViewBanner.removeAllViews();

        addAdViews();

        // Placeholder that is shown while ads are enabled, hidden once a banner loads and shown
        // again if loading fails; it is final so the listener below can reach it.
        final View e = findViewById(H.id.get("ad_empty"));
        if(e != null) {
            if (isShowAD()) {
                e.setVisibility(View.VISIBLE);
            }
        }

        // The builder gets the current isShowAD result and requests the banner placement named
        // banner plus a close ad; the built manager is kept in mFineADManager.
        mFineADManager = new FineADManager.Builder(this)
                .showAd(isShowAD())
                .loadBannerAd(true, "banner", new FineADListener.SimpleFineADListener(){

                    @Override
                    public void onADLoaded(FineADData fineADData) {
                        if (e != null) {
                            e.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADFailed(FineADError fineADError) {
                        if (e != null) {
                            e.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .loadCloseAd(true)
                .build();
    }

    @Override
    public void setProgressView(ViewGroup contentView, FrameLayout progressView, LottieAnimationView progressLottieView) {
        ScreenThemeProgressHelper.setProgressView(this, contentView, progressView, progressLottieView);
    }

    @Override
    public boolean showCloseADWhenBackPressed() {
        // Asks the base activity to show the close ad on back press.
        return true;
    }

    /**
     * Only when ads are enabled, appends a 10 dp separator in the mode's line color and then the
     * ad container to the end of ll_theme_select_contents; each call appends a new pair.
     */
    public final void addAdViews(){

        if (isShowAD()) {
            Activity contxt = getActivity();
            int style =
                    getDarkMode() ? H.style.get("WeatherTheme.DarkMode") : H.style.get("WeatherTheme.LightMode");

            // The wrapper applies the dark or light WeatherTheme, so the inflated container
            // resolves its theme attributes in the current mode.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(contxt, style);
            View adViewContainer = H.inflateLayout(wrapper, "weatherlib_ad_container");

            ViewGroup contentLl = findViewById(H.id.get("ll_theme_select_contents"));
            View v = new View(this);

            int ht = GraphicsUtil.dpToPixel(this, 10.0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ht);
            v.setLayoutParams(layoutParams);
            int lineColor = ModeColorManager.getInstance(this).getModeColor("weatherlib_ad_top_line");
            v.setBackgroundColor(lineColor);

            contentLl.addView(v);
            contentLl.addView(adViewContainer);

        }
    }

    private void getIntentData() {
        // Mode 1 opens recommendations of type 1006, mode 2 opens type 1007, and mode 3 opens a
        // photo search with the keyword and option, marked as not from the user; all three use
        // request code 2050. Mode 0 or any other value stays on the list.
        int themeMode = getIntent().getIntExtra(EXTRA_THEME_MODE, 0);
        String searchKeyword = getIntent().getStringExtra(EXTRA_SEARCH_KEYWORD);
        String searchOption = getIntent().getStringExtra(EXTRA_SEARCH_OPTION);
        switch (themeMode) {
            case 1:
                ScreenThemeRecommendActivity.startActivity(getActivity(), 1006, 2050);
                break;
            case 2:
                ScreenThemeRecommendActivity.startActivity(getActivity(), 1007, 2050);
                break;
            case 3:
                ScreenThemePhotoSearchActivity.startActivity(getActivity(), searchKeyword, 2050, searchOption, false);
                break;
        }
    }

    /**
     * Sets tab indices 1 and 2 to GONE; createFragment returns null for both of them.
     */
    public final void hideUnusedTabs(){
        setTabVisibility(1, View.GONE);
        setTabVisibility(2, View.GONE);
    }
}
