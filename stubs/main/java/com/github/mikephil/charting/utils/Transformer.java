// Small stand-in for MPAndroidChart, written for this project (the library is not served here): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels of the content area, following the zoom and scroll of the view port. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    public float xValueToPixel(float x) {
        ViewPortHandler vp = mViewPortHandler;
        return vp.contentLeft() + (x - mXMin) / mXRange * vp.contentWidth() * vp.getScaleX() + vp.getTransX();
    }

    public float yValueToPixel(float y) {
        ViewPortHandler vp = mViewPortHandler;
        // Y ignores zoom and scroll here, while MPAndroidChart's Transformer maps y through the
        // view port matrix, which can scale and move it.
        return vp.contentBottom() - (y - mYMin) / mYRange * vp.contentHeight();
    }

    public float xPixelToValue(float px) {
        ViewPortHandler vp = mViewPortHandler;
        return (px - vp.contentLeft() - vp.getTransX()) / (vp.contentWidth() * vp.getScaleX()) * mXRange + mXMin;
    }

    /** Converts a rectangle given in values (top = larger y) to pixels in place. */
    public void rectValueToPixel(RectF r) {
        float left = xValueToPixel(r.left), right = xValueToPixel(r.right);
        float top = yValueToPixel(r.top), bottom = yValueToPixel(r.bottom);
        r.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }
}
