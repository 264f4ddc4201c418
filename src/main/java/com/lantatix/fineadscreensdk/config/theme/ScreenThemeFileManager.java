/*
 * Builds file paths for photo-theme images under a root directory supplied by
 * ScreenBgGifPathProvider, and saves the current wallpaper there as a PNG. One instance is created
 * on first use and keeps the first Context passed in. The path methods only compose strings and
 * create no directories or files. createWallpapaerFile writes the wallpaper only when it differs
 * from the file already saved, and returns null when it is the same or when saving fails.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lantatix.fineadscreensdk.theme.ScreenBgGifPathProvider;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenThemeFileManager {
	private Context mContext = null;

	private static String TAG = ScreenThemeFileManager.class.getSimpleName();
	private static ScreenThemeFileManager singleTone = null;

	private static final String SERVER_URL = "https://api.theme-service.example/keyboard/";
	private static final String FIELD_COUNT = "count";
	private static final String FIELD_START = "start";
	private static final String FIELD_ID = "id";
	private static final String FIELD_APP_KEY = "appKey";
	private static final String FIELD_CATEGORY_CODE = "categoryCode";
	private static final String FIELD_LANGUAGE_CODE = "langCode";
	private static final String FIELD_KEYWORD = "keyword";

	private static String SCREEN_THEME_PATH;


	private ScreenThemeFileManager(Context context) {

		mContext = context;
	}

	/**
	 * The first call's context is kept; contexts passed to later calls are ignored.
	 */
	public static ScreenThemeFileManager createInstance(final Context context) {

		if (singleTone == null)
			singleTone = new ScreenThemeFileManager(context);

		return singleTone;
	}

	/**
	 * Wallpaper 이미지를 파일로 저장
	 *
	 */
	public java.io.File createWallpapaerFile() {

		try {
			Drawable bitmapDrawable = ResourceLoader.createInstance(mContext).getWallpaper();
			String path = ScreenThemeFileManager.createInstance(mContext).getPhotoThemeWallpaperFilePath();
			File wallpaperFile = new File(path);
			// A missing file is created empty and the comparison is skipped, so the wallpaper is
			// always written in that case.
			if(! wallpaperFile.exists()){
				wallpaperFile.createNewFile();
			} else {
				if(bitmapDrawable instanceof BitmapDrawable){
					// The saved file is decoded and compared pixel by pixel with sameAs; a match
					// returns null without rewriting, and a failed decode compares unequal, so the
					// file is rewritten.
					boolean isSame = ((BitmapDrawable) bitmapDrawable).getBitmap().sameAs(BitmapFactory.decodeFile(wallpaperFile.getPath()));
					Log.d("CommonTAG", "createWallpapaerFile ::: isSame : " + isSame);
					if(isSame){
						return null;
					}
				}
			}
			Uri destinationUri = Uri.fromFile(wallpaperFile);
			// A wallpaper that is not a BitmapDrawable is not written, and the method returns
			// null.
			if (bitmapDrawable instanceof BitmapDrawable) {
				Bitmap wallpaperBitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();
				if (!TextUtils.isEmpty(destinationUri.getPath()) && wallpaperBitmap != null) {
					OutputStream stream = new FileOutputStream(destinationUri.getPath());
					// PNG is lossless, so the quality value 100 has no effect on the output.
					wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					wallpaperBitmap.recycle();
					return wallpaperFile;
				}
			}
		} catch (Exception e) {
			// Any I/O or decode error is printed, and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 사진 테마 원본 gif 파일 경로
	 *
	 * @param currentIndex
	 * @return
	 */
	public String getPhotoThemeOrgGifFilePath(int currentIndex) {
		// For index 3 this gives <root>/PIMG_3.gif; the PNG original uses the same name with
		// ".png".
		return getThemeDirAbsolutePath() + File.separator + "PIMG_" + currentIndex + ".gif";
	}

	/**
	 * 사진 테마 원본 이미지 파일 경로
	 *
	 * @param currentIndex
	 * @return
	 */
	public String getPhotoThemeOrgImageFilePath(int currentIndex) {
		return getThemeDirAbsolutePath() + File.separator + "PIMG_" + currentIndex + ".png";
	}

	/**
	 * 사진 테마 썸네일 파일 경로
	 *
	 * @param index
	 * @return
	 */
	public String getPhotoThemeThumbFilePath(int index) {
		// Thumbnails use the "P_" prefix with a custom extension, e.g. index 3 gives P_3.thumbpng.
		return getThemeDirAbsolutePath() + File.separator + "P_" + index + ".thumbpng";
	}

	/**
	 * 사진 테마 썸네일 gif 경로
	 *
	 * @param index
	 * @return
	 */
	public String getPhotoThemeThumbGifFilePath(int index) {
		return getThemeDirAbsolutePath() + File.separator + "P_" + index + ".thumbgif";
	}

	/**
	 * 사진 테마 배경화면 파일 경로
	 *
	 * @return
	 */
	public String getPhotoThemeWallpaperFilePath() {
		// One fixed name, so each wallpaper save overwrites the previous file.
		return getThemeDirAbsolutePath() + File.separator + "Wallpaper.png";
	}

	public String getThemeDirAbsolutePath(){
		// Every path method builds on this root, which is fetched through createInstance on each
		// call.
		return ScreenBgGifPathProvider.createInstance(mContext).getImageSaveDirRoot();
	}
}
