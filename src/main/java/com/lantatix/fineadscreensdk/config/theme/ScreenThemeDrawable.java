/*
 * Holds a theme background as a Drawable, with an optional source Bitmap, solid color and
 * photo-edit data, plus a blurred copy and a center color computed on demand. The description
 * constructor resolves imageUri: "@drawable/" names, "@color/" values and "#" colors are set at
 * once, while ".gif" and any other URL are loaded by Glide. On success Glide sets the drawable
 * later and notifies the listener; on failure it sets a transparent color. So getDrawable can
 * return null until a load finishes, and a listener set after that gets no call. release recycles
 * the held bitmaps and clears the references.
 */
package com.lantatix.fineadscreensdk.config.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantatix.fineadscreensdk.data.ScreenThemePhotoData;
import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.themesdk.feature.data.ThemeDescriptSet;
import com.themesdk.feature.gif.glide.KbdGifDrawable;

public class ScreenThemeDrawable {
	public static final int MAX_WIDTH = 1000;
	public static final int MAX_HEIGHT = 1000;
	private Bitmap mBitmap;
	/**
	 * Written by the Glide callbacks after the constructor has returned, and read by the getters.
	 */
	private volatile Drawable mDrawable;
	private int mColor;
	private ScreenThemePhotoData mScreenThemePhotoData = null;
	private int mCenterColor = 0;
	/**
	 * Once set, getCenterColor returns the cached value even if the drawable is replaced later.
	 */
	private boolean mCenterColorChecked = false;
	public static final int BLUR_IMAGE_RADIUS = 20;
	private Drawable mBlurDrawable = null;
	private Bitmap mBlurBitmap = null;
	private volatile ThemeDrawableListener themeDrawableListener;

	public ScreenThemeDrawable(Drawable drawable) {
		this(null, drawable);
	}

	@SuppressLint("CheckResult")
	public ScreenThemeDrawable(final Context context, ScreenThemeDescript item) {
		final ResourceLoader res = ResourceLoader.createInstance(context);
		try {
			String url = item.imageUri;
			setPhotoEditData(item.screenThemePhotoData);
			if (!TextUtils.isEmpty(url)) {
				RequestOptions requestOptions = new RequestOptions();
				if (mScreenThemePhotoData != null && mScreenThemePhotoData.getImageSize() != null) {
					// When photo-edit data gives a size, Glide scales to width [0] by height [1];
					// otherwise Glide's default sizing applies.
					requestOptions.override(mScreenThemePhotoData.getImageSize()[0], mScreenThemePhotoData.getImageSize()[1]);
				}
				String imageUri = url.trim();
				String prefix = "@drawable/";
				int len = prefix.length();
				if (imageUri.startsWith(prefix)) {
					// For example "@drawable/bg_main" gives the resource name "bg_main".
					String resname = imageUri.substring(len);
					mDrawable = res.getDrawable(resname);
				} else if (imageUri.startsWith("@color/")) {
					// The whole "@color/..." string is handed to parseColor. On this branch and
					// the "#" branch mColor stays 0, while getCenterColor still reads the color
					// from the ColorDrawable.
					int drawable = ThemeDescriptSet.parseColor(context, imageUri);
					mDrawable = new ColorDrawable(drawable);

				} else if (imageUri.startsWith("#")) {
					// Color.parseColor accepts #RRGGBB or #AARRGGBB and throws otherwise; the
					// outer catch then leaves mDrawable null.
					mDrawable = new ColorDrawable(Color.parseColor(imageUri));
				} else if(imageUri.endsWith(".gif")){
					// GIFs decode into KbdGifDrawable and skip the memory cache. submit() runs the
					// load with no view target, so the result arrives only through this listener.
					Glide.with(context).as(KbdGifDrawable.class).load(url).apply(requestOptions).listener(new RequestListener<KbdGifDrawable>(){

						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<KbdGifDrawable> target, boolean isFirstResource) {
							if (e != null) {
								e.printStackTrace();
							}
							// On failure the color becomes 0 and the drawable becomes transparent,
							// but the listener is not called.
							ScreenThemeDrawable.this.setColor(0);
							ScreenThemeDrawable.this.mDrawable = new ColorDrawable(0);

							return false;


						}

						@Override
						public boolean onResourceReady(KbdGifDrawable resource, Object model, Target<KbdGifDrawable> target, DataSource dataSource, boolean isFirstResource) {

							ScreenThemeDrawable.this.mDrawable = resource;
							if (themeDrawableListener != null) {
								themeDrawableListener.onResourceReady();
							}

							return false;
						}
					}).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).submit();

				}
				else {
					// The loaded bitmap is wrapped in a BitmapDrawable while mBitmap stays null,
					// so release does not recycle it and getBlurDrawable takes the BitmapDrawable
					// branch.
					Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(new RequestListener<Bitmap>(){

						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
							ScreenThemeDrawable.this.setColor(0);
							ScreenThemeDrawable.this.mDrawable = new ColorDrawable(0);
							if (e != null) {
								e.printStackTrace();
							}
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
							try {
								ScreenThemeDrawable.this.mDrawable = new BitmapDrawable(context.getResources(), resource);
								if (themeDrawableListener != null) {
									themeDrawableListener.onResourceReady();
								}
							} catch (Exception e){
								e.printStackTrace();
							}
							return false;
						}
					}).diskCacheStrategy(DiskCacheStrategy.RESOURCE).submit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ScreenThemeDrawable(int color) {
		this(null, new ColorDrawable(color));
		mColor = color;
	}

	public ScreenThemeDrawable(Context context, Bitmap b) {
		this(b, new BitmapDrawable(context.getResources(), b));
	}

	/**
	 * mColor is taken from a ColorDrawable so that getColor matches the drawable's color.
	 */
	public ScreenThemeDrawable(Bitmap b, Drawable d) {
		mBitmap = b;
		mDrawable = d;
		if (d instanceof ColorDrawable) {
			mColor = ((ColorDrawable) d).getColor();
		}
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public Drawable getBlurDrawable(final Context context) {
		// On Android 8.1 (O_MR1) no blur is computed here, so the cached field is returned
		// unchanged.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
			return mBlurDrawable;
		}

		Bitmap bitmap = null;
		try {
			if (mBlurDrawable == null) {
				// The source bitmap is preferred; otherwise the drawable is turned into a bitmap
				// by type, and a plain ColorDrawable leaves the blur null.
				if (mBitmap != null) {
					mBlurBitmap = GraphicsUtil.blur(context, mBitmap, BLUR_IMAGE_RADIUS);
					mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
				} else if (mDrawable != null) {
					if (mDrawable instanceof ColorDrawable) {
						// a plain color is not blurred
					} else if (mDrawable instanceof BitmapDrawable) {
						mBlurBitmap = GraphicsUtil.blur(context, ((BitmapDrawable) mDrawable).getBitmap(), BLUR_IMAGE_RADIUS);
						mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
					} else if(mDrawable instanceof PictureDrawable){
						PictureDrawable drawable = (PictureDrawable) mDrawable;
						// A PictureDrawable is drawn at its intrinsic size; the temporary bitmap
						// is recycled in the finally block.
						bitmap = Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
								Bitmap.Config.ARGB_8888);
						final Canvas canvas = new Canvas(bitmap);
						canvas.drawPicture( drawable.getPicture());
						mBlurBitmap = GraphicsUtil.blur(context, bitmap, BLUR_IMAGE_RADIUS);
						mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
					}
					else {
						// draw any other drawable into a bitmap of at least 1x1
						int width = mDrawable.getIntrinsicWidth();
						// Drawables with no intrinsic size report -1, so each side is raised to 1,
						// giving at least a 1x1 bitmap.
						width = width <= 0 ? 1 : width;
						int height = mDrawable.getIntrinsicHeight();
						height = height <= 0 ? 1 : height;

						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						final Canvas canvas = new Canvas(bitmap);
						mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						mDrawable.draw(canvas);
						mBlurBitmap = GraphicsUtil.blur(context, bitmap, BLUR_IMAGE_RADIUS);
						mBlurDrawable = new BitmapDrawable(context.getResources(), mBlurBitmap);
					}
				}
			}
		} catch (Exception e) {
			// After a failure mBlurDrawable stays null, so the next call tries again.
			LogUtil.printStackTrace(e);
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		return mBlurDrawable;
	}

	public int getCenterColor() {
		Bitmap bitmap = null;
		if (!mCenterColorChecked) {
			if (mDrawable != null) {
				if (mDrawable instanceof ColorDrawable) {
					mCenterColor = ((ColorDrawable) mDrawable).getColor();
				} else if (mDrawable instanceof BitmapDrawable) {
					mCenterColor = getCenterColor(((BitmapDrawable) mDrawable).getBitmap());
				} else {
					// Other drawables, such as a GIF, are drawn into a 50x50 bitmap, and the pixel
					// at (25, 25) is read.
					bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
					final Canvas canvas = new Canvas(bitmap);
					mDrawable.setBounds(0, 0, 50, 50);
					mDrawable.draw(canvas);
					mCenterColor = getCenterColor(bitmap);
					bitmap.recycle();
				}
			} else {
				// With no drawable yet, e.g. while a Glide load is still running, mColor is used
				// and cached for good.
				mCenterColor = mColor;
			}
			mCenterColorChecked = true;
		}
		return mCenterColor;
	}


	private int getCenterColor(Bitmap b) {
		int color;
		try {
			// For a 1080x1920 bitmap this reads pixel (540, 960); any exception gives 0.
			color = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		} catch (Exception e) {
			color = 0;
		}
		return color;
	}

	public int getColor() {
		return mColor;
	}

	@Nullable
	public Drawable getDrawable() {
		return mDrawable;
	}

	public ScreenThemePhotoData getPhotoData() {
		return mScreenThemePhotoData;
	}

	public boolean isGif() {
		// True only after a GIF load has succeeded.
		return mDrawable instanceof KbdGifDrawable;
	}

	public void release() {
		// Recycles only bitmaps this object holds directly; a bitmap inside a Glide-loaded
		// drawable is just dereferenced.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mDrawable = null;
		if (mBlurBitmap != null) {
			mBlurBitmap.recycle();
			mBlurBitmap = null;
		}
		mBlurDrawable = null;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setPhotoEditData(ScreenThemePhotoData screenThemePhotoData) {
		this.mScreenThemePhotoData = screenThemePhotoData;
	}

	/**
	 * The Glide callbacks read this field when a load completes; a listener set afterwards is
	 * never called.
	 */
	public void setThemeDrawableListener(ThemeDrawableListener themeDrawableListener) {
		this.themeDrawableListener = themeDrawableListener;
	}

	public interface ThemeDrawableListener {
		void onResourceReady();
	}
}
