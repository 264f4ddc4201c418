/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size.
 * Only a rounded rectangle is filled, so the corners stay transparent. The radius is 20% of the
 * shorter side, for example 20px for a 120x100 icon.
 */
package com.ralvarel.english.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that gives the app icon rounded corners (radius 20% of its side).
 */
public class IconTransformation implements Transformation {

    private static final float CORNER_RATIO = 0.2f;

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) * CORNER_RATIO;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // A Picasso transformation that returns a new bitmap must recycle its input; here output
        // is always a new bitmap.
        if (output != source)
            source.recycle();
        return output;
    }

    @Override
    public String key() {
        // A constant key, which Picasso uses in its cache keys; a change to the rounding needs a
        // new key, or stale cached icons are reused.
        return "IconTransformation";
    }
}
