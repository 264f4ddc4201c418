/*
 * Adds a loaded background drawable and color to a theme description, copying the description's
 * fields when built from one. It also classifies the theme: an empty imageUri means a wallpaper
 * theme, type 1001, 1002 or 1003 means a photo theme.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.content.Context;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

public class ScreenTheme extends ScreenThemeDescript {
	public ScreenThemeDrawable backgroundDrawable;
	public int backgroundColor;

	/**
	 * With a null description the inherited fields keep their defaults.
	 */
	public ScreenTheme() {
		this(null);
	}

	public ScreenTheme(ScreenThemeDescript screenThemeDescript) {
		if (screenThemeDescript != null) {
			id = screenThemeDescript.id;
			name = screenThemeDescript.name;
			type = screenThemeDescript.type;
			index = screenThemeDescript.index;
			imageUri = screenThemeDescript.imageUri;
			extra = screenThemeDescript.extra;
		}
	}

	private static String makeyKeyBgHash(int id, int index) {
		// Each value is printed as four hex digits, e.g. id 26, index 3 gives "0x001a-0x0003".
		return String.format("0x%04x-0x%04x", id, index);
	}

	public String getThemeName(final Context context) {
		ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
		// The basic name is the default; a non-wallpaper theme whose drawable is still null keeps
		// it, otherwise the drawable decides between GIF and photo.
		String themeName = resourceLoader.getString("fassdk_screen_theme_basic");
		if (isWallpaperTheme()) {
			themeName = resourceLoader.getString("fassdk_screen_theme_basic");
		} else {
			if (backgroundDrawable != null) {
				if (backgroundDrawable.isGif()) {
					themeName = resourceLoader.getString("fassdk_screen_theme_gif");
				} else {
					themeName = resourceLoader.getString("fassdk_screen_theme_photo");
				}
			}

		}
		return themeName;
	}

	public boolean isPhotoTheme() {
		return this.type == 1001 || this.type == 1002 || this.type == 1003;
	}

	//wallpaper theme 판별
	public boolean isWallpaperTheme() {
		if (TextUtils.isEmpty(imageUri)) {
			return true;
		}
		return false;
	}

	public void release(){
		// Frees the drawable's bitmaps and drops the reference, so a second call does nothing.
		if( this.backgroundDrawable != null ){
			this.backgroundDrawable.release();
			this.backgroundDrawable = null;
		}
	}
}
