/*
 * Background task that turns an animated GIF into a list of still thumbnails. Each frame is drawn
 * through the PhotoView's image matrix at view size, scaled down to 200 pixels wide, and layered
 * between an optional wallpaper and a screen overlay. The view's matrix and size are captured at
 * construction, so the PhotoView must already be laid out. Progress and the final bitmap list go
 * to the listener on the main thread; cancelling drops the listener so nothing more is delivered.
 */
package com.lantatix.fineadscreensdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.lantatix.fineadscreensdk.view.photoview.PhotoView;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.EditBitmapListener;

import java.util.ArrayList;
import java.util.List;

public class EditBitmapFromGifDrawable extends AsyncTask<Void, Double, Boolean> {

    private static final String TAG = EditBitmapFromGifDrawable.class.getSimpleName();
    /**
     * Target thumbnail width in pixels; height follows the view's aspect ratio.
     */
    private static final int GIF_THUMBNAMIL_WIDTH = 200;

    private EditBitmapListener mEditBitmapListener;
    private KbdGifDrawable mGifDrawable;
    private Bitmap mScreenBitmap;
    private Bitmap mWallpaperBitmap;
    /**
     * Finished composites, handed to the listener; they are not recycled here, so the receiver
     * owns them.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private Matrix mMatrix = new Matrix();
    private int mWidth = 0;
    private int mHeight = 0;

    public EditBitmapFromGifDrawable(KbdGifDrawable drawable, PhotoView photoView, Bitmap screenBitmap, Bitmap wallpaperBitmap, EditBitmapListener editBitmapListener) {
        mGifDrawable = drawable;
        mEditBitmapListener = editBitmapListener;
        mScreenBitmap = screenBitmap;
        mWallpaperBitmap = wallpaperBitmap;
        init(photoView);
    }

    private void init(PhotoView photoView) {
        mMatrix = photoView.getImageMatrix();
        mWidth = photoView.getWidth();
        mHeight = photoView.getHeight();
    }

    @Override
    public void onCancelled() {
        // With the listener cleared, later progress or finish callbacks reach no one.
        super.onCancelled();
        mEditBitmapListener = null;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            GifDecoder gifDecoder = mGifDrawable.getDecoder();

            int count = mGifDrawable.getFrameCount();
            // For a 1080 by 1920 view the ratio is about 0.185, giving a thumbnail about 200 by
            // 355; a zero view width would make the ratio infinite.
            float ratio = (float)GIF_THUMBNAMIL_WIDTH / (float) (mWidth);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            int width = (int) (mWidth * ratio);
            int height = (int) (mHeight * ratio);

            Bitmap resizeScreenBitmap = GraphicsUtil.getResizedBitmap(mScreenBitmap, width, height);
            Bitmap resizeWallpaperBitmap = null;

            if (mWallpaperBitmap != null) {
                resizeWallpaperBitmap = GraphicsUtil.getResizedBitmap(mWallpaperBitmap, width, height);
            }

            LogUtil.d(TAG, "width : " + width);
            LogUtil.d(TAG, "height : " + height);

            // Glide's decoder must be advanced once before the first getNextFrame; each later
            // advance moves to the following frame.
            gifDecoder.advance();

            for (int i = 0; i < count; i++) {
                Bitmap frame = gifDecoder.getNextFrame();

                if (frame != null) {
                    // canvas 에 원본 사이즈로 gif 합성
                    Bitmap mergeBitmap = Bitmap.createBitmap(mWidth, mHeight, frame.getConfig());
                    Canvas mergeCanvas = new Canvas(mergeBitmap);
                    // The matrix places the frame as the PhotoView shows it, including its zoom
                    // and pan.
                    mergeCanvas.setMatrix(mMatrix);
                    mergeCanvas.drawBitmap(frame, 0f, 0f, paint);

                    // 합성된 gif 리사이즈된 bitmap 생성
                    Bitmap resizeGifBitmap = GraphicsUtil.getResizedBitmap(mergeBitmap, width, height);
                    mergeBitmap.recycle();

                    // 캔버스 생성
                    Bitmap saveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas saveCanvas = new Canvas(saveBitmap);
                    saveCanvas.drawColor(Color.TRANSPARENT);

                    // 배경화면 이미지 합성
                    if(resizeWallpaperBitmap != null){
                        saveCanvas.drawBitmap(resizeWallpaperBitmap, 0f, 0f, paint);
                    }
                    // gif 이미지 합성
                    saveCanvas.drawBitmap(resizeGifBitmap, 0f, 0f, paint);
                    // 화면 이미지 합성
                    saveCanvas.drawBitmap(resizeScreenBitmap, 0f, 0f, paint);

                    mBitmaps.add(saveBitmap);
                    frame.recycle();
                    resizeGifBitmap.recycle();
                    gifDecoder.advance();
                    // Progress counts only to half: with 10 frames the last update is 10/20 = 0.5.
                    this.publishProgress((double) (i + 1) / (double) (count * 2));
                }
            }

            // recycle
            resizeScreenBitmap.recycle();
            if (resizeWallpaperBitmap != null) {
                resizeWallpaperBitmap.recycle();
            }

            return true;

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On an error, false is returned and the listener still receives the frames composed
        // before the failure.
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // 비트맵 변환이 완료되었으니 리스너 호출하여 비트맵 전달
        if (mEditBitmapListener != null) {
            mEditBitmapListener.onFinished(result, mBitmaps);
        }
    }

    @Override
    public void onProgressUpdate(Double... values) {
        super.onProgressUpdate(values);
        if (mEditBitmapListener != null) {
            mEditBitmapListener.onUpdate(values[0]);
        }
    }
}
