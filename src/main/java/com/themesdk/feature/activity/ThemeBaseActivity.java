/*
 * Gives theme screens a shared frame: a vertical content layout with a scrolling keyword row above
 * a fragment container that takes the remaining height. It also builds a loading overlay, which it
 * hands to the subclass through setProgressView instead of placing it itself. The order matters:
 * onCreate must create H before buildFrame resolves view ids through it, and buildFrame must run
 * before showProgress or showKeywords do anything. Keyword chips are rebuilt from ThemeImageStore
 * on every call, and taps go to onClickKeyword, which subclasses override.
 */
package com.themesdk.feature.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.themesdk.feature.data.ThemeImageStore;
import com.themesdk.feature.network.data.FineAppRankKeywordResult;
import com.themesdk.feature.util.ResourceLoader;

import java.util.List;

/**
 * Common frame of the theme screens: a vertical content layout, a loading overlay, a row of popular
 * keywords and a fragment container.
 */
public abstract class ThemeBaseActivity extends AppCompatActivity {
    public ResourceLoader H;

    protected LinearLayout contentLayout;
    protected FrameLayout fragmentContainer;
    protected LinearLayout keywordRow;
    protected FrameLayout progressView;
    protected LottieAnimationView progressLottieView;

    /**
     * Subclasses supply the colour theme, the progress animation resource, the ad policy and where
     * the overlay is placed.
     */
    public abstract boolean getDarkMode();

    public abstract int getProgressFileRes(boolean isFinish);

    public abstract boolean isShowAD();

    public abstract void setProgressView(ViewGroup contentView, FrameLayout progressView, LottieAnimationView progressLottieView);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before buildFrame, because every view id is looked up through H; subclasses
        // therefore call super.onCreate first.
        H = ResourceLoader.createInstance(this);
    }

    protected int textColor() {
        return getDarkMode() ? Color.WHITE : Color.BLACK;
    }

    /**
     * Builds the screen: content (id ll_theme_select_contents) over the whole window, with the
     * loading overlay on top.
     */
    protected FrameLayout buildFrame() {
        FrameLayout root = new FrameLayout(this);
        // A dark grey background in dark mode and white otherwise; textColor follows the same flag
        // for the keyword chips.
        root.setBackgroundColor(getDarkMode() ? Color.rgb(0x22, 0x22, 0x22) : Color.WHITE);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(H.id.get("ll_theme_select_contents"));
        root.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        HorizontalScrollView scroll = new HorizontalScrollView(this);
        keywordRow = new LinearLayout(this);
        keywordRow.setOrientation(LinearLayout.HORIZONTAL);
        keywordRow.setId(H.id.get("ll_theme_keyword_list"));
        // The row sits inside a HorizontalScrollView, so any number of chips stays on one line and
        // scrolls sideways.
        scroll.addView(keywordRow);
        contentLayout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(H.id.get("fl_theme_fragment"));
        // Zero height with weight 1 makes the fragment fill whatever height the views above it
        // leave free, including a search bar a subclass inserts later.
        contentLayout.addView(fragmentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The overlay is built here but not added to root; setProgressView receives it in
        // showProgress and decides where it goes.
        progressView = new FrameLayout(this);
        progressView.setBackgroundColor(0x66000000);
        progressLottieView = new LottieAnimationView(this);
        // 80dp converted to pixels, for example 210px at a density of 2.625.
        int size = Math.round(getResources().getDisplayMetrics().density * 80);
        progressView.addView(progressLottieView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(root);
        return root;
    }

    /**
     * Needs buildFrame first, since progressView is only created there; hideProgress, by contrast,
     * tolerates a null overlay.
     */
    protected void showProgress(ViewGroup root) {
        setProgressView(root, progressView, progressLottieView);
        progressView.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
            if (progressLottieView != null) {
                progressLottieView.cancelAnimation();
            }
        }
    }

    /**
     * Shows the stored popular keywords; a tap calls onClickKeyword.
     */
    protected void showKeywords() {
        if (keywordRow == null) {
            return;
        }
        // Clears the old chips so that repeated calls, such as after a keyword refresh, do not
        // duplicate them.
        keywordRow.removeAllViews();
        List<FineAppRankKeywordResult.KeywordItem> keywords = ThemeImageStore.getKeywordList(this);
        int pad = Math.round(getResources().getDisplayMetrics().density * 8);
        for (final FineAppRankKeywordResult.KeywordItem item : keywords) {
            TextView tv = new TextView(this);
            // The "#" is display only; the click handler passes the bare keyword.
            tv.setText("#" + item.keyword);
            tv.setTextColor(textColor());
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickKeyword(item.keyword);
                }
            });
            keywordRow.addView(tv);
        }
    }

    /**
     * Does nothing by default, so keyword taps are ignored unless a subclass overrides this.
     */
    protected void onClickKeyword(String keyword) {
    }
}
