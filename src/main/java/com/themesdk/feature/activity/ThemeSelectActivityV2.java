/*
 * Runs a tabbed theme picker inside the frame that buildFrame returns. onCreate puts a tab bar at
 * the front of contentLayout and appends a banner holder and a hidden placeholder. It then shows
 * tab 0 and starts the subclass's three data requests and its banner load. Each page comes from
 * createFragment, is created once and is cached in mFragments; selectTab swaps it into
 * fragmentContainer and restyles every tab. When photo data arrives, updatePhotoThemeInfo hides
 * the progress shown in onCreate and refills every cached photo page from ThemeImageStore.
 */
package com.themesdk.feature.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.finead.util.FineADManager;
import com.themesdk.feature.data.ThemeImageStore;
import com.themesdk.feature.fragment.ThemeBaseFragment;
import com.themesdk.feature.fragment.ThemePhotoFragment;
import com.themesdk.feature.network.data.FineAppImageSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme picker: a row of tabs (labels TAB_LABEL_IDS), the page of the chosen tab below it, and a
 * banner area (fl_adview_banner / ad_empty) at the bottom. Tab 0's photo page shows the recommended
 * photo and GIF themes the server sent.
 */
public abstract class ThemeSelectActivityV2 extends ThemeBaseActivity {
    /** String resource names of the tab labels; the last one is the app's own tab. */
    public static final String[] TAB_LABEL_IDS = {"libthm_tab_photo", "libthm_tab_recommend", "libthm_tab_search", "libthm_tab_setting"};

    /**
     * Not set in this class; onBackPressed uses it only when it is non-null.
     */
    public FineADManager mFineADManager;

    /**
     * Filled lazily by selectTab, one slot per entry of TAB_LABEL_IDS; a slot stays null until its
     * tab is first chosen.
     */
    private final ThemeBaseFragment[] mFragments = new ThemeBaseFragment[TAB_LABEL_IDS.length];
    private final TextView[] mTabs = new TextView[TAB_LABEL_IDS.length];
    /**
     * -1 means no tab yet, so the same-tab check does not skip the first selectTab(0) in onCreate.
     */
    private int mCurrentTab = -1;
    private FrameLayout mRoot;

    /**
     * May return null; selectTab then leaves the current tab unchanged, and the next selection of
     * that tab calls this again.
     */
    public abstract ThemeBaseFragment createFragment(int tabNum);

    public abstract void doRequestKeywordRankList();

    public abstract void doRequestPhotoThemeInfo();

    public abstract void doRequestRecommendListForSearch();

    public abstract void goToSetting();

    public abstract void loadAD();

    public abstract void setBannerMargin();

    public abstract boolean showCloseADWhenBackPressed();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the view that showProgress covers below.
        mRoot = buildFrame();
        setTitle(H.getString("libthm_theme_title"));

        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setId(H.id.get("ll_theme_tab_bar"));
        for (int i = 0; i < TAB_LABEL_IDS.length; i++) {
            final int position = i;
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            tab.setText(getTabLabel(i));
            // 8dp converted to pixels, e.g. 16px at density 2.0.
            int pad = Math.round(getResources().getDisplayMetrics().density * 8);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            mTabs[i] = tab;
            // Width 0 with weight 1 gives each of the four tabs an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Index 0 puts the bar before any child that contentLayout already holds.
        contentLayout.addView(tabBar, 0);

        FrameLayout banner = new FrameLayout(this);
        banner.setId(H.id.get("fl_adview_banner"));
        contentLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View adEmpty = new View(this);
        adEmpty.setId(H.id.get("ad_empty"));
        adEmpty.setBackgroundColor(Color.LTGRAY);
        // Hidden here; when made visible it is 50dp tall, i.e. 100px at density 2.0.
        adEmpty.setVisibility(View.GONE);
        contentLayout.addView(adEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(getResources().getDisplayMetrics().density * 50)));

        // The first page is shown before the requests start, so it gets whatever lists are already
        // stored; updatePhotoThemeInfo refreshes it later.
        selectTab(0);
        showKeywords();

        // In this class only updatePhotoThemeInfo hides this progress; the keyword and search
        // requests do not.
        showProgress(mRoot);
        doRequestPhotoThemeInfo();
        doRequestKeywordRankList();
        doRequestRecommendListForSearch();

        setBannerMargin();
        loadAD();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Default tab icon: a plain marker drawable, "on" for the current tab.
     */
    public Drawable getTabIcon(int currentTab, int position) {
        // Called for every tab on each selection; an override that returns null or throws makes
        // selectTab show that tab without an icon.
        return H.getDrawable(currentTab == position ? "libthm_tab_icon_on" : "libthm_tab_icon_off");
    }

    public String getTabLabel(int idx) {
        // idx must be 0..3; any other value throws ArrayIndexOutOfBoundsException.
        return H.getString(TAB_LABEL_IDS[idx]);
    }

    public void setTabVisibility(int tab, int visibility) {
        // Out-of-range indexes and tabs not yet built are ignored instead of throwing.
        if (tab >= 0 && tab < mTabs.length && mTabs[tab] != null) {
            mTabs[tab].setVisibility(visibility);
        }
    }

    public void selectTab(int position) {
        // Choosing the tab already shown does nothing, so its page is neither replaced nor
        // refilled.
        if (position == mCurrentTab) {
            return;
        }
        // position must be within 0..TAB_LABEL_IDS.length-1; a larger value throws on this array
        // read.
        ThemeBaseFragment fragment = mFragments[position];
        if (fragment == null) {
            fragment = createFragment(position);
            mFragments[position] = fragment;
        }
        // createFragment gave null: nothing is switched and mCurrentTab keeps its old value.
        if (fragment == null) {
            return;
        }
        mCurrentTab = position;
        // commitNow applies the replace at once, before the tab styling and setImageList below,
        // instead of queuing it.
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), fragment).commitNow();
        for (int i = 0; i < mTabs.length; i++) {
            Drawable icon = null;
            try {
                icon = getTabIcon(mCurrentTab, i);
            } catch (Exception ignore) {
                // a tab without an icon shows its label only
            }
            if (icon != null) {
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to a 24dp square first (48px at density 2.0).
                int size = Math.round(getResources().getDisplayMetrics().density * 24);
                icon.setBounds(0, 0, size, size);
            }
            mTabs[i].setCompoundDrawables(null, icon, null, null);
            mTabs[i].setTextColor(i == mCurrentTab ? H.getColor("libthm_main_on_color") : textColor());
        }
        // The photo page is refilled from the store each time it is shown, so it picks up lists
        // saved since it was last shown.
        if (fragment instanceof ThemePhotoFragment) {
            ((ThemePhotoFragment) fragment).setImageList(getRecommendedImages());
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private List<FineAppImageSearchResult.ImageObject> getRecommendedImages() {
        // Photo themes come first, then GIF themes; with nothing stored the result is an empty
        // list, never null.
        List<FineAppImageSearchResult.ImageObject> list = new ArrayList<>();
        list.addAll(ThemeImageStore.getImageList(this, ThemeImageStore.KEY_RECOMMEND_PHOTO));
        list.addAll(ThemeImageStore.getImageList(this, ThemeImageStore.KEY_RECOMMEND_GIF));
        return list;
    }

    /**
     * The server's photo theme info arrived: the photo page shows it.
     */
    public void updatePhotoThemeInfo() {
        hideProgress();
        // Refills every cached photo page, including one not shown now; a page not created yet
        // gets the list when selectTab first shows it.
        for (ThemeBaseFragment fragment : mFragments) {
            if (fragment instanceof ThemePhotoFragment) {
                ((ThemePhotoFragment) fragment).setImageList(getRecommendedImages());
            }
        }
    }

    public void updateKeywordRankList() {
        showKeywords();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only when the subclass asks for the close banner, banners are on, the
        // manager exists and showCloseAD returns true. Because of the && chain, showCloseAD runs
        // only after the other three checks pass.
        if (showCloseADWhenBackPressed() && isShowAD() && mFineADManager != null && mFineADManager.showCloseAD()) {
            return;
        }
        super.onBackPressed();
    }
}
