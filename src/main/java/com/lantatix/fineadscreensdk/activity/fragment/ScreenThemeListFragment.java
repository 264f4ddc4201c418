/*
 * Reuses the image list of ThemePhotoFragment and sends a tapped image to an edit screen chosen by
 * its type. onClickImage starts that screen for a result under REQUEST_EDIT_THEME.
 * onActivityResult acts only on that request code together with RESULT_OK: it shows a toast and
 * passes RESULT_OK up to the host activity.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.activity.ScreenThemeEditBaseActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemeGifEditActivity;
import com.lantatix.fineadscreensdk.activity.ScreenThemePhotoEditActivity;
import com.lantatix.fineadscreensdk.theme.PhotoEditMode;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.themesdk.feature.fragment.ThemePhotoFragment;
import com.themesdk.feature.network.data.FineAppImageSearchResult;

/**
 * Theme image list of the lock screen: a tapped image opens the photo or GIF edit screen, whose
 * finish button makes the edited image the lock screen background.
 */
public class ScreenThemeListFragment extends ThemePhotoFragment {
    /** Request code of the edit screen. */
    public static final int REQUEST_EDIT_THEME = 2051;

    public ScreenThemeListFragment() {
    }

    @Override
    public void onClickImage(FineAppImageSearchResult.ImageObject image) {
        Activity activity = getActivity();
        // A tap arriving after the fragment is detached, or with no image, is ignored.
        if (activity == null || image == null) {
            return;
        }
        // GIFs go to the GIF editor in GIF mode and everything else goes to the photo editor in
        // PHOTO mode; the image URL is passed as given.
        boolean gif = image.isGif();
        Intent intent = ScreenThemeEditBaseActivity.getIntent(activity,
                gif ? ScreenThemeGifEditActivity.class : ScreenThemePhotoEditActivity.class,
                image.imageUrl, gif ? PhotoEditMode.GIF : PhotoEditMode.PHOTO);
        startActivityForResult(intent, REQUEST_EDIT_THEME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The base class sees every result first, including those with other request codes.
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (requestCode == REQUEST_EDIT_THEME && resultCode == Activity.RESULT_OK && activity != null) {
            Toast.makeText(activity, ResourceLoader.createInstance(activity).getString("libthm_theme_applied"), Toast.LENGTH_SHORT).show();
            // Sets the host activity's result to OK so that whoever started it learns a theme was
            // applied; the activity is not finished here.
            activity.setResult(Activity.RESULT_OK);
        }
    }
}
