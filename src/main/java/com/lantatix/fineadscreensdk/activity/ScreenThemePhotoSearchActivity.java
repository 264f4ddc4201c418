/*
 * Theme photo search screen that fills in the inherited search activity with app-specific pieces:
 * server reloads through ScreenThemeHttpManager, the dark mode flag from AppDatabase,
 * ScreenThemeListFragment as the photo list, the shared progress helpers, and ads that are turned
 * off for the full version. Callers open it with startActivity and get its result back under their
 * own request code.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvarel.english.db.AppDatabase;
import com.lantatix.fineadscreensdk.activity.fragment.ScreenThemeListFragment;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.theme.ScreenThemeHttpManager;
import com.lantatix.fineadscreensdk.theme.ScreenThemeProgressHelper;
import com.themesdk.feature.activity.ThemePhotoSearchActivity;
import com.themesdk.feature.fragment.ThemePhotoFragment;

public class ScreenThemePhotoSearchActivity extends ThemePhotoSearchActivity {

    /**
     * Launches for a result; the keyword, search type and user flag travel as intent extras, and
     * the caller's request code comes back with the result.
     */
    public static void startActivity(Activity activity, String pSearchKeyWord, int pRequestCode, String pSearchType, boolean pIsFromUser) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, ScreenThemePhotoSearchActivity.class);
        intent.putExtra("EXTRA_SEARCH_KEY_WORD", pSearchKeyWord);
        intent.putExtra("EXTRA_SEARCH_TYPE", pSearchType);
        intent.putExtra("EXTRA_IS_FROM_USER", pIsFromUser);
        activity.startActivityForResult(intent, pRequestCode);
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
                    // The rank list is refreshed only on success, so after a failure the previous
                    // list stays. Exceptions thrown while starting the request are printed and
                    // swallowed.
                    if (bSuccess) {
                        updateKeywordRankList();
                    }
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public boolean getDarkMode() {
        return AppDatabase.getDatabase(this).isDarkTheme();
    }

    @Override
    public ThemePhotoFragment getPhotoFragment() {
        return new ScreenThemeListFragment();
    }

    @Override
    public int getProgressFileRes(boolean isFinish) {
        return ScreenThemeProgressHelper.getProgressFileRes(this);
    }

    @Override
    public boolean hasPermissions() {
        // Always reports that permissions are granted.
        return true;
    }

    @Override
    public boolean isShowAD() {
        // Ads show unless the full version is active.
        return !ScreenAPI.getInstance(this).isFullVersion();
    }

    @Override
    public void setProgressView(ViewGroup contentView, FrameLayout progressView, LottieAnimationView progressLottieView) {
        ScreenThemeProgressHelper.setProgressView(this, contentView, progressView, progressLottieView);
    }
}
