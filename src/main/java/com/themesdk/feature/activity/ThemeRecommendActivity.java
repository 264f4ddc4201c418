/*
 * Shows recommended photo or GIF themes, chosen by EXTRA_RECOMMEND_TYPE with photo as the default.
 * Stored recommendations are shown first, then the overlay appears while the subclass requests
 * fresh ones. The subclass later calls updateRecommendLIst to hide the overlay and reload from
 * ThemeImageStore, and updateKeywordList to rebuild the keyword row.
 */
package com.themesdk.feature.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.themesdk.feature.data.ThemeImageStore;
import com.themesdk.feature.fragment.ThemePhotoFragment;

/**
 * Recommended photo (type 1006) or GIF (type 1007) themes, from extra EXTRA_RECOMMEND_TYPE.
 */
public abstract class ThemeRecommendActivity extends ThemeBaseActivity {
    public static final String EXTRA_RECOMMEND_TYPE = "EXTRA_RECOMMEND_TYPE";
    public static final int RECOMMEND_TYPE_PHOTO = 1006;
    public static final int RECOMMEND_TYPE_GIF = 1007;

    private int mRecommendType = RECOMMEND_TYPE_PHOTO;
    private ThemePhotoFragment mPhotoFragment;

    public abstract void doRequestRecommendTheme(String keyword, int start, int count);

    public abstract void getKeywordList();

    public abstract ThemePhotoFragment getPhotoFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1007 is treated as photo by isGif.
        mRecommendType = getIntent().getIntExtra(EXTRA_RECOMMEND_TYPE, RECOMMEND_TYPE_PHOTO);
        FrameLayout root = buildFrame();
        setTitle(H.getString(isGif() ? "libthm_recommend_gif" : "libthm_recommend_photo"));
        mPhotoFragment = getPhotoFragment();
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), mPhotoFragment).commitNow();
        // Stored recommendations appear at once and are only replaced when updateRecommendLIst
        // reloads the store.
        showList();
        showProgress(root);
        // Asks for up to 200 items from offset 0, using the keyword "gif" or "still" to match the
        // screen type.
        doRequestRecommendTheme(isGif() ? "gif" : "still", 0, 200);
        getKeywordList();
    }

    private boolean isGif() {
        return mRecommendType == RECOMMEND_TYPE_GIF;
    }

    /**
     * Shows the stored recommendations of this screen's type.
     */
    public void updateRecommendLIst() {
        hideProgress();
        showList();
    }

    private void showList() {
        if (mPhotoFragment != null) {
            mPhotoFragment.setImageList(ThemeImageStore.getImageList(this,
                    isGif() ? ThemeImageStore.KEY_RECOMMEND_GIF : ThemeImageStore.KEY_RECOMMEND_PHOTO));
        }
    }

    /**
     * isSuccess is ignored; the row is rebuilt from the stored keywords either way.
     */
    public void updateKeywordList(boolean isSuccess) {
        showKeywords();
    }
}
