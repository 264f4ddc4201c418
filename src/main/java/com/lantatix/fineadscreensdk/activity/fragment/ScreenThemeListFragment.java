package com.lantatix.fineadscreensdk.activity.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.theme.PhotoEditMode;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.themesdk.feature.fragment.ThemePhotoFragment;
import com.themesdk.feature.network.data.FineAppImageSearchResult;

/**
 * Theme image list of the lock screen: a tapped image becomes the lock screen background.
 */
public class ScreenThemeListFragment extends ThemePhotoFragment {
    /** Photo theme types are 1001 + PhotoEditMode (photo, gif, wallpaper). */
    public static final int THEME_TYPE_PHOTO_BASE = 1001;

    public ScreenThemeListFragment() {
    }

    @Override
    public void onClickImage(FineAppImageSearchResult.ImageObject image) {
        Activity activity = getActivity();
        if (activity == null || image == null) {
            return;
        }
        ScreenThemeDescript descript = new ScreenThemeDescript();
        descript.type = THEME_TYPE_PHOTO_BASE + (image.isGif() ? PhotoEditMode.GIF : PhotoEditMode.PHOTO);
        descript.name = image.keyword;
        descript.imageUri = image.imageUrl;
        ThemeUtil.getInstance(activity).setCurrentThemeInfo(descript);
        Toast.makeText(activity, ResourceLoader.createInstance(activity).getString("libthm_theme_applied"), Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK);
    }
}
