/*
 * Edits a GIF theme. It loads the image at imagePath through Glide as a KbdGifDrawable, then turns
 * the animation into a GIF thumbnail file when editing finishes. Loading reports success through
 * readyHandler and failure through errorHandler, carrying the exception message. Saving stops the
 * animation and builds frame bitmaps with EditBitmapFromGifDrawable. It then encodes them with
 * MeiGifEncoder at the drawable's frame delay and passes the file path to saveHistory. A failure
 * at any stage ends in onCanceled.
 */
package com.lantatix.fineadscreensdk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeFileManager;
import com.lantatix.fineadscreensdk.util.EditBitmapFromGifDrawable;
import com.themesdk.feature.gif.ConvertGifDrawableToGif;
import com.themesdk.feature.gif.encoder.EncodingListener;
import com.themesdk.feature.gif.encoder.MeiGifEncoder;
import com.themesdk.feature.gif.encoder.error.MeiSDKException;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.EditBitmapListener;
import com.themesdk.feature.util.Utils;
import com.themesdk.feature.view.CustomToast;

import java.io.File;
import java.util.List;

public class ScreenThemeGifEditActivity extends ScreenThemeEditBaseActivity {

    /**
     * Cancelled on back and on destroy when set.
     */
    public ConvertGifDrawableToGif gifConverter;

    @Override
    public void onClickFinish() {
        super.onClickFinish();
        // Saving starts only when Utils reports external memory available; otherwise nothing is
        // saved.
        if (Utils.isAvailableExternalMemory(this)) {

            // if there is no mount fail.
            saveGifTheme();

        }
    }

    @Override
    public void onLoadImage() {
        super.onLoadImage();
        Glide.with(this)
                .as(KbdGifDrawable.class)
                .load(imagePath)
                .listener(new RequestListener<KbdGifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<KbdGifDrawable> target, boolean isFirstResource) {
                        // Only a non-null exception is sent to errorHandler. Returning false
                        // leaves Glide's own failure handling in place.
                        if (e != null) {
                            try {
                                Message message = new Message();
                                Bundle b = new Bundle();
                                b.putString("EXTRA_GLIDE_EXCEPTION", e.getMessage());

                                message.setData(b);
                                errorHandler.sendMessage(message);

                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(KbdGifDrawable resource, Object model, Target<KbdGifDrawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Keeps the drawable for saveGifTheme and signals readiness. Returning
                        // false lets Glide still display it in imageView.
                        if (resource != null) {
                            gifDrawable = resource;
                            readyHandler.sendEmptyMessage(0);
                        }

                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .into(imageView);
    }

    public final void saveGifTheme() {
        try {
            // With no loaded drawable, a toast is shown and nothing else happens.
            if (this.gifDrawable == null) {
                CustomToast.makeText(this, resources.getString("libthm_not_found_theme_file"), 0).show();
                return;
            }
            // The animation is stopped before its frames are taken.
            this.gifDrawable.stop();

            this.showLoading(true);


            try {
                // Frames are built from the drawable together with the screen and wallpaper
                // bitmaps. onUpdate progress goes straight to the loading view.
                EditBitmapFromGifDrawable editBitmapFromGifDrawable = new EditBitmapFromGifDrawable(this.gifDrawable, imageView, getScreenBitmap(), wallpaperBitmap, new EditBitmapListener() {

                    @Override
                    public void onFinished(boolean isSucceed, List<Bitmap> mList) {
                        try {
                            if (isSucceed) {
                                // The file name key is the millisecond clock cast to int, which
                                // keeps only its low 32 bits, so it can be negative.
                                int timeStamp = (int) System.currentTimeMillis();
                                ScreenThemeFileManager manager = ScreenThemeFileManager.createInstance(ScreenThemeGifEditActivity.this);
                                String thumbPath = manager.getPhotoThemeThumbGifFilePath(timeStamp);
                                File thumbFile = new File(thumbPath);
                                // An empty file is created at the path if absent, and the encoder
                                // then writes into that same path.
                                if (!thumbFile.exists())
                                    thumbFile.createNewFile();

                                MeiGifEncoder encoder = new MeiGifEncoder();
                                encoder.setColorLevel(7);
                                encoder.setQuality(10);
                                // Each thumbnail frame uses the source drawable's frame delay.
                                encoder.setDelay(gifDrawable.getFrameDelay());
                                encoder.encodeByBitmaps(mList, thumbFile.getPath(), new EncodingListener() {
                                    @Override
                                    public void onError(MeiSDKException e) {
                                        e.printStackTrace();
                                        onCanceled();
                                    }

                                    @Override
                                    public void onProgress(double value) {
                                        super.onProgress(value);
                                        // Encoding fills the second half of the bar. For a value
                                        // from 0 to 1 it moves from 0.5 to 1.0, e.g. 0.4 gives 0.5
                                        // + 0.2 = 0.7.
                                        updateLoading(0.5f + (value / 2));
                                    }

                                    @Override
                                    public void onSuccess() {

                                        try {
                                            // The thumbnail path is recorded in history; an
                                            // exception from saveHistory leads to onCanceled.
                                            saveHistory(thumbPath, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            onCanceled();
                                        }
                                    }
                                });
                            } else {
                                onCanceled();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onCanceled();
                        }
                    }

                    @Override
                    public void onUpdate(double ratio) {
                        updateLoading(ratio);
                    }
                });

                editBitmapFromGifDrawable.execute();
            } catch (Exception e) {
                e.printStackTrace();
                onCanceled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCanceled();
        }

    }


    @Override
    public void onBackPressed() {

        // Cancels any running conversion before leaving the screen.
        if (this.gifConverter != null) {
            this.gifConverter.cancel(true);
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (this.gifConverter != null) {
            this.gifConverter.cancel(true);
        }

        super.onDestroy();
    }

}
