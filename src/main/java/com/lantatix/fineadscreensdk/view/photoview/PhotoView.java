/*
 * Draws its image through three matrices. baseMatrix fits the drawable into the padded view,
 * centred. suppMatrix holds the user's pan and zoom. drawMatrix combines the two and is set on the
 * view. The gesture detectors change only suppMatrix and then call applyMatrix. A new drawable or
 * a new view size rebuilds baseMatrix and clears suppMatrix through resetMatrix.
 */
package com.lantatix.fineadscreensdk.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its image to the centre and lets the user move it with one finger and zoom it
 * with two. getImageMatrix() gives the matrix the image is drawn with.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Bounds for getScale(), measured against the fitted size.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector dragDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because the override below ignores scale type changes.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is checked before it is applied. A step that would leave the bounds is
                // dropped, not clamped: at 4.8 a factor of 1.1 gives 5.28, so that step has no
                // effect.
                float scale = getScale() * detector.getScaleFactor();
                if (scale >= MIN_SCALE && scale <= MAX_SCALE) {
                    // Scaling around the focus point keeps the spot between the fingers in place.
                    suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, hence the
                // negation so the image follows the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // always drawn through the matrix
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set a drawable before this class's fields are
        // initialised, while baseMatrix is still null.
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Any size change throws away the user's zoom and pan and returns to the fitted view.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image, touches get the default handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Dragging pauses while a pinch is running, so the two gestures don't move the image at
        // the same time.
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Current zoom relative to the fitted image.
     */
    public float getScale() {
        float[] v = new float[9];
        suppMatrix.getValues(v);
        // This is the length of the matrix's x column, which stays the zoom factor even if the
        // matrix also rotates.
        return (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
    }

    /**
     * The user's own move and zoom, on top of the fitted position.
     */
    public Matrix getSuppMatrix() {
        // Returns a copy, so callers cannot change the live matrix.
        return new Matrix(suppMatrix);
    }

    public void setSuppMatrix(Matrix matrix) {
        // Lets a saved pan and zoom be put back on top of the current fit.
        suppMatrix.set(matrix);
        applyMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Until the view is laid out and the drawable has a size, baseMatrix stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so pans and zooms act in view pixels.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
