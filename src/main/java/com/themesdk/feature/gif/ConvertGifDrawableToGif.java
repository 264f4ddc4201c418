/*
 * Re-encodes a decoded GIF drawable into a GIF file on an AsyncTask. doInBackground copies every
 * frame from the drawable's decoder and hands the copies and the frame delay to
 * MeiGifEncoder.encode. The output goes to the path of the URI that the subclass supplies. The
 * listener gets each progress value, then success with the saved URI or failure with null; after
 * cancellation the listener is dropped.
 */
package com.themesdk.feature.gif;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.themesdk.feature.gif.encoder.MeiGifEncoder;
import com.themesdk.feature.gif.glide.KbdGifDrawable;
import com.themesdk.feature.gif.listener.ConvertListener;
import com.themesdk.feature.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the frames of a GIF drawable to a GIF file at the place the subclass names
 * (createScreenBgGifSavePathUri). Frame reading takes the first half of the progress, encoding the
 * second half.
 */
public abstract class ConvertGifDrawableToGif extends AsyncTask<Void, Double, Boolean> {
    private final KbdGifDrawable mGifDrawable;
    private ConvertListener mListener;
    private Uri mSavedUri;

    public ConvertGifDrawableToGif(KbdGifDrawable gifDrawable, ConvertListener listener, Integer... drawResourceIds) {
        mGifDrawable = gifDrawable;
        mListener = listener;
    }

    /**
     * Where the GIF file is written.
     */
    public abstract Uri createScreenBgGifSavePathUri();

    @Override
    protected Boolean doInBackground(Void... voids) {
        final List<Bitmap> frames = new ArrayList<>();
        try {
            Uri uri = createScreenBgGifSavePathUri();
            // Any missing input ends the task with false before anything is decoded.
            if (uri == null || uri.getPath() == null || mGifDrawable == null) {
                return false;
            }
            GifDecoder decoder = mGifDrawable.getDecoder();
            // Rewinds the decoder so the first advance below lands on frame 0.
            decoder.resetFrameIndex();
            int count = decoder.getFrameCount();
            for (int i = 0; i < count && !isCancelled(); i++) {
                decoder.advance();
                Bitmap frame = decoder.getNextFrame();
                if (frame != null) {
                    // Each frame is copied into a new immutable ARGB_8888 bitmap; these copies,
                    // not the decoder's bitmaps, are recycled in the finally block.
                    frames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
                }
                // Example: with 10 frames, the fifth frame reports 5 / 20 = 0.25.
                publishProgress((double) (i + 1) / (count * 2.0));
            }
            // If every frame decoded to null, or the task was cancelled while reading, it ends
            // without creating the file.
            if (frames.isEmpty() || isCancelled()) {
                return false;
            }
            MeiGifEncoder encoder = new MeiGifEncoder();
            // setDelay treats this value as milliseconds and clamps negatives to 0.
            encoder.setDelay(mGifDrawable.getFrameDelay());
            OutputStream out = new BufferedOutputStream(new FileOutputStream(uri.getPath()));
            try {
                encoder.encode(frames, out, new MeiGifEncoder.ProgressCallback() {
                    @Override
                    public void onProgress(double value) {
                        publishProgress(0.5 + value / 2);
                    }
                });
            } finally {
                // Closed even when encode throws; the exception then reaches the outer catch and
                // the result is false.
                out.close();
            }
            mSavedUri = uri;
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            // Runs on every path, so the copies are released whether or not the write succeeded.
            for (Bitmap b : frames) {
                b.recycle();
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        if (mListener != null) {
            mListener.onUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) {
            // The URI is passed only on success; a false or null result passes null.
            mListener.onFinished(result != null && result, result != null && result ? mSavedUri : null);
        }
    }

    @Override
    protected void onCancelled() {
        // Progress updates delivered after this point are not passed on; AsyncTask does not run
        // onPostExecute after a cancel.
        mListener = null;
    }
}
