/*
 * Theme recommend screen that fills in the inherited recommend activity with server requests
 * through ScreenThemeHttpManager, the dark mode flag from AppDatabase, ScreenThemeListFragment as
 * its list, the shared progress helpers, and ads that are turned off for the full version. Each
 * request catches and prints exceptions raised while starting it, and its callback refreshes the
 * list.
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
import com.themesdk.feature.activity.ThemeRecommendActivity;
import com.themesdk.feature.fragment.ThemePhotoFragment;

public class ScreenThemeRecommendActivity extends ThemeRecommendActivity {


    /**
     * The recommend type, for example 1006 or 1007 as sent by ScreenThemeSelectActivityV2, is
     * stored under EXTRA_RECOMMEND_TYPE, and the caller's request code returns with the result.
     */
    public static void startActivity(Activity pActivity, int pThemeSearchInfo, int pRequestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(pActivity, ScreenThemeRecommendActivity.class);
        intent.putExtra("EXTRA_RECOMMEND_TYPE", pThemeSearchInfo);
        pActivity.startActivityForResult(intent, pRequestCode);
    }


    @Override
    public void doRequestRecommendTheme(String pKeyWord, int pStart, int pCount) {
        try {
            // Sends the keyword with offset 0 and count 200; updateRecommendLIst runs only when
            // the server reports success.
            ScreenThemeHttpManager.getInstance(this).reloadRecommendTheme(pKeyWord, 0, 200, new ScreenThemeHttpManager.SimpleServerListener() {
                @Override
                public void onSendToServerDone(boolean bSuccess) {
                    if (bSuccess) {
                        updateRecommendLIst();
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
    public void getKeywordList() {

        try {
            ScreenThemeHttpManager.getInstance(this).reloadThemeKeywordRankList(new ScreenThemeHttpManager.SimpleServerListener() {
                @Override
                public void onSendToServerDone(boolean bSuccess) {
                    // Unlike the recommend request, this passes the success flag on in both cases,
                    // so updateKeywordList is also told about failures.
                    updateKeywordList(bSuccess);
                }
            });
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public ThemePhotoFragment getPhotoFragment() {
        return new ScreenThemeListFragment();
    }

    @Override
    public int getProgressFileRes(boolean isFinish) {
        // The isFinish flag does not change which animation resource is returned.
        return ScreenThemeProgressHelper.getProgressFileRes(this);
    }

    @Override
    public boolean isShowAD() {
        return !ScreenAPI.getInstance(this).isFullVersion();
    }

    @Override
    public void setProgressView(ViewGroup contentView, FrameLayout progressView, LottieAnimationView progressLottie) {
        ScreenThemeProgressHelper.setProgressView(this, contentView, progressView, progressLottie);
    }
}
